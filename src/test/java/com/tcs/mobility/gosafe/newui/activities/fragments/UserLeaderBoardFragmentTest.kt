/*
 * Checks the leaderboard from the backend through to the screen. Two accounts at the backend get
 * scored trips, the home screen opens, and the test waits for DbEngine.secondaryLeaderboardDetails
 * to hold both drivers. The table is checked only for which drivers it holds. The
 * UserLeaderBoardFragment's leaderboardList must put them in points order, and its RecyclerView
 * must hold both rows and draw at least one. setUp clears the database and singletons before
 * logging in, so no earlier leaderboard is left.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.stubs.backend.Trip
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The leaderboard tab of the home screen lists the public drivers by points and keeps them. */
@RunWith(RobolectricTestRunner::class)
class UserLeaderBoardFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.loginSession(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION)
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /** A 20-mile trip scoring 90 for [email] at the stand-in, as a trip upload leaves it. */
    private fun addTrip(email: String, id: String) {
        // Writes the trip straight into the account's trips map under its id, with the current
        // time as start, so a repeated id replaces the earlier trip; account(email)!! throws if
        // the account does not exist.
        TestSupport.backend!!.store.account(email)!!.trips[id] = Trip(JsonParser().parse(
                "{\"tripId\":\"$id\",\"startTime\":" + System.currentTimeMillis() + ",\"distance\":20,\"endLocation\":\"12.9,77.6\"," +
                        "\"deviceScores\":{\"accScore\":90,\"brakeScore\":90,\"cornerScore\":90,\"speedScore\":90}}").asJsonObject)
    }

    @Test
    fun leaderboardListsThePublicDriversByPoints() {
        // Peer's account is made before its trips are added, since addTrip needs the account to
        // exist.
        TestSupport.backend!!.store.newAccount("peer@example.com", "1111", "Peer", System.currentTimeMillis())
        addTrip("driver@example.com", "T1")
        addTrip("peer@example.com", "P1")
        // Peer gets two identical trips and the driver one, so Peer is expected above the driver.
        addTrip("peer@example.com", "P2")
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java).setup().get()
        activity.changeFragment(activity.getString(R.string.authsuccess), null)

        val db = DbEngine.getInstance(app)!!
        assertTrue(TestSupport.runUntil { db.secondaryLeaderboardDetails?.size == 2 })
        // The table is compared as a set because its order is not checked; order is checked on the
        // fragment's list below.
        assertEquals(setOf("Peer", "Driver"), db.secondaryLeaderboardDetails!!.map { it.nickName }.toSet())
        val board = TestSupport.fragments(activity).filterIsInstance<UserLeaderBoardFragment>().last()
        assertEquals(listOf("Peer", "Driver"), board.leaderboardList.map { it.nickName })
        val rows = board.requireView().findViewById<RecyclerView>(R.id.recycler_leaderboard)
        // itemCount counts every entry, while childCount counts only the rows drawn.
        assertEquals(2, rows.adapter!!.itemCount)
        // the rows are drawn, not only stored (the test screen has room for the first)
        assertTrue(TestSupport.runUntil { rows.childCount > 0 })
    }
}

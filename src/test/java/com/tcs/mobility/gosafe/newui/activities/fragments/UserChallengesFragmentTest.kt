/*
 * Tests the challenges tab. challengeRow repeats what the login leaves, the badges and the
 * challenge set fetched through the web services. It then opens the home screen, turns the
 * achievements pager to page 0 and waits until the requested row shows its accept button. Clicking
 * the button must record an answer in the backend account's challengeAnswers, keyed by challenge
 * id, with true in the pair's second slot. A peer challenge made through the backend's
 * challengePeer is listed as the third row. The last test skips the fetch and expects the first
 * visit to fetch the set itself.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.BadgesWebService
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.ChallengesWebService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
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

/** The challenges tab of the home screen lists the driver's challenges, and accepting one tells the server. */
@RunWith(RobolectricTestRunner::class)
class UserChallengesFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp after freshDatabase and the login, so each test holds that run's instance.
     */
    private lateinit var db: DbEngine

    @Before
    fun setUp() {
        TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.loginSession(app)
        db = DbEngine.getInstance(app)!!
        // a driver who granted location and activity recognition, as trip recording needs
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION)
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    private fun openHome(): RootMenuActivity {
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java).setup().get()
        // The authsuccess fragment is the home screen that holds the achievements pager.
        activity.changeFragment(activity.getString(R.string.authsuccess), null)
        return activity
    }

    /** The challenges tab of the home screen, once row [position] offers its accept button. */
    private fun challengeRow(position: Int): View {
        // what the login leaves besides the session (UserLoginFragment.onTaskCompleted): the badges and the challenge set
        BadgesWebService().getAllBadges(app)
        ChallengesWebService().getChallenges(app)
        // Both fetches run asynchronously; the test waits for two challenges (the count is a Long,
        // hence 2L) and four badges. The home screen opens only after that.
        assertTrue(TestSupport.runUntil { db.getChallengeDataCount() == 2L && db.allBadges.size == 4 })
        val activity = openHome()
        // The condition never holds, so this only lets the home screen load for the given time
        // before its pager is moved.
        TestSupport.runUntil(1000) { false }
        // Page 0 of achievementpager is the challenges list.
        activity.findViewById<ViewPager>(R.id.achievementpager).currentItem = 0
        var list: RecyclerView? = null
        assertTrue(TestSupport.runUntil {
            // Each poll finds the newest fragment's list again and scrolls to the position, since
            // the row has no view holder until it is laid out. isShown needs the button and all
            // its parents to be visible.
            list = TestSupport.fragments(activity).filterIsInstance<UserChallengesFragment>().last().view?.findViewById(R.id.recycler_challenges)
            list?.scrollToPosition(position)
            list?.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.btn_acceptchallenge)?.isShown == true
        })
        // This uses the list stored by the last poll, which the assert above proved shows the
        // button.
        return list!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun challengesAreListedAndAccepted() {
        challengeRow(0).findViewById<Button>(R.id.btn_acceptchallenge).performClick()
        val account = TestSupport.backend!!.store.account("driver@example.com")!!
        // C1 is the first row; true in the second slot means accepted, and the polling covers the
        // asynchronous upload.
        assertTrue(TestSupport.runUntil { account.challengeAnswers["C1"]?.second == true })
    }

    @Test
    fun aPeerChallengeIsListedAndAccepted() {
        // another driver challenges this one to drive the route of trip T1 again
        TestSupport.addTrip(app, "T1")
        val backend = TestSupport.backend!!
        // The challenger's account must exist before challengePeer, which returns true when the
        // challenge is made.
        backend.store.newAccount("friend@example.com", "2222", "Friend", System.currentTimeMillis())
        assertTrue(backend.challengePeer("friend@example.com", "driver@example.com", "T1"))

        // The peer challenge follows the two standard challenges, so it is row 2.
        val row = challengeRow(2)
        assertEquals("Peer challenge", row.findViewById<TextView>(R.id.txt_challengetitle).text.toString())
        // Only the start is compared, since the rest of the text names the route of T1.
        assertTrue(row.findViewById<TextView>(R.id.txt_challengedetail).text.startsWith("Friend challenged you to drive from"))
        row.findViewById<Button>(R.id.btn_acceptchallenge).performClick()
        val account = backend.store.account("driver@example.com")!!
        // PCH1 is the peer challenge's id at the backend.
        assertTrue(TestSupport.runUntil { account.challengeAnswers["PCH1"]?.second == true })
    }

    @Test
    fun challengeSetIsFetchedOnTheFirstVisitWhenTheLoginLeftNone() {
        // No fetch is made beforehand, so the two challenges can only come from the home screen's
        // own first fetch.
        openHome()
        assertTrue(TestSupport.runUntil { db.getChallengeDataCount() == 2L })
    }
}

/*
 * Creates a teen account on the test backend and links it as a secondary driver of the logged-in
 * driver, then opens RootMenuActivity. The tests check the family list, the teen's profile with
 * its rules and violations panes, saving a speed-limit rule, and listing violations online and
 * then offline. Each test starts from a fresh database with singletons reset, so any DbEngine rows
 * it checks come from that test's screens. openTeen is the shared path: family list, first row,
 * then ProfileDetailFragment resumed. Assertions look both at the backend's Account, for what the
 * server received, and at DbEngine, for what the app kept.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.ViewViolationsFragment
import com.tcs.mobility.gosafe.stubs.backend.Account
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

/** The family list, a teen's profile, editing the teen's rules and the teen's violations. */
@RunWith(RobolectricTestRunner::class)
class FamilyFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp after freshDatabase, so it reads only rows written during this test.
     */
    private lateinit var db: DbEngine
    private lateinit var teen: Account
    private lateinit var activity: RootMenuActivity

    @Before
    fun setUp() {
        val backend = TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.loginSession(app)
        db = DbEngine.getInstance(app)!!
        // The teen exists only on the backend; linkSecondary makes it the driver's secondary,
        // which the family list then fetches.
        teen = backend.store.newAccount("teen@example.com", "1111", "Teen", System.currentTimeMillis())
        backend.linkSecondary("driver@example.com", "teen@example.com")
        // The activity is kept as it comes back from unlock, so the tests work on the unlocked
        // screen.
        activity = TestSupport.unlock(Robolectric.buildActivity(RootMenuActivity::class.java).setup().get())
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /**
     * A profile can be opened twice in one test, leaving several fragments of one type; lastOrNull
     * takes the last one listed, or null when none is attached.
     */
    private inline fun <reified T> shown(): T? = TestSupport.fragments(activity).filterIsInstance<T>().lastOrNull()

    /** Opens the family list and taps the teen's row. */
    private fun openTeen(): ProfileDetailFragment {
        activity.changeFragment(activity.getString(R.string.menu_family), null)
        // Captured inside the wait, so the row is tapped on the same RecyclerView the condition
        // saw.
        var list: RecyclerView? = null
        assertTrue(TestSupport.runUntil {
            list = shown<FamilyFragment>()?.view?.findViewById(R.id.recycler_family)
            // The wait checks findViewByPosition(0), not the adapter count, so the first row's
            // view is laid out before tapRow touches it.
            list?.layoutManager?.findViewByPosition(0) != null
        })
        TestSupport.tapRow(list!!, 0)
        assertTrue(TestSupport.runUntil { shown<ProfileDetailFragment>()?.isResumed == true })
        return shown<ProfileDetailFragment>()!!
    }

    @Test
    fun familyListShowsAndKeepsTheSecondaryDrivers() {
        activity.changeFragment(activity.getString(R.string.menu_family), null)
        // Exactly one item, the one linked teen; the next check confirms the same driver list was
        // saved locally.
        assertTrue(TestSupport.runUntil { shown<FamilyFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_family)?.adapter?.itemCount == 1 })
        assertEquals(listOf(teen.driverId), db.secondaryDriverDetails!!.map { it.driverId })
    }

    @Test
    fun teenRowOpensTheTeensProfileWithRulesAndViolations() {
        val profile = openTeen()
        assertEquals("Teen", profile.requireView().findViewById<TextView>(R.id.txt_teenname).text.toString())
        assertTrue(TestSupport.runUntil { shown<TeenMonitorFragment>()?.view != null && shown<ViewViolationsFragment>()?.view != null })
    }

    @Test
    fun editedSpeedLimitIsSetForTheTeenAndKept() {
        openTeen()
        assertTrue(TestSupport.runUntil { shown<TeenMonitorFragment>()?.isResumed == true })
        val rules = shown<TeenMonitorFragment>()!!.requireView()
        rules.findViewById<Switch>(R.id.txt_speedlimit).isChecked = true
        rules.findViewById<EditText>(R.id.txt_speedlimitvalue).setText("45")
        rules.findViewById<Button>(R.id.btn_saverules).performClick()

        // The rule saved from the speed-limit switch has ruleType 3 on the server, and its value
        // sits under ruleValue.speed as a string.
        assertTrue(TestSupport.runUntil { teen.rules.any { it.get("ruleType").asInt == 3 } })
        assertEquals("45", teen.rules.first { it.get("ruleType").asInt == 3 }.getAsJsonObject("ruleValue").get("speed").asString)
        // The rule must also be kept locally, found through DbEngine's rules for the teen's
        // driverId with speed "45".
        assertTrue(TestSupport.runUntil { db.getRules(teen.driverId)?.any { it.ruleType == 3 && it.getRuleValue()!!.speed == "45" } == true })
    }

    @Test
    fun teensViolationsAreListed() {
        // Seeded before openTeen, so the violations pane's first fetch returns this one record.
        teen.violations.add(JsonObject().apply {
            addProperty("tripId", "T9"); addProperty("location", "12.97,77.59"); addProperty("speed", "31.2")
            addProperty("violatedTime", System.currentTimeMillis().toString()); addProperty("ruleType", "3")
            addProperty("unit", "Mi"); addProperty("milesTravelled", "")
        })
        openTeen()
        assertTrue(TestSupport.runUntil {
            shown<ViewViolationsFragment>()?.view?.findViewById<RecyclerView>(R.id.rules_violated_recyclerView)?.adapter?.itemCount == 1
        })
        // offline, the next visit lists the violations kept from this one
        assertTrue(TestSupport.runUntil { db.getAllRuleViolations()?.isNotEmpty() == true })
        // Keeps the online fragment, so the later wait can tell the second visit's fragment apart
        // from it.
        val online = shown<ViewViolationsFragment>()
        (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).allNetworkInfo
                .forEach { shadowOf(it).setConnectionStatus(NetworkInfo.State.DISCONNECTED) }
        // Every network is now marked disconnected, so the second visit must fill its list from
        // the violations stored in DbEngine.
        openTeen()
        assertTrue(TestSupport.runUntil {
            // The !== check requires a new ViewViolationsFragment, not the first one still holding
            // its online list.
            shown<ViewViolationsFragment>().let { it !== online && it?.view?.findViewById<RecyclerView>(R.id.rules_violated_recyclerView)?.adapter?.itemCount == 1 }
        })
    }
}

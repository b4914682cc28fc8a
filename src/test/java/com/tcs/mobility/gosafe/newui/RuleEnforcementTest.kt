/*
 * Creates a parent and a linked teen account on the test backend, logs in as the teen and marks
 * the device as secondary. For each rule, the rule is added to the teen's server record and a
 * rulesSet push is simulated. The test waits until the rule is in the local rule table before a
 * drive starts GoSafeController and feeds it fixes. It then waits for a violation with the
 * matching ruleType on the server. The mileage test skips the push and drives DistanceCalculator
 * directly through static GSUtil flags, which tearDown clears along with any controller.
 */
package com.tcs.mobility.gosafe.newui

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.interfaces.kotlin.IDistanceListener
import com.tcs.mobility.gosafe.drivingengine.interrupts.kotlin.DistanceCalculator
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEBuildSettings
import com.tcs.mobility.gosafe.framework.fcm.kotlin.GoSafeFCMService
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.fragments.TimeFrameFragment
import com.tcs.mobility.gosafe.stubs.backend.Account
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.SettingsCallbackListener
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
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
import org.robolectric.android.controller.ServiceController

/**
 * On the teen's device: a rulesSet push fetches the rules the parent set (rules/retrieveRules), the trip
 * engine applies them to a drive, and the violation it broadcasts is reported (violation/add).
 */
@RunWith(RobolectricTestRunner::class)
class RuleEnforcementTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var teen: Account
    /**
     * Null until drive() runs, so tearDown only destroys a controller that was created.
     */
    private var controller: ServiceController<GoSafeController>? = null

    @Before
    fun setUp() {
        // The backend starts before the login, and the parent account exists before linkSecondary
        // joins the two accounts.
        val backend = TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        backend.store.newAccount("parent@example.com", "2222", "Parent", System.currentTimeMillis())
        TestSupport.loginSession(app, email = "teen@example.com", nickName = "Teen")
        backend.linkSecondary("parent@example.com", "teen@example.com")
        teen = backend.store.account("teen@example.com")!!
        // the login of a linked account leaves it marked secondary
        PreferencesManager(app).setBooleanValue(FrameworkUtils.ISPRIMARY, false)
        // These are static flags that outlive a test; clearing them lets the drive start a new
        // trip instead of meeting one already recording or stopped.
        GoSafeController.isTripRecording = false
        UtilConstants.TRIP_IN_PROGRESS = false
        UtilConstants.tripStopped = false
    }

    @After
    fun tearDown() {
        controller?.destroy()
        // All three rule flags are static and the mileage test sets one directly, so each is reset
        // for the next test.
        GSUtil.IS_RULE_AVAILABLE = false
        GSUtil.IS_RULE_TIME_AVAILABLE = false
        GSUtil.IS_RULE_MILEGE_AVAILABLE = false
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /** The parent's rule of [ruleType] with [value] reaches the teen's device through a rulesSet push (rules/retrieveRules). */
    private fun pushRule(ruleType: Int, value: JsonObject) {
        // The rule is added only to the server's copy, and the device learns of it through the
        // push below; isInactive goes as the string "false".
        teen.rules.add(JsonObject().apply {
            addProperty("ruleType", ruleType); addProperty("ruleUnit", "miles"); addProperty("isInactive", "false")
            addProperty("secondaryDriverId", teen.driverId); add("ruleValue", value)
        })
        // A RemoteMessage built from a plain Bundle, with params set to rulesSet, is handed
        // straight to the FCM service's onMessageReceived.
        Robolectric.setupService(GoSafeFCMService::class.java).onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); putString("params", "rulesSet") }))
        val db = DbEngine.getInstance(app)!!
        // Waiting for the stored rule keeps the drive from starting before the fetch has finished.
        assertTrue(TestSupport.runUntil { db.getRules(teen.driverId)?.any { it.ruleType == ruleType } == true })
    }

    /** The teen drives now: fixes a second apart at 20 m/s (45 mph) heading north. */
    private fun drive() {
        // The device is made ready to drive before the controller is created, and only then are
        // the 40 fixes at 20 m/s (about 44.7 mph) fed in.
        TestSupport.readyToDrive(app)
        controller = Robolectric.buildService(GoSafeController::class.java).create()
        TestSupport.Drive(app).drive(40, 20f)
    }

    @Test
    fun speedingOverTheParentsLimitIsReportedToTheServer() {
        // The speed rule's limit of 30 mph is below the drive's roughly 45 mph, so every fix is
        // over it.
        pushRule(3, JsonObject().apply { addProperty("speed", "30") })
        drive()

        assertTrue(TestSupport.runUntil { teen.violations.any { it.get("ruleType").asString == "3" } })
        // The violation must carry a non-empty tripId, tying it to the trip the drive started.
        assertTrue(teen.violations[0].get("tripId").asString.isNotEmpty())
    }

    /** Stands for the parent's rules screen, which receives the time-of-drive dialog's selection. */
    class TimeFrameTarget : Fragment(), SettingsCallbackListener {
        /**
         * Stays empty until the dialog calls back, so an empty return from everyTimeFrameTicked
         * means the callback never fired.
         */
        var chosen = ""
        override fun onTimeframeSelected(selection: String) { chosen = selection }
        override fun onMetricSelected(metric: String, metricType: Int) {}
        override fun onPauseAppSelected(selection: String, type: Int) {}
        override fun onFilteredRide(filteredRide: String, position: Int) {}
    }

    /** What the parent's time-of-drive dialog (TimeFrameFragment) stores for its target when every time frame is ticked. */
    private fun everyTimeFrameTicked(): String {
        val target = TimeFrameTarget()
        // The target has to be attached to a host's fragment manager before the dialog can use it
        // as its target fragment.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(target, "rules").commitNow()
        // An empty chosentimeframe opens the dialog with nothing ticked, so the eight clicks below
        // tick every box instead of toggling some off.
        val dialog = TimeFrameFragment.newInstance(Bundle().apply { putString("chosentimeframe", "") })
        @Suppress("DEPRECATION") dialog.setTargetFragment(target, 0)
        dialog.show(host.supportFragmentManager, "timeframe")
        // Idling runs the show transaction, so the dialog has a view for requireView.
        shadowOf(Looper.getMainLooper()).idle()
        listOf(R.id.chktxtweekday1, R.id.chktxtweekday2, R.id.chktxtweekday3, R.id.chktxtweekday4,
                R.id.chktxtweekend1, R.id.chktxtweekend2, R.id.chktxtweekend3, R.id.chktxtweekend4)
                .forEach { dialog.requireView().findViewById<View>(it).performClick() }
        // The confirm button passes the selection to onTimeframeSelected; the following idle lets
        // that callback run before chosen is read.
        dialog.requireView().findViewById<View>(R.id.btntimeframechosen).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return target.chosen
    }

    @Test
    fun drivingInAForbiddenTimeFrameIsReportedToTheServer() {
        // With every time frame forbidden, any moment of the drive falls inside one, so the result
        // does not depend on when the test runs.
        pushRule(2, JsonObject().apply { addProperty("time", everyTimeFrameTicked()) })
        drive()

        assertTrue(TestSupport.runUntil { teen.violations.any { it.get("ruleType").asString == "2" } })
    }

    @Test
    fun theMileageRuleCountsEachStretchOnce() {
        // the parent's mileage rule allows 150 m; the trip's distance check sees fixes 100 m apart at 20 m/s
        GSUtil.IS_RULE_MILEGE_AVAILABLE = true
        // Fixes 0.0009 degrees of latitude apart are about 100 m (0.0009 × about 111 km per
        // degree). The total is therefore about 100 m after the second fix and 200 m after the
        // third, and only the third crosses 150 m.
        GSUtil.RULE_MILEAGE_PERMITTED = 150.0
        // Both limits are raised far above the 100 m steps so that neither the per-update distance
        // limit nor the trip-completion distance comes into play.
        DEBuildSettings.MAX_DISTANCE_BETWEEN_SUCCESSIVE_LOCATIONUPDATE = 1000.0
        DEBuildSettings.MAXIMUM_DISTANCE_FOR_TRIP_COMPLETION = 100000f
        var violations = 0
        // A dynamic proxy implements IDistanceListener so the test only counts onMileageViolated
        // calls; every other call does nothing.
        val calculator = DistanceCalculator(java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDistanceListener::class.java)) { _, method, _ ->
            if (method.name == "onMileageViolated") violations++; null } as IDistanceListener)
        val fixes = (0..2).map { i -> android.location.Location("gps").apply { latitude = 12.9 + i * 0.0009; longitude = 77.6; speed = 20f; time = 1000L * i } }
        calculator.onNewLocationReceived(fixes[0])
        calculator.onNewLocationReceived(fixes[1])
        assertEquals(0, violations)
        calculator.onNewLocationReceived(fixes[2])
        // One violation after the third fix and none before shows that the crossing is reported
        // once, not repeated for distance already counted.
        assertEquals(1, violations)
    }
}

package com.tcs.mobility.gosafe.newui

import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.fcm.kotlin.GoSafeFCMService
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.stubs.backend.Account
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * Job 35 on the teen's device: a rulesSet push fetches the rules the parent set (rules/retrieveRules), the trip
 * engine applies them to a drive, and the violation it broadcasts is reported (violation/add).
 */
@RunWith(RobolectricTestRunner::class)
class RuleEnforcementTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var teen: Account
    private var controller: ServiceController<GoSafeController>? = null

    @Before
    fun setUp() {
        val backend = TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        backend.store.newAccount("parent@example.com", "2222", "Parent", System.currentTimeMillis())
        TestSupport.loginSession(app, email = "teen@example.com", nickName = "Teen")
        backend.linkSecondary("parent@example.com", "teen@example.com")
        teen = backend.store.account("teen@example.com")!!
        // the login of a linked account leaves it marked secondary
        PreferencesManager(app).setBooleanValue(FrameworkUtils.ISPRIMARY, false)
        GoSafeController.isTripRecording = false
        UtilConstants.TRIP_IN_PROGRESS = false
        UtilConstants.tripStopped = false
    }

    @After
    fun tearDown() {
        controller?.destroy()
        GSUtil.IS_RULE_AVAILABLE = false
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /** The parent's speed limit of [mph] reaches the teen's device through a rulesSet push (rules/retrieveRules). */
    private fun pushSpeedLimit(mph: String) {
        teen.rules.add(JsonObject().apply {
            addProperty("ruleType", 3); addProperty("ruleUnit", "miles"); addProperty("isInactive", "false")
            addProperty("secondaryDriverId", teen.driverId); add("ruleValue", JsonObject().apply { addProperty("speed", mph) })
        })
        Robolectric.setupService(GoSafeFCMService::class.java).onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); putString("params", "rulesSet") }))
        val db = DbEngine.getInstance(app)!!
        assertTrue(TestSupport.runUntil { db.getRules(teen.driverId)?.any { it.ruleType == 3 && it.getRuleValue()!!.speed == mph } == true })
    }

    @Test
    fun speedingOverTheParentsLimitIsReportedToTheServer() {
        pushSpeedLimit("30")
        TestSupport.readyToDrive(app)
        controller = Robolectric.buildService(GoSafeController::class.java).create()

        // fixes a second apart at 20 m/s (45 mph) heading north
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        var time = System.currentTimeMillis() - 3600000
        for (i in 1..40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            time += 1000
            lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 12.9 + i * 20 / 111190.0; longitude = 77.6; speed = 20f; accuracy = 5f
                this.time = time; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }

        assertTrue(TestSupport.runUntil { teen.violations.any { it.get("ruleType").asString == "3" } })
        assertTrue(teen.violations[0].get("tripId").asString.isNotEmpty())
    }
}

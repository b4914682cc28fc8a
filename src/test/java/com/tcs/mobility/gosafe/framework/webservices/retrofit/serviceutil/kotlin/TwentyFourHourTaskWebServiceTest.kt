/*
 * Runs the daily configuration task against the test backend and checks both of its effects. A
 * GoSafeController is created first, and it must already hold GPS requests. The test then waits
 * for two things: the listener's answer and the controller being stopped. Afterwards it reads back
 * the stored stitching duration, the minimum trip distance and the event wait time, along with the
 * listening mode, and finally checks that no GPS requests are left.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.app.Application
import android.content.Intent
import android.location.LocationManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.kotlin.AppSettings
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The daily task (run after each trip upload, as TripUploader does) refreshes the trip detection,
 * driving engine and app settings from getEnvSettings, and asks whether the account is still valid. The
 * stand-in answers "expired": the app then disables trip detection and stops GoSafeController.
 */
@RunWith(RobolectricTestRunner::class)
class TwentyFourHourTaskWebServiceTest {

    /**
     * Robolectric's application, shared by setup, the test and the database and preference reads,
     * so they all see the same context.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Database and singletons are reset before the backend starts and the session logs in, so
        // nothing from an earlier test reaches this one.
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
        TestSupport.readyToDrive(app)
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun theDailyRefreshStoresTheConfigAndTheExpiredAccountStopsTripDetection() {
        // Creating the controller is what produces the GPS request asserted next; without it the
        // final empty-requests check would prove nothing.
        Robolectric.buildService(GoSafeController::class.java).create()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        assertFalse(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
        // Null means no callback yet; success sets the reported flag and a config error sets
        // false.
        var completed: Boolean? = null

        TwentyFourHourTaskWebService(app).getConfigData(app, object : TwentyFourHourTaskWebService.TwentyFourHourTaskListener {
            override fun onTaskCompleted(isSuccess: Boolean) { completed = isSuccess }
            override fun onConfigError(error: String) { completed = false }
        }, true)

        // nextStoppedService consumes its record, so the elvis keeps the first stop seen and later
        // polls cannot overwrite it with null.
        var stopped: Intent? = null
        assertTrue(TestSupport.runUntil {
            stopped = stopped ?: shadowOf(app).nextStoppedService
            completed != null && stopped != null
        })
        // The stopped service must be GoSafeController itself, which is how the expired-account
        // answer shows up here.
        assertEquals(GoSafeController::class.java.name, stopped!!.component!!.className)
        assertEquals(true, completed)
        val db = DbEngine.getInstance(app)!!
        // The stitching duration is stored and returned as the string "5", while the two other
        // values come back as floats.
        assertEquals("5", db.retrieveTripStitchingDuration())
        assertEquals(0.5f, db.retrieveGenericConfigBean()!!.getTripMinDistance())
        assertEquals(5.0f, db.retrieveDrivingEngineConfigBean()!!.eventDetectionWaitTime)
        // DISABLED mode together with an empty GPS request list shows detection was switched off,
        // not only the service stopped.
        assertEquals(UtilConstants.AppModeConstants.DISABLED, AppSettings.getModeOfListeningFromPreference(app))
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }
}

/*
 * Feeds TransitionDetectionReceiver and UserActivityReceiver intents built like the ones Play
 * services sends, calling onReceive directly, and checks whether GoSafeController is started. Each
 * test begins on a logged-in, drive-ready device with recording off, the vehicle count at zero and
 * the started-services list emptied. The walking and activity-update tests also preset
 * IS_VEHICLE_ENTER_IDENTIFIED as an earlier vehicle entry leaves it. Starts come asynchronously,
 * so the tests wait on the main looper through TestSupport.runUntil.
 */
package com.tcs.mobility.gosafe.ar.kotlin

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Trip detection by activity recognition. Play services hands transitions to TransitionDetectionReceiver
 * and activity updates to UserActivityReceiver (their PendingIntents' targets); entering a vehicle starts
 * GoSafeController through the Application.
 */
@RunWith(RobolectricTestRunner::class)
class TransitionDetectionReceiverTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Both are set through the class, not an instance, so they are reset here so that one
        // test's recording flag or vehicle count does not reach the next.
        GoSafeController.isTripRecording = false
        ActRegConstants.VEHICLE_IDENTIFIED_COUNT = 0
        // The database and singletons are dropped before the login, since loginSession writes the
        // user row through DbEngine.getInstance and that must be this test's engine.
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
        TestSupport.readyToDrive(app)
        // With a condition that is never true, this runs the looper for the full 500 ms, letting
        // work queued by login and setup settle before the started services are cleared.
        TestSupport.runUntil(500) { false }
        shadowOf(app).clearStartedServices()
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        // Broadcasts are dropped only here, because the Application registers its receivers on
        // LocalBroadcastManager when it starts, so clearing it in setUp would lose them.
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun enteringAVehicleStartsTheTripController() {
        TransitionDetectionReceiver().onReceive(app, transition(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER))

        assertTrue(TestSupport.runUntil(2000) { PreferencesManager.newInstance(app).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED) })
        // peek leaves the service in the queue for the next line to take.
        assertTrue(TestSupport.runUntil { shadowOf(app).peekNextStartedService() != null })
        assertEquals(GoSafeController::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun walkingStartsNothingAndClearsTheVehicleEntry() {
        PreferencesManager.newInstance(app).setBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED, true)

        TransitionDetectionReceiver().onReceive(app, transition(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER))

        // Only an absence is checked, so the full second is waited out instead of waiting on a
        // condition.
        TestSupport.runUntil(1000) { false }
        assertNull(shadowOf(app).peekNextStartedService())
        assertEquals(false, PreferencesManager.newInstance(app).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED))
    }

    @Test
    fun twoInVehicleReadingsAfterAVehicleEntryStartTheTripController() {
        PreferencesManager.newInstance(app).setBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED, true)

        UserActivityReceiver().onReceive(app, activity(DetectedActivity.IN_VEHICLE, 80))
        TestSupport.runUntil(500) { false }
        // One IN_VEHICLE reading at confidence 80 is not enough; only the second reading below
        // starts the controller.
        assertNull(shadowOf(app).peekNextStartedService())
        UserActivityReceiver().onReceive(app, activity(DetectedActivity.IN_VEHICLE, 80))

        assertTrue(TestSupport.runUntil { shadowOf(app).peekNextStartedService() != null })
        assertEquals(GoSafeController::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    /** The intent Play services sends to the transition PendingIntent (delivered to its receiver directly). */
    private fun transition(type: Int, transition: Int): Intent {
        val result = ActivityTransitionResult(listOf(ActivityTransitionEvent(type, transition, SystemClock.elapsedRealtimeNanos())))
        // The result travels as SafeParcelable bytes under the extra key Play services uses, so
        // the receiver decodes it as it would a real delivery.
        return Intent(app, TransitionDetectionReceiver::class.java)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT", SafeParcelableSerializer.serializeToBytes(result))
    }

    /** The intent Play services sends to the activity-update PendingIntent (delivered to its receiver directly). */
    private fun activity(type: Int, confidence: Int): Intent {
        val result = ActivityRecognitionResult(DetectedActivity(type, confidence), System.currentTimeMillis(), SystemClock.elapsedRealtime())
        return Intent(app, UserActivityReceiver::class.java)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", SafeParcelableSerializer.serializeToBytes(result))
    }
}

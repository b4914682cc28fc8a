/*
 * Hands data-message pushes straight to a freshly created GoSafeFCMService and checks what each
 * one leaves behind: stored alerts, preferences, stopped services and posted notifications. push
 * wraps the given key/value pairs in a RemoteMessage Bundle together with a "from" sender, then
 * waits a fixed span so that deferred work can run. notice reads the body text of the notification
 * posted under a given id and fails with !! if none is there. Each test begins with a logged-in
 * session from TestSupport and ends it in tearDown.
 */
package com.tcs.mobility.gosafe.framework.fcm.kotlin

import android.app.Application
import android.os.Bundle
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.kotlin.GoSafeController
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

/**
 * Pushes as FCM hands them to GoSafeFCMService (onMessageReceived with the data payload).
 */
@RunWith(RobolectricTestRunner::class)
class GoSafeFCMServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A login is needed before a push is delivered.
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun aFeedbackResponsePushAddsAnAlertAndANotice() {
        // The "params" key selects the kind of push.
        push("params" to "FR")

        // single() also requires that exactly one alert was stored.
        val alerts = DbEngine.getInstance(app)!!.getalerts()
        assertEquals(GcmNotificationBuilder.FEEDBACK_RESPONSE, alerts.single().alertCategory)
        assertTrue(PreferencesManager.newInstance(app).getBooleanValue("newAlerts"))
        assertTrue(notice(12).contains("feedback"))
    }

    @Test
    fun anExpiredAccountPushStopsTheTripController() {
        // The "userExpired" push is expected to set USER_EXPIRED and stop GoSafeController.
        push("params" to "userExpired")

        assertTrue(PreferencesManager.newInstance(app).getBooleanValue(UtilConstants.USER_EXPIRED))
        // nextStoppedService returns the earliest stop request still pending, so GoSafeController
        // must be the first service stopped.
        assertEquals(GoSafeController::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(notice(12).contains("expired"))
    }

    @Test
    fun anAnomalousTripPushLeavesTheTripAsItWas() {
        // The trip must exist locally before the push names it in "Tid".
        TestSupport.addTrip(app, "T1")
        // "AF" set to "Y" marks the named trip as anomalous.
        push("Tid" to "T1", "AF" to "Y")

        // the anomalous-trip question is posted; the trip is no missing trip, so it is not overwritten as one
        assertTrue(notice(1).isNotEmpty())
        // A missed-trip value of 0 means the push did not turn the stored trip into a missing
        // trip.
        assertEquals(0, DbEngine.getInstance(app)!!.getTripById("T1")!!.getMissedTrip())
        // Notification id 5 must not be posted for this push.
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(5))
    }

    private fun push(vararg data: Pair<String, String>) {
        // A new service instance for each push, created through its lifecycle.
        val service = Robolectric.buildService(GoSafeFCMService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); data.forEach { putString(it.first, it.second) } }))
        // The condition never holds, so this always waits out the whole span.
        TestSupport.runUntil(1000) { false }
    }

    /**
     * The !! fails the test when no notification carries that id.
     */
    private fun notice(id: Int): String =
            shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)!!
                    .extras.getCharSequence(Notification.EXTRA_TEXT).toString()
}

package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.fcm.kotlin.GoSafeFCMService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.stubs.backend.Trip
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean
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

/** A badge-unlock push posts a notification; opening it shows the badge popup, whose Done marks it shown. */
@RunWith(RobolectricTestRunner::class)
class BadgeUnlockedDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Unlike the other screen tests, setUp starts no activity and logs no one in; the test
        // logs in itself.
        TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun badgeUnlockPushLeadsToThePopup() {
        TestSupport.loginSession(app)
        // a driver who granted location and activity recognition, as trip recording needs
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION)
        // The same database instance is read again after Done to check the shown mark.
        val db = DbEngine.getInstance(app)!!
        // the badge catalogue as the badges tab stores it from badges/get
        db.insertBadgeList(arrayListOf(BadgeBean().apply {
            badgeId = "BB001"; name = "First trip"; description = "Complete your first trip."; points = "10"; unlockStatus = "0"; levelId = "1"
        }))
        TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"] = Trip(JsonParser().parse(
                "{\"tripId\":\"T1\",\"startTime\":" + System.currentTimeMillis() + ",\"distance\":5," +
                        "\"deviceScores\":{\"accScore\":90,\"brakeScore\":90,\"cornerScore\":90,\"speedScore\":90}}").asJsonObject)

        // Calls onMessageReceived directly and skips Firebase delivery; the bundle's "from" key
        // becomes the sender and BU becomes message data.
        Robolectric.setupService(GoSafeFCMService::class.java).onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); putString("BU", "true") }))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification may be posted after work on other threads, hence the wait.
        assertTrue(TestSupport.runUntil { notifications.allNotifications.isNotEmpty() })
        // savedIntent is the intent the PendingIntent wraps, so the activity starts just as a tap
        // on the notification would start it.
        val open = shadowOf(notifications.allNotifications.last().contentIntent).savedIntent
        val activity = Robolectric.buildActivity(RootMenuActivity::class.java, open).setup().get()
        // Sending the authsuccess label to changeFragment takes the place of typing the PIN on the
        // lock.
        activity.changeFragment(activity.getString(R.string.authsuccess), null)
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("badge") is BadgeUnlockedDialog })
        val popup = (activity.supportFragmentManager.findFragmentByTag("badge") as BadgeUnlockedDialog).requireView()
        assertEquals("First trip", popup.findViewById<TextView>(R.id.textview_badge_name).text.toString())

        popup.findViewById<Button>(R.id.button_done).performClick()
        // Done writes the shown mark "1" for BB001 synchronously, since this assertion does not
        // wait.
        assertEquals("1", db.getBadgeById("BB001")!!.getIsShown())
    }
}

/*
 * Starts SplashScreenActivity, picks out the AppClearDetectorService start it requested, builds
 * the service from that very intent and simulates removal of the task. The test then finds the
 * notice by its text and checks that tapping it opens SplashScreenActivity. Its last check
 * inspects the PendingIntent's mutability flags, which only matter when the app targets S or
 * later.
 */
package com.tcs.mobility.gosafe.framework.service.kotlin

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.newui.activities.SplashScreenActivity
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
 * The launcher starts AppClearDetectorService; when the app's task is swiped away, it posts the
 * app-killed notice, whose tap opens the app again.
 */
@RunWith(RobolectricTestRunner::class)
class AppClearDetectorServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A logged-in session is set up first.
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun swipingTheAppAwayPostsTheAppKilledNotice() {
        // setup() runs the activity through its lifecycle, which requests the service start.
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // single() requires exactly one start request for AppClearDetectorService.
        val started = shadowOf(app).allStartedServices.single { it.component!!.className == AppClearDetectorService::class.java.name }
        // The service is created and given one start command built from the captured intent.
        val service = Robolectric.buildService(AppClearDetectorService::class.java, started).create().startCommand(0, 1).get()

        // An empty Intent is enough to trigger the task-removed handling.
        service.onTaskRemoved(Intent())

        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == app.getString(R.string.app_clear_alert) }
        // The component of the tap intent must be SplashScreenActivity.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(notice.contentIntent).savedIntent.component!!.className)
        // the app's PendingIntents carry no FLAG_IMMUTABLE or FLAG_MUTABLE, which Android refuses from an app targeting S or later
        val mutability = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_MUTABLE
        // The check always passes for targets below S; otherwise one of the two flags must be set.
        assertTrue(app.applicationInfo.targetSdkVersion < Build.VERSION_CODES.S || (shadowOf(notice.contentIntent).flags and mutability) != 0)
    }
}

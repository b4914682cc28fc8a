/*
 * Checks how the app reacts to the GPS provider being switched off and on. setUp logs in with the
 * app ready to drive and registers a local receiver that collects the names of three
 * activity-recognition actions. It then lets startup broadcasts settle and clears the list, so
 * only broadcasts caused by the location change are counted. The test toggles GPS through the
 * shadow LocationManager. After each step it checks the broadcasts, notification 14 and the
 * DeviceActivity row.
 */
package com.tcs.mobility.gosafe.receivers.kotlin

import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Application's location settings watcher. Location off: the trip-detection-issue notice and a
 * DeviceActivity row; location back in high-accuracy mode: the row gets its enabled time, the notice goes and
 * activity recognition is turned back on. (The low-accuracy branch needs a location mode that Android 9+ no
 * longer reports: Settings.Secure.LOCATION_MODE is only on or off there.)
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLocationChangeReceiverTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val actions = ArrayList<String>()

    @Before
    fun setUp() {
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
        TestSupport.readyToDrive(app)
        val filter = IntentFilter(ActRegConstants.DISABLE_GOOGLE_API_CLIENT)
        filter.addAction(ActRegConstants.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED)
        filter.addAction(ActRegConstants.REMOVE_ACTIVITY_RECOGNITION)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { actions.add(i.action!!) }
        }, filter)
        // Runs the loopers for 500 ms with no stop condition, so startup broadcasts arrive before
        // the list is cleared.
        TestSupport.runUntil(500) { false }
        actions.clear()
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun turningLocationOffAndOnAgainIsNoticedAndRecorded() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // The wait's result is not asserted; if no action came, the set comparison below fails
        // instead.
        TestSupport.runUntil(2000) { actions.isNotEmpty() }

        // Exactly one kind of action is expected; a REMOVE_ACTIVITY_RECOGNITION arriving as well
        // would fail this.
        assertEquals(setOf(ActRegConstants.DISABLE_GOOGLE_API_CLIENT), actions.toSet())
        assertNotNull(notifications.getNotification(14))
        val off = DbEngine.getInstance(app)!!.getActivityBean(FrameworkUtils.KEY_LOCATION)!!
        // While location stays off, the row's enabled time is KEY_NOT_UPDATED.
        assertEquals(FrameworkUtils.KEY_NOT_UPDATED, off.activityEnabledTime)

        // Cleared so the next check sees only what turning location back on sends.
        actions.clear()
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        TestSupport.runUntil(2000) { actions.isNotEmpty() }

        assertEquals(setOf(ActRegConstants.ENABLE_ACTIVITY_RECOGNITION_IF_VEHICLE_DETECTED), actions.toSet())
        assertNull(notifications.getNotification(14))
        assertNull(DbEngine.getInstance(app)!!.getActivityBean(FrameworkUtils.KEY_LOCATION)) // the off period is closed
    }
}

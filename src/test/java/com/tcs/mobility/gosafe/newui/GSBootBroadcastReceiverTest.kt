package com.tcs.mobility.gosafe.newui

import android.app.Application
import android.content.Context
import android.content.Intent
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.tripinitiation.kotlin.TripInitiator
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * On boot, GSBootBroadcastReceiver re-arms trip detection (transition updates, AR flags reset) only
 * where Play services are available. The host has no Play services (their availability check needs the
 * Google-signed Play services package), so a boot here leaves detection as it was; the re-arming itself
 * can't run on the host.
 */
@RunWith(RobolectricTestRunner::class)
class GSBootBroadcastReceiverTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun withoutPlayServicesABootLeavesTheActivityRecognitionFlagsAsTheyWere() {
        val flags = app.getSharedPreferences(TripInitiator.ARCLIENT_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        flags.edit().putBoolean(TripInitiator.ARCLIENT_NOTIFICATION_SHARED_PREFERENCES_KEY, true).commit()

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        TestSupport.runUntil(500) { false }

        assertTrue(flags.getBoolean(TripInitiator.ARCLIENT_NOTIFICATION_SHARED_PREFERENCES_KEY, false))
        assertFalse(flags.contains(TripInitiator.ARCLIENT_SHARED_PREFERENCES_KEY))
    }
}

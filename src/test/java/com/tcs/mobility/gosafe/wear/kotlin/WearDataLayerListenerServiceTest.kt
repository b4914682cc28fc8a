/*
 * Checks the watch side in two parts. WearDataLayerListenerService turns message paths into an
 * activity start or a backend update, and the app stores whether a watch is connected. Each
 * message test builds the service and feeds it a MessageEvent from message(), whose path holds the
 * question type, trip id and answer separated by '#'. The Bluetooth test sends system ACL
 * broadcasts for a device classed as a wrist watch and polls the stored BluetoothConnected value.
 */
package com.tcs.mobility.gosafe.wear.kotlin

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import com.google.android.gms.wearable.MessageEvent
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ui.activities.kotlin.NotificationHandlerActivity
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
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
import org.robolectric.util.ReflectionHelpers

/**
 * The watch. Its answers to the anomalous-trip and public-transport questions arrive as wearable
 * messages (WearDataLayerListenerService); its Bluetooth connection is noted by BluetoothReciever. (Sending
 * to the watch, WearCommunicator, goes through Play services' Wearable API, which the host lacks.)
 */
@RunWith(RobolectricTestRunner::class)
class WearDataLayerListenerServiceTest {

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
    fun theWatchsAnomalousTripAnswerOpensTheTripQuestion() {
        val service = Robolectric.buildService(WearDataLayerListenerService::class.java).create().get()

        service.onMessageReceived(message("/anomalous#T1#3"))

        val started = shadowOf(service).nextStartedActivity
        assertEquals(NotificationHandlerActivity::class.java.name, started.component!!.className)
        // From /anomalous#T1#3, the second field becomes tripID and the third becomes reason, kept
        // as the string "3". The answer is marked as coming from the driver.
        assertEquals("T1", started.getStringExtra("tripID"))
        assertEquals("3", started.getStringExtra("reason"))
        assertTrue(started.getBooleanExtra("isTheDriver", false))
    }

    @Test
    fun theWatchsPublicTransportAnswerIsSentToTheBackend() {
        // Puts T1 on the local side and on the backend; the trip lookup below would fail without
        // it.
        TestSupport.addTrip(app, "T1")
        val service = Robolectric.buildService(WearDataLayerListenerService::class.java).create().get()

        service.onMessageReceived(message("/public_transport#T1#1"))

        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"]!!
        // The third field, 1, becomes the trip's verifyReason on the server.
        assertTrue(TestSupport.runUntil { trip.verifyReason == 1 })
    }

    @Test
    fun aWatchIsNotedWhileItIsConnected() {
        val watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        // The class is built through reflection from the wrist-watch device value, which is what
        // marks this device as a watch.
        shadowOf(watch).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
                ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, BluetoothClass.Device.WEARABLE_WRIST_WATCH)))

        // Sent as a global broadcast rather than a local one, as the system does for ACL changes.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, watch))

        assertTrue(TestSupport.runUntil(2000) { PreferencesManager(app).getStringValue("BluetoothConnected") == "WATCH" })

        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, watch))
        // On disconnection the stored value goes back to "0".
        assertTrue(TestSupport.runUntil(2000) { PreferencesManager(app).getStringValue("BluetoothConnected") == "0" })
    }

    /**
     * Only the path varies and the data is empty, so the service has only the path to go by.
     */
    private fun message(path: String) = object : MessageEvent {
        override fun getRequestId() = 1
        override fun getPath() = path
        override fun getData() = ByteArray(0)
        override fun getSourceNodeId() = "watch"
    }
}

/*
 * Takes the device offline by reporting Wi-Fi and mobile disconnected with no active network and
 * sending a connectivity broadcast. While offline, a public-transport answer is given for T1 and
 * trip T2 is written as finished, and the test checks that both are held back. Wi-Fi is then
 * reported connected and the broadcast is sent again. That must deliver T2 and T1's verify reason
 * to the server account and leave the backup table and the unsubmitted-trip list empty.
 */
package com.tcs.mobility.gosafe.newui

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.kotlin.NotificationReceiver
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * What waits while the phone is offline (a trip recorded without network, an answer to the
 * public-transport question, queued as a WebServiceBackUp row) goes to the backend stand-in when the
 * Application's NetworkStateBroadcastReceiver sees connectivity come back.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkStateBroadcastReceiverTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // TRIP_IN_PROGRESS is a static field, so a trip left in progress by an earlier test would
        // otherwise carry over into this one.
        UtilConstants.TRIP_IN_PROGRESS = false
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun whatWaitedOfflineIsSentWhenTheNetworkReturns() {
        // T1 is on the server before the network drops (the account holds only T1 until
        // reconnection), so the offline answer refers to a trip the server knows.
        TestSupport.addTrip(app, "T1")
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        val mobileOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff)
        // A null active network with both types disconnected is the state the receiver sees when
        // the broadcast below arrives.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // offline: the driver answers "I drove" on T1's public-transport notice, and trip T2 ends
        NotificationReceiver().onReceive(app, Intent(UtilConstants.REJECT_PUBLICTRANSIT).putExtra("tripID", "T1"))
        val db = DbEngine.getInstance(app)!!
        // T2 is written straight to the database and ends with AUTO_STOP; it started 30 minutes
        // ago (1 800 000 ms) and lasted 15 (900 000 ms).
        db.insertOrUpdateTrip(TripBean().apply {
            tripId = "T2"; customerId = db.customerId; startTime = System.currentTimeMillis() - 1_800_000; endTime = startTime + 900_000
            startLocation = "12.9700,77.5900"; endLocation = "12.9900,77.6100"; distance = 8000.0; score = 75.0
            terminationId = DEConstants.TerminationId.AUTO_STOP
        })
        // The condition never holds, so this only gives queued work its full time to run; the
        // result is ignored.
        TestSupport.runUntil(1000) { false }
        // Before reconnection the answer must sit in the backup table and the server must still
        // hold only T1, so the later checks cannot pass by an upload that ignored the offline
        // state.
        assertTrue(db.selectBackupService()!!.isNotEmpty())
        val account = TestSupport.backend!!.store.account("driver@example.com")!!
        assertEquals(setOf("T1"), account.trips.keys)

        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        connectivity.setActiveNetworkInfo(wifi)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))

        // The server side is polled first, then the local cleanup; isNullOrEmpty accepts either a
        // null or an empty result from each database query.
        assertTrue(TestSupport.runUntil { account.trips.containsKey("T2") && account.trips["T1"]!!.verifyReason != null })
        assertTrue(TestSupport.runUntil { db.selectBackupService().isNullOrEmpty() })
        assertTrue(TestSupport.runUntil { db.getUnSubmittedTrips().isNullOrEmpty() })
    }
}

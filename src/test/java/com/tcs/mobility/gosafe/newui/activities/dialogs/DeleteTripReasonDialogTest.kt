/*
 * Robolectric tests that drive trip deletion through the My trips list. Each test starts from an
 * empty database, reset singletons, a running backend and a logged-in session holding one trip,
 * T1. deleteWithThirdReason presses the row's delete button, picks the third reason and confirms
 * it. The online test then checks the backend's stored trip and the local database, and sends a
 * connectivity broadcast that triggers the server-side removal. The offline test disconnects every
 * network first and checks the backup service table instead.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.MotionEvent
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.DeleteTripDriverFeedbackService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.gui.R as GuiR
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Deleting a trip from the list asks for a reason; the reason goes to trips/verifyTrip, or waits in the
 * web service backup table while there is no network.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteTripReasonDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
        // T1 is the only row the list shows, and the key later looked up in the backend's account
        // store.
        TestSupport.addTrip(app, "T1")
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /** Opens My trips, presses the row's delete button and confirms the third reason. */
    private fun deleteWithThirdReason() {
        val activity = TestSupport.openScreen(R.string.nav_drawer_menu_my_trips)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_trips)
        TestSupport.runUntil { list.childCount > 0 }
        // The delete button gets a single ACTION_DOWN at (1, 1) rather than performClick, and no
        // ACTION_UP follows.
        list.getChildAt(0).findViewById<android.view.View>(GuiR.id.imgbtn_delete)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The dialog must be resumed before requireView is called, or its view would not exist
        // yet.
        TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("delete")?.isResumed == true }
        val dialog = activity.supportFragmentManager.findFragmentByTag("delete") as DeleteTripReasonDialog
        // The third radio button reaches the server and the backup payload as reason 2, as both
        // tests assert.
        dialog.requireView().findViewById<RadioButton>(R.id.radio_reason3).performClick()
        dialog.requireView().findViewById<android.view.View>(R.id.button_confirm_delete).performClick()
        // Returns only once the dialog is being removed or already detached, so callers see the
        // state after confirmation.
        TestSupport.runUntil { dialog.isRemoving || !dialog.isAdded }
    }

    @Test
    fun reasonReachesTheServerAndTheTripLeavesTheList() {
        deleteWithThirdReason()
        val trip = TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"]!!
        // runUntil returns whether its condition came true, so assertTrue fails if the
        // asynchronous upload never sets the reason.
        assertTrue(TestSupport.runUntil { trip.verifyReason == 2 })
        // The trip leaves the local database as well as the list.
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getTrips()!!.isEmpty() })
        // when the network comes (back), the deleted trip is removed at the server (trips/remove)
        app.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // After the connectivity broadcast, T1 must disappear from the backend account altogether,
        // not merely carry a reason.
        assertTrue(TestSupport.runUntil { !TestSupport.backend!!.store.account("driver@example.com")!!.trips.containsKey("T1") })
    }

    @Test
    fun offlineDeletionWaitsInTheBackupTable() {
        (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).allNetworkInfo
                .forEach { shadowOf(it).setConnectionStatus(NetworkInfo.State.DISCONNECTED) }
        // With every NetworkInfo disconnected, the same dialog steps queue the request instead of
        // sending it.
        deleteWithThirdReason()
        val queued = DbEngine.getInstance(app)!!.selectBackupService()!!
        // Exactly one backup row is queued, and its service name is DELETE_TRIP.
        assertEquals(listOf(ServiceName.DELETE_TRIP), queued.map { it.getBackupServiceName() })
        // The queued JSON payload carries the chosen reason as the number 2.
        assertTrue(queued[0].backupPayload.contains("\"reason\":2"))
        // The local trip is removed even though nothing reached the server.
        assertTrue(DbEngine.getInstance(app)!!.getTrips()!!.isEmpty())
        // resending the deleted trips queues the deleted trip once more, once
        object : DeleteTripDriverFeedbackService(app) {
            // Both callbacks are empty; the anonymous subclass exists only so reSendAcceptedTrips
            // can be called.
            override fun onResponseSuccess(isSuccess: Boolean) {}
            override fun onResponseError(errMsg: String) {}
        }.reSendAcceptedTrips()
        // The original backup row plus the one resend gives 2 rows.
        assertEquals(2, DbEngine.getInstance(app)!!.selectBackupService()!!.size)
    }
}

package com.tcs.mobility.gosafe.ui.customviews.kotlin

import android.app.AlertDialog
import android.content.DialogInterface
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Trips found on the server at login (the TripBackUp table) are offered for restoring once the lock is passed;
 * accepting starts fetching them (trips/getTripDetails) with a progress dialog.
 */
@RunWith(RobolectricTestRunner::class)
class ShowBackupAvailableInfoTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun acceptedBackupIsRestored() {
        val activity = acceptBackup().get()
        val restore = activity.supportFragmentManager.findFragmentByTag("restore") as com.tcs.mobility.gosafe.newui.activities.dialogs.TripRestoreDialog
        assertEquals(1, restore.mBackupTripsCount)
    }

    @Test
    fun skipWorksAfterTheScreenIsRecreated() {
        val controller = acceptBackup()
        // rotated while the restore shows: the system puts the dialog back
        val activity = controller.recreate().get()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("restore")?.view != null })
        val restore = activity.supportFragmentManager.findFragmentByTag("restore")!!.requireView()
        assertEquals(app.getString(R.string.found_trips, "1"), restore.findViewById<android.widget.TextView>(R.id.txt_triprestore_updatetext).text.toString())
        restore.findViewById<android.view.View>(R.id.btn_skiprestore).performClick()
        assertEquals(4L, PreferencesManager(app).getValue(UtilConstants.TRIP_BACKUP_STATUS))
    }

    /** Offers the backup at home, accepts it and waits for the restore and its progress dialog. */
    private fun acceptBackup(): org.robolectric.android.controller.ActivityController<com.tcs.mobility.gosafe.newui.activities.RootMenuActivity> {
        // a trip recorded on an earlier install: on the server, listed in the backup table only
        TestSupport.addTrip(app, "R1")
        DbEngine.getInstance(app)!!.deleteTrip("R1")
        DbEngine.getInstance(app)!!.addTobackupTable("R1")
        PreferencesManager(app).setValue(UtilConstants.TRIP_BACKUP_STATUS, 1L)

        // the app opens on its lock; the PIN leads home, where the offer comes up
        val controller = org.robolectric.Robolectric.buildActivity(com.tcs.mobility.gosafe.newui.activities.RootMenuActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<android.widget.EditText>(R.id.etxt_enterpin).setText("1234")
        TestSupport.runUntil(1000) { false }
        val offer = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .first { it.isShowing && it.findViewById<android.widget.TextView>(android.R.id.message)?.text == app.getString(R.string.dialog_text) }
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.runUntil(1000) { false }
        // on a cellular network the app asks once more
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it !== offer }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // the restore starts (trips/getTripDetails for the listed trips) with its progress dialog
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("restore") != null })
        return controller
    }

    @Test
    fun onWifiAndCellularTogetherOneRestoreRuns() {
        val connectivity = org.robolectric.Shadows.shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java))
        for (type in listOf(android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE)) connectivity.setNetworkInfo(type,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED))
        // the cellular question is still asked; agreeing starts no second restore beside the Wi-Fi one
        val activity = acceptBackup().get()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it.tag == "restore" })
    }
}

/*
 * Creating this object at once shows a dialog that cannot be dismissed without a button, offering
 * to restore backed-up trips; Decline, or Accept with no network, finishes the activity and opens
 * RootMenuActivity. On Accept with a network, isNetworkAvailable builds a BackUpService from the
 * connected network entries, passing true for Wi-Fi and false for cellular. That service reports
 * through showrestore, which opens TripRestoreDialog, and through mBackUpInterface, which updates
 * progress and writes TRIP_BACKUP_STATUS. GuiConstants.isAlertVisible is set true after a dialog
 * is shown and reset in the button handlers.
 */
package com.tcs.mobility.gosafe.ui.customviews.kotlin

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.BackUpService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.IBackUpInterface
import com.tcs.mobility.gosafe.newui.activities.Interfaces.StartRestoringTrips
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.dialogs.TripRestoreDialog
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator
import newframework.newdatabase.DbEngine

/**
 * The constructor has the side effect of showing the dialog; context must be a RootMenuActivity by
 * the time a restore starts, because showrestore casts it.
 */
class ShowBackupAvailableInfo(context: Activity, mFragment: Fragment){
    /**
     * Action of the local broadcast sent once a backup completes.
     */
    private val TRIP_UPDATE = "TRIP_UPDATE"
    private lateinit var context: Activity
    internal lateinit var mfragment: Fragment
    internal var backUpService: BackUpService? = null
    internal var restoreDialog: TripRestoreDialog? = null
    /**
     * Set by onRestoreInitiated and handed to TripRestoreDialog as the trip total.
     */
    internal var totalBackUpAvailable: Int =0
    /**
     * The same instance goes to BackUpService and to TripRestoreDialog, so both report into these
     * callbacks.
     */
    internal var mBackUpInterface: IBackUpInterface = object : IBackUpInterface {
        internal var totalBackUpAvailable: Int = 0

        override fun onBackUpInitiated(totalNofOfTripsAvailableForBackUp: Int) {

        }

        // Progress is dropped until showrestore has created the dialog; a null completed value
        // throws at the forced unwrap.
        override fun onBackUpProgress(completed: Int?) {
            if (restoreDialog != null) {
                restoreDialog!!.updateprogress(completed!!)
            }
        }

        override fun onBackUpCompleted(isCancelled: Boolean) {
            // If already on the UI thread this runs at once, otherwise it is queued and the lines
            // below can run first; the 500 ms sleep blocks the UI thread before the broadcast goes
            // out.
            context!!.runOnUiThread(Runnable {
                PreferencesManager(context).setValue(UtilConstants.TRIP_BACKUP_STATUS, 3L)
                val intent = Intent()
                intent.action = TRIP_UPDATE
                Thread.sleep(500)

                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

            })
            GuiUtils.getSystemTags(context)
            // Case-insensitive match, so "watch" also triggers the wear sync.
            if(PreferencesManager.newInstance(context!!).getStringValue("BluetoothConnected").equals("WATCH",true)){
                // Database reads run on AsyncTask's executor rather than the calling thread.
                AsyncTask.execute(Runnable {
                    val dbEngine = DbEngine.getInstance(context!!.applicationContext!!)!!
                    var tripsList= dbEngine.getUnDeletedTrips()!!
                    // Only undeleted trips that have events are sent; a null or empty result sends
                    // nothing to the wear.
                    var availableTripList=dbEngine.getUnDeletedTripsWithEvents(tripsList)

                    if (availableTripList != null && availableTripList.size > 0) {
                        // send trip list to wear
                        WearCommunicator.setTripDetails(availableTripList)
                        WearCommunicator.sendDataToWear(context
                                , ""
                                , WearCommunicator.DATA_LAYER
                                , WearCommunicator.PATH_TRIP_DETAILS)
                    }
                })
            }
        }

        // Writes status 4 and stops the service; with no service created, the forced unwrap
        // throws.
        override fun onBackUpSkipped() {
            PreferencesManager(context).setValue(UtilConstants.TRIP_BACKUP_STATUS, 4L)
            backUpService!!.cancelBackup()
        }
    }
    /**
     * Properties initialize in declaration order, so this runs before showrestore below is set;
     * that works because showrestore is read only later, inside a click handler.
     */
    init {
        this.context = context
        this.mfragment = mFragment
        showBackUpInfo()
    }

    /**
     * Any exception while building or showing the dialog is swallowed, leaving nothing on screen.
     */
    fun showBackUpInfo() {
        try {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.dialog_text)

            builder.setIcon(android.R.drawable.ic_dialog_info)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.accept,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // Without a network the user only gets an OK dialog that leads to the
                            // home screen; no backup is attempted.
                            if (!GuiUtils.isNetworkAvailable(context!!)) {
                                try {
                                    val builder = AlertDialog.Builder(context!!)
                                    builder.setTitle(context!!.getResources().getString(R.string.no_network_title))
                                    builder.setMessage(context!!.getResources().getString(R.string.no_network_message))
                                    builder.setIcon(android.R.drawable.ic_dialog_info)
                                    builder.setCancelable(false)
                                    builder.setNeutralButton(R.string.ok,
                                            object : DialogInterface.OnClickListener {
                                                override fun onClick(di: DialogInterface,
                                                                     i: Int) {
                                                    di.cancel()
                                                    launchHomeScreen()
                                                }
                                            }).show()
                                    GuiConstants.isAlertVisible = false
                                } catch (e: Exception) {
                                }

                            } else {
                                isNetworkAvailable()
                            }
                        }
                    }).setNegativeButton(R.string.decline, object : DialogInterface.OnClickListener {
                // Decline writes status 0 and leaves for the home screen.
                override fun onClick(dialog: DialogInterface, id: Int) {
                    dialog.cancel()
                    launchHomeScreen()
                    GuiConstants.isAlertVisible = false
                    PreferencesManager(context).setValue(UtilConstants.TRIP_BACKUP_STATUS, 0L)
                }
            })
            builder.create().show()
            GuiConstants.isAlertVisible = true
        } catch (e: Exception) {
        }
    }

    /**
     * Finishing the current activity keeps Back from returning to it after RootMenuActivity opens.
     */
    protected fun launchHomeScreen() {
        context!!.startActivity(Intent(context, RootMenuActivity::class.java))
        context!!.finish()
    }
    /**
     * Called by BackUpService when a restore begins; it stores the total and shows the progress
     * dialog tied to mfragment.
     */
    internal var showrestore: StartRestoringTrips = object : StartRestoringTrips {
        override fun onRestoreInitiated(totalNofOfTripsAvailableForBackUp: Int) {
            this@ShowBackupAvailableInfo.totalBackUpAvailable = totalNofOfTripsAvailableForBackUp
            restoreDialog = TripRestoreDialog.newInstance(mBackUpInterface, totalBackUpAvailable)
            restoreDialog!!.setTargetFragment(mfragment, 0)
            restoreDialog!!.show((context as RootMenuActivity).supportFragmentManager.beginTransaction(), "restore")
        }
    }

    /**
     * Each network entry is checked on its own, so with both Wi-Fi and mobile connected both
     * branches can run: a service may start and a cellular prompt still appears.
     */
    internal fun isNetworkAvailable() {

        val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkInfo = cm.allNetworkInfo

        if (networkInfo != null) {
            for (inf in networkInfo) {
                if (inf != null && inf.state == NetworkInfo.State.CONNECTED && inf.type == ConnectivityManager.TYPE_WIFI) {
                    if (backUpService != null) {
                        // A running service is kept; continue skips creating a second one for
                        // another Wi-Fi entry.
                        if (backUpService!!.isRunning) {
                            continue
                        }
                    }

                    // The last argument is true on this Wi-Fi path and false on the cellular path
                    // below.
                    backUpService = BackUpService(context, mBackUpInterface, showrestore, DbEngine.getInstance(context)!!.customerId, true)
                } else if (inf != null && inf.state == NetworkInfo.State.CONNECTED && inf.type == ConnectivityManager.TYPE_MOBILE) {
                    // The question is asked again for every connected mobile entry in the list.
                    val builder = AlertDialog.Builder(context!!)
                            .setTitle(R.string.existing_data_found)
                            .setMessage(R.string.cellular_network_question)

                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setCancelable(false)
                            .setPositiveButton("Yes") {

                                // The cellular backup starts only after the user agrees, and not
                                // while the Wi-Fi one runs. Declining leads to the home screen.
                                dialog, id ->
                                if (backUpService?.isRunning != true) backUpService = BackUpService(context, mBackUpInterface, showrestore, DbEngine.getInstance(context)!!.customerId, false)

                                // Yes only clears the flag; the dialog closes through the button's
                                // default handling.
                                GuiConstants.isAlertVisible = false
                            }.setNegativeButton("No"
                            ) { dialog, id ->
                                dialog.cancel()
                                launchHomeScreen()
                                GuiConstants.isAlertVisible = false
                            }
                    builder.create().show()
                    // Set after show(); the button handlers above reset it to false.
                    GuiConstants.isAlertVisible = true

                }

            }

        }

    }
}

/*
 * Shows the progress of restoring backed-up trips and lets the user skip the restore or close the
 * dialog. newInstance stores the callback interface and the trip count, and the count is also kept
 * in the arguments. The restore caller then calls updateprogress with how many trips are done.
 * Each call updates the counter text and the progress bar and saves whether 100 percent was
 * reached. At 100 percent, a delayed task on the main looper dismisses the dialog and reports
 * completion through the interface.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.IBackUpInterface
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class TripRestoreDialog : DialogFragment(), View.OnClickListener {

    /**
     * Assigned only in newInstance.
     */
    lateinit var mbackupInterface: IBackUpInterface

    lateinit var mContext: Context;
    /**
     * This is the divisor in updateprogress, so it must be nonzero before that method is called.
     */
    var mBackupTripsCount: Int = 0
    var lastbackup: Int = 0

    private var newDialog: Dialog? = null;

    /**
     * Runs the completion task on the main thread, so dismiss and the callback happen on the UI
     * thread.
     */
    private val completionHandler = Handler(Looper.getMainLooper())
    private val completionRunnable = Runnable {
        dismiss();
        mbackupInterface.onBackUpCompleted(true);
    }

    override fun onDestroy() {
        // Removes a completion task that has not run yet, so it cannot dismiss or report after the
        // fragment is gone.
        completionHandler.removeCallbacks(completionRunnable)
        super.onDestroy()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * The instance is retained across a rotation, so it keeps the interface of the running
     * restore, which sends its progress to this same instance; after a process restore the count
     * comes back from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        arguments?.let { mBackupTripsCount = it.getInt("backupcount") }
    }

    companion object {
        @JvmStatic
        fun newInstance(mBackUpInterface: IBackUpInterface, backupcount: Int): TripRestoreDialog {

            var tripRestoreDialog = TripRestoreDialog()
            tripRestoreDialog.mbackupInterface = mBackUpInterface
            tripRestoreDialog.mBackupTripsCount = backupcount
            tripRestoreDialog.arguments = Bundle().apply { putInt("backupcount", backupcount) }
            return tripRestoreDialog

        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trip_restore_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btn_skiprestore).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_closedialog).setOnClickListener(this)
        requireView().findViewById<ProgressBar>(R.id.prgrs_restoretrips).max = 100

        // The starting text shows zero restored trips out of the total.
        requireView().findViewById<TextView>(R.id.txt_restoreprogress_indicator).text =
            "0" + " /" + mBackupTripsCount
        requireView().findViewById<TextView>(R.id.txt_restoreprogress_indicator)
            .setTypeface(getMediumTypeface(mContext))
        requireView().findViewById<Button>(R.id.btn_skiprestore).setTypeface(getboldtypeface(mContext))
        requireView().findViewById<TextView>(R.id.txt_restoringlabel)
            .setTypeface(getMediumTypeface(mContext))

        requireView().findViewById<TextView>(R.id.txt_restoringtitle)
            .setTypeface(getMediumTypeface(mContext))
        requireView().findViewById<TextView>(R.id.txt_triprestore_updatetext)
            .setTypeface(getMediumTypeface(mContext))

        requireView().findViewById<TextView>(R.id.txt_triprestore_updatetext).text =
            String.format(getString(R.string.found_trips), "" + mBackupTripsCount)



    }

    override fun onClick(v: View) {
        if (v.getId() == requireView().findViewById<Button>(R.id.btn_skiprestore).getId()) {
            // Skipping saves status 4 for TRIP_BACKUP_STATUS, and the dialog stays open until the
            // callback or the user closes it.
            if(context!= null){
                (PreferencesManager(context!!)) ?.let { it.setValue(UtilConstants.TRIP_BACKUP_STATUS,4L) }
            }
            // After a process restore no restore runs and no interface is set.
            if (::mbackupInterface.isInitialized) mbackupInterface.onBackUpSkipped();
        }
        else if (v.getId() == requireView().findViewById<ImageButton>(R.id.btn_closedialog).getId()) {
          dismiss()

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        newDialog = Dialog(mContext)
        newDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Only the close or skip button ends the dialog, so an outside tap cannot interrupt the
        // restore display.
        newDialog!!.setCanceledOnTouchOutside(false)
        return newDialog!!
    }


    /**
     * The view must exist, because requireView throws when it does not. The percentage uses
     * integer division: with 8 trips, a progress of 3 gives 300 / 8 = 37, and a progress of 8
     * gives 100.
     */
    fun updateprogress(progressValue: Int) {
        requireView().findViewById<TextView>(R.id.txt_restoreprogress_indicator).text =
            progressValue.toString() + "/" + mBackupTripsCount
        requireView().findViewById<ProgressBar>(R.id.prgrs_restoretrips).progress =
            ((100 * progressValue) / mBackupTripsCount).toInt()
        // Animates the bar toward the same percentage over one second.
        ObjectAnimator.ofInt(
            requireView().findViewById<ProgressBar>(R.id.prgrs_restoretrips),
            "progress",
            ((100 * progressValue) / mBackupTripsCount).toInt()
        ).setDuration(1000).start()
        requireView().findViewById<TextView>(R.id.txt_restoreprogress_indicator).text =
            progressValue.toString() + "/" + mBackupTripsCount
        // This test is true only when (100 × progress) / count is exactly 100, meaning progress
        // equals count. For counts above 100 it can also be slightly more: with 200 trips, a
        // progress of 201 gives 20100 / 200 = 100.
        if (((100 * progressValue) / mBackupTripsCount).toInt() == 100) {

            // Saves 1 at completion and 0 otherwise, so the stored flag always matches the latest
            // call.
            PreferencesManager(mContext).setValue(UtilConstants.TRIP_RESTORE_PROGRESSBAR_PROGRESS, 1L)
        }
        else{
            PreferencesManager(mContext).setValue(UtilConstants.TRIP_RESTORE_PROGRESSBAR_PROGRESS, 0L)
        }
        // When progress reaches 100, schedules a dismiss and onBackUpCompleted(true) after 3 seconds
        // on the main Looper; it is cancelled if the fragment is destroyed first.
        if (((100 * progressValue) / mBackupTripsCount).toInt() == 100) {
            completionHandler.postDelayed(completionRunnable, (1000 * 3).toLong())
        }

    }


}

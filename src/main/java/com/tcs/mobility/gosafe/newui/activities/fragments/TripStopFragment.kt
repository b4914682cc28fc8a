/*
 * Shows a bottom-anchored dialog where the user either picks one of five reasons to stop the
 * current trip or chooses to resume it. A reason tap flows from onClick into onTripStop, which
 * writes shared static state in UtilConstants, sends analytics events, logs, asks the application
 * to snooze, and stores a wake time and a stop flag in preferences before dismissing. Resume only
 * sets a static flag on TripInProgressActivity and dismisses. onAttach must run before
 * onCreateDialog, which builds the Dialog from mContext, and onCreateDialog runs before
 * onCreateView, which styles that dialog's window. Every dismissal is forwarded to the listener
 * registered through setOnDismissListener.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.GosafeApplication
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.activities.kotlin.TripInProgressActivity
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class TripStopFragment : DialogFragment(), View.OnClickListener {
    /**
     * Set in onAttach and read by onCreateDialog and by the analytics label lookups; touching it
     * before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Optional; when null, dismissal only runs the DialogFragment's own handling.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
        this.onDismissListener = onDismissListener
    }

    /**
     * Runs the base handling first, then notifies the external listener, for both the reason path
     * and the resume path.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * The dialog already exists here because onCreateDialog has run, so its window can be reshaped
     * before the layout is shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.frag_stop_trip, container, false)
        val window = dialog!!.window
        val wlp = window!!.attributes

        // Pins the window to the bottom edge and stretches it across the full width, so it appears
        // as a bottom sheet.
        wlp.gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.attributes = wlp

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reasonOne = view.findViewById<View>(R.id.reasonOne) as RelativeLayout
        val reasonTwo = view.findViewById<View>(R.id.reasonTwo) as RelativeLayout
        val reasonThree = view.findViewById<View>(R.id.reasonThree) as RelativeLayout
        val reasonFour = view.findViewById<View>(R.id.reasonFour) as RelativeLayout
        val reasonFive = view.findViewById<View>(R.id.reasonFive) as RelativeLayout
        val resumeTv = view.findViewById<View>(R.id.resumeTv) as RelativeLayout

        reasonOne.setOnClickListener(this)
        reasonTwo.setOnClickListener(this)
        reasonThree.setOnClickListener(this)
        reasonFour.setOnClickListener(this)
        reasonFive.setOnClickListener(this)
        resumeTv.setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the context saved in onAttach, so this depends on attach having run first.
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Taps outside the window do not dismiss it, so the user has to choose a reason or resume.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onClick(v: View) {
        // Each reason row maps to its own UtilConstants reason code; any other id is ignored.
        when (v.id) {
            R.id.reasonOne ->
                onTripStop(UtilConstants.REASON_ONE)
            R.id.reasonTwo ->
                onTripStop(UtilConstants.REASON_TWO)
            R.id.reasonThree ->
                onTripStop(UtilConstants.REASON_THREE)
            R.id.reasonFour ->
                onTripStop(UtilConstants.REASON_FOUR)
            R.id.reasonFive ->
                onTripStop(UtilConstants.REASON_FIVE)
            R.id.resumeTv -> {
                // Resuming sets only this flag and leaves tripStopped and stopReason unchanged.
                TripInProgressActivity.istripInProgressResumed = true
                dialog!!.dismiss()

            }
        }
    }

    /**
     * Records the stop and shuts the dialog. For example, reasonThree passes REASON_THREE, so
     * stopReason becomes that code and the third reason string goes into the analytics event name.
     */
    fun onTripStop(reason: Int) {

        // These static fields are shared with other code that reads the stop state once the dialog
        // has closed.
        UtilConstants.tripStopped = true
        UtilConstants.stopReason = reason

        // Appends the reason's device string to MANUAL_TRIP_STOP_CHANGE to form the event name. A
        // code matching none of the five branches skips this reason-specific event.
        if (reason == UtilConstants.REASON_ONE)
            GoogleAnalyticsHelper.getInstance(activity!!)
                    .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_STOP_MANUAL,
                            AnalyticsConstants.EventNameConstants.MANUAL_TRIP_STOP_CHANGE + mContext.resources.getString(R.string.anomalous_reason_one_device),
                            AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)
        else if (reason == UtilConstants.REASON_TWO)
            GoogleAnalyticsHelper.getInstance(activity!!)
                    .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_STOP_MANUAL,
                            AnalyticsConstants.EventNameConstants.MANUAL_TRIP_STOP_CHANGE + mContext.resources.getString(R.string.anomalous_reason_two_device),
                            AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)
        else if (reason == UtilConstants.REASON_THREE)
            GoogleAnalyticsHelper.getInstance(activity!!)
                    .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_STOP_MANUAL,
                            AnalyticsConstants.EventNameConstants.MANUAL_TRIP_STOP_CHANGE + mContext.resources.getString(R.string.anomalous_reason_three_device),
                            AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)
        else if (reason == UtilConstants.REASON_FOUR)
            GoogleAnalyticsHelper.getInstance(activity!!)
                    .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_STOP_MANUAL,
                            AnalyticsConstants.EventNameConstants.MANUAL_TRIP_STOP_CHANGE + mContext.resources.getString(R.string.anomalous_reason_four_device),
                            AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)
        else if (reason == UtilConstants.REASON_FIVE)
            GoogleAnalyticsHelper.getInstance(activity!!)
                    .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_STOP_MANUAL,
                            AnalyticsConstants.EventNameConstants.MANUAL_TRIP_STOP_CHANGE + mContext.resources.getString(R.string.anomalous_reason_five_device),
                            AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)

        // Sent for every call, so a matched reason produces two events: one with the reason text
        // and this one with the bare name.
        GoogleAnalyticsHelper.getInstance(activity!!)
                .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_STOP_MANUAL,
                        AnalyticsConstants.EventNameConstants.MANUAL_TRIP_STOP_CHANGE,
                        AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)


        GSLogger.showLog("Trip In Progress,Stop Trip called!!!")
        GSLogger.savePseudoLog("Tripstopfragment", "onTripStop", "Trip In Progress,Stop Trip called reason : " + reason, false)
        (activity!!.application as GosafeApplication).onSnoozePressed(activity as Activity, false)
    // Stores the wake time as a decimal string of epoch milliseconds. For example, with the clock
    // at 1,000,000 and a SNOOZE of 60,000, it stores "1060000".
    PreferencesManager(activity!!).setStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS,
            (System.currentTimeMillis() + FrameworkBuildSettings.SNOOZE).toString())
    // Saved as the string "1" rather than a boolean.
    PreferencesHandler.getInstance(activity!!).saveSharedPreferences(GuiConstants.STOP_TRIP, "1")
    // Dismissing here triggers onDismiss, which passes the event on to the registered listener.
    dialog!!.dismiss()
}

}

/*
 * Shows a dialog of radio buttons that lets the user pause tracking for 15 minutes, 30 minutes, 24
 * hours, one year or not at all. When the view is built, the saved choice is read from
 * PreferencesManager as display text, mapped back to a pause code, and its button is checked. A
 * tap sends the chosen text and code to the target fragment through SettingsCallbackListener and
 * saves the text. It then shows a confirmation alert for timed choices, closes the dialog and
 * calls onTripStop. onTripStop marks the trip as stopped, notifies the application and stores the
 * wake time and snooze length, so onAttach and onCreate must have run first.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton

import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.GosafeApplication
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSCountDownTimer
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.SettingsCallbackListener
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.concurrent.TimeUnit

class PauseTripFragment : DialogFragment(), View.OnClickListener {

    /**
     * Set in onAttach; every preferences read and write in this class goes through it with !!, so
     * none of them may run before attach.
     */
    private var mContext: Context? = null
    /**
     * Receives the chosen pause text and code on each tap, and a fixed call on detach.
     */
    private var callBack: SettingsCallbackListener? = null
    private var mPause15Min: RadioButton? = null
    private var mPause30Min: RadioButton? = null
    private var mPause24Hour: RadioButton? = null
    private var mPause1Year: RadioButton? = null
    private var mPauseNever: RadioButton? = null
    private var isSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must set a target fragment that implements SettingsCallbackListener: any
        // other type makes this cast throw ClassCastException, and no target leaves callBack null,
        // so the later !! calls throw.
        callBack = targetFragment as SettingsCallbackListener?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_pause_app_tracking, container, false)
        val lp = dialog!!.window!!.attributes
        // The dialog takes 90% of the screen width; for example, a 1080 px wide screen gives a 972
        // px dialog.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        lp.width = width
        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.shape)
        dialog!!.window!!.attributes = lp
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(true)

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typeFace = Typeface.createFromAsset(activity!!.assets, "fonts/Quicksand-Medium.ttf")
        mPause15Min = view.findViewById<View>(R.id.fifteen_min) as RadioButton
        mPause30Min = view.findViewById<View>(R.id.thirteen_min) as RadioButton
        mPause24Hour = view.findViewById<View>(R.id.twenty_four_hours) as RadioButton
        mPause1Year = view.findViewById<View>(R.id.one_year) as RadioButton
        // This id comes from com.gigamole.library.R, and onClick matches the Never branch on that
        // same id.
        mPauseNever = view.findViewById<View>(com.gigamole.library.R.id.never) as RadioButton

        mPause15Min!!.typeface = typeFace
        mPause30Min!!.typeface = typeFace
        mPause24Hour!!.typeface = typeFace
        mPause1Year!!.typeface = typeFace
        mPauseNever!!.typeface = typeFace
        mPause15Min!!.setOnClickListener(this)
        mPause30Min!!.setOnClickListener(this)
        mPause24Hour!!.setOnClickListener(this)
        mPause1Year!!.setOnClickListener(this)
        mPauseNever!!.setOnClickListener(this)

        // mPauseType lives in the companion object and is shared by all instances, so it is reset
        // here before the stored choice is restored.
        mPauseType = 0
        // Runs only after all five buttons are found, because setPauseType checks them through
        // these fields.
        setCurrentAppPauseTime()

    }

    fun setCurrentAppPauseTime() {
        // The stored value is the display text from the string resources, not a code, so it is
        // compared against the same resources that onClick writes; text that matches none of them
        // falls through to PAUSE_NEVER.
        val pauseTime: String = PreferencesManager(mContext!!).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT)
        if (pauseTime.isNotEmpty()) {
            if (pauseTime == mContext!!.getString(R.string.pause_15_min)) {
                mPauseType = PauseTripFragment.Companion.PAUSE_15_MIN
            } else if (pauseTime == mContext!!.getString(R.string.pause_30_min)) {
                mPauseType = PauseTripFragment.Companion.PAUSE_30_MIN
            } else if (pauseTime == mContext!!.getString(R.string.pause_24_hours)) {
                mPauseType = PauseTripFragment.Companion.PAUSE_24_HOUR
            } else if (pauseTime == mContext!!.getString(R.string.pause_1_year)) {
                mPauseType = PauseTripFragment.Companion.PAUSE_1_YEAR
            } else {
                mPauseType = PauseTripFragment.Companion.PAUSE_NEVER
            }
        } else {
            // No saved choice also means Never, so the Never button is checked on first use.
            mPauseType = PauseTripFragment.Companion.PAUSE_NEVER
        }

        if (mPauseType > 0) {
            setPauseType(mPauseType)
        }

    }


    override fun onResume() {
        super.onResume()
    }

    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    override fun onClick(v: View) {
        // Pause length in minutes. After the when block it is turned into milliseconds, so every
        // branch must set it in minutes.
        var time = 0L
        isSelected = true
        when (v.id) {
            R.id.imageview_close_popup_button -> dialog!!.dismiss()
            R.id.fifteen_min -> {
                mPauseType = PauseTripFragment.Companion.PAUSE_15_MIN
                time = 15L
                this.callBack!!.onPauseAppSelected(activity!!.getString(R.string.pause_15_min), PAUSE_15_MIN)
                PreferencesManager(mContext!!).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, mContext!!.getString(R.string.pause_15_min))
                GSAlert.showAlert(mContext!!, "", getString(R.string.app_paused_for) + " " + PreferencesManager(mContext!!).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT))!!.show()
                dialog!!.dismiss()
            }
            R.id.thirteen_min -> {
                mPauseType = PauseTripFragment.Companion.PAUSE_30_MIN
                time = 30L
                this.callBack!!.onPauseAppSelected(activity!!.getString(R.string.pause_30_min), PAUSE_30_MIN)
                PreferencesManager(mContext!!).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, mContext!!.getString(R.string.pause_30_min))
                GSAlert.showAlert(mContext!!, "", getString(R.string.app_paused_for) + " " + PreferencesManager(mContext!!).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT))!!.show()
                dialog!!.dismiss()
            }
            R.id.twenty_four_hours -> {
                mPauseType = PauseTripFragment.Companion.PAUSE_24_HOUR
                time = 1440L
                this.callBack!!.onPauseAppSelected(activity!!.getString(R.string.pause_24_hours), PAUSE_24_HOUR)
                PreferencesManager(mContext!!).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, mContext!!.getString(R.string.pause_24_hours))
                GSAlert.showAlert(mContext!!, "", getString(R.string.app_paused_for) + " " + PreferencesManager(mContext!!).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT))!!.show()
                dialog!!.dismiss()
            }
            R.id.one_year -> {
                mPauseType = PauseTripFragment.Companion.PAUSE_1_YEAR
                // 365 days is 525,600 minutes, which becomes 31,536,000,000 ms below; this fits
                // easily in a Long.
                time = TimeUnit.MINUTES.convert(365L, TimeUnit.DAYS)
                this.callBack!!.onPauseAppSelected(activity!!.getString(R.string.pause_1_year), PAUSE_1_YEAR)
                PreferencesManager(mContext!!).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, mContext!!.getString(R.string.pause_1_year))
                GSAlert.showAlert(mContext!!, "", getString(R.string.app_paused_for) + " " + PreferencesManager(mContext!!).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT))!!.show()
                dialog!!.dismiss()
            }
            com.gigamole.library.R.id.never -> {
                mPauseType = PauseTripFragment.Companion.PAUSE_NEVER
                // Zero minutes gives a zero snooze, so onTripStop stores the current time as the
                // wake time. Unlike the timed choices, this branch shows no alert.
                time = 0L
                mPauseNever!!.isChecked = false
                this.callBack!!.onPauseAppSelected(activity!!.getString(R.string.pause_1_never), PAUSE_NEVER)
                PreferencesManager(mContext!!).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, mContext!!.getString(R.string.pause_1_never))
                dialog!!.dismiss()
            }
        }
        // Worked example: 15 minutes gives 15 * 60 * 1000 = 900,000 ms, and 24 hours gives 1440 *
        // 60,000 = 86,400,000 ms. The result is kept in GSCountDownTimer's static field before
        // being passed on.
        GSCountDownTimer.COUNTER_SNOOZE_TIME = time * 60 * 1000
        // Runs after the when block for any clicked view, with -1 as the stop reason; an id no
        // branch matches leaves time at 0, which becomes a zero snooze.
        onTripStop(-1, GSCountDownTimer.COUNTER_SNOOZE_TIME)
    }

    /**
     * Records a manual trip stop. It sets the static UtilConstants flags, logs an analytics event
     * and a log entry, and calls onSnoozePressed on the application. It then writes the wake time,
     * STOP_TRIP and SNOOZE_TIME. It needs both the activity and mContext, so it only works while
     * the fragment is attached.
     */
    fun onTripStop(reason: Int, snooze: Long) {
        UtilConstants.tripStopped = true
        UtilConstants.stopReason = reason
        GoogleAnalyticsHelper.getInstance(activity!!).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_STOP_MANUAL, AnalyticsConstants.EventNameConstants.MANUAL_TRIP_STOP_CHANGE, AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)
        GSLogger.savePseudoLog("Pausetripfragment", "onTripStop",
                ("Trip In Progress,"
                        + "Stop Trip called reason : "
                        + reason), false)
        GSLogger.showLog("Trip In Progress," + "Stop Trip called!!!")
        (activity!!.application as GosafeApplication).onSnoozePressed(activity as Activity, false)

        // Wake time is the current time plus the snooze, stored as a decimal string; for a
        // 15-minute pause it is 900,000 ms after now.
        PreferencesManager(mContext!!).setStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS,
                (System.currentTimeMillis()
                        + snooze).toString())
        // STOP_TRIP is saved as "1", and the snooze length is saved as its decimal string in
        // milliseconds.
        PreferencesHandler.getInstance(mContext!!).saveSharedPreferences(GuiConstants.STOP_TRIP, "1")
        PreferencesHandler.getInstance(mContext!!).saveSharedPreferences(GuiConstants.SNOOZE_TIME, snooze.toString())
    }

    /**
     * Checks the radio button matching a pause code. A code outside the five constants, such as
     * the reset value 0, checks nothing.
     */
    private fun setPauseType(pauseType: Int) {
        if (pauseType == PauseTripFragment.Companion.PAUSE_15_MIN) {
            mPause15Min!!.isChecked = true
        } else if (pauseType == PauseTripFragment.Companion.PAUSE_30_MIN) {
            mPause30Min!!.isChecked = true
        } else if (pauseType == PauseTripFragment.Companion.PAUSE_24_HOUR) {
            mPause24Hour!!.isChecked = true
        } else if (pauseType == PauseTripFragment.Companion.PAUSE_1_YEAR) {
            mPause1Year!!.isChecked = true
        } else if (pauseType == PauseTripFragment.Companion.PAUSE_NEVER) {
            mPauseNever!!.isChecked = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Captured here so that onViewCreated and onClick can build PreferencesManager instances
        // and resolve strings.
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("xyz", "onDetach")
        // Each detach, including the one after a choice dismisses the dialog, sends the text
        // "Check" with code 100, which is not one of the pause constants. A null callBack throws
        // here.
        this.callBack!!.onPauseAppSelected("Check", 100)
        Log.d("xyz", "onDetach Last")
    }

    /**
     * Pause codes are 1 to 4 for the timed choices and 7 for Never. mPauseType is a single static
     * value shared by every instance of this dialog, which is why onViewCreated resets it.
     */
    companion object {
        //Selected pause type and the pause types available to the user
        private var mPauseType: Int = 0
        /**
         * Pause type codes passed to onPauseAppSelected and used by setPauseType.
         */
        val PAUSE_15_MIN = 1
        val PAUSE_30_MIN = 2
        val PAUSE_24_HOUR = 3
        val PAUSE_1_YEAR = 4
        val PAUSE_NEVER = 7

    }
}

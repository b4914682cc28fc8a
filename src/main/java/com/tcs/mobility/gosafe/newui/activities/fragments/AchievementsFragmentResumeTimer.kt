/*
 * Shows a pause countdown on the achievements fragment: each text given to onTimeTicked is put
 * after the pause label in trackStoppedTxt, and hideSleepView ends the pause by resetting the
 * stored pause text to "0", hiding the resume UI, clearing UtilConstants.tripStopped and then
 * stopping the fragment's resume handling.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.view.View
import android.widget.TextView
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSCountDownTimer
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import kotlin.jvm.internal.Ref

/**
 * sleepWakeupTime and isTimeDelayDay are mutable Ref holders, so values written through them are
 * shared with whoever passed them in.
 */
class AchievementsFragmentResumeTimer(achievementsFragment : AchievementsFragment, val sleepWakeupTime : Ref.LongRef, val isTimeDelayDay : Ref.BooleanRef, millisInFuture: Long, countDownInterval: Long, isNeedUICallBack : Boolean) :
        GSCountDownTimer(millisInFuture,countDownInterval,isNeedUICallBack){

    val fragment = achievementsFragment
    override fun onTimeTicked(text: String?) {
        text?.let {
            val str = fragment.mContext.getString(R.string.layout_dashboard_app_track_pause_label)
            // A null tick text skips the update entirely.
            if (fragment.requireView().findViewById<View>(R.id.trackStoppedTxt) != null) {
                val trackStoppedTxt = fragment.requireView().findViewById<TextView>(R.id.trackStoppedTxt)
                trackStoppedTxt.text = "$str $text"
            }
        }

    }

    override fun hideSleepView() {
        PreferencesManager(fragment.mContext).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, "0")
        fragment.hideResumeUi()
        UtilConstants.tripStopped = false
        fragment.stopResumeFunctionality()
    }
}

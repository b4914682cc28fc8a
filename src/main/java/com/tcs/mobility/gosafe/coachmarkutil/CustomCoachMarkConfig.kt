package com.tcs.mobility.gosafe.coachmarkutil

import android.content.Context
import com.tcs.mobility.gosafe.coachmarkutil.utility.CustomTypeFace

/**
 * Styling shared by the coach marks a CustomCoachMarkSequence builds from a view and a text. The
 * sequence reads it when each of those coach marks is shown, so changes made after
 * setSequenceConfig still apply to items that have not been shown yet.
 */
class CustomCoachMarkConfig(context: Context) {

    private val mInfoTextBuilder = CustomCoachMarkInfo.Builder(context)
    private val mToolTipBuilder = CustomCoachMarkInfoToolTip.Builder(context)
    private var mShowToolTip = false

    fun getInfoTextBuilder(): CustomCoachMarkInfo.Builder = mInfoTextBuilder

    fun getToolTipBuilder(): CustomCoachMarkInfoToolTip.Builder = mToolTipBuilder

    fun isToolTipShown(): Boolean = mShowToolTip

    fun showCoachMarkToolTip(show: Boolean) {
        mShowToolTip = show
    }

    /**
     * Size in the tooltip's 8 dp steps (see CustomCoachMarkInfoToolTip.Builder.setToolTipSize).
     */
    fun setCoachMarkToolTipSize(width: Int, height: Int) {
        mToolTipBuilder.setToolTipSize(width, height)
    }

    fun setCoachMarkToolTipColor(color: Int) {
        mToolTipBuilder.setToolTipColor(color)
    }

    /**
     * Margin around the info text, in dp.
     */
    fun setInfoTextMargin(left: Int, top: Int, right: Int, bottom: Int) {
        mInfoTextBuilder.setMargin(left, top, right, bottom)
    }

    /**
     * Padding inside the info text, in dp.
     */
    fun setInfoTextPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mInfoTextBuilder.setPadding(left, top, right, bottom)
    }

    fun setInfoCornerRadius(radius: Float) {
        mInfoTextBuilder.setCornerRadius(radius)
    }

    fun setInfoTextTypeface(typeface: CustomTypeFace) {
        mInfoTextBuilder.setFontTypeFace(typeface)
    }

    fun setInfoTextBackgroundColor(color: Int) {
        mInfoTextBuilder.setBackgroundColor(color)
    }
}

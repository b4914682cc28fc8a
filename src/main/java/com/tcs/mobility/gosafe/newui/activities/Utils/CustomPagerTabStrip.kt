package com.tcs.mobility.gosafe.newui.activities.Utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.PagerTabStrip

class CustomPagerTabStrip : PagerTabStrip {

    /**
     * Starts as true, so the strip behaves like a plain PagerTabStrip until disabled.
     */
    private var isTabSwitchEnabled = true

    /**
     * Only the attribute constructor exists, so this strip can only be inflated from a layout.
     */
    constructor(context: Context, attrs: AttributeSet) :super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        println("ENable?? " + this.isTabSwitchEnabled)
        // Touches on the tabs are ignored while tab switching is disabled
        return if (this.isTabSwitchEnabled) {
            super.onInterceptTouchEvent(event)
        } else false

    }

    /**
     * Returning false here consumes nothing, so touches pass on to the parent instead.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches on the tabs are ignored while tab switching is disabled
        return if (this.isTabSwitchEnabled) {
            super.onTouchEvent(event)
        } else false

    }

    // Enables or disables switching pages through the tab strip
    fun setTabSwitchEnabled(isSwipeEnabled: Boolean) {
        this.isTabSwitchEnabled = isSwipeEnabled
    }

}

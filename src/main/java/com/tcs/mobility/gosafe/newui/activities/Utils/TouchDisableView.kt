/*
 * A ViewGroup that holds one content view, fills it with that view, and can block it from touch.
 * Setting content replaces the previous child. onMeasure and onLayout need content to be set first
 * and size it to this view's own bounds. While touch is disabled, onInterceptTouchEvent claims
 * every touch before content sees it.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

class TouchDisableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    var content: View? = null
        set(v) {
            if (field != null) {
                this.removeView(field)
            }
            field = v
            this.addView(field)
        }
    var isTouchDisabled: Boolean = false
        private set

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a default of 0, each side takes the spec's size for AT_MOST and EXACTLY and becomes
        // 0 for UNSPECIFIED.
        val width = View.getDefaultSize(0, widthMeasureSpec)
        val height = View.getDefaultSize(0, heightMeasureSpec)
        this.setMeasuredDimension(width, height)

        val contentWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, width)
        val contentHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, height)
        content!!.measure(contentWidthSpec, contentHeightSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        content!!.layout(0, 0, right - left, bottom - top)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isTouchDisabled
    }

    fun setTouchDisable(disableTouch: Boolean) {
        this.isTouchDisabled = disableTouch
    }
}

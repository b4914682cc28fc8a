/*
 * Turns single taps on RecyclerView rows into item-click callbacks. Touches pass through
 * onInterceptTouchEvent, where a GestureDetector decides whether a tap has finished. Only then is
 * the listener given the row's view and adapter position.
 */
package com.tcs.mobility.gosafe.ui.interfaces.kotlin

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(context: Context, mClickListener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {

    internal var mClickListener: OnItemClickListener? = mClickListener

    /**
     * onSingleTapUp returns true, so onTouchEvent reports true only on the up event of a single
     * tap, not on scrolls or long presses.
     */
    internal var mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    })

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, isSelected: Boolean)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val childView = rv.findChildViewUnder(e.x, e.y)
        if (childView != null && mClickListener != null && mGestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row is not bound to an
            // adapter item.
            mClickListener!!.onItemClick(childView, rv.getChildAdapterPosition(childView), true)
        }
        // Returning false never takes the gesture, so the list still scrolls and the rows still
        // get their own touches.
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {}
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
}

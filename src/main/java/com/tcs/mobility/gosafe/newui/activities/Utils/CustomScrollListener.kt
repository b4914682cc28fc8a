/*
 * Logs RecyclerView scrolling and stores the latest state in the public SCROLL_STATE field.
 * onScrollStateChanged writes the framework's state constant. onScrolled then overwrites it with 1
 * for any vertical movement and 0 for none, so the value depends on which callback ran last.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils

import android.util.Log

import androidx.recyclerview.widget.RecyclerView

class CustomScrollListener : RecyclerView.OnScrollListener() {


    /**
     * Stays -1 until the first scroll callback runs.
     */
    var SCROLL_STATE = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        SCROLL_STATE = newState
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> println("The RecyclerView is not scrolling")
            RecyclerView.SCROLL_STATE_DRAGGING -> println("Scrolling now")
            RecyclerView.SCROLL_STATE_SETTLING -> println("Scroll Settling")
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        if (dy > 0) {
            Log.d("scroll", "scrolling1")
            SCROLL_STATE = 1
        } else if (dy < 0) {
            Log.d("scroll", "scrolling2")
            SCROLL_STATE = 1
        } else {
            SCROLL_STATE = 0
            Log.d("scroll", "scrolling3")
        }
    }

}

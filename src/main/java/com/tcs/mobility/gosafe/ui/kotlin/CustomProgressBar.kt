/*
 * Puts a large, indeterminate spinner over an Activity's whole window. The spinner is centred on a
 * full-size overlay layout that is created once and starts hidden. After that, show and hide only
 * toggle the spinner's visibility.
 */
package com.tcs.mobility.gosafe.ui.kotlin

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

class CustomProgressBar(context: Context) {
    val layout: ViewGroup
    private var progressBar: ProgressBar

    fun show() {
        progressBar.visibility = View.VISIBLE
    }

    fun hide() {
        progressBar.visibility = View.GONE
    }

    init {
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleLarge)
        // The cast needs an Activity context, or construction throws a ClassCastException.
        layout = (context as Activity).findViewById<View>(android.R.id.content).rootView as ViewGroup
        progressBar.isIndeterminate = true
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val rl = RelativeLayout(context)
        rl.gravity = Gravity.CENTER
        rl.addView(progressBar)
        // Each new instance adds its own overlay to the root view, and nothing here removes it.
        layout.addView(rl, params)
        hide()
    }
}

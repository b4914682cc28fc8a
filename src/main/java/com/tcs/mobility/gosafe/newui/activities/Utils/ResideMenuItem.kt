/*
 * Builds one side-menu row by inflating side_menu_item into this LinearLayout and keeping its icon
 * and title views. Both public constructors delegate to the one-argument constructor, which
 * inflates and styles the row first. That is why the icon and title can be set right after. Titles
 * are string resource ids or plain strings, and the setters can change them later.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface

class ResideMenuItem : LinearLayout {

    private var iv_icon: ImageView? = null
    private var tv_title: TextView? = null

    /**
     * @param icon
     * Resource id
     * @param title
     * Resource id
     */
    constructor(
            context: Context,
            icon: Int,
            title: Int
    )
        : this(context) {
        // Runs after this(context) has inflated the layout and looked up both views.
        iv_icon!!.setImageResource(icon)
        tv_title!!.setText(title)
    }

    constructor(
            context: Context,
            icon: Int,
            title: String
    )
        : this(context) {
        iv_icon!!.setImageResource(icon)
        tv_title!!.text = title
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.side_menu_item, this)
        iv_icon = findViewById(R.id.imgitemimage)
        tv_title = findViewById(R.id.txtitemtext)
        // Every row's title starts with the medium typeface and white text, whichever constructor
        // is used.
        tv_title?.typeface = context.getMediumTypeface()
        tv_title?.setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * @param icon
     * Resource id
     */
    fun setIcon(icon: Int) {
        iv_icon!!.setImageResource(icon)
    }

    /**
     * @param title
     * Resource id
     */
    fun setTitle(title: Int) {
        tv_title!!.setText(title)
    }

    fun setTitle(title: String) {
        tv_title!!.text = title
    }

}

/*
 * Seek bar that, after normal drawing, writes the current progress plus " Mi" in black 15sp text
 * at a horizontal position proportional to progress, then raises its minimum height to fit that
 * text; the three constructors only forward to the parent.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

class CustomSeekBar : AppCompatSeekBar {

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        // Progress as a share of max, times the view width; e.g. progress 25, max 100 and width
        // 400 give x = 100.
        val thumbPos = (this.progress.toDouble() / this.max * this.width).toInt()
        val textHeight = (this.height + 1).toFloat()
        val textPaint = Paint()
        textPaint.color = Color.BLACK
        textPaint.textSize = 15 * resources.displayMetrics.scaledDensity
        c.drawText(this.progress.toString() + " Mi", thumbPos.toFloat(), textHeight, textPaint)
        this.minimumHeight = textHeight.toInt() + 10
    }
}

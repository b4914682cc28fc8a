/*
 * Draws two concentric arc rings as a custom View. The outer ring scales the entries of values so
 * that together they span 180 degrees. It then draws them as twelve adjacent arcs in two
 * alternating colours, starting at 0 degrees (three o'clock). The inner ring draws yellow arcs on
 * a smaller, also centred, bound.
 */
package com.tcs.mobility.gosafe.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.tcs.mobility.gosafe.ui.R

class CustomSpeedometerView(context: Context, attribtes: AttributeSet) : View(context, attribtes) {

    var STRINGS = arrayOf("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")

    var values = floatArrayOf(130f, 130f, 130f, 130f, 130f, 130f, 130f, 130f, 130f, 130f, 130f, 130f)
    var sectionPosition: Int = 0
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewW = measuredWidth
        val viewH = measuredHeight

        // The radius is a third of the smaller side, so a 600x900 view gets 200 and a square bound
        // centred in the view.
        var radius = Math.min(viewW / 3f, viewH / 3f)
        var dividerWidth = 150F


        var mPaint = Paint()
        mPaint.color = ContextCompat.getColor(context, R.color.section_bg_color)

        // The 150px stroke is centred on the arc path, so the band reaches 75px on either side of
        // the radius.
        mPaint.strokeWidth = dividerWidth
        mPaint.style = Paint.Style.FILL


        var mLineBound = RectF()
        mPaint.style = Paint.Style.STROKE
        mLineBound.set(viewW / 2f - radius,
                viewH / 2f - radius,
                viewW / 2f + radius,
                viewH / 2f + radius)

        // Normalising: twelve values of 130 sum to 1560, so each becomes 180*130/1560 = 15
        // degrees. Since values are overwritten, later draws re-scale a set that already sums to
        // 180 and get the same result.
        var sum = 0f
        for (value in values)
            sum += value

        for (i in values.indices)
            values[i] = 180 * (values[i] / sum)

        var startAngle = 0f
        run {
            var i = 1
            while (i <= 12) {
                // Odd sections use section_bg_color and even ones greyTextColor, so neighbouring
                // arcs alternate.
                if (i % 2 == 0) {
                    mPaint.color = ContextCompat.getColor(context, R.color.greyTextColor)
                } else {
                    mPaint.color = ContextCompat.getColor(context, R.color.section_bg_color)
                }
                val sweepAngle = values[i - 1]
                canvas.drawArc(mLineBound, startAngle, sweepAngle, false, mPaint)
                // The next arc starts where the previous one ended, so the sections sit side by
                // side.
                startAngle += sweepAngle
                i += 1
            }
        }


        val viewW1 = measuredWidth.toFloat()
        val viewH1 = measuredHeight.toFloat()

        // A fifth of the smaller side, e.g. 120 for a 600x900 view, keeps this ring inside the
        // outer one.
        val radius1 = Math.min(viewW1 / 5f, viewH1 / 5f)

        val circularpath = Path()

        circularpath.addCircle(viewW / 4f, viewH / 4f, radius1, Path.Direction.CW)

        val light_yellow = Paint()
        light_yellow.color = ContextCompat.getColor(context, R.color.yellow)

        light_yellow.strokeWidth = dividerWidth / 1

        light_yellow.style = Paint.Style.FILL

        val mLineBound1 = RectF()

        light_yellow.style = Paint.Style.STROKE

        mLineBound1.set(viewW1 / 2f - radius1,
                viewH1 / 2f - radius1,
                viewW1 / 2f + radius1,
                viewH1 / 2f + radius1)


        var startAngle1 = 0f
        run {
            var i = 1
            while (i <= 12) {
                // The sweep grows by 15 degrees per pass, reaching 180 when i is 12.
                val sweepAngle = 15f * i
                canvas.drawArc(mLineBound1, startAngle1, sweepAngle, false, light_yellow)
                startAngle1 = sweepAngle
                i += 1
            }
        }
    }
}

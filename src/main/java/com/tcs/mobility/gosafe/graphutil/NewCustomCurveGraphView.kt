package com.tcs.mobility.gosafe.graphutil

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * A line graph that draws one smoothed curve on a Canvas: x and y axes, horizontal guidelines,
 * scale text on both axes, the area under the curve filled with the data's gradient, and a dot on
 * every point. It is set up with [configure] and given its curve with [setData]; until then, or
 * when the curve has no points, it shows the configured no-data message.
 */
class NewCustomCurveGraphView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private var config: NewCustomCurveGraphConfig = NewCustomCurveGraphConfig.Builder(context).build()
    private var data: NewCustomGraphData? = null
    private var maxX = 0
    private var maxY = 0

    private val density = resources.displayMetrics.density
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
    }
    private val guidelinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 0.75f * density
    }
    private val curvePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.5f * density
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    /**
     * Sets how the frame is drawn and redraws.
     */
    fun configure(config: NewCustomCurveGraphConfig) {
        this.config = config
        invalidate()
    }

    /**
     * Sets the curve. The x axis runs from 0 to [maxX] (the last point index). [yStep] is the unit
     * of the y scale: the y axis runs from 0 to the highest point rounded up to a whole number of
     * steps (0-100 scores with a step of 10 and a highest point of 83 give 0 to 90).
     */
    fun setData(maxX: Int, yStep: Int, data: NewCustomGraphData) {
        this.maxX = maxX
        val highest = data.pointMap.getPoints().values.maxOrNull() ?: 0
        this.maxY = if (yStep <= 0) highest else maxOf(1, (highest + yStep - 1) / yStep) * yStep
        this.data = data
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val curve = data
        if (curve == null || curve.pointMap.isEmpty()) {
            textPaint.color = config.yAxisScaleTextColor
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(config.noDataMsg, width / 2f, height / 2f, textPaint)
            return
        }

        val textHeight = textPaint.fontSpacing
        val radius = curve.pointRadius.toFloat()
        val left = paddingLeft + textPaint.measureText(maxY.toString()) + 6 * density + radius
        val right = width - paddingRight - radius - 4 * density
        val top = paddingTop + textHeight / 2 + radius
        // Labels may run over several lines ("Mon\n(Week 3)"); the x scale gets room for the longest.
        val labelLines = config.labelArray?.maxOfOrNull { it?.split("\n")?.size ?: 1 } ?: 1
        val bottom = height - paddingBottom - textHeight * labelLines - 4 * density
        if (right <= left || bottom <= top) return

        fun xOf(x: Int): Float =
                if (maxX <= 0) (left + right) / 2 else left + (right - left) * x / maxX
        fun yOf(y: Int): Float =
                if (maxY <= 0) bottom else bottom - (bottom - top) * y / maxY

        // Guidelines and y scale: the x axis, the guidelines evenly between it and the top, and the top.
        guidelinePaint.color = config.guidelineColor
        textPaint.color = config.yAxisScaleTextColor
        textPaint.textAlign = Paint.Align.RIGHT
        val steps = config.guidelineCount + 1
        for (i in 0..steps) {
            val lineY = bottom - (bottom - top) * i / steps
            if (i in 1..config.guidelineCount) {
                canvas.drawLine(left, lineY, right, lineY, guidelinePaint)
            }
            val value = maxY.toFloat() * i / steps
            val label = if (value % 1f == 0f) value.toInt().toString() else String.format("%.1f", value)
            canvas.drawText(label, left - 4 * density - radius, lineY + textHeight / 3, textPaint)
        }

        // x scale: one label at each displayed interval, the point's label where one is given.
        textPaint.color = config.xAxisScaleTextColor
        textPaint.textAlign = Paint.Align.CENTER
        val intervals = if (maxX <= 0) 0 else maxOf(1, minOf(config.intervalDisplayCount, maxX))
        for (i in 0..intervals) {
            val index = if (intervals == 0) 0 else Math.round(i.toFloat() * maxX / intervals)
            val label = config.labelArray?.getOrNull(index) ?: index.toString()
            label.split("\n").forEachIndexed { line, text ->
                canvas.drawText(text, xOf(index), bottom + textHeight * (line + 1), textPaint)
            }
        }

        // The curve: cubic segments whose control points sit halfway between neighbouring points.
        val points = curve.pointMap.getPoints().map { PointF(xOf(it.key), yOf(it.value)) }
        val line = Path()
        line.moveTo(points[0].x, points[0].y)
        for (i in 1 until points.size) {
            val from = points[i - 1]
            val to = points[i]
            val midX = (from.x + to.x) / 2
            line.cubicTo(midX, from.y, midX, to.y, to.x, to.y)
        }

        if (points.size > 1) {
            val fill = Path(line)
            fill.lineTo(points[points.size - 1].x, bottom)
            fill.lineTo(points[0].x, bottom)
            fill.close()
            fillPaint.shader = LinearGradient(0f, top, 0f, bottom,
                    curve.gradientStartColor, curve.gradientEndColor, Shader.TileMode.CLAMP)
            canvas.drawPath(fill, fillPaint)
            curvePaint.color = curve.strokeColor
            canvas.drawPath(line, curvePaint)
        }

        // Axes over the fill.
        axisPaint.color = config.axisColor
        canvas.drawLine(left, top, left, bottom, axisPaint)
        canvas.drawLine(left, bottom, right, bottom, axisPaint)

        pointPaint.color = curve.pointColor
        for (point in points) {
            canvas.drawCircle(point.x, point.y, radius, pointPaint)
        }
    }
}

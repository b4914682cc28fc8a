package com.tcs.mobility.gosafe.graphutil

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * One curve for [NewCustomCurveGraphView]: its points and how it is painted. Colours are resolved
 * from colour resources when the data is built.
 */
class NewCustomGraphData private constructor(
        val pointMap: NewCustomPointMap,
        val strokeColor: Int,
        val gradientStartColor: Int,
        val gradientEndColor: Int,
        val pointColor: Int,
        val pointRadius: Int) {

    /**
     * Collects the curve's settings. The gradient fills the area under the curve, from the start
     * colour at the top of the graph to the end colour at the x axis.
     */
    class Builder(private val context: Context) {
        private var pointMap = NewCustomPointMap()
        private var strokeColor = android.R.color.black
        private var gradientStart = android.R.color.transparent
        private var gradientEnd = android.R.color.transparent
        private var pointColor = android.R.color.black
        private var pointRadius = 6

        fun setPointMap(pointMap: NewCustomPointMap): Builder {
            this.pointMap = pointMap
            return this
        }

        fun setGraphStroke(@ColorRes color: Int): Builder {
            strokeColor = color
            return this
        }

        fun setGraphGradient(@ColorRes startColor: Int, @ColorRes endColor: Int): Builder {
            gradientStart = startColor
            gradientEnd = endColor
            return this
        }

        fun setPointColor(@ColorRes color: Int): Builder {
            pointColor = color
            return this
        }

        fun setPointRadius(radius: Int): Builder {
            pointRadius = radius
            return this
        }

        fun build(): NewCustomGraphData = NewCustomGraphData(pointMap,
                ContextCompat.getColor(context, strokeColor),
                ContextCompat.getColor(context, gradientStart),
                ContextCompat.getColor(context, gradientEnd),
                ContextCompat.getColor(context, pointColor),
                pointRadius)
    }

    companion object {
        /**
         * Starts the settings of a new curve.
         */
        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)
    }
}

package com.tcs.mobility.gosafe.graphutil

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * How [NewCustomCurveGraphView] draws its frame: axis and guideline colours, how many x intervals
 * and horizontal guidelines it shows, the x labels, the scale text colours and the message shown
 * when there is nothing to draw. Colours are resolved from colour resources when built.
 */
class NewCustomCurveGraphConfig private constructor(
        val axisColor: Int,
        val intervalDisplayCount: Int,
        val guidelineCount: Int,
        val guidelineColor: Int,
        val noDataMsg: String,
        val xAxisScaleTextColor: Int,
        val yAxisScaleTextColor: Int,
        val labelArray: Array<String?>?) {

    /**
     * Collects the settings; any setting not given keeps its default.
     */
    class Builder(private val context: Context) {
        private var axisColor = android.R.color.black
        private var intervalDisplayCount = 1
        private var guidelineCount = 0
        private var guidelineColor = android.R.color.darker_gray
        private var noDataMsg = ""
        private var xAxisScaleTextColor = android.R.color.black
        private var yAxisScaleTextColor = android.R.color.black
        private var labelArray: Array<String?>? = null

        fun setAxisColor(@ColorRes color: Int): Builder {
            axisColor = color
            return this
        }

        fun setIntervalDisplayCount(count: Int): Builder {
            intervalDisplayCount = count
            return this
        }

        fun setGuidelineCount(count: Int): Builder {
            guidelineCount = count
            return this
        }

        fun setGuidelineColor(@ColorRes color: Int): Builder {
            guidelineColor = color
            return this
        }

        fun setNoDataMsg(message: String): Builder {
            noDataMsg = message
            return this
        }

        fun setxAxisScaleTextColor(@ColorRes color: Int): Builder {
            xAxisScaleTextColor = color
            return this
        }

        fun setyAxisScaleTextColor(@ColorRes color: Int): Builder {
            yAxisScaleTextColor = color
            return this
        }

        /**
         * The x labels, one per point index; without them the x axis shows the indices.
         */
        fun setlabelArray(labels: Array<String?>): Builder {
            labelArray = labels
            return this
        }

        fun build(): NewCustomCurveGraphConfig = NewCustomCurveGraphConfig(
                ContextCompat.getColor(context, axisColor),
                intervalDisplayCount,
                guidelineCount,
                ContextCompat.getColor(context, guidelineColor),
                noDataMsg,
                ContextCompat.getColor(context, xAxisScaleTextColor),
                ContextCompat.getColor(context, yAxisScaleTextColor),
                labelArray)
    }
}

package com.tcs.mobility.gosafe.coachmarkutil.utility

import android.content.Context
import android.util.TypedValue

/**
 * Unit helpers for the coach marks.
 */
object CustomUtils {

    /**
     * Converts dp to pixels at the screen density, unrounded; for example 4 dp at density 2.5 gives
     * 10.0.
     */
    fun dpToPx(context: Context, dp: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
    }
}

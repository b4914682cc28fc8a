/*
 * Lists the Quicksand font files, each with a file name and an index. toString adds the fonts/
 * folder, so Quicksand_Bold gives fonts/Quicksand-Bold.ttf.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils

import android.annotation.SuppressLint
import android.content.Context

enum class Fonts {
    Quicksand_Bold("Quicksand-Bold.ttf", 0),
    Quicksand_Light("Quicksand-Light.ttf", 1),
    Quicksand_Medium("Quicksand-Medium.ttf", 2),
    Quicksand_Regular("Quicksand-Regular.ttf", 3);

    @SuppressLint("StaticFieldLeak")
    internal lateinit var context: Context
    internal lateinit var stringValue: String
    /**
     * Set by the two-argument constructor, from 0 for Bold up to 3 for Regular.
     */
    internal var value: Int = 0

    private constructor(context: Context) {
        this.context = context
    }

    private constructor(toString: String, value: Int) {
        stringValue = toString
        this.value = value
    }

    override fun toString(): String {
        return "fonts/$stringValue"
    }
}

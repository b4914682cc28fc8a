/*
 * Loads the three Quicksand weights from the app's font assets. Each call reads the file again
 * with createFromAsset; nothing here caches the result.
 */
package com.tcs.mobility.gosafe.ui.utils

import android.content.Context
import android.graphics.Typeface

fun getboldtypeface(mContext: Context): Typeface {
    return Typeface.createFromAsset(mContext.assets, "fonts/Quicksand-Bold.ttf")
}

fun getMediumTypeface(mContext: Context): Typeface {
    return Typeface.createFromAsset(mContext.assets, "fonts/Quicksand-Medium.ttf")
}

fun getLightTypeface(mContext: Context): Typeface {
    return Typeface.createFromAsset(mContext.assets, "fonts/Quicksand-Light.ttf")
}

/*
 * Loads a font from assets and uses reflection to store it in the static Typeface field named by
 * defaultFontNameToOverride, so later reads of that field return it; any failure is silently
 * ignored.
 */
package com.tcs.mobility.gosafe.ui.utils

import android.content.Context
import android.graphics.Typeface

fun overrideFont(context: Context, defaultFontNameToOverride: String, customFontFileNameInAssets: String) {
    try{

        val customFontTypeface = Typeface.createFromAsset( context.assets,  customFontFileNameInAssets)

        val defaultFontTypefaceField = Typeface::class.java.getDeclaredField(defaultFontNameToOverride)
        defaultFontTypefaceField.isAccessible = true
        defaultFontTypefaceField.set(null, customFontTypeface)

    }catch (e: Exception) {}

}

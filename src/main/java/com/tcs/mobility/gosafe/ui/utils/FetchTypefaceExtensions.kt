@file:JvmName("FetchTypefaceExtensions")

package com.tcs.mobility.gosafe.ui.utils

import android.content.Context
import android.graphics.Typeface

/*
 * Many callers ask a Context for the fonts of FetchTypeface.kt (context.getMediumTypeface());
 * these receiver forms hand on to the plain functions there.
 */

fun Context.getboldtypeface(): Typeface = getboldtypeface(this)

fun Context.getMediumTypeface(): Typeface = getMediumTypeface(this)

fun Context.getLightTypeface(): Typeface = getLightTypeface(this)

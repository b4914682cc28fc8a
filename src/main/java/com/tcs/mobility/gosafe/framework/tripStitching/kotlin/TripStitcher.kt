package com.tcs.mobility.gosafe.framework.tripStitching.kotlin

/**
 * Private to this file with an empty body, so `x / n` here only evaluates to Unit.
 */
private operator fun Any.div(i: Int) {

}

/*
 * Declares a single method through which implementers report their screen name as a String.
 */
package com.tcs.mobility.gosafe.analytics.kotlin

interface IAnalyticsInterface {
    fun getScreenName(): String
}

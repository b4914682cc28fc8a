/*
 * Stand-in for com.google.android.gms.analytics.Logger (Google Analytics v4 for Android,
 * play-services-analytics-impl), which no registry serves. Only what the app calls is here: the
 * log level and the VERBOSE level. GoogleAnalytics logs the hits it queues and dispatches through
 * it, to android.util.Log.
 */
package com.google.android.gms.analytics

/**
 * The analytics client's logger. Messages below logLevel are dropped.
 */
interface Logger {
    var logLevel: Int

    object LogLevel {
        const val VERBOSE = 0
        const val INFO = 1
        const val WARNING = 2
        const val ERROR = 3
    }
}

/*
 * Stand-in for com.google.android.gms.analytics.ExceptionReporter (Google Analytics v4 for Android,
 * play-services-analytics-impl), which no registry serves. Only what the app calls is here: the
 * constructor and uncaughtException.
 */
package com.google.android.gms.analytics

import android.content.Context

/**
 * An uncaught exception handler that sends a fatal exception hit through the tracker, dispatches
 * the queued hits, and then passes the exception on to the handler it replaced.
 */
open class ExceptionReporter(
        private val tracker: Tracker,
        internal val originalHandler: Thread.UncaughtExceptionHandler?,
        private val context: Context) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        val description = StandardExceptionParser(context, null).getDescription(thread.name, ex)
        tracker.send(HitBuilders.ExceptionBuilder()
                .setDescription(description)
                .setFatal(true)
                .build())
        GoogleAnalytics.getInstance(context).dispatchLocalHits()
        originalHandler?.uncaughtException(thread, ex)
    }
}

/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4 for Android,
 * play-services-analytics-impl), which no registry serves. Only what the app calls is here:
 * send, setScreenName, enableAutoActivityTracking and enableExceptionReporting. Sent hits are kept
 * in sentHits and queued on the GoogleAnalytics instance until it dispatches them.
 */
package com.google.android.gms.analytics

import android.app.Activity
import java.util.Collections

/**
 * Sends hits for one tracking id. Made by GoogleAnalytics.newTracker.
 */
class Tracker internal constructor(private val analytics: GoogleAnalytics, val trackingId: String) {

    private val hits = Collections.synchronizedList(ArrayList<Map<String, String>>())

    /**
     * Every hit this tracker has sent, with the tracking id and screen name added, oldest first.
     */
    val sentHits: List<Map<String, String>>
        get() = synchronized(hits) { ArrayList(hits) }

    @Volatile
    private var screenName: String? = null

    @Volatile
    internal var autoActivityTracking = false
        private set

    private var exceptionReporter: ExceptionReporter? = null

    /**
     * Sends one hit. Nothing is sent while the app has opted out (GoogleAnalytics.appOptOut).
     */
    fun send(params: Map<String, String>) {
        if (analytics.appOptOut) return
        val hit = LinkedHashMap<String, String>()
        hit[HitBuilders.Fields.TRACKING_ID] = trackingId
        screenName?.let { hit[HitBuilders.Fields.SCREEN_NAME] = it }
        hit.putAll(params)
        hits.add(hit)
        analytics.queue(hit)
    }

    /**
     * The screen name goes with every later hit of this tracker, until it is set again.
     */
    fun setScreenName(name: String?) {
        screenName = name
    }

    /**
     * When enabled, GoogleAnalytics.reportActivityStart sends a screen view named after the
     * activity's class.
     */
    fun enableAutoActivityTracking(enabled: Boolean) {
        autoActivityTracking = enabled
    }

    /**
     * When enabled, an ExceptionReporter becomes the default uncaught exception handler; it sends
     * a fatal exception hit and then passes the exception on to the handler it replaced.
     * Disabling puts that handler back.
     */
    @Synchronized
    fun enableExceptionReporting(enabled: Boolean) {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (enabled) {
            if (exceptionReporter == null) {
                val reporter = ExceptionReporter(this, current, analytics.context)
                Thread.setDefaultUncaughtExceptionHandler(reporter)
                exceptionReporter = reporter
            }
        } else {
            val reporter = exceptionReporter ?: return
            if (current === reporter) {
                Thread.setDefaultUncaughtExceptionHandler(reporter.originalHandler)
            }
            exceptionReporter = null
        }
    }

    internal fun onActivityStart(activity: Activity) {
        if (autoActivityTracking) {
            setScreenName(activity.javaClass.name)
            send(HitBuilders.AppViewBuilder().build())
        }
    }
}

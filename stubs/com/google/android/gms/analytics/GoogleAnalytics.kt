/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics v4 for Android,
 * play-services-analytics-impl), which no registry serves. Only what the app calls is here. There
 * is no analytics server here: hits that trackers send wait in a local queue, and dispatching
 * moves them to dispatchedHits (dropping them instead in dry-run mode), where they can be read.
 */
package com.google.android.gms.analytics

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.Collections

/**
 * The app-wide analytics client: makes trackers, holds the opt-out and dry-run settings and
 * dispatches queued hits.
 */
class GoogleAnalytics private constructor(internal val context: Context) {

    /**
     * Logs queued and dispatched hits to android.util.Log at verbose level.
     */
    val logger: Logger = object : Logger {
        @Volatile
        override var logLevel: Int = Logger.LogLevel.WARNING
    }

    /**
     * While true, trackers send nothing.
     */
    @Volatile
    var appOptOut: Boolean = false

    @Volatile
    private var dryRun = false

    @Volatile
    private var dispatchPeriodSeconds = 0

    private var dispatchScheduled = false

    private val trackers = Collections.synchronizedList(ArrayList<Tracker>())
    private val pending = ArrayList<Map<String, String>>()
    private val dispatched = ArrayList<Map<String, String>>()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Hits dispatched so far, oldest first.
     */
    val dispatchedHits: List<Map<String, String>>
        get() = synchronized(this) { ArrayList(dispatched) }

    /**
     * Hits sent but not yet dispatched, oldest first.
     */
    val pendingHits: List<Map<String, String>>
        get() = synchronized(this) { ArrayList(pending) }

    fun newTracker(trackingId: String): Tracker {
        val tracker = Tracker(this, trackingId)
        trackers.add(tracker)
        return tracker
    }

    /**
     * Queued hits are dispatched this many seconds after the first of them is sent. Zero or less
     * leaves them queued until dispatchLocalHits.
     */
    fun setLocalDispatchPeriod(seconds: Int) {
        dispatchPeriodSeconds = seconds
    }

    /**
     * In dry-run mode, dispatching drops the queued hits instead of sending them.
     */
    fun setDryRun(dryRun: Boolean) {
        this.dryRun = dryRun
    }

    fun reportActivityStart(activity: Activity) {
        val all = synchronized(trackers) { ArrayList(trackers) }
        for (tracker in all) {
            tracker.onActivityStart(activity)
        }
    }

    /**
     * An activity's stop sends nothing; queued hits are dispatched at the next period.
     */
    fun reportActivityStop(activity: Activity) {
        log("activity stopped: " + activity.javaClass.name)
    }

    /**
     * Sends every queued hit now.
     */
    fun dispatchLocalHits() {
        val hits: List<Map<String, String>>
        synchronized(this) {
            hits = ArrayList(pending)
            pending.clear()
            dispatchScheduled = false
            if (!dryRun) {
                dispatched.addAll(hits)
            }
        }
        for (hit in hits) {
            log((if (dryRun) "dry run, not sent: " else "dispatched: ") + hit)
        }
    }

    internal fun queue(hit: Map<String, String>) {
        val period = dispatchPeriodSeconds
        var schedule = false
        synchronized(this) {
            pending.add(hit)
            if (period > 0 && !dispatchScheduled) {
                dispatchScheduled = true
                schedule = true
            }
        }
        log("queued: $hit")
        if (schedule) {
            handler.postDelayed({ dispatchLocalHits() }, period * 1000L)
        }
    }

    private fun log(message: String) {
        if (logger.logLevel <= Logger.LogLevel.VERBOSE) {
            Log.v(TAG, message)
        }
    }

    companion object {
        private const val TAG = "GAv4"

        @Volatile
        private var instance: GoogleAnalytics? = null

        /**
         * One instance per process, bound to the application context.
         */
        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics {
            return instance ?: synchronized(this) {
                instance ?: GoogleAnalytics(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}

package com.tcs.mobility.gosafe.analytics.kotlin

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Logger
import com.google.android.gms.analytics.StandardExceptionParser
import com.google.android.gms.analytics.Tracker
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import java.util.HashMap

/**
 * Reached through getInstance, which keeps one shared helper; most public methods are synchronized
 * on it.
 */
class GoogleAnalyticsHelper(context: Context) {
    private var mContext: Context = context
    private val mTrackers: HashMap<TrackerName, Tracker?> = HashMap()
    enum class TrackerName {
        APP_TRACKER
    }

    /**
     * Builds each tracker on first use and caches it, so later calls reuse the same tracker.
     * Holding the lock keeps two threads from building two trackers.
     */
    @Synchronized
    private fun getTracker(trackerId: TrackerName): Tracker? {
        if (!mTrackers.containsKey(trackerId))
            setTracker(trackerId)
        return mTrackers[trackerId]
    }

    /**
     * This method is not synchronized. Calling it again replaces the cached tracker. It also
     * reapplies logger, dispatch period and dry run settings on the shared GoogleAnalytics
     * instance, which affect every tracker.
     */
    fun setTracker(trackerId: TrackerName) {
        val googleAnalytics = GoogleAnalytics.getInstance(mContext) // Get the GoogleAnalytics instance
        googleAnalytics.logger.logLevel = Logger.LogLevel.VERBOSE // Update the logger state
        googleAnalytics.setLocalDispatchPeriod(FrameworkBuildSettings.ANALYTICS_DISPATCH_PERIOD_IN_SECONDS) // Subsequent dispatches of hits from all trackers.
        // When analytics is disabled, hits are still built but not sent over the network.
        googleAnalytics.setDryRun(!FrameworkBuildSettings.IS_ANALYTICS_ENABLED) // Instruct the client not to send hits across the network.

        //fetch the tracker object
        val tracker = googleAnalytics.newTracker(PROPERTY_ID) // send data to only a single tracking ID

        // Enable automatic Activity measurement
        tracker.enableAutoActivityTracking(FrameworkBuildSettings.IS_AUTOMATIC_ACTIVITY_TRACKING_ENABLED)

        // Add exception reporting
        // Enable uncaught exception reporting.
        // Setting it true will help us identify fatal errors in App
        tracker.enableExceptionReporting(true)
        mTrackers[trackerId] = tracker
    }

    //this method will give the default tracker
    @Synchronized
    fun getTracker(): Tracker? {
        return getTracker(TrackerName.APP_TRACKER)
    }

    @Synchronized
    fun setLoggerlevel(logLevel: Int) {
        val googleAnalytics = GoogleAnalytics.getInstance(mContext) // Get the GoogleAnalytics instance
        googleAnalytics.logger.logLevel = logLevel
    }

    /**
     * Takes arguments as the resource id of the resources of your 'strings.xml'.
     * It will create the category, action, label by retriving each of them from string.xml
     *
     * @param categoryId for which grouping does this event belong
     * @param actionId returns the name of the action
     * @param labelId extra information
     */
    @Synchronized
    fun trackEvent(categoryId: Int, actionId: Int, labelId: Int) {
        // getString throws Resources.NotFoundException for an unknown resource id, so no event is
        // sent.
        val category = mContext.getString(categoryId)
        val action = mContext.getString(actionId)
        val label = mContext.getString(labelId)
        trackEvent(category, action, label)
    }

    /**
     *      * takes parameters as the string you have to send
     *
     * @param categoryId for which grouping does this event belong
     * @param actionId returns the name of the action
     * @param labelId extra information
     */
    @Synchronized
    fun trackEvent(categoryId: String, actionId: String, labelId: String) {
        // getTracker() stores a tracker before returning it, so the !! only satisfies the nullable
        // map type.
        val tracker = getTracker()
         tracker!!.send(HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .setLabel(labelId)
                .build())
    }

    /**
     * Takes arguments as the resource id of the resources of your 'strings.xml'
     * It will create the category, action, label by retriving each of them from string.xml
     * and sends them as an event
     *
     * @param categoryId for which grouping does this event belong
     * @param actionId returns the name of the action
     * @param labelId extra information
     */
    @Synchronized
    fun trackException(categoryId: Int, actionId: Int, labelId: Int) {
        // Sends an event hit, built the same way as trackEvent(Int, Int, Int), rather than an
        // exception hit.
        val category = mContext.getString(categoryId)
        val action = mContext.getString(actionId)
        val label = mContext.getString(labelId)
        trackEvent(category, action, label)
    }

    /**
     *
     *  * takes parameters as the string you have to send
     *
     * @param exceptionMethod name of the method in which the exception has occured
     * @param exceptionLocation name of the class in which exception has occurred
     * @param isFatal if true it means the crash is an fatal error and is a no turing back state
     */
    @Synchronized
    fun trackException(exceptionMethod: String, exceptionLocation: String, isFatal: Boolean) {
        val tracker = getTracker()
        tracker!!.send(HitBuilders.ExceptionBuilder()
                .setDescription(exceptionMethod + ":" + exceptionLocation)
                .setFatal(isFatal)
                .build())
    }

    /**
     * This throws any exception using the standard exception parser
     *
     * @param threadName name of the current executing thread
     * @param exception exception instance
     * @param isFatal if true it means the crash is an fatal error and is a no turing back state
     */
    @Synchronized
    fun trackExceptionUsingStandardParser(threadName: String, exception: java.lang.Exception, isFatal: Boolean) {
        val tracker = getTracker()
        tracker!!.send(HitBuilders.ExceptionBuilder()
                .setDescription(StandardExceptionParser(mContext, null).getDescription(threadName, exception))
                .setFatal(isFatal).build())
    }

    /**
     * Pass down the data which you want to track for timing metrics
     * @param categoryId A string for categorizing all user timing event into logical group
     * @param timingInterval find the elapsed time in milliseconds
     * @param timingName sets the variable name of the event
     * @param timingLabel sets the label of the event
     */
    @Synchronized
    fun trackTiming(categoryId: String, timingInterval: Long, timingName: String, timingLabel: String) {
        val tracker = getTracker()
        tracker!!.send(HitBuilders.TimingBuilder()
                .setCategory(categoryId)
                .setValue(timingInterval)
                .setVariable(timingName)
                .setLabel(timingLabel)
                .build())
    }
    @Synchronized
    fun trackSocialnteraction(socialNetwork: String, socialAction: String, socialTarget: String) {
        val tracker = getTracker()
        tracker!!.send(HitBuilders.SocialBuilder()
                .setNetwork(socialNetwork)
                .setAction(socialAction)
                .setTarget(socialTarget)
                .build())

    }

    @Synchronized
    fun trackScreen(screenName: String) {
        // An empty name sends nothing.
        if (!TextUtils.isEmpty(screenName)) {
            val tracker = getTracker()
            // The screen name stays set on the shared tracker, so later hits from it also carry
            // this name.
            tracker!!.setScreenName(screenName)
            tracker.send(HitBuilders.AppViewBuilder().build())
        }
    }

    @Synchronized
    fun trackActivityStart(activity: Activity) {
        val googleAnalytics = GoogleAnalytics.getInstance(mContext) // Get the GoogleAnalytics instance
        googleAnalytics.reportActivityStart(activity)
    }

    @Synchronized
    fun trackActivityStop(activity: Activity) {
        val googleAnalytics = GoogleAnalytics.getInstance(mContext) // Get the GoogleAnalytics instance
        googleAnalytics.reportActivityStop(activity)
    }

    @Synchronized
    fun dispatchLocalHits() {
        val googleAnalytics = GoogleAnalytics.getInstance(mContext) // Get the GoogleAnalytics instance
        googleAnalytics.dispatchLocalHits()
    }

    @Synchronized
    fun getTrackingStatus(): Boolean {
        val googleAnalytics = GoogleAnalytics.getInstance(mContext) // Get the GoogleAnalytics instance
        // Returns the opt-out flag, so true means tracking is off.
        return googleAnalytics.appOptOut
    }

    /**
     * By default is FALSE to enable the tracking, if TRUE, deactivates the tracking
     * @param isAppOpt Get and set the app tracking.
     */
    @Synchronized
    fun setTrackingStatus(isAppOpt: Boolean) {
        val googleAnalytics = GoogleAnalytics.getInstance(mContext) // Get the GoogleAnalytics instance
        googleAnalytics.appOptOut = isAppOpt
    }

    /**
     * @param key Get and set the PUT parameter
     * @param value Get and set the PUT parameter
     */
    @Synchronized
    fun setCustomTrackingStatus(key: String, value: String) {
        // An empty key or value is dropped without sending anything.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return
        }
        val tracker = getTracker()
        val event = HashMap<String, String>()
        event[key] = value
        // The map is sent as raw hit parameters, with the key used as the parameter name.
        tracker!!.send(event)
    }

    companion object {
        private var googleAnalyticsHelper: GoogleAnalyticsHelper? = null
        private val PROPERTY_ID = "UA-XXXXXXXXX-X"

        /**
         * Only the first caller's context is kept; contexts passed on later calls are ignored.
         */
        fun getInstance(context: Context): GoogleAnalyticsHelper {
            return if (googleAnalyticsHelper != null) {
                googleAnalyticsHelper!!
            } else {
                googleAnalyticsHelper = GoogleAnalyticsHelper(context)
                googleAnalyticsHelper!!
            }
        }
    }
}

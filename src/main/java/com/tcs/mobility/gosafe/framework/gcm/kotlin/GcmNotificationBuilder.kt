/*
 * Builds and posts Android notifications for incoming push message types, in two families:
 * actionable ones with two action buttons (anomalous trip, public transport, trip stitching) and
 * plain ones whose tap opens an app screen. Both methods create a high-importance channel on API
 * 26 and up, fill a Notification.Builder, then trim the message text and, when that text passes a
 * length check and differs from the app-killed text, store a TripAlertBean through DbEngine, set
 * the "newAlerts" preference and post the notification under messageId. The alternate-route and
 * badge types read fields that setAlternateRouteDetails and setBadgeDetails must fill earlier on
 * the same instance. messageId is instance state that each matching branch overwrites, so a branch
 * that sets none keeps the previous call's value, or 0 on a new instance.
 */
package com.tcs.mobility.gosafe.framework.gcm.kotlin

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.kotlin.ActionReceiver
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.AlternateRouteDetails
import newframework.newdatamodel.TripAlertBean

/**
 * Class to generate Different types of notifications
 *
 */
class GcmNotificationBuilder
/**
 * Constructor
 *
 * @param context
 */
(
        /**
         * Context object
         */
        private val mContext: Context) {

    /**
     * Trip id
     */
    private var tripId: String? = null

    /**
     * Driver id
     */
    private var driverId: String? = null

    /**
     * Start location for new route
     */
    private var startLocation: String? = null

    /**
     * End location for new route
     */
    private var endLocation: String? = null

    /**
     * Alternate Route object
     */
    private var alternateRouteData: AlternateRouteDetails? = null

    /**
     * Message id
     */
    private var messageId: Int = 0

    /**
     * Badge Id
     */
    private var mBadgeId: String? = null


    /**
     * Builds an actionable notification depending on type and stores it as an alert
     *
     * @param notificationType
     * @param notificationID
     * @param tripID
     */
    fun createActionableNotification(notificationType: String,
                                     notificationID: Int, tripID: String) {

        // Both branches below assign builder, so the chained calls further down see it as
        // non-null.
        var builder: Notification.Builder? = null
        var nc: NotificationChannel? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nc = NotificationChannel(NOTIFICATION_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            builder = Notification.Builder(mContext, NOTIFICATION_ID)
        } else {
            builder = Notification.Builder(mContext)
        }
        val nm = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // nc is non-null here because it was assigned under the same API-level check a few lines
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(nc!!)
        // Stays empty when notificationType matches no branch, and then the trimmed-length check
        // below fails, so nothing is stored or posted.
        var summarytext = ""
        var trueIntent: PendingIntent? = null
        // Anomalous trip: the two buttons open NotificationHandlerActivity with isTheDriver true
        // or false plus tripID, while tapping the body opens RootMenuActivity with action
        // "anomaloustrip_found".
        if (notificationType == GCM_ANOMALOUS_TRIP_NOTIFICATION) {
            val notIntent = Intent(Intent.ACTION_VIEW)
            notIntent.setClassName(UtilConstants.PACKAGE_NAME,
                    "com.tcs.mobility.gosafe.ui.activities.kotlin.NotificationHandlerActivity")
            notIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            notIntent.putExtra("isTheDriver", true)
            notIntent.putExtra("tripID", tripID)
            val falseIntent = Intent(Intent.ACTION_VIEW)
            falseIntent.setClassName(UtilConstants.PACKAGE_NAME,
                    "com.tcs.mobility.gosafe.ui.activities.kotlin.NotificationHandlerActivity")
            falseIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            falseIntent.putExtra("isTheDriver", false)
            falseIntent.putExtra("tripID", tripID)
            val intent = Intent()
            intent.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
            intent.action = "anomaloustrip_found"
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Request codes 0 and 1 keep the two PendingIntents apart: notIntent and falseIntent
            // differ only in extras, which PendingIntent matching ignores, so a shared code would
            // make both buttons fire one intent.
            trueIntent = PendingIntent.getActivity(mContext, 0, notIntent,
                    Intent.FLAG_ACTIVITY_NEW_TASK)
            val nullIntent = PendingIntent.getActivity(mContext, 1, falseIntent,
                    Intent.FLAG_ACTIVITY_NEW_TASK)
            summarytext = mContext
                    .getString(R.string.gcm_builder_anomalous_trip_message)
            // messageId is the id later passed to nm.notify, so a new notification of the same
            // type replaces the one already shown.
            messageId = 1
            val pendingIntent = PendingIntent.getActivity(mContext, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            // The Notification actually posted comes from the builder.build() call near the end,
            // after setLocalOnly and setAutoCancel; the agree action is added before the disagree
            // action, which fixes their order on screen.
            builder.setContentTitle(UtilConstants.APP_NAME).setContentText(summarytext)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .addAction(R.drawable.icon_notif,
                            mContext.getString(R.string.gcm_builder_action_button_agree), trueIntent)
                    .setColor(ContextCompat.getColor(mContext, R.color.blue))
                    .setStyle(Notification.BigTextStyle().bigText(summarytext))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .addAction(R.drawable.icon_notif,
                            mContext.getString(R.string.gcm_builder_action_button_disagree), nullIntent)
                    .build()
        } else if (notificationType == GCM_PUBLIC_TRANSPORT_NOTIFICATION) {
            // Public transport: both buttons are broadcasts carrying tripID with ActionReceiver's
            // action constants, and tapping the body opens RootMenuActivity with action
            // "public_transport_found".
            summarytext = mContext
                    .getString(R.string.gcm_builder_public_transport_message)
            messageId = 2
            val ownerIntent = Intent()
            ownerIntent.action = ActionReceiver.ACTION_CONFIRM_PUBLIC_TRANSPORT
            ownerIntent.putExtra("tripID", tripID)

            // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps its identity but
            // takes this call's tripID, so an older notification of this type that is still shown
            // also carries the latest trip id.
            val ownerPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                    ownerIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val notOwnerIntent = Intent()
            notOwnerIntent.putExtra("tripID", tripID)
            notOwnerIntent.action = ActionReceiver.ACTION_MY_OWN_RIDE

            val notOwnerPendingIntent = PendingIntent.getBroadcast(mContext, 1,
                    notOwnerIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val intent = Intent()
            intent.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
            intent.action = "public_transport_found"

            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            // Uses request code 1 and the same RootMenuActivity as the anomalous body intent, but
            // the action differs, so the two never resolve to one PendingIntent.
            val pendingIntent = PendingIntent.getActivity(mContext, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            builder.setContentTitle(UtilConstants.APP_NAME).setContentText(summarytext)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .addAction(R.drawable.icon_notif,
                            mContext.getString(R.string.gcm_builder_action_button_public_transport), ownerPendingIntent)
                    .setColor(ContextCompat.getColor(mContext, R.color.blue))
                    .setStyle(Notification.BigTextStyle().bigText(summarytext))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .addAction(R.drawable.icon_notif,
                            mContext.getString(R.string.gcm_builder_action_button_iam_driving),
                            notOwnerPendingIntent).build()
        } else if (notificationType == TRIP_STITCHING) {
            // Trip stitching: the undo button broadcasts ACTION_UNDO_STITCHED_TRIP with the trip
            // id under request code 12345, and the body passes the id as "stitchedtripid".
            summarytext = mContext
                    .getString(R.string.gcm_builder_stitched_trip_message)
            messageId = 3
            val ownerIntent = Intent()
            ownerIntent.putExtra("tripID", tripID)
            ownerIntent.action = ActionReceiver.ACTION_UNDO_STITCHED_TRIP
            val ownerPendingIntent = PendingIntent.getBroadcast(mContext, 12345,
                    ownerIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val intent = Intent()

            intent.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
            intent.putExtra("stitchedtripid", tripID)
            intent.action = "stitchedtrip_found"

            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            val pendingIntent = PendingIntent.getActivity(mContext, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)


            // Unlike the other two branches, no content title is set here; the okay action comes
            // first and the undo action second.
            builder.setContentText(summarytext)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .addAction(
                            R.drawable.icon_notif,
                            mContext.getString(R.string.gcm_builder_action_button_okay),
                            trueIntent)
                    .setColor(ContextCompat.getColor(mContext, R.color.blue))
                    .setStyle(Notification.BigTextStyle().bigText(summarytext))
                    .setDefaults(Notification.DEFAULT_ALL).addAction(
                            R.drawable.icon_notif,
                            mContext.getString(R.string.gcm_builder_action_button_undo),
                            ownerPendingIntent).build()
        }

        // Applied to the same builder before the final build(): local-only keeps the notification
        // from being bridged to other devices, and auto-cancel removes it when the user taps it.
        builder.setLocalOnly(true)
        builder.setAutoCancel(true)

        if (summarytext == null) {
            return
        }

        // Any char with code 32 or less counts as whitespace, so spaces, tabs, newlines and other
        // control chars are all trimmed.
        val isWhiteSpace = { ch: Char -> ch.toInt() <= 32 }

        // Two-pointer trim: startIndex first moves past leading whitespace, then endIndex moves
        // back past trailing whitespace. For "  ab " startIndex stops at 2, endIndex drops from 4
        // to 3, and the kept text is "ab". An all-blank or empty text ends with startIndex past
        // endIndex, which gives an empty slice.
        var startIndex = 0
        var endIndex = summarytext.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            val index = if (startFound) endIndex else startIndex
            val match = isWhiteSpace(summarytext[index])

            if (startFound) {
                if (!match)
                    break
                endIndex -= 1
            } else {
                if (!match)
                    startFound = true
                else
                    startIndex += 1
            }
        }

        // Only text with at least two chars after trimming, and not equal to the app-killed alert
        // text, is stored and posted; a one-letter message is dropped.
        if (summarytext.subSequence(startIndex, endIndex + 1).toString().length > 1 && summarytext != mContext.getResources().getString(
                        R.string.app_clear_alert)) {
            val bean = TripAlertBean()
            bean.alertCategory = notificationType
            // toInt() keeps only the low 32 bits of the millisecond clock, so the id can be
            // negative.
            bean.alertId = System.currentTimeMillis().toInt()

            // The alert date is the epoch time in milliseconds, written as a decimal string.
            bean.alertDate = System.currentTimeMillis().toString()

            bean.alertDesc = summarytext
            val dbEngine = DbEngine.getInstance(mContext)
            // The alert row is stored and the newAlerts flag set before the notification is posted
            // under messageId.
            dbEngine!!.insertAlert(bean)
            PreferencesManager.newInstance(mContext).setBooleanValue("newAlerts", true)
            nm.notify(messageId, builder.build())
        }
    }

    /**
     * Sets the alternate route info
     *
     * @param driverId
     * @param startLocation
     * @param endLocation
     * @param tripId
     * @param response
     */
    fun setAlternateRouteDetails(driverId: String, startLocation: String,
                                 endLocation: String, tripId: String,
                                 response: AlternateRouteDetails) {

        // These values are read only by the alternate-route branch of
        // createNonActionableNotification, so this must run first on the same instance; otherwise
        // that branch sends null extras.
        this.tripId = tripId
        this.driverId = driverId
        this.startLocation = startLocation
        this.endLocation = endLocation
        alternateRouteData = response
    }

    /**
     * Set Badge details for notification
     *
     * @param badgeId
     */
    fun setBadgeDetails(badgeId: String) {
        // Must be called before createNonActionableNotification with the badge type, because that
        // branch dereferences mBadgeId with !! and throws NullPointerException if it was never
        // set.
        this.mBadgeId = badgeId
    }

    /**
     * Builds Notification
     *
     * @param gcmNotificationType
     */

     fun createNonActionableNotification(gcmNotificationType: String?) {
        var mNotifIntent: Intent? = null
        var summarytext = ""
        // Assigned right away, so the !! uses in each branch below never throw.
        mNotifIntent = Intent()
        var builder: Notification.Builder? = null
        var nc: NotificationChannel? = null

        // A null type does nothing: no notification, no broadcast and no stored alert.
        if (gcmNotificationType != null) {

            // Alternate route: besides the tap intent, the same extras go out as a local broadcast
            // under UtilConstants.ALTERNATE_ROUTE_DIALOG, which only receivers registered in this
            // process can get.
            if (gcmNotificationType == GCM_ALTERNATE_ROUTE_NOTIFICATION) {

                summarytext = mContext.getString(R.string.gcm_builder_alternate_route_message)
                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                mNotifIntent.putExtra("showAlternateRoute", true)
                mNotifIntent.putExtra("tripId", tripId)
                mNotifIntent.putExtra("startLocation", startLocation)
                mNotifIntent.putExtra("endLocation", endLocation)
                messageId = 4
                // Create Broadcast intent
                val mBroadcastIntent = Intent()
                mBroadcastIntent.action = UtilConstants.ALTERNATE_ROUTE_DIALOG
                mBroadcastIntent.putExtra("showAlternateRoute", true)
                mBroadcastIntent.putExtra("tripId", tripId)
                mBroadcastIntent.putExtra("startLocation", startLocation)
                mBroadcastIntent.putExtra("endLocation", endLocation)
                // inform the ui to show the alternate route dialog
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(mBroadcastIntent)

            } else if (gcmNotificationType == MISSING_TRIP) {

                // Missing trip uses id 5, which the code further down cancels before posting
                // again.
                summarytext = mContext.getString(R.string.gcm_builder_missing_trip_message)
                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                mNotifIntent.putExtra("showMissingTrip", true)
                messageId = 5

            } else if (gcmNotificationType == GCM_BADGES_NOTIFICATION) {

                // Loads the badge by the id from setBadgeDetails; badge!! throws if no row
                // matches, and the whole badge object travels to RootMenuActivity as the
                // serializable extra "badgeBean".
                val dbEngine = DbEngine.getInstance(mContext)
                val badge = dbEngine!!.getBadgeById(mBadgeId!!)
                summarytext = mContext.getString(R.string.gcm_builder_badge_unlock_message1) + " " + badge!!.name
                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent .flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                val mBundle = Bundle()
                mBundle.putBoolean("badgeUnlocked", true)
                mBundle.putSerializable("badgeBean", badge)
                mNotifIntent .putExtras(mBundle)
                messageId = 6

            } else if (gcmNotificationType == APP_KILLED_NOTIFICATION) {
                // App killed opens SplashScreenActivity and sets no messageId, so it posts under
                // the id of the previous call on this instance, or 0 on a new one.
                summarytext = mContext.getString(R.string.app_clear_alert)
                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.SplashScreenActivity")
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            } else if (gcmNotificationType == CHALLENGE_RECEIVED) {
                // Challenge received, challenge status and violation all use id 7 and request code
                // 7, so they replace one another in the tray and share one PendingIntent.
                summarytext = mContext.getString(R.string.challenge_alert)

                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent.action = "challenge_arrived"
                mNotifIntent.putExtra("challenge_arrived", 2)
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                messageId = 7

            } else if (gcmNotificationType == CHALLENGE_STATUS_RECEIVED) {
                // The text comes from getMessageForPeerChallenge; an unknown status yields an
                // empty text, which fails the length check, so no alert is stored.
                summarytext = getMessageForPeerChallenge()

                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent.action = "challenge_arrived"
                mNotifIntent.putExtra("challenge_arrived", 2)
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                messageId = 7

            } else if (gcmNotificationType.contains(VIOLATION_RECEIVED)) {

                summarytext = mContext.getString(R.string.violation_notification_message)

                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent.action = "violation_arrived"
                val mStrings = gcmNotificationType.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (mStrings.size > 2)
                    mNotifIntent.putExtra("secondary_driver", mStrings[2])
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                messageId = 7
            }else if (gcmNotificationType.contains(TEEN_ARRIVED)) {

                // Same suffix parsing as the violation branch: "teen_arrived_x7" splits into teen,
                // arrived and x7, so x7 becomes secondary_driver; the id is 9.
                summarytext = mContext.getString(R.string.teen_homecoming)

                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME,
                        "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent.action = "teen_arrived"
                val mStrings = gcmNotificationType.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (mStrings.size > 2)
                    mNotifIntent.putExtra("secondary_driver", mStrings[2])
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                messageId = 9
            } else if (gcmNotificationType == TRIP_DETECTION_ISSUES) {
                // Id 14: DeviceLocationChangeReceiver cancels it once location is on again
                summarytext = mContext.getString(R.string.enable_gps)
                mNotifIntent!!.setClassName(UtilConstants.PACKAGE_NAME, "com.tcs.mobility.gosafe.newui.activities.RootMenuActivity")
                mNotifIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                messageId = 14
            }

            // The request code is the notification id, so only notifications sharing an id share
            // one PendingIntent. Through FLAG_UPDATE_CURRENT its extras are those of the latest
            // call.
            val pendingIntent = PendingIntent
                    .getActivity(mContext, messageId, mNotifIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
            // The channel is created on every call; with the same channel id each call reuses one
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nc = NotificationChannel(NOTIFICATION_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
                builder = Notification.Builder(mContext, NOTIFICATION_ID)
            } else {
                builder = Notification.Builder(mContext)
            }
            val nm = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // nc was set under the same API check just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(nc!!)
            // As in createActionableNotification, the notification that gets posted comes from the
            // later builder.build() call.
            builder.setContentText(summarytext)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(mContext, R.color.blue))
                    .setStyle(Notification.BigTextStyle().bigText(summarytext))
                    .setDefaults(Notification.DEFAULT_ALL).build()

            builder.setLocalOnly(true)
            builder.setAutoCancel(true)


            // Removes any missing-trip notification that is already shown, so the new one is
            // posted afresh instead of updating it in place.
            if (messageId == 5) {
                nm.cancel(messageId)

            }
            if (summarytext == null) {
                return
            }

            // Same whitespace trim as in createActionableNotification; an empty or blank text ends
            // with an empty slice.
            val isWhiteSpace = { ch: Char -> ch.toInt() <= 32 }

            var startIndex = 0
            var endIndex = summarytext.length - 1
            var startFound = false
            while (startIndex <= endIndex) {
                val index = if (startFound) endIndex else startIndex
                val match = isWhiteSpace(summarytext[index])

                if (startFound) {
                    if (!match)
                        break
                    endIndex -= 1
                } else {
                    if (!match)
                        startFound = true
                    else
                        startIndex += 1
                }
            }

            // Here the alert id is messageId, not the clock as in createActionableNotification, so
            // stored alerts of one type share an id value.
            if (summarytext.subSequence(startIndex, endIndex + 1).toString().length > 1 && summarytext != mContext.getResources().getString(
                            R.string.app_clear_alert)) {
                val bean = TripAlertBean()
                bean.alertCategory = gcmNotificationType
                // For example, every stored challenge or violation alert gets alertId 7.
                bean.alertId = messageId

                bean.alertDate = System.currentTimeMillis().toString()

                bean.alertDesc = summarytext
                val dbEngine = DbEngine.getInstance(mContext)
                dbEngine!!.insertAlert(bean)
                PreferencesManager.newInstance(mContext).setBooleanValue("newAlerts", true)
                nm.notify(messageId, builder.build())
            } else if (summarytext == mContext.getResources().getString(R.string.app_clear_alert)) {
                // The app-killed notice is posted without an alert row
                nm.notify(messageId, builder.build())
            }
        }


    }
    // Maps UtilConstants.PEER_CHALLENGE_STATUS_RECIEVED to fixed English text, one per known
    // status string; any other status returns an empty string.
    private fun getMessageForPeerChallenge(): String {
        val status = UtilConstants.PEER_CHALLENGE_STATUS_RECIEVED
        return if (status == "pch001") {
            "You have received a new challenge. Tap here to know more details."
        } else if (status == "pch002") {
            "One of your social challenges has expired since you did not act on it. Tap here to know more details."
        } else if (status == "pch003") {
            "Challenge Active! Your opponent has accepted your challenge"
        } else if (status == "pch004") {
            "One of your social challenges has expired. Tap here to know more details."
        } else if (status == "pch005") {
            "Your opponent has given up. You have won the challenge. Tap here to know more details."
        } else if (status == "pch006") {
            "Congratulations! You have won a challenge. Tap here to know more details."
        } else if (status == "pch007") {
            "Challenge forfeited. You have failed to beat your friends score. Tap here to know more details."
        } else if (status == "pch008") {
            "One of your social challenges has expired since your friend didn’t not accept it. Tap here to know more details."
        } else {
            ""
        }
    }

    // Keys compared with the incoming type string: most are matched by equality, but
    // VIOLATION_RECEIVED and TEEN_ARRIVED are matched by contains. NOTIFICATION_ID is the channel
    // id, not a notification id.
    companion object {

        /**
         * Types of notifications
         */

        val GCM_ANOMALOUS_TRIP_NOTIFICATION = "anomalous";

        val GCM_PUBLIC_TRANSPORT_NOTIFICATION = "public_transport";

        val TRIP_STITCHING = "trip_stitching";

        val GCM_ALTERNATE_ROUTE_NOTIFICATION = "alternate_route";


        val FEEDBACK_RESPONSE = "feedbackresponse";



        val MISSING_TRIP = "missing_trip";



        val GCM_BADGES_NOTIFICATION = "badges_notification";



        val APP_KILLED_NOTIFICATION = "app_killed"


        val VIBRATE = "vibrate_watch"


        val CHALLENGE_RECEIVED = "CHALLENGE_RECIEVED"

        /**
         * Because this key is matched with contains, any type string that includes this text takes
         * the violation branch.
         */
        val VIOLATION_RECEIVED = "VIOLATION_RECIEVED"

        /**
         * Notification channel id
         */
        private val NOTIFICATION_ID = "1248"

        /**
         * Also matched with contains, so suffixed forms such as "teen_arrived_x7" reach the teen
         * branch.
         */
        val TEEN_ARRIVED = "teen_arrived";


        /**
         * Posted under notification id 14.
         */
        val TRIP_DETECTION_ISSUES = "location_or_low_battery_interrupt"

        /**
         * Declared var, so reassigning it elsewhere changes which type string reaches the
         * challenge-status branch.
         */
        var CHALLENGE_STATUS_RECEIVED: String = "CHALLENGE_STATUS_RECEIVED"



        val NEW_PROVINCE = "new_province"
    }

}

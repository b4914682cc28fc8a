/*
 * Receives taps on trip notification buttons and branches on the intent action, using the "tripID"
 * extra. Undoing a stitched trip cancels notification 3. Online, the undo goes through
 * UndoStitchingService. Offline, the trip is flagged locally and, if it was already submitted, the
 * request is handed to FrameworkUtils.backUpCall. Accepting stores a per-trip preference flag. The
 * two public-transport answers send driver feedback and cancel notification 2. onReceive must
 * assign mcontxt before any helper runs, since every helper reads it.
 */
package com.tcs.mobility.gosafe.framework.kotlin

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.config.kotlin.Config
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin.UndoStitchingRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.DeleteTripDriverFeedbackService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.UndoStitchingService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import java.util.ArrayList

class ActionReceiver : BroadcastReceiver() {
    internal lateinit var mcontxt: Context

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val extras = intent.extras
        // Every intent must carry extras, or this throws; a missing tripID yields null, which the
        // branches later force with !!.
        val trip = extras!!.getString("tripID")
        mcontxt = context
        val notificationManager = mcontxt.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (action == ACTION_UNDO_STITCHED_TRIP) {
            notificationManager.cancel(3)
            if (Config.isNetworkAvailable(context)) {
                updateStitchTripAction(trip, "N")
            } else {
                val dbEngine = DbEngine.getInstance(context)
                dbEngine!!.undoStitchingSetDummyFlag(trip!!)
                dbEngine!!.undoStitchingResetChildTrips(trip)
                if (dbEngine!!.isTripSubmitted(trip)) {

                    val undoStitchingRequestDTO = UndoStitchingRequestDTO()
                    val undoStitchedTripBean = UndoStitchingRequestDTO.UndoStitchedTripBean()
                    undoStitchedTripBean.acceptstatus = "N"
                    undoStitchedTripBean.stitchedTripId = trip
                    val stitchedTripBeanArrayList = ArrayList<UndoStitchingRequestDTO.UndoStitchedTripBean>()
                    stitchedTripBeanArrayList.add(undoStitchedTripBean)
                    undoStitchingRequestDTO.stitchedTripIds = stitchedTripBeanArrayList
                    val url =FrameworkBuildSettings.GOSAFE_SERVICE_URL+"/" + ServiceName.STITCHED_TRIPS_ACTION
                    FrameworkUtils.backUpCall(context, url, Gson().toJson(undoStitchingRequestDTO), "undo_stitching", ServiceCategory.MIDDLEWARE, ServiceName.STITCHED_TRIPS_ACTION)

                }
            }
        } else if (action == ACTION_ACCEPT_STITCHED_TRIP) {
            val preferencesManager = PreferencesManager(mcontxt)
            // The key is built per trip, so trip "T42" sets "stitchedTripAcceptedT42" to true.
            preferencesManager.setBooleanValue("stitchedTripAccepted${trip!!}", true)
            notificationManager.cancel(3)
        } else if (ACTION_MY_OWN_RIDE == action) {
            // Reason -1 with status false; only reason 1, sent by the confirm branch below, also
            // updates the local removal status.
            updateUserFeedback(trip, -1, false)
            notificationManager.cancel(2)
        } else if (ACTION_CONFIRM_PUBLIC_TRANSPORT == action) {
            updateUserFeedback(trip, 1, true)
            notificationManager.cancel(2)
        }
    }

    /**
     * Flags the trip and resets its child trips before contacting the server. A submitted trip is
     * sent to UndoStitchingService and deleted once the service replies, whatever isSuccess holds.
     * An error sets the dummy flag again and leaves the trip in place. A trip that was never
     * submitted is deleted at once when action is "N", the only value onReceive passes.
     */
    private fun updateStitchTripAction(trip: String?, action: String) {
        undoStitchedTripLocally(trip)
        val dbEngine = DbEngine.getInstance(mcontxt)
        dbEngine!!.undoStitchingResetChildTrips(trip!!)
        if (dbEngine.isTripSubmitted(trip)) {
            val undoStitchingService = object : UndoStitchingService(mcontxt) {

                override fun onErrors(errorMsg: String) {
                    dbEngine.undoStitchingSetDummyFlag(trip)
                }

                override fun onUserUndoStitching(isSuccess: Boolean) {
                    dbEngine.deleteTrip(trip)
                }
            }
            undoStitchingService.undoStitching(trip, action)
        } else {
            if (action == "N") {
                GSLogger.showLog("UNDO TRIP DELETING ")
                dbEngine.deleteTrip(trip)
            }
        }
    }

    /**
     * Public entry for the local half of an undo; throws if tripId is null.
     */
    fun undoStitchedTripLocally(tripId: String?) {
        val dbEngine = DbEngine.getInstance(mcontxt)
        dbEngine!!.undoStitchingSetDummyFlag(tripId!!)
    }

    /**
     * Sends the customer's trip-removal feedback through DeleteTripDriverFeedbackService and
     * ignores both callbacks. Only reason 1 also marks the trip removed in the database, with the
     * reason stored as the string "1".
     */
    private fun updateUserFeedback(trip: String?, tripRemoveReason: Int, status: Boolean) {
        val deleteTripDriverFeedbackService = object : DeleteTripDriverFeedbackService(mcontxt) {

            override fun onResponseError(errMsg: String) = Unit
            override fun onResponseSuccess(isSuccess: Boolean) = Unit
        }
        val dbEngine = DbEngine.getInstance(mcontxt)
        val customerID = dbEngine!!.customerId
        deleteTripDriverFeedbackService.publicTransportTripDelete(customerID, trip!!, status, tripRemoveReason)
        if (tripRemoveReason == 1) {
            val dbEngine1 = DbEngine.getInstance(mcontxt)
            dbEngine1!!.updateTripRemovalStatus(true, trip, "" + tripRemoveReason)
        }
    }

    companion object {

        /**
         * Appending "" leaves the value "com.tcs.mobility.gosafe.YES"; onReceive compares actions
         * to these strings by equality, and any other action does nothing.
         */
        val ACTION_CONFIRM_PUBLIC_TRANSPORT = "com.tcs.mobility.gosafe.YES" +
                ""

        val ACTION_MY_OWN_RIDE = "com.tcs.mobility.gosafe.NO"


        val ACTION_UNDO_STITCHED_TRIP = "com.tcs.mobility.gosafe.UNDO_STITCHED_TRIP"

        val ACTION_ACCEPT_STITCHED_TRIP = "com.tcs.mobility.gosafe.ACCEPT_STITCHED_TRIP"
    }
}

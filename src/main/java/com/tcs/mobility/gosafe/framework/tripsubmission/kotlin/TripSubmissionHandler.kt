/*
 * Uploads the trips stored as unsubmitted to the trips/submit service one at a time, and only over
 * Wi-Fi if the app's upload setting asks for it. run checks that setting, then submitTrip first
 * marks the trip IDs saved in preferences as submitted in the database, then loads the remaining
 * unsubmitted trips and starts the upload chain. The anonymous TripUploader's submitnexttrip moves
 * the shared index field forward and uploads the next trip. For stitched trips, it first gathers
 * the child trips' events through setStitchedTripEvents. FrameworkUtils.TRIP_SUBMISSSION_COUNTER
 * is set true once the last trip in the list is being uploaded.
 */
package com.tcs.mobility.gosafe.framework.tripsubmission.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.kotlin.AppNotificationSettings
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.EventBean
import newframework.newdatamodel.TripBean

class TripSubmissionHandler(c: Context) {
    private val TAG = "TripSubmissionHandler"
    lateinit var context: Context
    private var tripUploadDetails: TripUploader? = null
    internal var index = 0
    internal var tripListSize = 0

    init {
        context = c
    }

    /**
     * Locked on this instance, so two run calls on the same handler cannot overlap. If Wi-Fi-only
     * upload is enabled and Wi-Fi is not connected, nothing is done.
     */
    @Synchronized
    fun run() {
        if (AppNotificationSettings.getUploadOverWifi(context)) {
            if (FrameworkUtils.isWifiConnected(context)) {
                submitTrip()
            }
        } else {
            submitTrip()
        }
    }

    private fun submitTrip() {
        // Trips already recorded as submitted must be marked in the database before the query.
        // Otherwise they would come back as unsubmitted and be uploaded again.
        updateSubmittedTrips()
        val tripBeanList = fetchDataFromDatabase()
        if (FrameworkUtils.isListEmpty(tripBeanList).not()) {
            GSLogger.savePseudoLog(
                "TripSubmissionHandler ", "submitTrip",
                LogConstants.TRIP_SCORE_SUBMISSION + tripBeanList!!.size, false
            )
            GSLogger.showLog("TripUploaderClass TRIP DUPLICATION VALUE" + UtilConstants.TRIP_IN_PROGRESS)
            tripUpload(tripBeanList)
        } else {
            // An empty or null result clears the global in-progress flag, since no upload chain
            // starts.
            UtilConstants.TRIP_IN_PROGRESS = false
            GSLogger.savePseudoLog(
                "TripSubmissionHandler ", "submitTrip",
                LogConstants.TRIP_SCORE_SUBMISSION + " no unsubmitted trips.", false
            )
        }
    }

    /**
     * getInstance is forced non-null with !!. The result may be null, which submitTrip handles
     * through isListEmpty.
     */
    private fun fetchDataFromDatabase(): List<TripBean>? {
        val dbEngine = DbEngine.getInstance(context)!!
        return dbEngine.getUnSubmittedTrips()
    }

    private fun updateTripSubmittedStatus(tripID: String) {
        val dbEngine = DbEngine.getInstance(context)!!
        dbEngine.updateTripSubmittedStatus(
            DEConstants.TripStatusConstants.SUBMITTED,
            tripID
        )
    }

    private fun updateSubmittedTrips() {
        val preference = PreferencesManager(context)

        val submittedTripsString = preference.getStringValue(UtilConstants.SUBMITTED_TRIPS)

        if (submittedTripsString.isNotEmpty()) {
            // For "a,b," the split gives ["a","b",""]. The last non-empty index is 1, so take(2)
            // keeps ["a","b"].
            val submittedTripsList: List<String> = submittedTripsString.split(",")
            // Drop trailing empty entries left by the comma-separated format
            val submittedTrips: List<String> = submittedTripsList.take(submittedTripsList.indexOfLast {
                it.isNotEmpty()
            } + 1)

            submittedTrips.forEach { tripId: String -> updateTripSubmittedStatus(tripId) }
            // The stored list is emptied only after every ID has been applied, so the same IDs are
            // not processed on the next run.
            preference.setStringValue(UtilConstants.SUBMITTED_TRIPS, "")
            preference.removeSubmittedTrips()
            GSLogger.showLog("updatesubmitted trip")
        }
    }

    private fun tripUpload(tripBeanList: List<TripBean>) {
        // tripListSize and index are fields because the submitnexttrip callback reads and changes
        // them.
        tripListSize = tripBeanList.size
        val rawDataUrl = FrameworkBuildSettings.GOSAFE_SERVICE_URL + "trips/submit"
        tripUploadDetails = object : TripUploader(context, rawDataUrl) {
            // Called after each upload to continue with the next trip in the list
            override fun submitnexttrip() {
                // With three trips, successive calls move index 0→1→2. The counter flag is set on
                // reaching 2, and any later call does nothing.
                if (index < tripListSize - 1) {
                    index++
                    if (index == tripListSize - 1) {
                        FrameworkUtils.TRIP_SUBMISSSION_COUNTER = true
                    }
                    // A child ID string longer than one character marks a stitched trip. Its
                    // events are merged from the child trips before upload.
                    if (tripBeanList[index].getchildTripIds() != null && tripBeanList[index].getchildTripIds()!!.length > 1) {
                        setStitchedTripEvents(tripBeanList[index], mContext)
                    } else {
                        GSLogger.showLog("tripsubmissionhandler 2" + tripBeanList)
                        tripUploadDetails!!.initService(tripBeanList[index])
                    }
                }
            }
        }
        // A single trip is already the last one, so the flag is set before its upload starts.
        if (tripListSize == 1) {
            FrameworkUtils.TRIP_SUBMISSSION_COUNTER = true
        }
        GSLogger.showLog("tripsubmissionhandler 3$tripBeanList")
        tripUploadDetails!!.initService(tripBeanList[index])
    }

    /**
     * Replaces the trip's event list with the events of each listed child trip, in list order,
     * then uploads the trip.
     */
    private fun setStitchedTripEvents(tripToSubmit: TripBean, mContext: Context) {

        GSLogger.savePseudoLog(
            "TripSubmissionHandler",
            "setStitchedTripEvents",
            LogConstants.TRIP_SCORE_SUBMISSION + " tripid " + tripToSubmit.tripId,
            false
        )
        val tripInfoId = tripToSubmit.getchildTripIds()!!.split(",")

        // Trailing empty entries are trimmed as in updateSubmittedTrips: "t1,t2," becomes
        // ["t1","t2"].
        val tripList = tripInfoId.take(tripInfoId.indexOfLast {
            it.isNotEmpty()
        } + 1)
        tripToSubmit.eventList = ArrayList()
        val dbEngine = DbEngine.getInstance(mContext)

        var events: MutableList<EventBean> = ArrayList()

        for (i in tripList.indices) {

            // Children with null events are skipped. The first non-null list becomes the
            // accumulator itself, and later lists are appended to it.
            if (dbEngine!!.getEvents(tripList[i]) != null) {
                if (events.isNotEmpty()) {
                    events.addAll(dbEngine.getEvents(tripList[i])!!)
                } else {
                    events = dbEngine.getEvents(tripList[i]) as MutableList<EventBean>
                }
            }
        }

        // If no child had events, the trip is uploaded with an empty list.
        tripToSubmit.eventList = events
        GSLogger.showLog("tripsubmisshandler$tripToSubmit")
        tripUploadDetails!!.initService(tripToSubmit)
    }
}

/*
 * Restores a customer's backed-up trips from the server into the local database, then fills in any
 * trip addresses that are missing. The constructor loads the customer's backup trip list from
 * DbEngine. It starts a BackUpTask only when the progress count kept in SharedPreferences is below
 * the list size. BackUpTask requests trip details in batches of ten through a RestClient whose
 * success callback hands each response to parseTripInfo, which maps each trip to a TripBean, saves
 * the batch and queues trips lacking an address in beanList. When the task ends and no parse is in
 * progress, a chain of GetAddressOfTripsWithoutAddress tasks resolves the queued locations one at
 * a time, moving through the shared index field and saving each result.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.kotlin.AppSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.Interfaces.StartRestoringTrips

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackUpTripBean
import newframework.newdatamodel.EventBean
import newframework.newdatamodel.TripBean
import newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice.Data
import newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice.GetTripDetailsServiceRequestDTO
import newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice.GetTripDetailsServiceResponseDTO

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * Holds the restore state shared by the task and its callbacks: the trip list, the address queue,
 * the lookup cursor and the running and parsing flags. Constructing an instance may start the
 * restore at once, so the listeners passed in must be ready to receive calls.
 */
class BackUpService
/**
 * Constructor
 *
 * @param conxt context of the initiator
 * @param inter listener for backup progress and completion
 * @param restoretrips listener notified when restoring starts
 * @param customerId customer whose trips are restored
 * @param isWifi connection flag
 */
(conxt: Context, inter: IBackUpInterface, restoretrips: StartRestoringTrips, customerId: String, isWifi: Boolean) {

    /**
     * Retrieve the context of Initiator.
     */
    private lateinit var mContext: Context

    /**
     * Type of interface that needs to be initialized to maintain response callbacks.
     */
    private lateinit var mListener: IBackUpInterface

    /**
     * Customer whose trips are restored.
     */
    internal var customerId: String? = ""

    // SharedPreferences key under which parseTripInfo records restore progress. The constructor
    // reads the same key to decide whether to restore again.
    private val tripbackupKey = "tripbackup"
    // Trips whose start or end address was missing in the response, each holding the trip id, the
    // location to look up and both address fields; the address lookup chain consumes them in list
    // order.
    internal var beanList = ArrayList<TripBean>()
    private lateinit var mStartListener: StartRestoringTrips

    // Private preferences file that holds the restore progress count.
    internal lateinit var prefs: SharedPreferences

    // The task currently in charge of the restore; onError compares against it so only the current
    // task can start a replacement. Being lateinit, it is unset until initiateBackUp runs.
    internal lateinit var backUpTask: BackUpTask
    // All backup trips stored locally for the customer. The task reads trip ids from it by
    // position, and its size sets both the batch count and the number sent to onRestoreInitiated.
    internal var trips: ArrayList<BackUpTripBean>? = null
    private var tripsCount: Int = 0
    // Position in beanList of the address lookup in progress; each GetAddressOfTripsWithoutAddress
    // sets it on creation and advances it after saving.
    internal var index = 0
    /**
     * To check is parsing going on
     */
    internal var isParsingGoingOn = false
    /******************************************************************************************
     * Method Name    : isRunning
     * Description    : Method to check if service is running...
     *  Method Type    : PUBLIC
     * Input          : void
     * Output         : Boolean Object
     */
    /**
     * To check is service running
     */
    var isRunning = false
        // Set true in onPreExecute and set false only in cancelBackup.
        private set

    /******************************************************************************************
     * Method Name    : BackUpService (constructor)
     * Description    : Constructor for Backup service:
     * Input          : Context object
     * Output         : NA
     */
    init {
        this.mContext = conxt
        this.mListener = inter
        this.mStartListener = restoretrips
        this.customerId = customerId

        // Because the stored count is read before deciding, a finished restore is not repeated on
        // the next construction once the count has reached the trip list size.
        this.prefs = mContext.getSharedPreferences("tripbackupCount", Context.MODE_PRIVATE)
        val de = DbEngine.getInstance(mContext)!!
        // The !! throws if getInstance returns null. A null trip list means no restore starts.
        trips = de.getAllBackUpTrips(customerId)

        tripsCount = prefs.getInt(tripbackupKey, 0)

        val array = trips
        if (array != null) {
            val tripCount = prefs.getInt(tripbackupKey, 0)
            // Example: with 23 backup trips and a stored count of 3, the task starts; with a
            // stored count of 23 or more it does not.
            if (tripCount < array.size)
                initiateBackUp()
        }
    }

    /******************************************************************************************
     * Method Name    : initiateBackUp
     * Description    : Method to init backUp...
     * Input          : void
     * Output         : NA
     */
    internal fun initiateBackUp() {
        // Any exception while creating or starting the task is swallowed, and no task starts.
        try {
            // From Honeycomb on, executeOnExecutor runs the task on the shared thread pool instead
            // of AsyncTask's default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                backUpTask = BackUpTask()
                backUpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                backUpTask = BackUpTask()
                backUpTask.execute()
            }
        } catch (e: Exception) {
        }

    }


    /******************************************************************************************
     * Description 	: Cancels the running backup task.
     * Input Parms	: N/A
     * OutPut		: N/A
     * Return Type	: N/A
     */
    fun cancelBackup() {
        // The running flag is cleared before cancelling, so callers see the service as stopped
        // even while doInBackground finishes its current batch.
        isRunning = false
        // This throws if it is called before initiateBackUp has ever assigned backUpTask.
        backUpTask.cancelBackup()
    }

    /**
     * AsyncTask that fetches the backed up trip details from the server in batches.
     *
     */
    inner class BackUpTask : AsyncTask<Void?, Int?, Boolean?>() {
        /**
         * Set by cancelBackup; checked after each batch request and in onError so a cancelled task
         * neither continues nor restarts.
         */
        var cancelBackup = false
        /**
         * Index of the batch most recently requested; the success callback passes it to
         * parseTripInfo as the batch number.
         */
        var tripCountReal = 0
        override fun onProgressUpdate(vararg progress: Int?) {
            // progress[0] is the end index of the batch just requested, which is the number of
            // trips requested so far.
            mListener.onBackUpProgress(progress[0]!!)
        }

        fun cancelBackup() {
            cancelBackup = true
            // After cancel, AsyncTask skips onPostExecute, so the listener can hear of the
            // cancellation through the check in the batch loop instead.
            cancel(true)

        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before doInBackground. The !! throws if trips is null, and
            // the constructor's check rules that out for the tasks it starts.
            mStartListener.onRestoreInitiated(trips!!.size)
            isRunning = true
        }

        override fun doInBackground(vararg arg0: Void?): Boolean? {
            // A single request object is reused for every batch, and getPayload overwrites its
            // trip id list each time.
            val getTripInfo = GetTripDetailsServiceRequestDTO()
            var client: RestClient
            // Every batch request of this task shares this callback, so the batch number it
            // reports comes from tripCountReal at the moment the response arrives.
            client = RestClient(mContext, object : WebServiceCallBack<Any> {
                override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                    // The cast throws if the response is of another type.
                    parseTripInfo(((responseModel) as GetTripDetailsServiceResponseDTO).data, tripCountReal)
                }

                override fun onError(call: Call<Any>, errorMessage: String?) {

                    // The first error of the running task starts a brand-new task, which takes
                    // over and re-requests every batch from index 0 rather than resuming. Errors of
                    // a replaced or cancelled task start none.
                    if (!cancelBackup && backUpTask === this@BackUpTask) initiateBackUp()
                }

                override fun onCallbackSuccess(tag: String) {
                }

                // Nothing is done when the network is unavailable, so the batch is neither retried
                // nor reported.
                override fun onNetworkNotAvailable(message: String) {

                }
            }, ServiceCategory.MIDDLEWARE, true)
            try {
                DbEngine.getInstance(mContext)
                // Trips are requested in batches of 10
                var numberOfLoops = trips!!.size / 10
                // Worked example for 23 trips: numberOfLoops starts at 2 and modulus is 3, so
                // numberOfLoops becomes 3 and the batches cover indices 0-9, 10-19 and 20-22. For
                // exactly 20 trips modulus is 0, giving two full batches; for no trips, no batch
                // is made.
                val modulus = trips!!.size % 10

                if (trips!!.size % 10 >= 1)
                    numberOfLoops++


                for (i in 0 until numberOfLoops) {
                    if (trips != null) {

                        // Only the last batch can be short, and it holds the remainder.
                        val tripsPerCall = if (modulus >= 1 && i == numberOfLoops - 1) modulus else 10

                        // startIndex is i*10 in every case; the i>0 branch only spells out the
                        // first batch.
                        var startIndex = if (i > 0) i * 10 else 0
                        val endIndex = tripsPerCall + startIndex

                        // The loop below fills tripIds completely, since it copies exactly
                        // tripsPerCall ids.
                        val tripIds = arrayOfNulls<String>(tripsPerCall)
                        var counter = 0
                        while (startIndex < endIndex) {
                            tripIds[counter] = trips!![startIndex].tripId
                            ++counter
                            ++startIndex
                        }

                        // Progress is published before the request, so it counts trips requested,
                        // not trips restored.
                        publishProgress(endIndex)
                        // Recorded before the call so the success callback sees this batch's
                        // index.
                        tripCountReal = i

                        // getPayload can throw JSONException, or a NullPointerException for a null
                        // trip id; the catch below logs it and ends the whole loop, skipping later
                        // batches.
                        client.doServiceCall(ServiceName.GET_TRIP_DETAILS, getPayload(tripIds, getTripInfo))

                        // Cancellation is checked only after each request, so the batch in hand is
                        // still requested before the loop stops.
                        if (isCancelled || cancelBackup) {
                            // This call runs on the background thread and passes true as the
                            // result.
                            mListener.onBackUpCompleted(true)
                            break
                        }
                    }
                }

            } catch (e: Exception) {
                GSLogger.showLog(e.message)
            }

            // false is returned whether or not every batch succeeded, so onPostExecute hands the
            // completion listener false.
            return false
        }

        override fun onPostExecute(result: Boolean?) {

            // If a response is still being parsed when the task ends, this task starts neither the
            // completion listener nor the address lookup.
            if (!isParsingGoingOn) {

                if (mListener != null) {
                    // result is never null here, since doInBackground returns false.
                    mListener.onBackUpCompleted(result!!)
                }

                if (beanList.size > 0) {
                    // The chain starts at position 0 and each link starts the next, so lookups run
                    // one at a time in beanList order.
                    GetAddressOfTripsWithoutAddress(0).execute()
                }
            }
        }

        /**
         * Puts the batch's trip ids into the shared request object and returns that same object.
         * The JSON calls can throw JSONException, which doInBackground catches.
         */
        @Throws(JSONException::class)
        private fun getPayload(trips: Array<String?>, getTripDetailsServiceRequestDTO: GetTripDetailsServiceRequestDTO): GetTripDetailsServiceRequestDTO {
            val job_trips = JSONObject()

            job_trips.put("driverId", customerId)

            val trip_arra = JSONArray()
            val tripsList = ArrayList<String>()
            for (trip in trips) {
                trip_arra.put(trip)
                // A null id throws here and aborts the batch loop.
                tripsList.add(trip!!)
            }
            getTripDetailsServiceRequestDTO.tripIds = tripsList;

            job_trips.put("tripIds", trip_arra)
            return getTripDetailsServiceRequestDTO
        }

		/*------------TRIP INFORMATION---------------------------*/

        fun parseTripInfo(responsejson: Data, tripCount: Int) {
            try {
                // Raised for the length of the parse, so if onPostExecute runs meanwhile it defers
                // completion and the address lookup.
                isParsingGoingOn = true
                val array = responsejson.trips
                // Cleared only for the first batch, so trips from every batch of the run stay
                // queued for address lookup.
                if (tripCount == 0) beanList.clear()
                // Beans for this response are collected and written in one insertOrUpdateTripList
                // call after the loop. An exception partway through loses the inserts for the
                // whole response.
                val tripbeanArray = ArrayList<TripBean>()
                if (array != null)

                    for (j in array.indices) {

                        val tripbean = TripBean()
                        // beanAddr carries only what the address lookup needs and is queued only
                        // if an address is missing.
                        val beanAddr = TripBean()

                        // Restored trips are marked submitted and not deleted, with stop reason
                        // -1.
                        tripbean.isSubmittedTrip = 1
                        tripbean.setStopReason(-1)
                        tripbean.isDeletedTrip = false

                        val backUpdata = array[j]

                        // Each !! on a response field throws when the value is missing. That jumps
                        // to the catch at the end and abandons the rest of this response.
                        val tripId = backUpdata.tripId!!
                        tripbean.tripId = tripId
                        tripbean.customerId = backUpdata.driverId!!
                        tripbean.startTime = backUpdata.startTime!!
                        tripbean.endTime = backUpdata.endTime!!
                        tripbean.tripDuration = backUpdata.duration!!
                        tripbean.durationAtOverSpeed = backUpdata.overSpeedDistance!!.toLong()
                        tripbean.setIdleTime(backUpdata.idleTime!!)

                        tripbean.startLocation = backUpdata.startLocation!!
                        tripbean.endLocation = backUpdata.endLocation!!

                        var addressMissing = true
                        // A start address is accepted only when it differs from the START_ADDRESS
                        // placeholder (ignoring case), is not blank and is not the text "null". A
                        // value of "null" or of spaces therefore leaves addressMissing true. A
                        // null address also fails: the nullable equals returns false and the blank
                        // test yields null.
                        if (!backUpdata.startLocationAddress.equals(FrameworkConstants.START_ADDRESS, true)) {
                            if (backUpdata.startLocationAddress?.trim { it <= ' ' }?.isEmpty() == false && !backUpdata.startLocationAddress.equals("null", true)) {
                                tripbean.startLocationAddress = backUpdata.startLocationAddress!!
                                addressMissing = false
                            }
                        }

                        // A missing start address is stored as the placeholder so the row has a
                        // value until the lookup writes the resolved one. The start location is
                        // copied so the lookup knows what to resolve.
                        if (addressMissing) {
                            tripbean.startLocationAddress = FrameworkConstants.START_ADDRESS
                            beanAddr.startLocation = tripbean.startLocation!!
                        }


                        var endAddressMissing = true

                        // As with the start address, a null end address counts as missing.
                        if (!backUpdata.endLocationAddress.equals(FrameworkConstants.START_ADDRESS, true)) {

                            if (backUpdata.endLocationAddress?.trim { it <= ' ' }?.isEmpty() == false && !backUpdata.endLocationAddress!!.equals("null", true)) {
                                tripbean.endLocationAddress = backUpdata.endLocationAddress!!
                                endAddressMissing = false
                            }
                        }
                        if (endAddressMissing) {
                            tripbean.endLocationAddress = FrameworkConstants.START_ADDRESS
                            // The end location is written into beanAddr's end location for the
                            // address lookup.
                            beanAddr.endLocation = tripbean.endLocation!!
                            // Setting the shared flag here queues the trip when either side is
                            // missing.
                            addressMissing = true
                        }


                        // Trips with a missing address are queued for the address lookup
                        if (addressMissing) {
                            beanAddr.tripId = tripbean.tripId!!
                            // Known addresses are kept, since both address columns are written back.
                            beanAddr.startLocationAddress = tripbean.startLocationAddress
                            beanAddr.endLocationAddress = tripbean.endLocationAddress
                            // Only the missing side's location is set on beanAddr, and the lookup
                            // resolves a side only when its location is non-empty.
                            beanList.add(beanAddr)
                        }

                        // The distance arrives in miles and is stored in meters. A value that will
                        // not parse is skipped, leaving the bean's default distance.
                        var distanceText = backUpdata.distance!!.toString()
                        if (distanceText != null) {
                            try {
                                tripbean.distance = FrameworkUtils.mileToMeterConversion(java.lang.Float.parseFloat(distanceText)).toDouble()
                            } catch (e: Exception) {
                            }
                        }
                        tripbean.setMaxSpeed(backUpdata.maxSpeed!!)
                        tripbean.avgSpeed = backUpdata.avgSpeed!!
                        tripbean.setMilesAtOverSpeed(backUpdata.overSpeedDistance!!.toString())
                        tripbean.terminationId = backUpdata.terminationId!!
                        tripbean.terminationType = backUpdata.terminationType!!
                        // appMode is kept as text (2 becomes "2") and is compared as text with
                        // IN_VEHICLE further down.
                        tripbean.appMode = backUpdata.appMode!!.toString() + ""

                        tripbean.setRealTimeNotification(backUpdata.realTimeNotification)
                        tripbean.batteryLevelAtTripStart = backUpdata.batteryBeforeTrip!!
                        tripbean.batteryLevelAtTripEnd = backUpdata.batteryAfterTrip!!
                        // A missing risky route count becomes 0 instead of throwing.
                        tripbean.riskyScoreCount = if (backUpdata.riskyRouteCount == null) 0 else backUpdata.riskyRouteCount!!

                        // Without device details in the response, the current phone's OS, model,
                        // Android version, app version and real-time notification setting are used
                        // instead.
                        backUpdata.deviceDetails?.let { deviceDetails ->
                            tripbean.goSafeVersion = deviceDetails.appVersion!!
                            tripbean.deviceName = deviceDetails.model!!
                            tripbean.os = deviceDetails.os!!
                            tripbean.deviceOSVersion = deviceDetails.osVersion!!
                        } ?: run {
                            tripbean.os = FrameworkUtils.getOSName()
                            tripbean.deviceName = FrameworkUtils.phoneModel
                            tripbean.deviceOSVersion = FrameworkUtils.androidVersion
                            tripbean.goSafeVersion = FrameworkUtils.getApplicationVersion(mContext)
                            tripbean.setRealTimeNotification(AppSettings.getRealTimeNotification(mContext))
                        }

                        backUpdata.obdDetails?.let { obdDetails ->
                            tripbean.ODBDeviceModel = obdDetails.obdModel!!
                            // The connectivity is stored as the fixed text shown, not as a value
                            // from the response.
                            tripbean.ODBConnectivity = "obdConnectivity"


                        }

                        // Each interval array is set on the bean only when its group is present in
                        // the response; otherwise the bean keeps its own default.
                        val acelInterval = IntArray(5)
                        val accInterval = backUpdata.accInterval
                        if (accInterval != null) {
                            acelInterval[0] = accInterval.a1!!
                            acelInterval[1] = accInterval.a2!!
                            acelInterval[2] = accInterval.a3!!
                            acelInterval[3] = accInterval.a4!!
                            acelInterval[4] = accInterval.a5!!
                            tripbean.setArrAccelInterval(acelInterval)
                        }

                        val brakeIntervalArr = IntArray(5)
                        backUpdata.brakeInterval?.let { brakeInterval ->
                            brakeIntervalArr[0] = brakeInterval.b1!!
                            brakeIntervalArr[1] = brakeInterval.b2!!
                            brakeIntervalArr[2] = brakeInterval.b3!!
                            brakeIntervalArr[3] = brakeInterval.b4!!
                            brakeIntervalArr[4] = brakeInterval.b5!!
                            tripbean.setArrBrakeInterval(brakeIntervalArr)
                        }

                        val cornerIntervalArr = IntArray(5)
                        backUpdata.cornerInterval?.let { cornerInterval ->
                            cornerIntervalArr[0] = cornerInterval.c1!!
                            cornerIntervalArr[1] = cornerInterval.c2!!
                            cornerIntervalArr[2] = cornerInterval.c3!!
                            cornerIntervalArr[3] = cornerInterval.c4!!
                            cornerIntervalArr[4] = cornerInterval.c5!!
                            tripbean.setArrCorneringInterval(cornerIntervalArr)
                        }

                        // Distance buckets are converted from miles to meters like the trip
                        // distance, and the speed buckets below are converted the same way.
                        val milesTime = DoubleArray(5)
                        backUpdata.distTimeInterval?.let { distTimeInterval ->
                            milesTime[0] = FrameworkUtils.mileToMeterConversion(distTimeInterval.d1!!.toFloat()).toDouble()
                            milesTime[1] = FrameworkUtils.mileToMeterConversion(distTimeInterval.d2!!.toFloat()).toDouble()
                            milesTime[2] = FrameworkUtils.mileToMeterConversion(distTimeInterval.d3!!.toFloat()).toDouble()
                            milesTime[3] = FrameworkUtils.mileToMeterConversion(distTimeInterval.d4!!.toFloat()).toDouble()
                            milesTime[4] = FrameworkUtils.mileToMeterConversion(distTimeInterval.d5!!.toFloat()).toDouble()
                            tripbean.setArrTripMilesTime(milesTime)
                        }

                        val milesRangeSpeed = FloatArray(5)
                        backUpdata.speedDistInterval?.let { speedDistInterval ->
                            milesRangeSpeed[0] = FrameworkUtils.mileToMeterConversion(speedDistInterval.s1)
                            milesRangeSpeed[1] = FrameworkUtils.mileToMeterConversion(speedDistInterval.s2)
                            milesRangeSpeed[2] = FrameworkUtils.mileToMeterConversion(speedDistInterval.s3)
                            milesRangeSpeed[3] = FrameworkUtils.mileToMeterConversion(speedDistInterval.s4)
                            milesRangeSpeed[4] = FrameworkUtils.mileToMeterConversion(speedDistInterval.s5)
                            tripbean.setArrMilesSpeedRange(milesRangeSpeed)
                        }

                        // Scores are converted to Double. The risky route score is set only when
                        // device scores exist.
                        tripbean.accelerationScore = backUpdata.accelerationScore!!.toDouble()
                        tripbean.brakingScore = backUpdata.brakingScore!!.toDouble()
                        tripbean.corneringScore = backUpdata.corneringScore!!.toDouble()
                        tripbean.speedViolationScore = backUpdata.speedingScore!!.toDouble()
                        tripbean.score = backUpdata.tripScore!!.toDouble()
                        backUpdata.deviceScores?.let {
                            tripbean.riskyRouteScore = it.overallRiskScore!!.toDouble()
                        }




                        // Vehicle make and model are copied only for trips whose app mode text
                        // matches IN_VEHICLE, ignoring case.
                        if (tripbean.appMode.equals("" + UtilConstants.AppModeConstants.IN_VEHICLE, true)) {

                            backUpdata.vehicleDetails?.let { model ->
                                tripbean.vehicleModel = model.model!!
                                tripbean.vehicleMake = model.make!!
                            }

                        }
                        val eventsList = backUpdata.events

                        val events = ArrayList<EventBean>()
                        var distractionEventCount = 0
                        if (eventsList != null && eventsList.size > 0) {
                            for (index in eventsList.indices) {
                                // Null entries are skipped, but eventId is the position in the
                                // server list, so ids keep gaps where entries were null.
                                val eventBack = eventsList[index] ?: continue
                                val event = EventBean()
                                event.eventId = index
                                event.tripID = tripId

                                event.eventType = eventBack.type!!
                                // Types 20 through 23 inclusive count as distraction events, and
                                // one such event marks the whole trip as distracted.
                                if (event.eventType >= 20 && event.eventType <= 23)
                                    distractionEventCount++

                                event.startTime = eventBack.startTime!!
                                event.endTime = eventBack.endTime!!
                                // A missing event duration becomes 0 instead of throwing.
                                event.duration = if (eventBack.duration == null) 0L else eventBack.duration!!.toLong()
                                event.startLocation = eventBack.startLocation!!
                                event.endLocation = eventBack.endLocation!!

                                event.milesDriven = eventBack.distance!!.toFloat()
                                event.setSampleEndValue(eventBack.speedSample!!.toString())
                                event.previousSpeedValue = eventBack.speedSampleBfr!!
                                event.nextSpeedValue = eventBack.speedSampleAft!!

                                event.currentViolatedValue = eventBack.accSample!!
                                event.previousViolatedValue = eventBack.accSampleBfr!!
                                event.nextViolatedValue = eventBack.accSampleAft!!
                                eventBack.sensor?.let {
                                    event.setSensorDetectionMethod(it)
                                }


                                event.gpsSignalStrength = eventBack.gpsStrength!!.toFloat()
                                event.startTime = eventBack.startTime!!
                                events.add(event)
                            }
                            tripbean.eventList = events

                            // Counts the events stored above, leaving out null entries.
                            tripbean.eventCount = events.size
                        } else {
                            tripbean.eventList = events

                            tripbean.eventCount = 0
                        }

                        // tagName must be present; a null here aborts the rest of the response.
                        tripbean.setTripTag(backUpdata.tagName!!)

                        if (distractionEventCount > 0)
                            tripbean.isDistractedTrip = true

                        // The stored progress is the batch number plus one, written once per trip
                        // with the same value. For example, every trip of the third batch
                        // (tripCount 2) writes 3. commit writes synchronously.
                        prefs.edit().putInt(tripbackupKey, tripCount + 1).commit()
                        tripbeanArray.add(tripbean)
                    }

                val de = DbEngine.getInstance(mContext)!!
                // All trips of this response are written together, only after every one of them
                // has been mapped.
                de.insertOrUpdateTripList(tripbeanArray)

                GSLogger.savePseudoLog(LogConstants.TRIP_BACKUP_TAG, "", LogConstants.TRIP_IN_DB + prefs.getInt(tripbackupKey, 0), false)
            } catch (e: Exception) {
                // Any failure in mapping or saving lands here, and isParsingGoingOn is still reset
                // below.
                GSLogger.showLog("Exception while parsing abck up data:$e")
                e.printStackTrace()
            }

            isParsingGoingOn = false
        }


        /**
         * Resolves the addresses of one beanList entry, then on the main thread saves it and
         * starts the task for the next entry. Tasks are started with execute, so they run on
         * AsyncTask's default serial executor.
         */
        inner class GetAddressOfTripsWithoutAddress(listIndex: Int) : AsyncTask<String, String, String>() {

            init {
                // Sets the outer index field rather than a field of its own, so doInBackground and
                // onPostExecute read the cursor shared through the service.
                index = listIndex

            }

            override fun doInBackground(vararg params: String): String? {
                GSLogger.showLog("GEOCODER", "Fetching address 1" + beanList[index].tripId)
                if (beanList[index].startLocation.isNotEmpty()) {
                    // The location text is split on commas with trailing empty parts dropped
                    // ("a,b," becomes two parts), and returnShortLocationAddress turns those parts
                    // into a short address.
                    beanList[index].startLocationAddress = FrameworkUtils.returnShortLocationAddress(mContext, beanList[index].startLocation!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
                }

                if (beanList[index].endLocation.isNotEmpty()) {
                    beanList[index].endLocationAddress = FrameworkUtils.returnShortLocationAddress(mContext, beanList[index].endLocation!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
                }

                // No value is returned; the results live in the beanList entry.
                return null
            }

            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)

                val de = DbEngine.getInstance(mContext)
                // Nothing is saved or started if index is past the end of beanList.
                if (index < beanList.size) {

                    val tripDetails = beanList[index]
                    // Writes the entry's start and end address fields to the trip's row.
                    de!!.upDateTripAddress(tripDetails)
                    // The chain stops after the last entry. For three queued trips, tasks run for
                    // positions 0, 1 and 2, and the third starts no follow-up.
                    if (index < beanList.size - 1) {
                        index += 1
                        GetAddressOfTripsWithoutAddress(index).execute()
                    }
                }
            }

        }


    }

    companion object {

        private val HTTP_TIMEOUT = 120000
    }

}

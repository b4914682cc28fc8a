package com.tcs.mobility.gosafe.eventshandler.model.kotlin


import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.Timer
import java.util.TimerTask

/**
 * Event handler to detect braking.
 */
class CenterCorrectedBrakeHandler(listener: IEventsListener) : AbstractEventsHandler() {
    private val iEventsListener: IEventsListener? = listener
    private var brakingEventTimer: Timer? = null
    /**
     * Sliding window of at most four fixes, oldest first. Once four are held, every path below
     * drops index 0, so the list is back to three entries between calls.
     */
    private val recentBrakingLocations = ArrayList<GSLocation>()
    /**
     * The event still inside its braking window. It is non-null from creation until the timer task
     * or a trip stop takes it, and while it is set, further braking fixes overwrite its fields
     * instead of opening a new event.
     */
    private var previousBrakingEvent: GSBrakingEvent? = null
    private var previousBraking = 0f

    private var isEventAlreadyPostedToDb = false
    /**
     * Start of the last event, also moved forward when the timer stores it. A new event needs more
     * than 10000 ms since this value.
     */
    private var eventStartTime: Long = 0
    private var eventEndTime: Long = 0

    // Subtracted per second from the raw and composite speed values in modifyCompositeDataAndRawData
    private val BRAKING_DECREMENT_FACTOR = 0.15f
    // Composite and raw braking both below this value set the brake counter
    private val BRAKING_DECREMENT_FILTER_THRESHOLD = -3.3333f

    // Set to 5 when both brakings are below BRAKING_DECREMENT_FILTER_THRESHOLD, decremented on every admissible location
    internal var brakeCounter = 0


    // Indicates if the previous bad situation was raw braking
    internal var isRawBrakingDetectedBefore = false

    private val TEMP_TAG = "filter"
    override fun getEvents(): ArrayList<Events> {
        synchronized(this) {
            // Returns a snapshot and empties the backing list, so each event is handed out only
            // once.
            val eventsData = ArrayList(events!!)
            // clear the filtered data set
            events!!.clear()
            return eventsData
        }
        }

    override fun getEventsOnTripStop(): ArrayList<Events> {
        synchronized(this) {
            // Flushes an event whose window timer has not fired yet. Setting the field to null
            // afterwards makes the pending timer task find nothing, so the event is not added a
            // second time.
            if (previousBrakingEvent != null) {
                previousBrakingEvent!!.type = getType(previousBrakingEvent!!)
                events!!.add(previousBrakingEvent!!)
                previousBrakingEvent = null
            }

            return getEvents()
        }
        }

    /**
     * The method which receive the location update to process for Braking and detect the event if threshold breached locations
     * Note: When the number of the locations is valid, then start calculating the acceleration.
     * Both the composite speed and the raw speed are used to decide if the braking is valid.

     * @param location
     * Location object to be processed
     */
    override fun onLocationChanged(location: GSLocation): Boolean {

        // Only the combined raw/composite detector runs on this path.
        return synchronized(this) { computeBrakingCombiningRawSpeedAndCompositeSpeed(location) }


    }


    /**
     * Secondary Method which receive the location update to process for Braking and detect the event if threshold breached locations
     * Note: When the number of the locations is valid, then start calculating the acceleration.
     * If the computed acceleration is less than or equal to the BRAKING_THRESHOLD and the speed before three sec is high enough, the braking is recorded

     * @param loc
     * Location object to be processed
     */
    internal fun computeBraking(loc: GSLocation): Boolean {

        var isBraking = false
        recentBrakingLocations.add(loc)

        if (recentBrakingLocations.size < 4) {
            showLog(TAG, "Braking Location count is less than 4.")
            return isBraking
        }

        val thirdPreviousLocation = recentBrakingLocations[0]
        val secondPreviousLocation = recentBrakingLocations[1]
        val previousLocation = recentBrakingLocations[2]
        val currentLocation = recentBrakingLocations[3]

        // Seconds between fixes [1] and [2], fraction kept: 1999 ms gives 1.999 and 800 ms 0.8.
        val diffInSecBwLocations = (previousLocation.getTime() - secondPreviousLocation.getTime()) / 1000f
        showLog(TAG, "TimeDiff is: $diffInSecBwLocations")

        // Accuracy is judged on fixes [2] and [3], while the braking itself is measured between
        // [1] and [2].
        val isAccuracyAdmissible = returnIfAccuracyIsAdmissible(previousLocation, currentLocation)

        showLog(TAG, "isAccuracyAdmissible-$isAccuracyAdmissible")

        GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "computeBraking", "isAccuracyAdmissible-$isAccuracyAdmissible", true)

        // Gaps on or beyond either limit are rejected, and the oldest fix is still dropped so the
        // window keeps sliding.
        if (diffInSecBwLocations >= GSEventsBuildSettings.MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK_GOSAFE || diffInSecBwLocations <= GSEventsBuildSettings.MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK) {

            showLog(TAG, "Clearing the list,since time difference is not valid ,greater than 1 sec or >= 0 sec")
            if (!recentBrakingLocations.isEmpty()) {
                recentBrakingLocations.removeAt(0)
            }
            return isBraking
        }


        if (!isAccuracyAdmissible) {
            if (!recentBrakingLocations.isEmpty()) {
                recentBrakingLocations.removeAt(0)
            }
        } else {

            // calculates based  on Composite speed
            val currentBraking = calculateAccelerationWithCompositeFilterVelocity(secondPreviousLocation,
                    previousLocation)
            showLog(TAG, "Current Composite Braking is: $currentBraking")

            GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "computeBraking", "Braking is :" + currentBraking, true)

            if (currentBraking <= GSEventsBuildSettings.BRAKING_THRESHOLD) {


                showLog(TAG, "Current Braking <= ServiceConstants.BRAKING_THRESHOLD")
                val speedBeforeThreeSec = thirdPreviousLocation.compositeFilterSpeed

                showLog(TAG, "speed Before Three Sec:$speedBeforeThreeSec")
                showLog(TAG, "Min Vehicle Speed Required:" + GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION)

                GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "computeBraking", "speedBeforeThreeSec is :" + speedBeforeThreeSec, true)

                if (speedBeforeThreeSec >= GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION) {

                    showLog(TAG, "speed Before Three Sec : VALID")

                    showLog(TAG, "PreviousBraking:$previousBraking")
                    showLog(TAG, "CurrentBraking: $currentBraking")

                    // previousBraking is reset to 0 after each post, so here the event is only
                    // touched when the braking is below that stored value.
                    if (previousBraking > currentBraking) {

                        GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "computeBraking", "PreviousBraking > braking", true)

                        showLog(TAG, "previousBraking > braking")

                        // Cooldown: a fresh event is created only if none is open and more than 10
                        // s have passed since the last one started or was stored. Inside that span
                        // a braking still returns true but produces no event.
                        if (previousBrakingEvent == null && System.currentTimeMillis() - eventStartTime > 10000) {

                            showLog(TAG, "Initializing Braking Event")
                            eventStartTime = System.currentTimeMillis()
                            previousBrakingEvent = GSBrakingEvent(Events.EventId.CENTER_CORRECTED_BRAKING)
                            isEventAlreadyPostedToDb = false

                        }


                        previousBrakingEvent?.let {

                            it.thresholdValue = GSEventsBuildSettings.BRAKING_THRESHOLD

                            it.startLocation = secondPreviousLocation
                            it.endLocation = previousLocation
                            it.duration = previousLocation.getTime() - secondPreviousLocation.getTime()
                            it.violatedValue = currentBraking
                            it.gpsSignalStrength = getSignalStrength(previousLocation.getAccuracy())
                            it.previousSpeedValue = secondPreviousLocation.compositeFilterSpeed
                            it.nextSpeedValue = currentLocation.compositeFilterSpeed

                            val previousViolatedValue = calculateAccelerationWithCompositeFilterVelocity(thirdPreviousLocation, secondPreviousLocation)
                            val nextViolatedValue = calculateAccelerationWithCompositeFilterVelocity(previousLocation, currentLocation)
                            it.previousViolatedValue = previousViolatedValue
                            it.nextViolatedValue = nextViolatedValue

                            // Only the first braking of an event notifies and arms the timer.
                            // Later fixes just refresh the fields of the same object.
                            if (!isEventAlreadyPostedToDb) {
                                showLog(TAG, "Braking Posted Status : Posting")
                                updateBrakingEventsUsingTimer()
                                isEventAlreadyPostedToDb = true
                            } else {
                                showLog(TAG, "Braking Posted Status :Already Posted")

                            }
                        }
                    }

                    showLog(TAG, "Removing location From List")
                    if (!recentBrakingLocations.isEmpty()) {
                        recentBrakingLocations.removeAt(0)
                    }
                    isBraking = true
                } else {
                    showLog(TAG, "Removing location From List")
                    if (!recentBrakingLocations.isEmpty()) {
                        recentBrakingLocations.removeAt(0)
                    }
                    showLog(TAG, "speed Before Three Sec :NOT VALID")

                    GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "computeBraking", "speed Before Three Sec :NOT VALID", true)

                }

            } else {


                showLog(TAG, "Braking not bad enough")
                showLog(TAG, "Removing location From List")
                if (!recentBrakingLocations.isEmpty()) {
                    recentBrakingLocations.removeAt(0)
                }


            }
        }

        showLog(TAG, "recentBrakingLocations:" + recentBrakingLocations.size)

        return isBraking
    }


    /**
     * The method which adds the braking event to the events list and notifies the listener
     * Note: All the members in the event object must be initialized before call this method and After the posting the events, the events object turns to null
     */
    private fun updateBrakingEvents() {

        showLog(TAG, "Inserting Braking Event")

        GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "updateBrakingEventsUsingTimer", "Inserting Braking Event", true)

        if (previousBrakingEvent != null) {

            GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "updateBrakingEventsUsingTimer", "Added Braking event: \n" + previousBrakingEvent!!.toString(), true)

            // Start and end locations must be set, otherwise this throws.
            val startLocation = previousBrakingEvent!!.startLocation!!
            val endLocation = previousBrakingEvent!!.endLocation!!

            previousBrakingEvent!!.distanceTravelled = getDistance(startLocation, endLocation)
            previousBrakingEvent!!.sensorType = Events.SensorType.GPS

            previousBrakingEvent!!.type = getType(previousBrakingEvent!!)

            showLog(TAG, "Added Braking event: \n" + previousBrakingEvent!!.toString())

            events!!.add(previousBrakingEvent!!)

            if (iEventsListener != null) {
                iEventsListener.onEvent(previousBrakingEvent!!)

            }

        }

        // Cleared even when no event was pending, so the next braking starts from a clean state.
        previousBrakingEvent = null
        previousBraking = 0f
    }

    /**
     * The method which notifies the listener of the braking event and adds it to the events list once the braking window is over
     * Note: All the members in the event object must be initialized before call this method and After the posting the events, the events object turns to null
     */

    private fun updateBrakingEventsUsingTimer() {

        showLog(TAG, "Setting 10 sec window Using Timer")


        // Event notified to the user
        if (iEventsListener != null) {
            // The listener is told at once, with the values of the first braking fix. The object
            // it receives is the one later refined and stored by the timer.
            iEventsListener.onEvent(previousBrakingEvent!!)
        }

        // Timer adds the event to the list after the braking window, which is at least 10 sec

        brakingEventTimer?.cancel()
        val timer = Timer()
        brakingEventTimer = timer
        // The window is never shorter than 10000 ms, so a configured 4000 becomes 10000.
        var windowTime = GSEventsBuildSettings.BRAKING_WINDOW_TIME

        if (windowTime < 10000)
            windowTime = 10000

        // The TimerTask runs on the Timer's background thread, not the caller's, and it reads and
        // clears the same fields the detection methods update.
        brakingEventTimer!!.schedule(object : TimerTask() {
            override fun run() {
              synchronized(this@CenterCorrectedBrakeHandler) {

                showLog(TAG, "Inserting Braking Event")

                // Null when eventsOnTripStop already flushed the event.
                if (previousBrakingEvent != null) {

                    val startLocation = previousBrakingEvent!!.startLocation!!
                    val endLocation = previousBrakingEvent!!.endLocation!!

                    previousBrakingEvent!!.distanceTravelled = getDistance(startLocation, endLocation)
                    previousBrakingEvent!!.sensorType = Events.SensorType.GPS

                    previousBrakingEvent!!.type = getType(previousBrakingEvent!!)

                    GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "updateBrakingEventsUsingTimer", "Added Braking event: \n" + previousBrakingEvent!!.toString(), true)

                    showLog("Added Braking event: \n" + previousBrakingEvent!!.toString())
                    // Restarting the cooldown here means that, with the minimum 10 s window, the
                    // next event can start no earlier than 20 s after the previous one started.
                    eventStartTime = System.currentTimeMillis()
                    events!!.add(previousBrakingEvent!!)
                }

                previousBrakingEvent = null
                previousBraking = 0f
              }
                timer.cancel()
            }
        }, windowTime)

    }


    val violationCount: Int
        get() {

            // Counts only events that are stored and not yet drained by the events getter. An
            // event still in its window is not included.
            return events!!.size
        }

    /**
     * This method will calculate the type of braking event
     * For e.g. If the violated value is less than or equal to BRAKING_FIRST_RANGE and greater than or equal to BRAKING_SECOND_RANGE, return type as GPS_BRAKING_TYPE1
     * @param event
     * @return integer representing type of braking event
     */


    override fun getType(event: Events): Int {

        // Bands are checked from FIRST_RANGE downward, and each includes its lower bound. A value
        // equal to BRAKING_SECOND_RANGE is TYPE1, anything below FIFTH_RANGE is TYPE5, and a value
        // above FIRST_RANGE gives -1.
        val braking = event.violatedValue

        if (braking <= GSEventsBuildSettings.BRAKING_FIRST_RANGE && braking >= GSEventsBuildSettings.BRAKING_SECOND_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE1
        } else if (braking < GSEventsBuildSettings.BRAKING_SECOND_RANGE && braking >= GSEventsBuildSettings.BRAKING_THIRD_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE2
        } else if (braking < GSEventsBuildSettings.BRAKING_THIRD_RANGE && braking >= GSEventsBuildSettings.BRAKING_FOURTH_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE3
        } else if (braking < GSEventsBuildSettings.BRAKING_FOURTH_RANGE && braking >= GSEventsBuildSettings.BRAKING_FIFTH_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE4
        } else if (braking < GSEventsBuildSettings.BRAKING_FIFTH_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE5
        } else
            return -1
    }


    // Detects braking using both the composite filter speed and the raw speed;
    // the raw speed is used only when both locations have an accuracy of at most 6

    internal fun computeBrakingCombiningRawSpeedAndCompositeSpeed(loc: GSLocation): Boolean {

        var isBraking = false
        recentBrakingLocations.add(loc)

        // The counter is reset on every call until four fixes are held.
        if (recentBrakingLocations.size < 4) {
            showLog(TAG, "Braking Location count is less than 4.")
            brakeCounter = 0

            return isBraking
        }

        val thirdPreviousLocation = recentBrakingLocations[0]
        val secondPreviousLocation = recentBrakingLocations[1]
        val previousLocation = recentBrakingLocations[2]
        val currentLocation = recentBrakingLocations[3]

        // Fraction kept: 2100 ms gives 2.1.
        val diffInSecBwLocations = (previousLocation.getTime() - secondPreviousLocation.getTime()) / 1000f
        showLog(TAG, "TimeDiff is: $diffInSecBwLocations")

        val isAccuracyAdmissible = returnIfAccuracyIsAdmissible(previousLocation, currentLocation)

        showLog(TAG, "isAccuracyAdmissible-$isAccuracyAdmissible")

        if (diffInSecBwLocations >= GSEventsBuildSettings.MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK_GOSAFE || diffInSecBwLocations <= GSEventsBuildSettings.MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK) {

            showLog(TAG, "Clearing the list,since time difference is not valid ,greater than 2.1 sec or >= 0 sec")
            GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "computeBraking", "time difference is not valid", true)

            if (!recentBrakingLocations.isEmpty()) {
                recentBrakingLocations.removeAt(0)
                brakeCounter = 0
            }
            return isBraking
        }


        if (!isAccuracyAdmissible) {

            GSLogger.savePseudoLog("CenterCorrectedBrakeHandler", "computeBraking", "Accuracy Not Valid", true)
            showLog(TAG, "Ignoring the location,since accuracy difference is not valid")
            showLog(TAG, "Removing location From List")
            if (!recentBrakingLocations.isEmpty()) {
                recentBrakingLocations.removeAt(0)
                brakeCounter = 0
            }
        } else {


            // Decremented before the new check, so a fix that itself crosses the threshold leaves
            // the counter at 5. Otherwise it counts down by one per admissible fix.
            if (brakeCounter > 0) {
                showLog(TEMP_TAG, " brakeCounter : $brakeCounter")
                brakeCounter--
            }


            // calculates based  on Composite speed
            val currentBrakingIsCompositeFilterVelocity = calculateAccelerationWithCompositeFilterVelocity(secondPreviousLocation,
                    previousLocation)


            // calculates based on raw speed
            var currentBrakingIsRawVelocity = calculateAcceleration(secondPreviousLocation,
                    previousLocation)



            showLog(TAG, "Current Composite Braking is: $currentBrakingIsCompositeFilterVelocity")
            showLog(TAG, "Current Raw Speed Braking is: $currentBrakingIsRawVelocity")


            // If both composite and raw braking are below BRAKING_DECREMENT_FILTER_THRESHOLD
            if (currentBrakingIsCompositeFilterVelocity < BRAKING_DECREMENT_FILTER_THRESHOLD && currentBrakingIsRawVelocity < BRAKING_DECREMENT_FILTER_THRESHOLD) {
                showLog(TEMP_TAG, "Current Composite Braking is: $currentBrakingIsCompositeFilterVelocity")
                showLog(TEMP_TAG, "Current Raw Speed Braking is: $currentBrakingIsRawVelocity")
                showLog(TEMP_TAG, "Braking greATER THAN DCREMENT THRESHOLD")

                brakeCounter = 5
            }


            // COMPARISON OF COMPOSITE AND RAW DATA

            // Boolean flag to indicate if composite braking is valid
            val isCompositeBrakingValid: Boolean
            if (currentBrakingIsCompositeFilterVelocity <= GSEventsBuildSettings.BRAKING_THRESHOLD) {
                isCompositeBrakingValid = true
            } else {
                isCompositeBrakingValid = false

            }


            val isRawBrakingValid: Boolean
            // Raw braking is judged against RAW_BRAKING_FIRST_RANGE, while composite braking is
            // judged against BRAKING_THRESHOLD.
            if (currentBrakingIsRawVelocity <= GSEventsBuildSettings.RAW_BRAKING_FIRST_RANGE) {
                isRawBrakingValid = true
            } else {
                isRawBrakingValid = false

            }

            // Raw data to be used
            var usingRawBreaking = false


            // Braking to be used
            var usingCurrentBraking = 0f


            // variable to decide if braking is valid
            var isBrakingValid = false


            showLog(TAG, "Is Raw Braking Detected Before : $isRawBrakingDetectedBefore")

            showLog(TAG, "isCompositeBrakingValid : $isCompositeBrakingValid")

            showLog(TAG, "isRawBrakingValid : $isRawBrakingValid")


            /* If composite breaking is valid, then if previous bad breaking was not raw, then go for the current break / else if
            raw breaking is also applicable, then go for current raw breaking with previous speed being
            speed before 3 sec */

            if (isCompositeBrakingValid) {

                // Once raw braking has been used, composite is ignored: the current fix is valid
                // only if the raw value also passes. The flag stays set until a fix yields no
                // valid braking or too low a prior speed.
                if (!isRawBrakingDetectedBefore) {

                    usingRawBreaking = false
                    usingCurrentBraking = currentBrakingIsCompositeFilterVelocity
                    isBrakingValid = true

                } else if (isRawBrakingValid) {


                    // Raw braking is only used when both locations have an accuracy of at most 6
                    if (secondPreviousLocation.accuracy <= 6.0
                            && previousLocation.accuracy <= 6.0) {


                        usingRawBreaking = true
                        isRawBrakingDetectedBefore = true

                        showLog(TAG, "Setting isRawBrakingDetectedBefore to true")

                        usingCurrentBraking = currentBrakingIsRawVelocity
                        isBrakingValid = true

                    } else {
                        isBrakingValid = false
                        usingRawBreaking = false
                        usingCurrentBraking = 0f
                    }
                } else {
                    isBrakingValid = false
                    usingRawBreaking = false
                    usingCurrentBraking = 0f

                }


                /* If composite breaking is not valid, but raw breaking is applicable, go for the same. */

            } else {


                if (!isCompositeBrakingValid && isRawBrakingValid) {

                    // Raw braking is only used when both locations have an accuracy of at most 6
                    if (secondPreviousLocation.accuracy <= 6.0
                            && previousLocation.accuracy <= 6.0) {


                        usingRawBreaking = true
                        isRawBrakingDetectedBefore = true

                        showLog(TAG, "Setting isRawBrakingDetectedBefore to true")

                        isBrakingValid = true
                        usingCurrentBraking = currentBrakingIsRawVelocity

                    } else {
                        isBrakingValid = false
                        usingRawBreaking = false
                        usingCurrentBraking = 0f
                    }
                } else {


                    isBrakingValid = false
                    usingRawBreaking = false
                    usingCurrentBraking = 0f

                }


            }



            if (isBrakingValid) {

                showLog(TAG, "Braking is Valid.")

                val speedBeforeThreeSec: Float

                // The prior speed comes from the same source as the chosen braking value, so raw
                // and composite are not mixed in this threshold.
                if (usingRawBreaking) {
                    speedBeforeThreeSec = thirdPreviousLocation.rawSpeed
                } else {
                    speedBeforeThreeSec = thirdPreviousLocation.compositeFilterSpeed
                }



                if (speedBeforeThreeSec >= GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION) {


                    showLog(TAG, "speed Before Three Sec : VALID")


                    if (previousBrakingEvent == null && System.currentTimeMillis() - eventStartTime > 10000) {

                        showLog(TAG, "Initializing Braking Event")
                        eventStartTime = System.currentTimeMillis()
                        previousBrakingEvent = GSBrakingEvent()
                        // Set only when the event is created. Later fixes in the window may switch
                        // source without changing this flag.
                        previousBrakingEvent!!.isRawSpeedToBeUsed = usingRawBreaking
                        isEventAlreadyPostedToDb = false

                    }


                    if (previousBrakingEvent != null) {
                        previousBrakingEvent!!.thresholdValue = GSEventsBuildSettings.BRAKING_THRESHOLD

                        previousBrakingEvent!!.startLocation = secondPreviousLocation
                        previousBrakingEvent!!.endLocation = previousLocation
                        previousBrakingEvent!!.duration = previousLocation.getTime() - secondPreviousLocation.getTime()
                        previousBrakingEvent!!.violatedValue = usingCurrentBraking
                        previousBrakingEvent!!.gpsSignalStrength = getSignalStrength(previousLocation.getAccuracy())
                        var previousSpeedValue: Float
                        var nextSpeedValue: Float
                        var previousViolatedValue: Float
                        var nextViolatedValue: Float

                        // The neighbouring values use the same source as the violated value.
                        // previousViolatedValue covers [0]→[1] and nextViolatedValue covers
                        // [2]→[3].
                        if (usingRawBreaking) {
                            previousSpeedValue = secondPreviousLocation.getSpeed()
                            nextSpeedValue = currentLocation.getSpeed()
                            previousViolatedValue = calculateAcceleration(thirdPreviousLocation, secondPreviousLocation)
                            nextViolatedValue = calculateAcceleration(previousLocation, currentLocation)
                        } else {
                            previousSpeedValue = secondPreviousLocation.compositeFilterSpeed
                            nextSpeedValue = currentLocation.compositeFilterSpeed
                            previousViolatedValue = calculateAccelerationWithCompositeFilterVelocity(thirdPreviousLocation, secondPreviousLocation)
                            nextViolatedValue = calculateAccelerationWithCompositeFilterVelocity(previousLocation, currentLocation)

                        }

                        previousBrakingEvent!!.previousSpeedValue = previousSpeedValue
                        previousBrakingEvent!!.nextSpeedValue = nextSpeedValue

                        previousBrakingEvent!!.previousViolatedValue = previousViolatedValue
                        previousBrakingEvent!!.nextViolatedValue = nextViolatedValue

                        if (!isEventAlreadyPostedToDb) {
                            showLog(TAG, "Braking Posted Status : Posting")
                            updateBrakingEventsUsingTimer()
                            isEventAlreadyPostedToDb = true
                        } else {
                            showLog(TAG, "Braking Posted Status :Already Posted")
                        }
                    }

                    showLog(TAG, "Removing location From List")
                    if (!recentBrakingLocations.isEmpty()) {
                        recentBrakingLocations.removeAt(0)
                    }
                    // True whenever the braking qualifies, even inside the cooldown when no event
                    // is open.
                    isBraking = true
                } else {
                    showLog(TAG, "speed Before Three Sec  Not Valid")



                    if (!recentBrakingLocations.isEmpty()) {
                        recentBrakingLocations.removeAt(0)
                    }

                    // Reset the raw braking flag for the successive locations

                    showLog(TAG, "Setting isRawBrakingDetectedBefore to false")
                    // Clearing the flag lets the next fix use composite braking again.
                    isRawBrakingDetectedBefore = false
                }

            } else {


                showLog(TAG, "Braking is Not Valid.")

                if (!recentBrakingLocations.isEmpty()) {
                    recentBrakingLocations.removeAt(0)
                }

                // Reset the raw braking flag for the successive locations

                showLog(TAG, "Setting isRawBrakingDetectedBefore to false")

                isRawBrakingDetectedBefore = false
            }





        }

        showLog(TAG, "recentBrakingLocations:" + recentBrakingLocations.size)

        return isBraking
    }


    /*
    Lowers the raw and composite speed of secondPreviousLocation by BRAKING_DECREMENT_FACTOR
    for every second elapsed since thirdPreviousLocation
    */


    private fun modifyCompositeDataAndRawData(thirdPreviousLocation: GSLocation, secondPreviousLocation: GSLocation) {


        // Example: fixes 2500 ms apart give 2 whole seconds, so 0.3 is subtracted from both
        // speeds.
        var diffInSecBwLocations = ((secondPreviousLocation.getTime() - thirdPreviousLocation.getTime()) / 1000).toFloat()

        var valueToBeSubtracted = BRAKING_DECREMENT_FACTOR * diffInSecBwLocations

        showLog(TEMP_TAG, "Current Speed : " + secondPreviousLocation.getSpeed())

        showLog(TEMP_TAG, "Current Composite Speed : " + secondPreviousLocation.compositeFilterSpeed)


        // Changes the location in place, so any list holding the same object sees the lowered
        // speeds.
        secondPreviousLocation.setSpeed(secondPreviousLocation.getSpeed() - valueToBeSubtracted)

        secondPreviousLocation.compositeFilterSpeed = secondPreviousLocation.compositeFilterSpeed - valueToBeSubtracted


        showLog(TEMP_TAG, "Modified Speed : " + secondPreviousLocation.getSpeed())

        showLog(TEMP_TAG, "Modified Composite Speed : " + secondPreviousLocation.compositeFilterSpeed)
    }

    override fun showLog(message: String) {
        super.showLog(message)
    }

    override fun showLog(TAG: String, message: String) {
        super.showLog(TAG, message)
    }
}

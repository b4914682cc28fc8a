package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventUtils
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * This class contains the code to handle the Speed Violations.
 * If the GPS speed is higher than the current speed limit, that is taken as speed violation event.
 */
class SpeedViolationHandler(private val listener: IEventsListener) : AbstractEventsHandler() {
    private var speedViolationEvent: Events? = null

    private var eventStartTime = 0L
    private var isSpeedViolated = false

    var durationAtOverSpeed: Long = 0 // running at higher speed
        private set
    private var milesAtOverSpeedMeters = 0f
    private var previousViolatedSpeed = 0f

    // Array for storing Speed Violation Ranges
    private val distanceAtSpeedRange = FloatArray(5)

    /**
     * The first location is only stored; every following one is processed as a GPS update.
     *
     * @see com.tcs.mobility.gosafe.eventshandler.model.kotlin.AbstractEventsHandler.onLocationChanged
     */
    override fun onLocationChanged(location: GSLocation): Boolean {
        if (previousLocation != null) {
            return processGpsUpdate(location)
        }
        previousLocation = location
        return false
    }

    /**
     * If the vehicle is running at higher speed than speed limit, that is taken as violation. A new violation
     * is recorded only if more than 10 seconds have passed since the previous one was started or finished.
     */
    private fun processGpsUpdate(location: GSLocation): Boolean {
        // previousLocation is never null here, because onLocationChanged calls this only once a
        // first fix has been stored.
        val distance = getDistance(previousLocation!!, location)
        val speedMph = GSEventUtils.convertMpsToMph(location.speed)
        if (speedMph > currentSpeedLimit) {

            GSLogger.showLog("Current Speed :$speedMph Speed Limit : $currentSpeedLimit")

            // Calculate Speed violation Range
            calculateSpeedViolationRange(speedMph, distance)

            // if current violation is the new one then start recording
            if (!isSpeedViolated && System.currentTimeMillis()
                    - eventStartTime > 10000
            ) {
                eventStartTime = System.currentTimeMillis()
                isSpeedViolated = true
                speedViolationEvent = SpeedViolationEvent()
                if (speedViolationEvent != null) {
                    speedViolationEvent!!.startLocation = location
                    speedViolationEvent!!.endLocation = location

                    //Saving Sensor Type as GPS when event is speed  Violation
                    speedViolationEvent!!.sensorType = Events.SensorType.GPS
                    speedViolationEvent!!.thresholdValue = currentSpeedLimit
                    speedViolationEvent!!.violatedValue =
                        speedMph
                    speedViolationEvent!!.gpsSignalStrength =
                        getSignalStrength(location.accuracy)
                    // The segment that led into the first over-limit fix counts toward the event
                    // distance.
                    speedViolationEvent!!.distanceTravelled += distance
                    previousViolatedSpeed =
                        speedMph

                    if (listener != null) {
                        listener.onEvent(speedViolationEvent!!)
                    }
                }
            } else {
                // Inside the cooldown no event is open, since it was cleared on finish, so this
                // does nothing. The distance is then counted only in the speed-range buckets.
                speedViolationEvent?.let {
                    speedViolationEvent!!.distanceTravelled += distance

                    // if current violation is higher then update max violation
                    if (previousViolatedSpeed < speedMph) {
                    showLog("Higher Speed Violation Detected")
                        speedViolationEvent!!.thresholdValue =
                            currentSpeedLimit
                        speedViolationEvent!!.violatedValue =
                            speedMph
                        previousViolatedSpeed = speedMph
                    }
                    speedViolationEvent!!.endLocation = location
                }
            }
        } else { // if speed is within speed limit
            // The first fix at or under the limit becomes the end location, so the event's
            // duration and distance stop there.
            if (isSpeedViolated) {
                isSpeedViolated = false
                if (speedViolationEvent != null)
                    speedViolationEvent!!.endLocation = location
                addSpeedViolationEventToList()
            } else
                isSpeedViolated = false
        }
        previousLocation = location
        // Returns true while a violation is open, including on the fix that started it.
        return isSpeedViolated
    }

    /**
     * Once the violation is finished, it is added to the list and Violation start time is updated to current time
     * Variables are been maintained to add the information related to speed violation duration, distance etc after completion of event
     *
     * @see com.tcs.mobility.gosafe.eventshandler.model.kotlin.SpeedViolationEvent
     */
    private fun addSpeedViolationEventToList() {
        if (speedViolationEvent != null) {
            // The duration is end time minus start time. A violation that lasted only one fix adds
            // 0, because both locations are the same fix.
            durationAtOverSpeed += speedViolationEvent!!.endLocation!!.time -
                    speedViolationEvent!!.startLocation!!.time

            GSLogger.savePseudoLog(
                "SpeedViolationHandler", "addSpeedViolationEventToList", "Event Distance travelled:" +
                        speedViolationEvent!!.distanceTravelled, true
            )
            milesAtOverSpeedMeters += speedViolationEvent!!.distanceTravelled

            GSLogger.savePseudoLog(
                "SpeedViolationHandler", "addSpeedViolationEventToList", "overSpeedDistance" +
                        milesAtOverSpeedMeters, true
            )
            // Saving Sensor Type as GPS when event is Speed Violation
            speedViolationEvent!!.sensorType = Events.SensorType.GPS

            speedViolationEvent!!.type = getType(speedViolationEvent!!)
            // Restarts the cooldown from the finish time, so a new violation must wait 10 s after
            // this one ends.
            eventStartTime = System.currentTimeMillis()
            events!!.add(speedViolationEvent!!)
        }
        speedViolationEvent = null
    }

    /**
     * This method will return total distance travelled over the speed limit.
     */
    fun getMilesAtOverSpeed(): Float {
        return GSEventUtils.converstMeterIntoMiles(milesAtOverSpeedMeters.toDouble())
    }

    /**
     * This is compared directly with the speed in mph, so it must be in mph.
     */
    private var currentSpeedLimit = GSEventsBuildSettings.SPEED_LIMIT

    fun setSpeedLimit(threshold: Float) {
        currentSpeedLimit = threshold
    }

    /**
     * @see com.tcs.mobility.gosafe.eventshandler.model.kotlin.AbstractEventsHandler.getEvents
     */
    override fun getEvents(): ArrayList<Events> {
        // The pending events are copied before clearing, so each event is returned only once
        // across calls.
        val eventList: ArrayList<Events> = ArrayList(events!!)
        events!!.clear()
        return eventList
    }

    /**
     * This method will called when trip is stopped. In this method, if any violation is is running,
     * we will close it and add it to event list.
     */
    override fun getEventsOnTripStop(): ArrayList<Events> {
        // An open violation is closed as it stands. durationAtOverSpeed and milesAtOverSpeedMeters
        // are updated with its duration and distance.
        if (speedViolationEvent != null) {
            durationAtOverSpeed += speedViolationEvent!!.endLocation!!.time -
                    speedViolationEvent!!.startLocation!!.time
            milesAtOverSpeedMeters += speedViolationEvent!!.distanceTravelled
            speedViolationEvent!!.type = getType(speedViolationEvent!!)
            events!!.add(speedViolationEvent!!)
            speedViolationEvent = null
        }
        return getEvents()
    }

    /**
     * Calculate the distance of current speed range and increase it from previous one of respective range.
     *
     * @param currentSpeed    , Current vehicle speed
     * @param currentDistance , Current travel distance
     */
    fun calculateSpeedViolationRange(currentSpeed: Float, currentDistance: Float) {
        showLog("SpeedMilesRange", "Current Speed = $currentSpeed")
        showLog("SpeedMilesRange", "Current Speed Limit= $currentSpeedLimit")
        // Example: with a limit of 65 and a speed of 72, the difference is 7, so the distance goes
        // to bucket 0. A difference of exactly 10 also goes to bucket 0, and exactly 40 goes to
        // bucket 3.
        val speedDifference = currentSpeed - currentSpeedLimit

        if (speedDifference > 0 && speedDifference <= 10) {
            distanceAtSpeedRange[0] += currentDistance
        } else if (speedDifference > 10 && speedDifference <= 20) {
            distanceAtSpeedRange[1] += currentDistance
        } else if (speedDifference > 20 && speedDifference <= 30) {
            distanceAtSpeedRange[2] += currentDistance
        } else if (speedDifference > 30 && speedDifference <= 40) {
            distanceAtSpeedRange[3] += currentDistance
        } else if (speedDifference >= 40) {
            // Only differences above 40 reach this bucket, because 40 itself is caught by the
            // previous branch.
            distanceAtSpeedRange[4] += currentDistance
        }

        for (i in distanceAtSpeedRange.indices)
            showLog("SpeedMilesRange", "$i = ${distanceAtSpeedRange[i]}")
    }

    fun getSpeedRangeDistance(): FloatArray {
        // Returns the live array, so a caller sees later updates and can change the totals.
        return distanceAtSpeedRange
    }

    // Logging is disabled for this handler
    override fun showLog(TAG: String, message: String) {
    }

    override fun showLog(message: String) {
    }

    override fun getType(event: Events): Int {
        val speedDifference = event.violatedValue - currentSpeedLimit
        val type: Int
        // The bands match calculateSpeedViolationRange, each being 10 mph above the limit.
        type = if (speedDifference > 0 && speedDifference <= 10) {
            GSEventConstants.EventTypeConstants.OVERSPEEDING_1
        } else if (speedDifference > 10 && speedDifference <= 20) {
            GSEventConstants.EventTypeConstants.OVERSPEEDING_2
        } else if (speedDifference > 20 && speedDifference <= 30) {
            GSEventConstants.EventTypeConstants.OVERSPEEDING_3
        } else if (speedDifference > 30 && speedDifference <= 40) {
            GSEventConstants.EventTypeConstants.OVERSPEEDING_4
        } else if (speedDifference >= 40) {
            GSEventConstants.EventTypeConstants.OVERSPEEDING_5
        } else
            -1
        showLog("type : $type")
        return GSEventConstants.EventTypeConstants.OVERSPEEDING_1
    }

}

/*
 * Detects hard acceleration from a sliding window of GPS fixes by comparing the first and third of
 * the last three locations. A qualifying reading opens one pending AccelerationEvent, or raises
 * its peak. The first reading of an event notifies the listener and starts a one-shot timer that
 * later completes the event and moves it into events. getEvents drains that list, and
 * getEventsOnTripStop first flushes any pending event into it. All shared state is guarded by this
 * handler's monitor: the three overridden entry points are synchronized, and the timer task locks
 * the same object.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Handles Acceleration events
 */
class AccelerationHandler(listener: IEventsListener) : AbstractEventsHandler() {
    private val iEventsListener: IEventsListener
    /**
     * The event being built; null means none is open. Cleared by the timer task or by
     * getEventsOnTripStop.
     */
    private var accelerationEvent: AccelerationEvent? = null
    private var accelerationEventTimer: Timer? = null
    /**
     * Set after the first posting, so later higher peaks change the same object without notifying
     * the listener again or scheduling another timer. Cleared when a new event is created.
     */
    private var isEventAlreadyPostedToDb: Boolean = false
    /**
     * Peak acceleration of the open event, compared against each new reading. 0 means no event is
     * open, and the timer task resets it to 0.
     */
    private var previousAcceleration: Float = 0f
    /**
     * Every call adds one fix, and every path past the three-fix check removes exactly one. So
     * after the first two calls the list settles at two entries between calls.
     */
    private val recentAccelerationLocations = ArrayList<GSLocation>()


    init {
        this.iEventsListener = listener
    }

    /**
     * Synchronized so the timer thread's finalizing block cannot interleave with window or event
     * updates.
     */
    @Synchronized
    override fun onLocationChanged(loc: GSLocation): Boolean {
        return computeAcceleration(loc)
    }

    /**
     * A null location returns false and leaves every field unchanged.
     */
    private fun computeAcceleration(loc: GSLocation?): Boolean {
        if (loc != null) {
            var isEventAdded = false
            val acceleration: Float

            recentAccelerationLocations.add(loc)

            // With fewer than three fixes they are kept and nothing is computed. The middle fix of
            // three is never read.
            if (recentAccelerationLocations.size >= 3)
            else {
                showLog("Acceleration Location count is less than 3.")
                return false
            }
            val firstAccelerationLocation = recentAccelerationLocations[0]
            val thirdAccelerationLocation = recentAccelerationLocations[2]
            // The gap in seconds keeps its fraction, so 2999 ms gives 2.999.
            val timeDiff = (thirdAccelerationLocation.time - firstAccelerationLocation.time) / 1000f
            showLog("TimeDiff is: $timeDiff")
            val isAccuracyAdmissible = returnIfAccuracyIsAdmissible(firstAccelerationLocation, thirdAccelerationLocation)
            showLog("isAccuracyAdmissible-$isAccuracyAdmissible")
            // A gap outside the range above MIN and up to MAX, or poor accuracy, drops the oldest
            // fix and returns false, so the next call tests a shifted window.
            if (timeDiff > GSEventsBuildSettings.MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK || timeDiff <= GSEventsBuildSettings.MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK || !isAccuracyAdmissible) {
                recentAccelerationLocations.removeAt(0)
            } else {
                acceleration = calculateAcceleration(firstAccelerationLocation, thirdAccelerationLocation)

                showLog("Acceleration is: $acceleration")
                showLog("ACCELERATION_THRESHOLD is: " + GSEventsBuildSettings.ACCELERATION_THRESHOLD)

                // Inclusive test: a reading exactly at the threshold qualifies.
                if (acceleration >= GSEventsBuildSettings.ACCELERATION_THRESHOLD) {
                    showLog("Acceleration >= ServiceConstants.ACCELERATION_THRESHOLD")

                    // Despite the name, this is the speed of the newest of the three fixes.
                    val speedBeforeTwoSec: Float = thirdAccelerationLocation.speed

                    showLog("speed Before Three Sec:$speedBeforeTwoSec")
                    showLog("Min Vehicle Speed Required:" + GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION)

                    if (speedBeforeTwoSec >= GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION) {
                        showLog("speed Before Three Sec : VALID")
                        showLog("Previous Acceleration:$previousAcceleration")
                        showLog("Current Acceleration:$acceleration")

                        // Only a strictly higher reading overwrites the event. If the previous
                        // value is 3.0 and the current one is 2.5, the event is left untouched,
                        // but the call still returns true.
                        if (previousAcceleration < acceleration) {
                            /*
                             * Only update the event when the acceleration is
                             * higher than the last recorded one, to avoid
                             * duplicates
                             */
                            showLog("Previous Acceleration < Current Acceleration")

                            // Resetting the posted flag here means the first qualifying reading of
                            // each new event triggers the listener and the timer.
                            if (accelerationEvent == null) {
                                showLog("Initializing Acceleration Event")
                                accelerationEvent = AccelerationEvent()
                                accelerationEvent!!.isRawSpeedToBeUsed = true
                                isEventAlreadyPostedToDb = false

                            }

                            accelerationEvent!!.thresholdValue = GSEventsBuildSettings.ACCELERATION_THRESHOLD
                            accelerationEvent!!.startLocation = firstAccelerationLocation
                            accelerationEvent!!.endLocation = thirdAccelerationLocation
                            // Kept in milliseconds, unlike timeDiff, which is in seconds.
                            accelerationEvent!!.duration = thirdAccelerationLocation.time - firstAccelerationLocation.time
                            accelerationEvent!!.violatedValue = acceleration
                            accelerationEvent!!.gpsSignalStrength=getSignalStrength(thirdAccelerationLocation.accuracy)

                            previousAcceleration = acceleration

                            if (!isEventAlreadyPostedToDb) {
                                showLog("Acceleration Posted Status : Posting")
                                updateAccelerationEventsUsingTimer()
                                isEventAlreadyPostedToDb = true
                            } else {
                                showLog("Acceleration Posted Status :Already Posted")
                            }
                        }
                        showLog("Removing location From List")
                        if (!recentAccelerationLocations.isEmpty()) {
                            recentAccelerationLocations.removeAt(0)
                        }
                        // True whenever both threshold and speed pass, whether or not the event
                        // was updated.
                        isEventAdded = true
                    } else {
                        showLog("Removing location From List")
                        if (!recentAccelerationLocations.isEmpty()) {
                            recentAccelerationLocations.removeAt(0)
                        }
                        showLog("speed Before Three Sec :NOT VALID")
                    }
                } else {
                    showLog("Acceleration not bad enough")
                    showLog("Removing location From List")
                    if (!recentAccelerationLocations.isEmpty()) {
                        recentAccelerationLocations.removeAt(0)
                    }
                }
            }
            showLog("recentAccelerationLocations: " + recentAccelerationLocations.size)
            return isEventAdded
        }
        return false
    }

    /**
     * Notifies the listener at once with the pending event, then completes that event after the
     * window.
     */
    private fun updateAccelerationEventsUsingTimer() {

        showLog("Setting 10 sec window Using Timer")

        if (iEventsListener != null) {
            iEventsListener.onEvent(accelerationEvent as Events)
        }

        // A new Timer for each event. Its thread ends through timer.cancel() at the end of the
        // task.
        val timer = Timer()
        accelerationEventTimer = timer

        val timerTask = object : TimerTask() {
            override fun run() {
                // Locks the handler so completing the event cannot race with onLocationChanged or
                // getEventsOnTripStop.
                synchronized(this@AccelerationHandler) {
                showLog("Inserting Acceleration Event")
                // The event is null if getEventsOnTripStop flushed it before the timer fired. Then
                // the task only resets state.
                if (accelerationEvent != null) {
                    GSLogger.savePseudoLog(
                        "AccelerationHandler",
                        "updateAccelerationEventsUsingTimer",
                        "Added Acceleration event: \n" + accelerationEvent!!.toString(),
                        true
                    )
                    // Both locations are non-null here, because they are assigned on every update
                    // before posting.
                    accelerationEvent!!.distanceTravelled = getDistance(
                        accelerationEvent!!.startLocation!!,
                        accelerationEvent!!.endLocation!!
                    )
                    accelerationEvent!!.sensorType = Events.SensorType.GPS
                    accelerationEvent!!.type = getType(accelerationEvent!!)

                    showLog("Added Acceleration event: \n" + accelerationEvent!!.toString())

                    events!!.add(accelerationEvent!!)
                }
                // Clearing both fields lets the next qualifying reading start a new event.
                accelerationEvent = null
                previousAcceleration = 0f
                }
                timer.cancel()
            }
        }

        /*
         * Wait before adding the event, so that it covers the entire
         * duration of the event.
         */
        var timeWindow: Long = GSEventsBuildSettings.ACCELERATION_CORNERING_WINDOW_TIME
        // A window of 1000 ms or less becomes 100 ms, so 800 gives 100 and 5000 stays 5000.
        timeWindow = if (timeWindow <= 1000) 100 else timeWindow

        accelerationEventTimer!!.schedule(timerTask, timeWindow)
    }


    /**
     * Bands the violated value into five types. The first band includes both its ends; the others
     * exclude their lower end and include the upper. A value below FIRST_RANGE gives -1.
     */
    override fun getType(event: Events): Int {
        val value = event.violatedValue

        if (value >= GSEventsBuildSettings.ACCELERATION_FIRST_RANGE && value <= GSEventsBuildSettings.ACCELERATION_SECOND_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE1
        } else if (value > GSEventsBuildSettings.ACCELERATION_SECOND_RANGE && value <= GSEventsBuildSettings.ACCELERATION_THIRD_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE2
        } else if (value > GSEventsBuildSettings.ACCELERATION_THIRD_RANGE && value <= GSEventsBuildSettings.ACCELERATION_FOURTH_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE3
        } else if (value > GSEventsBuildSettings.ACCELERATION_FOURTH_RANGE && value <= GSEventsBuildSettings.ACCELERATION_FIFTH_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE4
        } else if (value > GSEventsBuildSettings.ACCELERATION_FIFTH_RANGE) {
            return GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE5
        }

        return -1
    }

    @Synchronized
    internal override fun getEvents(): ArrayList<Events> {
        // Copying before clearing returns a snapshot, so each event is handed out only once.
        val eventsHandlerResponse: ArrayList<Events> = ArrayList(this.events!!)
        events!!.clear()
        return eventsHandlerResponse
    }

    /**
     * Flushes the pending event without waiting for its timer, and sets only its type. On this
     * path distanceTravelled and sensorType are not filled in, and previousAcceleration is left as
     * it was.
     */
    @Synchronized
    internal override fun getEventsOnTripStop(): ArrayList<Events> {
        if (accelerationEvent != null) {
            accelerationEvent!!.type = getType(accelerationEvent!!)
            events!!.add(accelerationEvent!!)
            accelerationEvent = null
        }
        return getEvents()
    }
}

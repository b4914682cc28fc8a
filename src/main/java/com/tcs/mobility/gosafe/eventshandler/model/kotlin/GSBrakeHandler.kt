/*
 * Turns a stream of GPS fixes into braking events, merging qualifying readings that fall within
 * one time window into a single event. Each fix enters computeBraking through onLocationChanged
 * and joins a four-fix sliding window. The middle pair gives the braking value, and the outer
 * fixes give the neighbouring values and the speed check. The first qualifying reading opens an
 * event, notifies the listener and starts a timer, and later qualifying readings before the timer
 * fires overwrite that same event. When the timer fires or the trip stops, the event is finalised
 * and queued, and getEvents hands over the queue and empties it, all under one monitor shared by
 * the synchronized methods and the timer task.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings

import java.util.Timer
import java.util.TimerTask

/**
 * This class is used to handle all braking related details
 * from multiple braking events to one which is identified as a single event.
 */
class GSBrakeHandler(listener: IEventsListener) : AbstractEventsHandler() {
    private val iEventsListener: IEventsListener
    /**
     * Sliding window of fixes with the oldest at index 0; once it has four, every call removes
     * one, so it holds at most four.
     */
    private val recentBrakingLocations = ArrayList<GSLocation>()
    /**
     * At most one pending window timer; starting a new one cancels the old one.
     */
    private var brakingEventTimer: Timer? = null
    /**
     * The event open in the current window; null means no window is open.
     */
    private var previousBrakingEvent: GSBrakingEvent? = null
    /**
     * Reset to 0 when a window closes; a reading opens or updates an event only when its braking
     * is below this value.
     */
    private var previousBraking = 0f
    /**
     * Set once the open event has gone to the listener and its timer has started, so later
     * readings in the same window only update the event.
     */
    private var isEventAlreadyPostedToDb = false

    init {
        iEventsListener = listener
    }

    /**
     * Returns list of Braking Events and clears the pending list.
     *
     * @return list of braking events.
     */
    @Synchronized
    override fun getEvents(): ArrayList<Events> {
        // Copying and then clearing under the lock means each queued event is returned to exactly
        // one caller.
        val list = ArrayList(events!!)
        events!!.clear()
        return list
    }

    /**
     * Called once trip has ended
     * If any event is pending get it and return.
     * @return list of braking events
     */
    @Synchronized
    override fun getEventsOnTripStop(): ArrayList<Events> {
        // A trip can end while the window timer is still pending. The event is finalised and
        // added here, and clearing the field makes the timer's later run add nothing.
        if (previousBrakingEvent != null) {
            addPreviousBrakingEvent()
            previousBrakingEvent = null
        }
        return getEvents()
    }

    /** Finalises the open braking event (distance, sensor, type) and adds it to the events. */
    private fun addPreviousBrakingEvent() {
        // Precondition: an event is open and computeBraking has set both its locations; the caller
        // holds the lock.
        val event = previousBrakingEvent!!
        event.distanceTravelled = getDistance(event.startLocation!!, event.endLocation!!)
        event.sensorType = Events.SensorType.GPS
        event.type = getType(event)
        events!!.add(event)
    }

    override fun onLocationChanged(location: GSLocation): Boolean {
        return computeBraking(location)
    }

    /**
     * Computes Braking Events for a given location
     *
     * @param loc Location at that point of time
     */
    @Synchronized
    internal fun computeBraking(loc: GSLocation): Boolean {
        recentBrakingLocations.add(loc)
        var result = false
        // The first three fixes only fill the window and return false.
        if (recentBrakingLocations.size < 4) {
            showLog(TAG, "Braking Location count is less than 4.")
            return false
        }
        // Fixes 2 and 3 give the braking value; fix 1 gives the earlier speed and the earlier
        // braking value, and fix 4 gives the later ones.
        val location1 = recentBrakingLocations[0]
        val location2 = recentBrakingLocations[1]
        val location3 = recentBrakingLocations[2]
        val location4 = recentBrakingLocations[3]
        // The gap in seconds keeps its fraction. For example, 1500 ms gives 1.5.
        val TimeDiff = (location3.time - location2.time) / 1000f
        showLog(TAG, "TimeDiff is: $TimeDiff")
        val isAccuracyAdmissible = returnIfAccuracyIsAdmissible(location3, location4)
        showLog(TAG, "isAccuracyAdmissible-$isAccuracyAdmissible")
        // The gap must lie strictly between the minimum and maximum bounds; a gap equal to either
        // bound is rejected.
        if (TimeDiff >= GSEventsBuildSettings.MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK_GOSAFE
            || TimeDiff <= GSEventsBuildSettings.MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK) {
            showLog(
                TAG,
                "Clearing the list,since time difference is not valid ,greater than 1 sec or >= 0 sec"
            )
            if (!recentBrakingLocations.isEmpty()) {
                // Every branch drops the oldest fix, so the window moves forward by one fix per
                // call.
                recentBrakingLocations.removeAt(0)
            }
            return false
        } else if (!isAccuracyAdmissible) {
            showLog(TAG, "Ignoring the location,since accuracy difference is not valid")
            showLog(TAG, "Removing location From List")
            if (!recentBrakingLocations.isEmpty()) {
                recentBrakingLocations.removeAt(0)
            }
        } else {
            // Braking comes from the same pair (2 to 3) whose time gap was just checked.
            val currentBraking = calculateAccelerationWithCompositeFilterVelocity(
                location2,
                location3
            )
            showLog(TAG, "Current Braking is: $currentBraking")
            showLog(TAG, "BRAKING_THRESHOLD is: " + GSEventsBuildSettings.BRAKING_THRESHOLD)
            if (currentBraking <= GSEventsBuildSettings.BRAKING_THRESHOLD) {
                showLog(TAG, "Current Braking <= ServiceConstants.BRAKING_THRESHOLD")
                // Speed is taken from the oldest fix, so the vehicle must have been fast enough
                // before the drop.
                val previousSpeed = location1.compositeFilterSpeed
                showLog(TAG, "speed Before Three Sec:$previousSpeed")
                showLog(
                    TAG,
                    "Min Vehicle Speed Required:" + GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION
                )
                if (previousSpeed >= GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION) {
                    showLog(TAG, "speed Before Three Sec : VALID")
                    showLog(TAG, "PreviousBraking:$previousBraking")
                    showLog(TAG, "CurrentBraking: $currentBraking")
                    if (previousBraking > currentBraking) {
                        showLog(TAG, "previousBraking > braking")
                        // A new event is created only when no window is open, and the posted flag
                        // is reset for it.
                        if (previousBrakingEvent == null) {
                            showLog(TAG, "Initializing Braking Event")
                            previousBrakingEvent = GSBrakingEvent()
                            isEventAlreadyPostedToDb = false
                        }
                        // Each qualifying reading in the window overwrites the event, so it ends
                        // up holding the last qualifying pair.
                        previousBrakingEvent!!.thresholdValue =
                            GSEventsBuildSettings.BRAKING_THRESHOLD
                        previousBrakingEvent!!.startLocation = location2
                        previousBrakingEvent!!.endLocation = location3
                        previousBrakingEvent!!.duration = location3.time - location2.time
                        previousBrakingEvent!!.violatedValue = currentBraking
                        previousBrakingEvent!!.gpsSignalStrength =
                            getSignalStrength(location3.accuracy)
                        previousBrakingEvent!!.previousSpeedValue =
                            location2.compositeFilterSpeed
                        previousBrakingEvent!!.nextSpeedValue =
                            location4.compositeFilterSpeed
                        // Braking over the pairs before and after the main pair, stored as context
                        // for the event.
                        val prevtoprevBraking = calculateAccelerationWithCompositeFilterVelocity(
                            location1,
                            location2
                        )
                        val nexttoNextBraking = calculateAccelerationWithCompositeFilterVelocity(
                            location3,
                            location4
                        )
                        previousBrakingEvent!!.previousViolatedValue =
                            prevtoprevBraking
                        previousBrakingEvent!!.nextViolatedValue = nexttoNextBraking
                        // The listener is notified and the timer started only once per event; an
                        // existing window is not extended.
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
                    // True whenever the threshold and speed checks pass, whether or not the event
                    // was changed.
                    result = true
                } else {
                    showLog(TAG, "Removing location From List")
                    if (!recentBrakingLocations.isEmpty()) {
                        recentBrakingLocations.removeAt(0)
                    }
                    showLog(TAG, "speed Before Three Sec :NOT VALID")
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
        return result
    }

    private fun updateBrakingEventsUsingTimer() {
        showLog(TAG, "Setting 10 sec window Using Timer")
        showLog(TAG, "Inserting Braking Event")
        if (iEventsListener != null) {
            // The listener gets the event before distance, sensor type and type are set, which
            // happens only when the window closes.
            iEventsListener.onEvent(previousBrakingEvent!!)
        }
        brakingEventTimer?.cancel()
        brakingEventTimer = Timer()
        // The delay is the window time in ms, with 100 ms used when it is at most 1000. For
        // example, 10000 gives 10000 ms and 800 gives 100 ms.
        brakingEventTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // The outer instance is named because plain "this" would be the TimerTask. This
                // takes the same monitor as the synchronized methods.
                synchronized(this@GSBrakeHandler) {
                    if (previousBrakingEvent != null) {
                        addPreviousBrakingEvent()
                        showLog(TAG, "Added Braking event: \n" + previousBrakingEvent!!.toString())
                    }
                    // Closing the window here lets the next qualifying reading open and post a new
                    // event.
                    previousBrakingEvent = null
                    previousBraking = 0f
                }
            }
        }, if (GSEventsBuildSettings.BRAKING_WINDOW_TIME <= 1000) 100 else GSEventsBuildSettings.BRAKING_WINDOW_TIME.toLong())
    }

    /**
     * Returns the total number of braking events detected.
     *
     * @return braking events' count.
     */
    fun getViolationCount(): Int {
        // Counts only events queued but not yet collected, because getEvents empties the list.
        return events!!.size
    }

    /**
     * Returns the type of braking event
     *
     * @return braking event type.
     */
    override fun getType(event: Events): Int {
        // -1 is kept for values that fall into no band, for example values above
        // BRAKING_FIRST_RANGE.
        var eventType: Int = -1
        val violatedValue = event.violatedValue
        // The bands run downward from FIRST to FIFTH range; each band includes its lower bound,
        // and anything below FIFTH is type 5.
        if (violatedValue <= GSEventsBuildSettings.BRAKING_FIRST_RANGE && violatedValue >= GSEventsBuildSettings.BRAKING_SECOND_RANGE) {
            eventType = GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE1
        } else if (violatedValue < GSEventsBuildSettings.BRAKING_SECOND_RANGE && violatedValue >= GSEventsBuildSettings.BRAKING_THIRD_RANGE) {
            eventType = GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE2
        } else if (violatedValue < GSEventsBuildSettings.BRAKING_THIRD_RANGE && violatedValue >= GSEventsBuildSettings.BRAKING_FOURTH_RANGE) {
            eventType = GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE3
        } else if (violatedValue < GSEventsBuildSettings.BRAKING_FOURTH_RANGE && violatedValue >= GSEventsBuildSettings.BRAKING_FIFTH_RANGE) {
            eventType = GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE4
        } else if (violatedValue < GSEventsBuildSettings.BRAKING_FIFTH_RANGE) {
            eventType = GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE5
        }
        return eventType
    }

    override fun showLog(message: String) {
        super.showLog(message)
    }

    override fun showLog(TAG: String, message: String) {
        super.showLog(TAG, message)
    }
}

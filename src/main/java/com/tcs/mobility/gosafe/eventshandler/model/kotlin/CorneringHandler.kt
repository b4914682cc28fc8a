/*
 * Detects harsh cornering from a sliding window of three GPS fixes, estimating lateral
 * acceleration as the bearing change rate times the middle fix's speed. Each fix enters through
 * onLocationChanged into computeCornering. When a reading passes the threshold, a CorneringEvent
 * is opened, refreshed with each stronger reading, sent once to the listener, and a timer is
 * scheduled. When the timer fires, at least 10 s later, the event is finished, appended to the
 * shared events list and sent again. getEventsOnTripStop finishes a still-open event early, and
 * the timer task locks the same handler instance as the synchronized methods.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.util.Timer
import java.util.TimerTask

class CorneringHandler(private val iEventsListener: IEventsListener) : AbstractEventsHandler() {

    // region Members
    private var corneringEvent: CorneringEvent? = null
    /**
     * Peak cornering value of the open event; only a stronger reading overwrites the event's
     * fields, and it resets to 0 when the event closes.
     */
    private var prevCornering = 0f
    /**
     * Holds up to three fixes: every call that reaches three removes the oldest, so the window
     * slides by one fix per location.
     */
    private val recentCorneringLocations = ArrayList<GSLocation>()
    /**
     * Time in ms when the last event opened or was finished; a new event opens only after more
     * than 10000 ms have passed since then.
     */
    private var eventStartTime: Long = 0
    /**
     * Ensures the listener call and timer start happen once per event.
     */
    private var isEventAlreadyPostedToDb = false

    internal var corneringEvents: ArrayList<Float>? = null
    private var corneringTimer: Timer? = null
    private var isTimerRunning: Boolean = false
    // endregion

    // region Overridden Methods
    @Synchronized
    override fun onLocationChanged(location: GSLocation): Boolean {
        return computeCornering(location)
    }

    private fun computeCornering(location: GSLocation): Boolean {
        var isEventGenerated = false
        recentCorneringLocations.add(location)

        // The first two fixes only fill the window, and no event is possible until the third
        // arrives.
        if (recentCorneringLocations.size < 3) {
            return isEventGenerated
        }

        val location1 = recentCorneringLocations[0]
        val location2 = recentCorneringLocations[1]
        val location3 = recentCorneringLocations[2]

        // The millisecond gap is converted to seconds with its fraction kept. For example,
        // 1500 ms becomes 1.5.
        val locationTimeDifference = (location2.time - location1.time) / 1000f

        val isGPSAccuracyAdmissible = returnIfAccuracyIsAdmissible(location1, location2)
        val isSpeedAdmissible = returnIfSpeedAdmissible(location1, location2)
        // Both pairs of fixes must carry a bearing, because the formula below uses the bearings of
        // the first and third fixes.
        val isEventAdmissibleForThisVehicle = returnIfBearingAdmissible(location2, location1) && returnIfBearingAdmissible(location3, location2)

        // Any failed check drops the oldest fix, so the next call tests a shifted window.
        if (locationTimeDifference > GSEventsBuildSettings.MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK || locationTimeDifference <= GSEventsBuildSettings.MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK || !isGPSAccuracyAdmissible || !isSpeedAdmissible || !isEventAdmissibleForThisVehicle) {
            recentCorneringLocations.removeAt(0)
        } else {
            val time1 = location1.time
            val time2 = location2.time
            val time3 = location3.time

            // The middle fix's bearing is not used; the turn is measured across the outer two
            // fixes.
            val b1 = location1.bearing
            val b2 = location3.bearing

            // Speed measured at the middle location
            val velocity = location2.compositeFilterSpeed

            // Each gap is converted to seconds with its fraction kept. Two 1500 ms gaps give
            // 1.5 + 1.5 = 3.
            val timeInterval = ((time2 - time1) / 1000.0 + (time3 - time2) / 1000.0)

            // Degrees are turned into radians, giving angular rate times speed. Example: bearings
            // 10 and 40, 3 s interval, speed 10 give 30 × 0.01745 / 3 × 10 ≈ 1.745.
            var cornering = Math.abs((b1 - b2) * 0.0174532925 / timeInterval * velocity).toFloat()

            // Correction for change in bearing when the bearing values are 350 to 359 and 1 to 10
            if (Math.abs(b1 - b2) > 180) {
                // Example: bearings 355 and 5 differ by 350, which this turns into the true 10
                // degree turn.
                cornering = Math.abs((360 - Math.abs(b1 - b2)) * 0.0174532925 / timeInterval * velocity).toFloat()
            }

            if (cornering > GSEventsBuildSettings.CORNERING_THRESHOLD) {
                // The speed gate uses the first fix's filtered speed, while the formula uses the
                // middle fix's.
                if (location1.compositeFilterSpeed >= GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION) {
                    // Set whenever threshold and speed pass, even if the reading is not stronger
                    // or falls in the 10 s cooldown and no event is updated.
                    isEventGenerated = true

                    if (cornering > prevCornering) {
                        if (corneringEvent == null) {
                            // Inside the cooldown corneringEvent stays null, so the apply block
                            // below is skipped.
                            if (System.currentTimeMillis() - eventStartTime > 10000) {

                                eventStartTime = System.currentTimeMillis()
                                corneringEvent = CorneringEvent()

                                isEventAlreadyPostedToDb = false
                            }
                        }

                        corneringEvent?.apply {
                            thresholdValue = GSEventsBuildSettings.CORNERING_THRESHOLD
                            startLocation = location1
                            endLocation = location2
                            violatedValue = cornering
                            duration = (location2.time - location1.time)
                            gpsSignalStrength = getSignalStrength(location2.accuracy)

                            prevCornering = cornering
                            // Only the first qualifying reading of an event notifies the listener
                            // and starts the timer.
                            if (!isEventAlreadyPostedToDb && !isTimerRunning) {
                                updateCorneringEventsUsingTimer()
                                isEventAlreadyPostedToDb = true
                            }
                        }
                    }

                    if (recentCorneringLocations.isNotEmpty()) {
                        recentCorneringLocations.removeAt(0)
                    }
                } else {
                    showLog("Removing location From List")
                    if (recentCorneringLocations.isNotEmpty()) {
                        recentCorneringLocations.removeAt(0)
                    }
                }
            } else {
                showLog("Removing location From List")
                if (recentCorneringLocations.isNotEmpty()) {
                    recentCorneringLocations.removeAt(0)
                }
            }
        }

        return isEventGenerated
    }

    private fun returnIfSpeedAdmissible(thirdLocation: GSLocation, secondLocation: GSLocation): Boolean {
        return thirdLocation.speed != 0f && secondLocation.speed != 0f
    }

    private fun returnIfBearingAdmissible(secondLocation: GSLocation, thirdLocation: GSLocation): Boolean {
        return thirdLocation.hasBearing() && secondLocation.hasBearing()
    }

    /**
     * Sends the open event to the listener at once, then schedules a one-shot task that finishes
     * and stores it.
     */
    private fun updateCorneringEventsUsingTimer() {
        showLog("Setting 10 sec window Using Timer")

        if (iEventsListener != null) {
            iEventsListener.onEvent(corneringEvent as Events)
        }

        val timer = Timer()
        corneringTimer = timer
        val timerTask = object : TimerTask() {
            // Locks the handler itself, the same monitor used by the @Synchronized methods, so it
            // cannot interleave with location updates or event reads.
            override fun run() = synchronized(this@CorneringHandler) {
                showLog("Inserting Cornering Event into events list")

                corneringEvent?.let { corneringEvent ->
                    corneringEvent.distanceTravelled = getDistance(corneringEvent.startLocation!!, corneringEvent.endLocation!!)
                    corneringEvent.sensorType = Events.SensorType.GPS
                    // The type is chosen from the peak value stored in violatedValue.
                    corneringEvent.type = getType(corneringEvent)

                    showLog("Added Cornering event: \n$corneringEvent")

                    GSLogger.savePseudoLog("CorneringHandler", "updateCorneringEventsUsingTimer finishing timerTask", "Cornering event: $corneringEvent", true)

                    /* Adding to the queue and updating the last cornering event end time */
                    events!!.add(corneringEvent)
                    // Restarts the cooldown, so no new event can open within 10 s of this one
                    // finishing.
                    eventStartTime = System.currentTimeMillis()
                    if (iEventsListener != null) {
                        iEventsListener.onEvent(corneringEvent)
                    }
                }

                // Clearing this state lets the next reading above the threshold open a fresh
                // event.
                corneringEvent = null
                prevCornering = 0f
                isTimerRunning = false
                timer.cancel()
            }
        }

        var delayTime = GSEventsBuildSettings.ACCELERATION_CORNERING_WINDOW_TIME
        // The window is never shorter than 10000 ms, whatever the setting holds.
        if (delayTime < 10000) {
            delayTime = 10000
        }

        // Set before scheduling so later readings do not start a second timer.
        isTimerRunning = true

        GSLogger.savePseudoLog("CorneringHandler", "updateCorneringEventsUsingTimer starting timerTask", "Cornering event: ", true)
        corneringTimer!!.schedule(timerTask, delayTime.toLong())
    }

    @Synchronized
    override fun getEvents(): ArrayList<Events> {
        // Copies then clears, so each event is handed to a caller only once.
        val dummyList = ArrayList(events!!)
        events!!.clear()
        return dummyList
    }

    @Synchronized
    override fun getEventsOnTripStop(): ArrayList<Events> {
        // Finishes the open event without waiting, and cancels the timer so its task cannot add
        // the event a second time.
        corneringEvent?.let { corneringEvent ->
            corneringEvent.distanceTravelled = getDistance(corneringEvent.startLocation!!, corneringEvent.endLocation!!)
            corneringEvent.sensorType = Events.SensorType.GPS
            corneringEvent.type = getType(corneringEvent)
            events!!.add(corneringEvent)
            this.corneringEvent = null
            corneringTimer?.cancel()
            isTimerRunning = false
            prevCornering = 0f
        }

        return getEvents()
    }

    /**
     * Buckets are half-open except the fourth, which includes its upper bound; a value below the
     * first range returns -1.
     */
    override fun getType(event: Events): Int {
        val violatedValue = event.violatedValue
        return when {
            violatedValue >= GSEventsBuildSettings.CORNERING_FIRST_RANGE && violatedValue < GSEventsBuildSettings.CORNERING_SECOND_RANGE -> GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE1
            violatedValue >= GSEventsBuildSettings.CORNERING_SECOND_RANGE && violatedValue < GSEventsBuildSettings.CORNERING_THIRD_RANGE -> GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE2
            violatedValue >= GSEventsBuildSettings.CORNERING_THIRD_RANGE && violatedValue < GSEventsBuildSettings.CORNERING_FOURTH_RANGE -> GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE3
            violatedValue >= GSEventsBuildSettings.CORNERING_FOURTH_RANGE && violatedValue <= GSEventsBuildSettings.CORNERING_FIFTH_RANGE -> GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE4
            violatedValue > GSEventsBuildSettings.CORNERING_FIFTH_RANGE -> GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE5
            else -> -1
        }
    }
    // endregion

    override fun showLog(message: String) {
    }

    /**
     * Both showLog overrides have empty bodies, so every showLog call in this handler produces no
     * output.
     */
    override fun showLog(TAG: String, message: String) {
    }
}

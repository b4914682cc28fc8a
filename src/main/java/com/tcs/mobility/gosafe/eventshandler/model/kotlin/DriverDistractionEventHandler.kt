/*
 * Turns phone-call and phone-unlock state, read from shared UtilConstants flags on each location
 * update, into driver distraction events. onLocationChanged records the latest location and picks
 * the event type. An unlock gives one zero-duration event at once. An answered call gives one
 * event that a timer extends every second until the call status becomes CALL_ENDED or the current
 * event is cleared. Events collect in distractionEvents and reach the listener as they change, and
 * getEvents drains that list. The timer thread and the callers share this state through the
 * handler's monitor.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.location.Location

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.Timer
import java.util.TimerTask

/**
 * DriverDistractionEventHandler produces driver distraction events for calls and phone unlocks
 */
class DriverDistractionEventHandler(iEventsListener: IEventsListener) : AbstractEventsHandler() {
    internal var corneringEvents: java.util.ArrayList<Float>? = null
    private var currentLocation: GSLocation? = null
    /**
     * Call-status codes compared against UtilConstants.incomingCallStatus; CALL_IDLE is also
     * written back there once a call event starts, so later location updates do not match the same
     * answer again.
     */
    private var CALL_IDLE = 0
    private val CALL_ANSWERED = 1
    private val CALL_ENDED = 2
    private val CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE = 3
    private val CALL_ATTENDED_IN_HEADSET_MODE = 4
    private val CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE = 5
    private val CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE = 6
    private var driverDistractionEvent: DriverDistractionEvent? = null
    /**
     * Events waiting for getEvents; a running call event is removed and re-added on every timer
     * tick so the list holds its latest duration.
     */
    var distractionEvents: java.util.ArrayList<Events>? = java.util.ArrayList<Events>()
    private val iEventsListener: IEventsListener? = iEventsListener
    /**
     * Set while a call event is being tracked and cleared when its timer stops; it blocks every
     * call branch below, so only one call event runs at a time.
     */
    private var isEventAlreadyPostedToDb = false
    private var driverDistractionTimer: Timer? = null


    /**
     * onLocationChanged composes a driver distraction event for the current call status or phone unlock
     * @param location current location
     * @return true when an event was composed
     */
    @Synchronized
    override fun onLocationChanged(location: GSLocation): Boolean {
        this.currentLocation = location

        // Branches are tried in order; a call status that matches while a call event is already
        // running falls through to the unlock check instead of returning.
        if (UtilConstants.incomingCallStatus == CALL_ANSWERED && !isEventAlreadyPostedToDb) {
            return composeEvent(GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_CALL, true)
        } else if (UtilConstants.incomingCallStatus == CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE && !isEventAlreadyPostedToDb) {
            return composeEvent(GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_BLUETOOTH_HEADPHONE, true)
        } else if (UtilConstants.incomingCallStatus == CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE && !isEventAlreadyPostedToDb) {
            return composeEvent(GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_BLUETOOTH_WATCH, true)
        } else if (UtilConstants.incomingCallStatus == CALL_ATTENDED_IN_HEADSET_MODE
                && !isEventAlreadyPostedToDb
        ) {
            return composeEvent(GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_WIRED_HEADSET_CONNECTED, true)
        } else if (UtilConstants.incomingCallStatus == CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE
                && !isEventAlreadyPostedToDb
        ) {
            return composeEvent(GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_BLUETOOTH_CAR_AUDIO, true)
        } else if (UtilConstants.isPhoneUnLocked()) {
            return composePhoneUnlockEvent(GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_PHONE_UNLOCK)
        }

        return false
    }

    /**
     * composePhoneUnlockEvent to update driver distraction phone unlock event
     */
    private fun composePhoneUnlockEvent(driverDistractionPhoneUnlock: Int): Boolean {
        // Unlock events are one-shot: start and end are the same location, duration and distance
        // are zero, and the violated value carries the speed at the moment of unlock.
        val driverDistractionUnlockEvent = DriverDistractionEvent()
        driverDistractionUnlockEvent.thresholdValue = 0F
        driverDistractionUnlockEvent.startLocation = currentLocation
        driverDistractionUnlockEvent.endLocation = currentLocation
        driverDistractionUnlockEvent.violatedValue = 0F
        driverDistractionUnlockEvent.gpsSignalStrength = 0F
        driverDistractionUnlockEvent.duration = 0
        driverDistractionUnlockEvent.type = driverDistractionPhoneUnlock
        driverDistractionUnlockEvent.duration = 0
        //Set driver distraction speed value
        driverDistractionUnlockEvent.violatedValue = currentLocation!!.rawSpeed
        driverDistractionUnlockEvent.distanceTravelled = 0F
        driverDistractionUnlockEvent.sensorType = Events.SensorType.GPS
        showLog("Added  driver distraction event phone unlock: \n$driverDistractionUnlockEvent")
        GSLogger.savePseudoLog(
            "DriverDistractionHandler",
            "Added  driver distraction event phone unlock",
            "driver distraction event: " + driverDistractionUnlockEvent.toString(),
            true
        )
        // Stored and sent to the listener at once, then the unlock flag is cleared so one unlock
        // produces one event.
        distractionEvents!!.add(driverDistractionUnlockEvent)
        iEventsListener?.onEvent(driverDistractionUnlockEvent)
        UtilConstants.setIsPhoneUnLocked(false)
        return true
    }

    /**
     * Starts a call event only when none is tracked; it returns true either way, so
     * onLocationChanged reports true even when nothing new was created.
     */
    private fun composeEvent(eventType: Int, isStart: Boolean): Boolean {
        if (driverDistractionEvent == null && !isEventAlreadyPostedToDb) {
            driverDistractionEvent = DriverDistractionEvent()
            driverDistractionEvent!!.thresholdValue = 0F
            driverDistractionEvent!!.startLocation = currentLocation
            driverDistractionEvent!!.endLocation = currentLocation
            driverDistractionEvent!!.violatedValue = 0F
            driverDistractionEvent!!.gpsSignalStrength = 0F
            driverDistractionEvent!!.duration = 0
            driverDistractionEvent!!.type = eventType
            //Set driver distraction call speed value
            driverDistractionEvent!!.violatedValue = currentLocation!!.rawSpeed
            // Resetting the shared status stops later location updates from matching this call
            // again; the timer then runs until something else sets CALL_ENDED.
            UtilConstants.incomingCallStatus = CALL_IDLE
            updateDriverDistractionEventUsingTimer()
            // The timer's first tick cannot run before this line, because it waits for the
            // handler's monitor, which the synchronized onLocationChanged still holds.
            isEventAlreadyPostedToDb = true
        }
        return true
    }

    /**
     * Sends the new event to the listener, then schedules a task with no delay and a 1000 ms
     * period that either refreshes the running event or shuts the timer down.
     */
    private fun updateDriverDistractionEventUsingTimer() {
        iEventsListener?.onEvent(driverDistractionEvent as Events)
        val timer = Timer()
        driverDistractionTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                synchronized(this@DriverDistractionEventHandler) {
                // call in progress mode update the event until call disconnected
                if (driverDistractionEvent != null && UtilConstants.incomingCallStatus != CALL_ENDED) {
                    driverDistractionEvent!!.sensorType = Events.SensorType.GPS
                    driverDistractionEvent!!.endLocation = currentLocation
                    // Duration is whole seconds from the two fix times in milliseconds: a start of
                    // 10000 and an end of 73500 give 63500 / 1000 = 63.
                    val duration = (driverDistractionEvent!!.endLocation!!.time
                            - driverDistractionEvent!!.startLocation!!.time) / 1000
                    driverDistractionEvent!!.duration = duration
                    driverDistractionEvent!!.distanceTravelled = getDistance(
                        driverDistractionEvent!!.startLocation as Location,
                        driverDistractionEvent!!.endLocation as Location
                    )

                    if (distractionEvents != null) {
                        val existingDistractionEvents: ArrayList<Events> = distractionEvents!!
                        if (existingDistractionEvents.size > 0) {
                            val existingDistractionEventsSize: Int = existingDistractionEvents.size
                            for (index in 0 until existingDistractionEventsSize) {
                                // Finds the stale copy by reference to the shared start location,
                                // then removes the entry equal to the current event, so after the
                                // add below the list keeps one entry for this call.
                                if (existingDistractionEvents[index].startLocation === driverDistractionEvent!!.startLocation) {
                                    existingDistractionEvents.removeAt(
                                        existingDistractionEvents.indexOf(
                                            driverDistractionEvent!!
                                        )
                                    )
                                    // the list shrank, stop before indexing past its end
                                    break
                                }
                            }
                        }
                    }

                    distractionEvents!!.add(driverDistractionEvent!!)
                    // The listener gets the updated event on every tick while the call lasts.
                    iEventsListener?.onEvent(driverDistractionEvent!!)

                    // call disconnected, end the timer execution
                } else {
                    if (timer != null) {
                        // Reached when the status is CALL_ENDED or the event was cleared, for
                        // example by getEventsOnTripStop; cancelling stops further ticks.
                        timer.cancel()
                        timer.purge()

                        if (driverDistractionEvent != null) {
                            if (driverDistractionEvent!!.toString() != null) {
                                val message: String =
                                    (driverDistractionEvent!!.endLocation.toString()
                                            + driverDistractionEvent!!.toString())
                                showLog("Added  driver distraction event: \n...$message")
                                GSLogger.savePseudoLog(
                                    "DriverDistractionHandler",
                                    "update ends driverDistractionEvents UsingTimer",
                                    "driver distraction event: " + driverDistractionEvent!!.toString(),
                                    true
                                )
                            }
                        }

                        // Clearing both lets the next answered call start a fresh event.
                        driverDistractionEvent = null
                        isEventAlreadyPostedToDb = false
                    }

                }
                }
            }
        }, 0, 1000)
    }

    @Synchronized
    override fun getEvents(): java.util.ArrayList<Events> {
        // Copies, then clears, so each event is handed out by one call only; a running call event
        // is added back on the next tick.
        val events = java.util.ArrayList<Events>(distractionEvents!!)
        this.distractionEvents!!.clear()

        return events
    }

    @Synchronized
    override fun getEventsOnTripStop(): java.util.ArrayList<Events> {
        if (driverDistractionEvent != null) {
            // With the event cleared, the timer's next tick takes the stop branch, which cancels
            // the timer and clears the posted flag.
            driverDistractionEvent = null
        }
        return getEvents()
    }

    /**
     * Returns the call type for every event, including unlock events.
     */
    override fun getType(event: Events): Int {
        return GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_CALL
    }

    /**
     * Logging hook, disabled: the message is dropped
     * */
    override fun showLog(message: String) {
    }

    /**
     * Logging hook, disabled: the message is dropped
     */
    override fun showLog(TAG: String, message: String) {
    }


}

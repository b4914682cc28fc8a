/*
 * Detects harsh acceleration from a stream of GPS fixes and turns it into buffered events. Each
 * fix from onLocationChanged enters a four-fix sliding window. The middle pair of fixes is checked
 * for time gap and accuracy, and its acceleration is taken from composite-filter speed or from raw
 * speed. A qualifying reading either opens a new GSAccelerationEvent or raises the values of the
 * pending one. The first update of an event notifies the listener and starts a Timer that
 * finalises the event into the inherited events list after at least 10 s. getEvents and
 * getEventsOnTripStop drain that list, and all of them, the timer task included, lock the same
 * handler.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * This class is responsible for handling Acceleration for GPS.
 */
internal class GSAccelerationHandler(private val iEventsListener: IEventsListener) : AbstractEventsHandler() {

    /**
     * Pending event. It is non-null from creation until the timer task or getEventsOnTripStop
     * finalises it.
     */
    private var accelerationEvent: GSAccelerationEvent? = null
    /**
     * Millisecond timestamp behind the 10 s cooldown. Its initial 0 lets the first event open at
     * once.
     */
    private var eventStartTime: Long = 0
    private var accelerationEventTimer: Timer? = null
    /**
     * Makes sure the listener call and timer start happen once per event, however many times the
     * event is raised.
     */
    private var isEventAlreadyPostedToDb: Boolean = false

    /**
     * Last acceleration written into the pending event. Because updates need a larger value, this
     * is the event's peak so far. It is reset to 0 on finalisation.
     */
    private var previousAcceleration: Float = 0.toFloat()
    /**
     * Sliding window of at most four fixes, oldest at index 0.
     */
    private val recentAccelerationLocations = ArrayList<GSLocation>()

    /**
     * Once set by a raw-speed detection, composite acceleration alone no longer qualifies. Nothing
     * in this file clears it.
     */
    internal var isRawAccelerationDetectedBefore: Boolean = false


    /**
     * Locks the handler, the same monitor the timer task takes, so a fix is never processed while
     * the pending event is being finalised.
     */
    @Synchronized
    override fun onLocationChanged(loc: GSLocation): Boolean {
            return computeAcceleration(loc)

    }

    /**
     * Returns true when the middle pair gives a valid acceleration at or above the minimum speed.
     * This holds even if the cooldown blocks event creation or the reading is not larger than the
     * last one. A null fix returns false and leaves the window untouched.
     */
    private fun computeAcceleration(loc: GSLocation?): Boolean {
        if (loc != null) {
            var isEventDetected = false

            try {
                recentAccelerationLocations.add(loc)
                // Nothing is computed until four fixes are held. After that, every path removes
                // index 0, so each call slides the window back to three fixes.
                if (recentAccelerationLocations.size < 4) {
                    showLog("Acceleration Location count is less than 4.")
                    return false
                }
                // Only locOld2 to locNew1 decides the event. The outer fixes only supply the
                // neighbouring speeds and accelerations stored with it.
                val locOld1 = recentAccelerationLocations[0]
                val locOld2 = recentAccelerationLocations[1]
                val locNew1 = recentAccelerationLocations[2]
                val locNew2 = recentAccelerationLocations[3]

                // The millisecond gap is converted to fractional seconds. A 1900 ms gap gives 1.9
                // and a 999 ms gap gives 0.999.
                val timeDiff = (locNew1.time - locOld2.time) / 1000f

                showLog("TimeDiff is: $timeDiff")


                // Accuracy is judged on the two newest fixes, not on the pair used for the
                // acceleration.
                val isAccuracyAdmissible= returnIfAccuracyIsAdmissible(locNew1,locNew2)
                showLog("isAccuracyAdmissible-${isAccuracyAdmissible}")

                // Both limits are exclusive, so a gap equal to either is rejected. Only the oldest
                // fix is dropped, so the others are reused on the next call.
                if (timeDiff >= GSEventsBuildSettings.MAX_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK_GOSAFE ||
                    timeDiff <= GSEventsBuildSettings.MIN_TIME_DIFFERENCE_BETWEEN_LOCATIONS_FOR_ACCELERATION_BRAKING_CHECK
                ) {
                    showLog(TAG, "Clearing the list,since time difference is not valid ," +
                            "greater than 1 sec or >= 0 sec")

                    if(!recentAccelerationLocations.isNullOrEmpty()) {
                        recentAccelerationLocations.removeAt(0)
                    }
                    return false
                } else if (!isAccuracyAdmissible) {
                    showLog(TAG, "Ignoring the location,since accuracy difference is not valid")

                    showLog(TAG, "Removing location From List")
                    if(!recentAccelerationLocations.isNullOrEmpty()) {
                    recentAccelerationLocations.removeAt(0)
                    }
                } else {
                    // The composite-filter value is the primary measure and raw speed is the
                    // fallback. When the composite value wins, rawSpdAcceleration is overwritten
                    // with it, so violatedValue and the peak comparison use one figure.
                    val accelaration = calculateAccelerationWithCompositeFilterVelocity(locOld2, locNew1)
                    var rawSpdAcceleration = calculateAcceleration(locOld2, locNew1)

                    showLog("Acceleration is: $accelaration")
                    showLog("Raw Speed Acceleration is: $rawSpdAcceleration")
                    showLog("ACCELERATION_THRESHOLD is: ${GSEventsBuildSettings.ACCELERATION_THRESHOLD}")

                    val isGpsAccValid=if (accelaration >= GSEventsBuildSettings.ACCELERATION_THRESHOLD) true else false
                    val isRawAccValid=if(rawSpdAcceleration >= GSEventsBuildSettings.RAW_ACCELERATION_FIRST_RANGE) true else false

                    showLog(TAG,"isCompositeAccelerationValid : $isGpsAccValid")
                    showLog(TAG,"isRawAccelerationValid : $isRawAccValid")

                   var isAccelarationValid=false
                    var rawSpdToBeUsed=false
                    var refSpeedValue=0f

                    /*1. Try to get Event with GPS Acceleration and speed for these Events.*/
                    if(isGpsAccValid) {
                        // With the flag set, a passing composite reading still needs a passing raw
                        // reading, and both middle fixes need an accuracy of 6 or less. Raw speed
                        // is then used for the reference speed and stored values.
                        if(!isRawAccelerationDetectedBefore) {
                            isAccelarationValid = true
                            refSpeedValue=locNew1.compositeFilterSpeed
                            rawSpdAcceleration=accelaration
                        }
                        else if(isRawAccelerationDetectedBefore && isRawAccValid
                            && locOld2.accuracy<=6f
                            && locNew1.accuracy<=6f ) {

                            isAccelarationValid=true
                            refSpeedValue=locNew1.rawSpeed
                            rawSpdToBeUsed=true
                            isRawAccelerationDetectedBefore=true
                            showLog(TAG,"Setting isRawAccelerationDetectedBefore to true")
                        }
                    }
                    /*2. If Gps Acceleration not captured then, check if acceleration can be captured using RAW Speeds.*/
                    else if(!isGpsAccValid && isRawAccValid
                        && locOld2.accuracy<=6f
                        && locNew1.accuracy<=6f) {
                        isAccelarationValid=true
                        refSpeedValue=locNew1.rawSpeed
                        rawSpdToBeUsed=true
                        isRawAccelerationDetectedBefore=true
                        showLog(TAG,"Setting isRawAccelerationDetectedBefore to true")
                    }

                    if (isAccelarationValid) {
                        showLog("Acceleration >= GSEventsBuildSettings.ACCELERATION_THRESHOLD")
                        showLog("speed of Current Location:$refSpeedValue")
                        showLog("Min Vehicle Speed Required:" +
                                "${GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION}")

                        // The speed gate uses the newer middle fix. Its composite-filter speed or
                        // its raw speed is used, depending on which branch accepted the reading.
                        if (refSpeedValue >= GSEventsBuildSettings.MIN_VEHICLE_SPEED_FOR_ACCELERATION_BRAKING_EVENT_NOTIFICATION) {
                            showLog("speed Before Three Sec : VALID")
                            showLog("Previous Acceleration:$previousAcceleration")
                            showLog("Current Acceleration:$rawSpdAcceleration")
                            isEventDetected = true

                            // An event is only updated by a reading larger than the last recorded
                            // one, so a pending event keeps its peak values. Since
                            // previousAcceleration starts at 0, any positive first reading passes.
                            if (previousAcceleration < rawSpdAcceleration) {

                                // If some acceleration event has started
                                showLog("Previous Acceleration < Current Acceleration")
                                if (accelerationEvent == null) {
                                    // eventStartTime is set at creation and again when the timer
                                    // finalises. A new event therefore needs more than 10000 ms
                                    // since the last finalisation. For example, after finalising
                                    // at 50000 ms, a reading at 58000 ms is dropped and one at
                                    // 60001 ms opens an event.
                                    if (System.currentTimeMillis() - eventStartTime > 10000) {
                                        // create a new event object
                                        showLog("Initializing Acceleration Event")
                                        eventStartTime = System.currentTimeMillis()
                                        accelerationEvent = GSAccelerationEvent()
                                        isEventAlreadyPostedToDb = false
                                    }
                                }

                                if (accelerationEvent != null) {
                                    showLog("Raw Speed to be used:$rawSpdToBeUsed")
                                    // These fields are overwritten on every peak. Start, end and
                                    // duration describe only the latest peak pair, so fixes at
                                    // 12000 and 13000 ms give a duration of 1000.
                                    accelerationEvent!!.isRawSpeedToBeUsed = rawSpdToBeUsed

                                    accelerationEvent!!.thresholdValue = GSEventsBuildSettings.ACCELERATION_THRESHOLD
                                    accelerationEvent!!.startLocation = locOld2
                                    accelerationEvent!!.endLocation = locNew1
                                    accelerationEvent!!.duration = locNew1.time - locOld2.time

                                    accelerationEvent!!.violatedValue = rawSpdAcceleration
                                    accelerationEvent!!.gpsSignalStrength = getSignalStrength(locNew1.accuracy)
                                    previousAcceleration = rawSpdAcceleration

                                    val previousSpeedValue: Float
                                    val nextSpeedValue: Float
                                    val previousAccelerationValue: Float
                                    val nextAccelerationValue: Float

                                    // The raw branch stores the speed field and raw-speed
                                    // accelerations of the outer pairs. The composite branch
                                    // stores compositeFilterSpeed and composite accelerations.
                                    if(rawSpdToBeUsed) {
                                        previousSpeedValue = locOld2.speed
                                        showLog("previousSpeedValue : $previousSpeedValue")
                                        nextSpeedValue = locNew2.speed
                                        showLog("nextSpeedValue : $nextSpeedValue")

                                        previousAccelerationValue = calculateAcceleration(locOld1,
                                            locOld2)
                                        showLog("previousAccelerationValue : $previousAccelerationValue")
                                        nextAccelerationValue = calculateAcceleration(locNew1, locNew2)
                                        showLog("nextAccelerationValue : $nextAccelerationValue")
                                    }
                                    else {
                                        previousSpeedValue = locOld2.compositeFilterSpeed
                                        showLog("previousSpeedValue : $previousSpeedValue")
                                        nextSpeedValue = locNew2.compositeFilterSpeed
                                        showLog("nextSpeedValue : $nextSpeedValue")

                                        previousAccelerationValue = calculateAccelerationWithCompositeFilterVelocity(locOld1, locOld2)
                                        showLog("previousAccelerationValue : $previousAccelerationValue")
                                        nextAccelerationValue = calculateAccelerationWithCompositeFilterVelocity(locNew1, locNew2)
                                        showLog("nextAccelerationValue : $nextAccelerationValue")
                                    }

                                    accelerationEvent!!.previousSpeedValue= previousSpeedValue
                                    accelerationEvent!!.nextSpeedValue = nextSpeedValue
                                    accelerationEvent!!.previousViolatedValue = previousAccelerationValue
                                    accelerationEvent!!.nextViolatedValue = nextAccelerationValue

                                    // Only the first update of an event calls the listener and
                                    // starts the timer. Later peaks change this same object until
                                    // the timer fires.
                                    if (!isEventAlreadyPostedToDb) {
                                        showLog("Acceleration Posted Status : " + "Posting")
                                        updateAccelerationEventsUsingTimer()
                                        isEventAlreadyPostedToDb = true
                                    } else {
                                        showLog("Acceleration Posted Status :" + "Already Posted")
                                    }
                                }
                            }

                            // The oldest fix is dropped whether or not the event was updated,
                            // keeping the window sliding.
                            showLog("Removing location From List")
                            if(!recentAccelerationLocations.isNullOrEmpty()) {
                            recentAccelerationLocations.removeAt(0)
                            }

                        } else {
                            // Reading was strong enough but too slow. The oldest fix is still
                            // dropped so the window keeps moving.
                            showLog("Removing location From List")
                            if (!recentAccelerationLocations.isNullOrEmpty()) {
                                recentAccelerationLocations.removeAt(0)
                            }
                            showLog("speed Before Three Sec :NOT VALID")
                        }


                    } else {
                        showLog("Acceleration not bad enough")
                        showLog("Removing location From List")
                        if(!recentAccelerationLocations.isNullOrEmpty()) {
                        recentAccelerationLocations.removeAt(0)
                        }
                    }
                }
                showLog("recentAccelerationLocations: ${recentAccelerationLocations.size}")


            } catch (e: Exception) {
                e.printStackTrace()
                if (recentAccelerationLocations.size >= 4) {
                    recentAccelerationLocations.removeAt(0)
                }

            }
            return isEventDetected

        }
        return false
    }

    /**
     * Requires a non-null accelerationEvent, which the caller guarantees. The listener is called
     * now, and finalisation is deferred to the timer.
     */
    private fun updateAccelerationEventsUsingTimer() {

        showLog("Setting 10 sec window Using Timer")
        if (iEventsListener != null) {
            iEventsListener.onEvent(accelerationEvent!!)
        }


        // Any earlier timer is cancelled first, so at most one finalisation task is pending.
        accelerationEventTimer?.cancel()
        accelerationEventTimer = Timer()
        val task = object : TimerTask() {

            override fun run() {
                // Locks the handler, not the TimerTask; inside the anonymous object a plain this
                // would be the task. The lock keeps the task off the event while
                // computeAcceleration is updating it.
                synchronized(this@GSAccelerationHandler) {
                showLog("Inserting Acceleration Event")
                if (accelerationEvent != null) {
                    accelerationEvent!!.distanceTravelled = getDistance(accelerationEvent!!.startLocation!!, accelerationEvent!!.endLocation!!)
                    accelerationEvent!!.sensorType = Events.SensorType.GPS
                    accelerationEvent!!.type = getType(accelerationEvent!!)
                    showLog("Added Acceleration event: \n" + accelerationEvent!!.toString())
                    // Restarting the cooldown at finalisation means the next event must wait more
                    // than 10 s from here, not from the previous creation.
                    eventStartTime = System.currentTimeMillis()
                    events!!.add(accelerationEvent!!)
                }
                accelerationEvent = null
                previousAcceleration = 0f
                }
            }
        }

        // The window is the configured time, but never below 10000 ms, and exactly 10000 ms in
        // speed-based distance mode. For example, a setting of 5000 gives 10000, and 15000 stays
        // 15000 unless speed mode is active.
        var timerWindow = GSEventsBuildSettings.ACCELERATION_CORNERING_WINDOW_TIME
        if(getDistanceCalculationMode()==CALCULATE_DISTANCE_FROM_SPEED)
            timerWindow=10000L

        if (timerWindow <= 10000L)
            timerWindow = 10000L
        accelerationEventTimer!!.schedule(task, timerWindow)
    }

    /**
     * Same finalisation as the timer task but done at once, with the listener called first. Unlike
     * the timer task, it leaves eventStartTime unchanged.
     */
    private fun updateAccelerationEvents() {

        showLog("Setting 10 sec window")
        if (iEventsListener != null) {
            iEventsListener.onEvent(accelerationEvent!!)
        }

        showLog("Inserting Acceleration Event")
        if (accelerationEvent != null) {
            accelerationEvent!!.distanceTravelled = getDistance(accelerationEvent!!.startLocation!!, accelerationEvent!!.endLocation!!)
            accelerationEvent!!.sensorType = Events.SensorType.GPS
            accelerationEvent!!.type = getType(accelerationEvent!!)
            showLog("Added Acceleration event: \n" + accelerationEvent!!.toString())
            events!!.add(accelerationEvent!!)
        }
        accelerationEvent = null
        previousAcceleration = 0f
    }

    /**
     * Buckets the violated value into five ranges. The lowest range is inclusive at both ends and
     * the others are open below. A value under ACCELERATION_FIRST_RANGE yields -1.
     */
    override fun getType(event: Events): Int {

        val violatedValue = event.violatedValue
        return if (violatedValue >= GSEventsBuildSettings.ACCELERATION_FIRST_RANGE && violatedValue <= GSEventsBuildSettings.ACCELERATION_SECOND_RANGE) {
            GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE1
        } else if (violatedValue > GSEventsBuildSettings.ACCELERATION_SECOND_RANGE && violatedValue <= GSEventsBuildSettings.ACCELERATION_THIRD_RANGE) {
            GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE2
        } else if (violatedValue > GSEventsBuildSettings.ACCELERATION_THIRD_RANGE && violatedValue <= GSEventsBuildSettings.ACCELERATION_FOURTH_RANGE) {
            GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE3
        } else if (violatedValue > GSEventsBuildSettings.ACCELERATION_FOURTH_RANGE && violatedValue <= GSEventsBuildSettings.ACCELERATION_FIFTH_RANGE) {
            GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE4
        } else if (violatedValue > GSEventsBuildSettings.ACCELERATION_FIFTH_RANGE) {
            GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE5
        } else {
            -1
        }

    }

    //Returns the Events that are detected. Empties the original object.
    @Synchronized
    override fun getEvents(): ArrayList<Events> {
        // Copying and clearing under the handler lock means a timer-added event lands either in
        // this result or in the next one.
        val eventsCopy = ArrayList(events!!)
        events!!.clear()
        return eventsCopy
    }

    @Synchronized
    override fun getEventsOnTripStop(): ArrayList<Events> {
        // Flushes an event still waiting on its timer, finalised as the timer would. The pending
        // timer is cancelled and previousAcceleration is reset here.
        accelerationEventTimer?.cancel()
        accelerationEventTimer = null
        previousAcceleration = 0f
        // eventStartTime and isEventAlreadyPostedToDb are left alone. The cooldown still counts
        // from this event's creation, and the flag is reset when the next event opens.
        if (accelerationEvent != null) {
            accelerationEvent!!.distanceTravelled = getDistance(accelerationEvent!!.startLocation!!, accelerationEvent!!.endLocation!!)
            accelerationEvent!!.sensorType = Events.SensorType.GPS
            accelerationEvent!!.type = getType(accelerationEvent!!)
            events!!.add(accelerationEvent!!)
            accelerationEvent = null
        }
        // Re-entering the synchronized getEvents is allowed because JVM monitors are reentrant.
        return getEvents()
    }

  /**
   * Both showLog overrides pass straight through to the base implementation.
   */
  override  fun showLog(message :String) {
        super.showLog(message)
      }

    override fun showLog(TAG:String, message :String) {
        super.showLog(TAG,message)
    }

}

/*
 * Braking event whose no-argument constructor fixes the id to GSBRAKING, with a toString that
 * joins location, duration, threshold and neighbouring readings into one string for logging.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Class to define GS Braking Event
 */
class GSBrakingEvent (eventId: Events.EventId) : Events(eventId) {
    /**
     * Used by the handler to create a braking event without passing an id.
     */
    constructor() : this(EventId.GSBRAKING) {}

    override fun toString(): String {
        val builder = StringBuilder()
        // If a location or the sensor type is null, the exception is caught and the string holds
        // only the parts appended before that point. The parts have no separators between them.
        try {
            builder.append("StartLocation:" + startLocation!!.latitude + "," + startLocation!!.longitude)
            builder.append("EndLocation:" + endLocation!!.latitude + "," + endLocation!!.longitude)
            builder.append("Duration:" + duration)
            builder.append("ViolatedValue:" + violatedValue)
            builder.append("ThresholdValue:" + thresholdValue)
            builder.append("EventId:GS Braking")
            builder.append("SensorType" + sensorType!!.name)
            builder.append("previousViolatedValue :" + previousViolatedValue)
            builder.append("nextViolatedValue :" + nextViolatedValue)
            builder.append("previousSpeedValue :" + previousSpeedValue)
            builder.append("nextSpeedValue :" + nextSpeedValue)
        } catch (e: Exception) {
            GSLogger.showLog("Null Pointer Execption")
        }
        return builder.toString()
    }
}

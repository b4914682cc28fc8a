/*
 * Holds the data of one detected driving event: where it started and ended, how long it lasted,
 * the measured value against its threshold, and the speeds around it. The id is fixed at
 * construction. Every other field is mutable and starts at zero, false or null for the handlers to
 * fill in. Subclasses such as GSAccelerationEvent only fix the id.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

open class Events(id: Events.EventId) {


     var startLocation: GSLocation? = null
     var endLocation: GSLocation? = null
     var duration: Long = 0
     var violatedValue: Float = 0.toFloat()
     var thresholdValue: Float = 0.toFloat()
     val id: Events.EventId
     var sensorType: Events.SensorType? = null
     var type: Int = 0
    var gpsSignalStrength = 0f
    var nextViolatedValue: Float = 0.toFloat()
     var previousViolatedValue: Float = 0.toFloat()
     var previousSpeedValue: Float = 0.toFloat()
     var nextSpeedValue: Float = 0.toFloat()
     var distanceTravelled: Float = 0.toFloat()
    var isRawSpeedToBeUsed: Boolean = false



    init {
        this.id = id

    }


    override fun toString(): String {
        val data = StringBuilder()

        try {
            // startLocation, endLocation and sensorType are dereferenced with !!. If any of them
            // is null, the exception is caught and logged, and the text built so far is returned;
            // for example, a null sensorType cuts the output off after the EventId line.
            // distanceTravelled, gpsSignalStrength and isRawSpeedToBeUsed are never printed.
            data.append("StartLocation:" + startLocation!!.latitude + "," + startLocation!!.longitude)
            data.append("\nEndLocation:" + endLocation!!.latitude + "," + endLocation!!.longitude)
            data.append("\nDuration:" + duration)
            data.append("\nViolatedValue:" + violatedValue)
            data.append("\nThresholdValue:" + thresholdValue)
            data.append("\nEventId:" + id.name)
            data.append("\nSensorType" + sensorType!!.name)
            data.append("\nType:" + type)
            data.append("\npreviousViolatedValue :" + previousViolatedValue)
            data.append("\nnextViolatedValue :" + nextViolatedValue)
            data.append("\npreviousSpeedValue :" + previousSpeedValue)
            data.append("\nnextSpeedValue :" + nextSpeedValue)


        } catch (e: Exception) {
            GSLogger.showLog("Event to String : Null Pointer Execption")
        }


        return data.toString()
    }

    enum class EventId {
        ACCELERATION,
        BRAKING,
        SPEEDING,
        ROUTEVIOLATION,
        CORNERING,
        GSBRAKING,
        GSACCELERATION,
        CENTER_CORRECTED_BRAKING,
        DRIVER_DISTRACTION,
        FATIGUE_ALERT
    }

    enum class SensorType {
        GPS,
        ACCELEROMETER
    }
}

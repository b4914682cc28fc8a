/*
 * Converts driving-engine trip records, their events and alert records into the framework's bean
 * types. getTripBeanListFrom maps each trip through getTripBean. getTripBean copies the trip
 * fields and hands the trip's events to getEventListFrom, which builds each EventBean with
 * getEventBeanFrom. getTripBeanWithoutGPSTrails follows the same path but also records an event
 * count, and getRiskyRouteAlerts maps alerts on its own. Every member is a companion-object
 * function with no shared fields, so calls need no order and keep no state between them.
 */
package com.tcs.mobility.gosafe.framework.kotlin

import com.tcs.mobility.gosafe.alerts.data.kotlin.Alert
import com.tcs.mobility.gosafe.drivingengine.data.kotlin.DETripInfo
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.RiskyRouteAlert
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventUtils
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatamodel.EventBean
import newframework.newdatamodel.TripBean

/**
 * Callers use these functions through the class name, as in DataModelMapper.getTripBean(info),
 * without creating an instance.
 */
class DataModelMapper {
    companion object {
        /**
         * Returns null rather than an empty list when isListEmpty reports the input empty.
         * Otherwise it returns one TripBean per trip in input order, so 3 trips give 3 beans.
         * getTripBean catches its own exceptions, so a trip with missing fields still adds a
         * partly filled bean instead of stopping the loop.
         */
        fun getTripBeanListFrom(tripInfoList: List<DETripInfo>): ArrayList<TripBean>? {
           return if (FrameworkUtils.isListEmpty(tripInfoList)) {
                null
            } else {
                val tripBeanList = ArrayList<TripBean>()
                for (info in tripInfoList) {
                    tripBeanList.add(getTripBean(info))
                }
                tripBeanList
            }
        }

        /**
         * Copies fields in order inside one try block. If any force-unwrapped value is null, the
         * exception is logged, the fields after that point keep TripBean's defaults, and the bean
         * is still returned. This path does not set eventCount.
         */
        fun getTripBean(deTripInfo: DETripInfo): TripBean {
            val tripBean = TripBean()
            try {
                val tripID = deTripInfo.tripId
                // The same tripID is also passed to every EventBean below, so a null id stops the
                // whole copy here, before any events are mapped.
                tripBean.tripId = tripID!!
                tripBean.customerId=deTripInfo.customerId!!
                tripBean.startTime=deTripInfo.startLocation!!.time
                tripBean.endTime=deTripInfo.endLocation!!.time
                // Duration is derived from the two location timestamps. For example, start 1000
                // and end 61000 give 60000, in whatever unit the time field holds.
                tripBean.tripDuration=tripBean.endTime-tripBean.startTime
                tripBean.distance=deTripInfo.distance
                tripBean.score=deTripInfo.score

                // eventListSize only feeds the log line below.
                var eventListSize=0

                if(!FrameworkUtils.isListEmpty(deTripInfo.eventList)){
                    eventListSize=deTripInfo.eventList!!.size
                }
                GSLogger.showLog("size :"+eventListSize)

                // getEventListFrom returns null for a null or empty list. The let then skips the
                // assignment, so the bean keeps its own default eventList.
                getEventListFrom(deTripInfo.eventList,tripID)?.let { tripBean.eventList = it }
                tripBean.setMaxSpeed(deTripInfo.maxSpeed)
                tripBean.avgSpeed=deTripInfo.avgSpeed
                // A null string from getStringFromLocation throws here, leaving every later field
                // unset.
                tripBean.startLocation=FrameworkUtils.getStringFromLocation(deTripInfo.startLocation)!!
                tripBean.endLocation=FrameworkUtils.getStringFromLocation(deTripInfo.endLocation)!!
                tripBean.terminationId=deTripInfo.terminationId
                tripBean.terminationType=deTripInfo.terminationType

                tripBean.speedViolationCount=deTripInfo.speedViolationCount
                tripBean.riskyScoreCount=deTripInfo.riskyScoreCount
                tripBean.accelerationScore=deTripInfo.accelerationScore
                tripBean.brakingScore=deTripInfo.brakingScore
                tripBean.corneringScore=deTripInfo.corneringScore
                tripBean.speedViolationScore=deTripInfo.speedViolationScore
                tripBean.setArrTripMilesTime(deTripInfo.arrTripMilesTime)
                tripBean.setArrAccelInterval(deTripInfo.getArrAccelInterval())
                tripBean.setArrBrakeInterval(deTripInfo.getArrBrakeInterval())
                tripBean.setArrCorneringInterval(deTripInfo.getArrCorneringInterval())
                tripBean.setArrMilesSpeedRange(deTripInfo.getArrMilesSpeedRange())
                tripBean.isSubmittedTrip=deTripInfo.isSubmittedTrip
                tripBean.isDeletedTrip=deTripInfo.isDeletedTrip

                tripBean.setIdleTime(deTripInfo.idleTime)

                // These identifiers are force-unwrapped. The first null among them ends the copy
                // at that point.
                tripBean.goSafeVersion=deTripInfo.goSafeVersion!!
                tripBean.os=deTripInfo.os!!
                tripBean.deviceOSVersion=deTripInfo.deviceOSVersion!!
                tripBean.deviceName=deTripInfo.deviceName!!
                tripBean.appMode=deTripInfo.appMode!!

                tripBean.milesAtOverSpeed=deTripInfo.milesAtOverSpeed
                tripBean.durationAtOverSpeed=deTripInfo.durationAtOverSpeed
                tripBean.setRealTimeNotification(deTripInfo.isRealTimeNotification)

                tripBean.rawDataFileName=deTripInfo.rawDataFileName!!
                tripBean.batteryLevelAtTripStart=deTripInfo.batteryLevelAtTripStart
                tripBean.batteryLevelAtTripEnd=deTripInfo.batteryLevelAtTripEnd

                tripBean.postedSpeedLimitStatus=deTripInfo.postedSpeedLimitStatus

                if(!FrameworkUtils.isListEmpty(deTripInfo.gpsTrailList)) {
                    val gpsTrailList = deTripInfo.gpsTrailList
                    val gpsTrailCount = gpsTrailList!!.size
                }

            } catch (e: Exception) {
                // Mapping failures never reach the caller; they only produce a log entry.
                GSLogger.showLog(e)
            }

            return tripBean
        }

        /**
         * Returns null for null or empty input. Otherwise each event is converted separately, and
         * an event whose conversion throws is logged and skipped. The result can therefore be
         * shorter than the input: 5 events, one of them without a location, give 4 beans.
         */
        fun getEventListFrom(events: List<Events>?, tripId: String?): ArrayList<EventBean>? {
          return  if(FrameworkUtils.isListEmpty(events)){
                null
            }else{
                val eventList = ArrayList<EventBean>()
                for (event in events!!) {
                    try {
                        eventList.add(getEventBeanFrom(event, tripId))
                    }catch (e:Exception){
                        GSLogger.showLog(e)
                    }
                }
                eventList
            }
        }
        /**
         * Throws if tripId or either location is null, so callers must catch, as getEventListFrom
         * does.
         */
        fun getEventBeanFrom(event: Events,tripId: String?): EventBean {
            val eventBean= EventBean()
            eventBean.tripID=tripId!!
            eventBean.endLocation=FrameworkUtils.getStringFromLocation(event.endLocation)!!
            eventBean.startLocation=FrameworkUtils.getStringFromLocation(event.startLocation)!!
            // isRawSpeedToBeUsed chooses between the raw speed and compositeFilterSpeed. The same
            // choice applies to the end sample here and the start sample below, and both values
            // are stored as strings.
            eventBean.setSampleEndValue((if(event.isRawSpeedToBeUsed) event.endLocation!!.speed else event.endLocation!!.compositeFilterSpeed).toString())
            eventBean.sampleSpeed=(if(event.isRawSpeedToBeUsed) event.startLocation!!.speed else event.startLocation!!.compositeFilterSpeed).toString()
            eventBean.endTime=event.endLocation!!.time
            eventBean.startTime=event.startLocation!!.time
            // Duration is end time minus start time, computed the same way as for trips.
            eventBean.duration=eventBean.endTime-eventBean.startTime
            eventBean.gpsSignalStrength=event.gpsSignalStrength
            // distanceTravelled is widened to Double and passed through converstMeterIntoMiles
            // before being stored as milesDriven.
            eventBean.milesDriven=GSEventUtils.converstMeterIntoMiles(event.distanceTravelled.toDouble())
            eventBean.currentViolatedValue=event.violatedValue
            eventBean.previousSpeedValue=event.previousSpeedValue
            eventBean.previousViolatedValue=event.previousViolatedValue
            eventBean.nextSpeedValue=event.nextSpeedValue
            eventBean.nextViolatedValue=event.nextViolatedValue
            eventBean.eventType=event.type
            // Only GPS and ACCELEROMETER set sensorDetectionMethod. A null or any other sensor
            // type leaves the bean's default value.
            if(event.sensorType!=null) {
                when (event.sensorType) {
                    Events.SensorType.GPS -> eventBean.sensorDetectionMethod = FrameworkConstants.SensorTypeConstants.SENSOR_TYPE_GPS
                    Events.SensorType.ACCELEROMETER -> eventBean.sensorDetectionMethod = FrameworkConstants.SensorTypeConstants.SENSOR_TYPE_ACCELEROMETER
                    else -> {}
                }
            }
            return eventBean
        }

        /**
         * Returns null for a null or empty list, otherwise one RiskyRouteAlert per alert in order.
         * There is no try block here, so a null category, location or address throws out of the
         * method and no list is returned.
         */
        fun getRiskyRouteAlerts(alerts: ArrayList<Alert>?): ArrayList<RiskyRouteAlert>? {
            var alertList: ArrayList<RiskyRouteAlert>? = null
            if (alerts != null && alerts.isNotEmpty()) {
                alertList = ArrayList<RiskyRouteAlert>()
                for (alert in alerts) {
                    val riskyRouteAlert = RiskyRouteAlert()
                    riskyRouteAlert.category = alert.category!!
                    riskyRouteAlert.title = alert.title
                    // Distance is narrowed to Float through the setter.
                    riskyRouteAlert.setDistance(alert.distance.toFloat())
                    riskyRouteAlert.description = alert.description
                    // Builds the event-handler LocationBean from the alert's latitude, longitude
                    // and address.
                    riskyRouteAlert.location = com.tcs.mobility.gosafe.eventshandler.model.kotlin.LocationBean(alert.location!!.latitude,
                        alert.location!!.longitude, alert.location!!.address!!)
                    alertList.add(riskyRouteAlert)
                }
                return alertList
            }
            return alertList
        }

        /**
         * Copies the same fields as getTripBean but also fills eventCount. It assigns eventList
         * only when the trip has events, and it has no GPS trail step.
         */
        fun getTripBeanWithoutGPSTrails(deTripInfo: DETripInfo): TripBean {
            val tripBean = TripBean()
            try {
                val tripID = deTripInfo.tripId
                GSLogger.showLog("detripinfooooo")
                tripBean.tripId = tripID!!
                tripBean.customerId=deTripInfo.customerId!!
                tripBean.startTime=deTripInfo.startLocation!!.time
                tripBean.endTime=deTripInfo.endLocation!!.time
                tripBean.tripDuration=tripBean.endTime-tripBean.startTime
                tripBean.distance=deTripInfo.distance
                tripBean.score=deTripInfo.score

                var eventListSize=0
                if(!FrameworkUtils.isListEmpty(deTripInfo.eventList)) {
                    eventListSize=deTripInfo.eventList!!.size

                    // getEventListFrom runs once for this log line and again for the assignment
                    // below.
                    GSLogger.showLog("getEventListFrom(eventList, tripId)"+getEventListFrom(deTripInfo.eventList, tripID))

                    // The !! holds in this branch because getEventListFrom returns a list,
                    // possibly empty, whenever its input is non-empty.
                    tripBean.eventList=getEventListFrom(deTripInfo.eventList, tripID)!!
                }
                // eventCount is the input size, not the mapped size. If one of 5 events was
                // skipped, eventCount is 5 while eventList holds 4.
                tripBean.eventCount=eventListSize
                tripBean.setMaxSpeed(deTripInfo.maxSpeed)
                tripBean.avgSpeed=deTripInfo.avgSpeed
                tripBean.startLocation=FrameworkUtils.getStringFromLocation(deTripInfo.startLocation)!!
                tripBean.endLocation=FrameworkUtils.getStringFromLocation(deTripInfo.endLocation)!!
                tripBean.terminationId=deTripInfo.terminationId
                tripBean.terminationType=deTripInfo.terminationType

                tripBean.speedViolationCount=deTripInfo.speedViolationCount
                tripBean.riskyScoreCount=deTripInfo.riskyScoreCount
                tripBean.accelerationScore=deTripInfo.accelerationScore
                tripBean.brakingScore=deTripInfo.brakingScore
                tripBean.corneringScore=deTripInfo.corneringScore
                tripBean.speedViolationScore=deTripInfo.speedViolationScore
                tripBean.setArrTripMilesTime(deTripInfo.arrTripMilesTime)
                tripBean.setArrAccelInterval(deTripInfo.getArrAccelInterval())
                tripBean.setArrBrakeInterval(deTripInfo.getArrBrakeInterval())
                tripBean.setArrCorneringInterval(deTripInfo.getArrCorneringInterval())
                tripBean.setArrMilesSpeedRange(deTripInfo.getArrMilesSpeedRange())
                tripBean.isSubmittedTrip=deTripInfo.isSubmittedTrip
                tripBean.isDeletedTrip=deTripInfo.isDeletedTrip

                tripBean.setIdleTime(deTripInfo.idleTime)

                tripBean.goSafeVersion=deTripInfo.goSafeVersion!!
                tripBean.os=deTripInfo.os!!
                tripBean.deviceOSVersion=deTripInfo.deviceOSVersion!!
                tripBean.deviceName=deTripInfo.deviceName!!
                tripBean.appMode=deTripInfo.appMode!!

                tripBean.milesAtOverSpeed=deTripInfo.milesAtOverSpeed
                tripBean.durationAtOverSpeed=deTripInfo.durationAtOverSpeed
                tripBean.setRealTimeNotification(deTripInfo.isRealTimeNotification)

                tripBean.rawDataFileName=deTripInfo.rawDataFileName!!
                tripBean.batteryLevelAtTripStart=deTripInfo.batteryLevelAtTripStart
                tripBean.batteryLevelAtTripEnd=deTripInfo.batteryLevelAtTripEnd

                tripBean.postedSpeedLimitStatus=deTripInfo.postedSpeedLimitStatus
            }
            catch (e:Exception){
                // As in getTripBean, a thrown exception leaves the remaining fields at their
                // defaults, and the partly filled bean is still returned.
                GSLogger.showLog(e)
            }
            return tripBean
        }
    }

}

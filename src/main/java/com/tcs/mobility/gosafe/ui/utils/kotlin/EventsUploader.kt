/*
 * Draws a recorded trip's driving events on a Google map as markers, plus a red route line for
 * speeding. populateEvents walks the trip's event list, picks a drawing helper by event type, and
 * hands it the latitude and longitude parsed by splitLocation from the event's comma-separated
 * start or end location. Overspeeding events instead use the GPS trail points whose times fall
 * within the event. An exception stops the loop but is only logged, and the "mapready" preference
 * is set afterwards whether plotting finished or not. Callers get the object through getInstance,
 * which keeps one shared instance.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import android.graphics.Color

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.kotlin.AppNotificationSettings
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.EventBean
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean

/**
 * class for uploading events on the google map for trip history plotting.
 */
class EventsUploader {

    /**
     * Polyline width in screen pixels for the speeding route; converted to Float when the line
     * options are built.
     */
    private val ROUTE_WIDTH = 14


    /**
     * to plot all type of events on the map.
     *
     * @param context       context for context purpose.
     * @param tripBean      trip bean object which is used to get event data.
     * @param gpxList       list of gps trails.
     * @param map           google map object on wchich events will be plotted.
     */
    fun populateEvents(context: Context, tripBean: TripBean, gpxList: List<GPSTrailDBBean>?, map: GoogleMap) {
        println("before event plotting ")
        try {
            // Events are handled in list order; null entries are skipped, and a type matching none
            // of the groups below draws nothing.
            val list = tripBean.eventList
            if (list != null && list.size > 0) {
                var i = 0
                val len = list.size
                while (i < len) {
                    val event = list[i]
                    if (event != null) {
                        val type = event.eventType
                        // Each group names its five level constants one by one, so a new level
                        // constant must be added here too or its events are ignored.
                        if (type == GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE1 || type == GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE2 || type == GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE3 || type == GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE4 || type == GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE5) {

                            // Acceleration, braking and cornering are marked where the event
                            // ended; a null endLocation throws here, and the catch below ends
                            // plotting for the rest of the list.
                            addAccelerationEvent(context, splitLocation(event.endLocation!!), map, event.eventType)
                        } else if (type == GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE1 || type == GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE2 || type == GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE3 || type == GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE4 || type == GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE5) {
                            addBrakingEvent(context, splitLocation(event.endLocation!!), map, event.eventType)
                        } else if (type == GSEventConstants.EventTypeConstants.OVERSPEEDING_1 || type == GSEventConstants.EventTypeConstants.OVERSPEEDING_2 || type == GSEventConstants.EventTypeConstants.OVERSPEEDING_3 || type == GSEventConstants.EventTypeConstants.OVERSPEEDING_4 || type == GSEventConstants.EventTypeConstants.OVERSPEEDING_5) {
                            GSLogger.showLog("addSpeedViolationRoute in map 1")
                            // Speeding is drawn from the GPS trail rather than from one point, so
                            // without a trail it is skipped.
                            if (gpxList != null)
                                addSpeedViolationRoute(context, event, map, tripBean, gpxList)
                        } else if (type == GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE1 || type == GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE2 || type == GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE3 || type == GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE4 || type == GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE5) {
                            addCornerigEvent(context, splitLocation(event.endLocation!!), map)
                        } else if (type == GSEventConstants.EventTypeConstants.RISKY_ROUTE) {
                            // Risky-route and distraction events are marked at their start
                            // location instead of the end.
                            addRiskyRoute(context, splitLocation(event.startLocation!!), map)
                        } else if (type == GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_PHONE_UNLOCK
                                || type == GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_CALL
                                || type == GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_WIRED_HEADSET_CONNECTED) {
                            addDistraction(context, splitLocation(event.startLocation!!), map)
                        }
                    }
                i++
                }
            }

        } catch (error: Exception) {
            // Only logged: markers already added stay on the map, and the remaining events are not
            // drawn.
            GSLogger.showLog("error" + error.message)
        }

        println("after event plotting ")

        // Reached after the loop whether or not an exception was caught.
        PreferencesManager.newInstance(context).setBooleanValue("mapready", true)

    }

    /**
     * Phone icon with the distracted-driving title; nothing is drawn when map is null.
     */
    private fun addDistraction(context: Context, latnlong: DoubleArray, map: GoogleMap?) {
        if (map != null) {
            map.addMarker(MarkerOptions().position(LatLng(latnlong[0], latnlong[1]))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_phone))
                    .title(context.resources.getString(R.string.distracted_driving)))
        }
    }

    /**
     * Collects trail points timed inside the event into a red polyline and places one speeding
     * marker at the first collected point; a point is kept only if it passes the accuracy and gap
     * test below, or is the trail's first or last point.
     */
    private fun addSpeedViolationRoute(context: Context, event: EventBean, map: GoogleMap, tripObject: TripBean, gpsTrailDBList: List<GPSTrailDBBean>) {
        // Cleared once the first marker is placed, so each call adds at most one speeding marker.
        var flag = true
        GSLogger.showLog("Speed Violation Plotting")
        val rectOptions = PolylineOptions()
        rectOptions.width(ROUTE_WIDTH.toFloat())
        rectOptions.color(Color.RED)
        for (i in gpsTrailDBList.indices) {
            val accuracy = gpsTrailDBList[i].accuracy
            val timeStamp = gpsTrailDBList[i].time
            // Inclusive range, so points stamped exactly at the start or end time count.
            if (timeStamp in event.startTime..event.endTime) {
                var secondsBetTwoPoints: Long = 0
                if (i > 0) {
                    // Gap to the previous trail point, which may lie outside the event window, in
                    // whole seconds: Long division truncates, e.g. 1,800 ms gives 1 and 900 ms
                    // gives 0.
                    secondsBetTwoPoints = Math.abs(gpsTrailDBList[i].time - gpsTrailDBList[i - 1].time) / 1000
                }
                // && binds before ||, so a point passes when accuracy is above 7 and the gap is at
                // least one whole second, or when it is the first or last point of the whole
                // trail. Since the gap is an integer, > 0.5 acts as >= 1.
                if (accuracy > 7 && secondsBetTwoPoints > 0.5 || i == 0 || i == gpsTrailDBList.size - 1) {
                    val latLng = LatLng(gpsTrailDBList[i].latitude!!.toDouble(), gpsTrailDBList[i].longitude!!.toDouble())

                    // The marker shows the event's milesDriven, not the length of the drawn line.
                    val distance = event.milesDriven
                    if (flag) {
                        flag = !flag
                        addSpeedingEvent(context, distance, latLng, map)

                    }
                    rectOptions.add(latLng)
                }
            }
            // Checked on every pass of the loop, so addPolyline receives the points gathered up to
            // that index.
            if (rectOptions.points.size > 0) {
                map.addPolyline(rectOptions)
            }
        }
    }

    /**
     * Reuses the acceleration icon, titled with the risky-miles string.
     */
    private fun addRiskyRoute(context: Context, latnlong: DoubleArray, map: GoogleMap?) {
        if (map != null) {
            map.addMarker(MarkerOptions().position(LatLng(latnlong[0], latnlong[1]))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.legent_acceleration))
                    .title(context.resources.getString(R.string.layout_score_graph_risky_miles_title)))
        }
    }

    /**
     * Speeding marker whose snippet holds the distance label, the distance rounded by
     * GuiUtils.RoundTwoDigits and a unit chosen from the stored distance-unit setting.
     */
    private fun addSpeedingEvent(context: Context, distance: Float, latnlong: LatLng, map: GoogleMap?) {
        // Miles stay selected when no config bean or unit is stored, or when the unit matches
        // neither constant.
        var distanceUnit = true
        val dbEngine = DbEngine.getInstance(context)
        val configBean = dbEngine!!.retrieveGenericConfigBean()
        if (configBean != null && configBean.getDistanceUnit() != null)
            if (configBean.getDistanceUnit() == UtilConstants.DIST_IN_MILES)
                distanceUnit = true
            else if (configBean.getDistanceUnit() == UtilConstants.DIST_IN_KMS)
                distanceUnit = false
        AppNotificationSettings.getPostedSpeedLimitStatus(context)
        val postedSpeedUnit: String
        val os: String
        // Computed even when miles are shown; only the kilometre branch uses it.
        val km = GSEventUtils.converstMilesToKms(distance.toDouble())

        if (distanceUnit) {
            os = GuiUtils.RoundTwoDigits(distance.toDouble())
            postedSpeedUnit = "miles"
        } else {
            os = GuiUtils.RoundTwoDigits(km.toDouble())

            // Only values above 1 take the plural string; 0.8 km or exactly 1 km use the singular
            // one.
            if (km > 1)
                postedSpeedUnit = context.resources.getString(R.string.kilometres_string)
            else
                postedSpeedUnit = context.resources.getString(R.string.kilometre_string)
        }
        if (map != null) {
            map.addMarker(MarkerOptions().position(latnlong)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.freq_speeding))
                    .title(context.resources.getString(R.string.speeding))
                    .snippet(context.resources.getString(R.string.distance) + " " + os + " " + postedSpeedUnit))
        }
    }

    /**
     * Cornering markers carry no severity snippet, unlike braking and acceleration.
     */
    private fun addCornerigEvent(context: Context, latnlong: DoubleArray, map: GoogleMap?) {
        if (map != null) {
            map.addMarker(MarkerOptions().position(LatLng(latnlong[0], latnlong[1]))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.legent_cornering))
                    .title(context.resources.getString(R.string.cornering)))
        }
    }

    /**
     * Severity text is appended to the localized "severity : " prefix; TYPE1 maps to low, TYPE2 to
     * medium.
     */
    private fun addBrakingEvent(context: Context, latnlong: DoubleArray, map: GoogleMap?, type: Int) {
        var severity = ""
        if (map != null) {

            severity = context.resources.getString(R.string.severity) + " : "
            if (type == GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE1)
                severity += context.getString(R.string.low)
            else if (type == GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE2)
                severity += context.getString(R.string.med)
            else if (type >= GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE3)
                severity += context.getString(R.string.high)
            map.addMarker(MarkerOptions().position(LatLng(latnlong[0], latnlong[1]))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.legent_breaking))
                    .title(context.resources.getString(R.string.hard_braking))
                    .snippet(severity))

        }
    }

    /**
     * Parses "latitude,longitude" into two doubles, e.g. "10.5,20.25" gives [10.5, 20.25]; extra
     * values are ignored, while fewer than two or non-numeric text throws, which the catch in
     * populateEvents absorbs.
     */
    private fun splitLocation(latnlong: String): DoubleArray {
        // Trailing empty pieces are dropped, so "10.5,20.25," still splits into two values.
        val latLng = latnlong.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        return doubleArrayOf(latLng[0].toDouble(), latLng[1].toDouble())
    }

    /**
     * Same severity scheme as addBrakingEvent, using the acceleration constants, icon and title.
     */
    private fun addAccelerationEvent(context: Context, latnlong: DoubleArray, map: GoogleMap?, type: Int) {
        var severity = ""
        if (map != null) {

            severity = context.resources.getString(R.string.severity) + " : "
            if (type == GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE1)
                severity += context.getString(R.string.low)
            else if (type == GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE2)
                severity += context.getString(R.string.med)
            else if (type >= GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE3)
                severity += context.getString(R.string.high)

            map.addMarker(MarkerOptions().position(LatLng(latnlong[0], latnlong[1]))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.legent_acceleration))
                    .title(context.resources.getString(R.string.rapid_acceleration))
                    .snippet(severity))
        }
    }

    private fun EventsUploader() {}

    companion object {

        private var instance: EventsUploader? = null

        /**
         * Creates the instance on the first call and returns that same object on later calls.
         */
        fun getInstance(): EventsUploader {
            if (instance == null) {
                instance = EventsUploader()
            }
            return instance!!
        }
    }
}

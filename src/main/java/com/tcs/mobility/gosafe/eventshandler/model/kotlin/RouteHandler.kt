/*
 * Turns high-severity risky-route alerts into geofences and records a route violation for each
 * stay inside one. computeRiskyRoute has to run first, because it creates the GeofenceHandler and
 * registers one fence per high alert, each with a new id. onLocationChanged keeps the latest fix,
 * and the geofence listener copies it as the start and end location. Entering a fence starts a
 * RouteViolationEvent and a timer. Leaving the same fence calls the handler's unregister method,
 * fills in duration, signal strength and type, notifies the listener and appends the event to
 * events.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.geofencehandler.kotlin.GeofenceHandler
import com.tcs.mobility.gosafe.geofencehandler.kotlin.GeofenceListener
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class RouteHandler(c: Context, listener: IEventsListener) : AbstractEventsHandler() {
    internal var iEventsListener: IEventsListener? = listener

    private val context: Context = c
    private var routeViolationEvent: RouteViolationEvent? = null
    private var highAlertBean: RiskyRouteAlert? = null
    private var currentLocation: GSLocation? = null
    private var geofenceHandler: GeofenceHandler? = null
    /**
     * Holds the id of the fence entered last. An exit is handled only when its id matches this
     * one, compared ignoring case.
     */
    private var geoFenceEntryId = ""
    private var highAlertList: ArrayList<RiskyRouteAlert>? = null
    /**
     * The counter starts at 1000 and is never reset, so two high alerts in the first call get ids
     * 1000 and 1001, and a later call continues from 1002.
     */
    private var geoFenceId = 1000
    private var startTime: Long = 0

    override fun getEventsOnTripStop(): ArrayList<Events> = getEvents()

    override fun getEvents(): ArrayList<Events> {
        return events!!
    }

    override fun onLocationChanged(loc: GSLocation): Boolean {
        GSLogger.showLog("on location changed inside Route HAndlerlat is : " + loc.latitude + ",long is : " + loc.longitude)
        // Only caches the fix here; events come from the geofence callbacks.
        currentLocation = loc
        return false
    }

    // Records a route violation spanning the time from entering to leaving a risky-area geofence.
    private val geofenceListener = object : GeofenceListener {
        override fun onGeofenceEntry(Id: String) {
            geoFenceEntryId = Id
            startTime = System.currentTimeMillis()
            GSLogger.showLog("The start time on onGeofenceEntry is $startTime" + "and the geofence id is" + geoFenceEntryId)
            routeViolationEvent = RouteViolationEvent()
            // This is null if no fix has arrived since the handler was created.
            routeViolationEvent!!.startLocation = currentLocation
        }

        override fun onGeofenceExit(Id: String) {

            if (Id.equals(geoFenceEntryId, ignoreCase = true)) {

                geofenceHandler!!.unRegisterMockGeoFenceLocations()
                val endTime: Long = System.currentTimeMillis()
                // The duration is measured from the latest entry, so an entry at 10000 ms and an
                // exit at 70000 ms give 60000 ms.
                val duration = endTime - startTime
                if (routeViolationEvent == null)
                    routeViolationEvent = RouteViolationEvent()
                routeViolationEvent!!.duration = duration
                routeViolationEvent!!.endLocation = currentLocation
                // Needs at least one fix from onLocationChanged, because currentLocation!! throws
                // when it is null.
                routeViolationEvent!!.gpsSignalStrength = getSignalStrength(currentLocation!!.accuracy)
                routeViolationEvent!!.type = getType(routeViolationEvent!!)


                if (iEventsListener != null) {
                    iEventsListener!!.onEvent(routeViolationEvent!!)
                }
                // The event is stored whether or not a listener is set, so getEvents and
                // getEventsOnTripStop return it too.
                events!!.add(routeViolationEvent!!)
            }
            GSLogger.showLog("Inside onGeofenceExit and the route violation event duration is" + routeViolationEvent!!.duration)

        }
    }

    // Registers a geofence around every alert of high severity.
    fun computeRiskyRoute(alertList: ArrayList<RiskyRouteAlert>?) {
        // Each call binds a new handler to the same geofenceListener, and the field keeps only the
        // newest handler.
        geofenceHandler = GeofenceHandler(context, geofenceListener)
        highAlertList = null
        highAlertBean = RiskyRouteAlert()
        if (alertList != null && alertList.size > 0) {
            for (i in alertList.indices) {
                highAlertBean = alertList[i]
                // The match ignores case, so "HIGH" and "High" both qualify. Reading severity
                // before it is set throws, because the field is lateinit.
                if (highAlertBean != null && highAlertBean!!.severity.equals("high", ignoreCase = true)) {
                    // highAlertList is cleared at the start of each call, so only this call's
                    // alerts are registered here.
                    if (highAlertList == null)
                        highAlertList = ArrayList()
                    highAlertList!!.add(highAlertBean!!)
                }
                else {
                    GSLogger.showLog("No alerts with high severity")
                }
            }
        }
        if (highAlertList != null && highAlertList!!.size > 0) {
            for (i in 0 until highAlertList!!.size) {
                // Each high alert needs its location set, or this lateinit read throws.
                geofenceHandler!!.registerMockGeoFenceLocations(geoFenceId.toString(), highAlertList!![i].location.latitude, highAlertList!![i].location.longitude, "address", 500.0f,
                        -1, 3)
                geoFenceId++
            }

        }
    }

    /**
     * Returns the same constant whatever event is passed in.
     */
    override fun getType(event: Events): Int {
        return GSEventConstants.EventTypeConstants.RISKY_ROUTE
    }
}

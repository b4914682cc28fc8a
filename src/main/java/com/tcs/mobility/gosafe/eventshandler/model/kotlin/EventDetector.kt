/*
 * Runs driving-event detection for one trip by passing each location fix to a set of per-event
 * handlers and collecting their results. GPS fixes go through a composite filter first, while OBD
 * fixes go straight to a smaller set of handlers. Every handler is built with this detector as its
 * listener, and onEvent relays events on to the client listener. The summary properties gather
 * each handler's event list into a map keyed by EventId, and the setters pass settings on to the
 * handlers.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.content.Context
import android.location.Location
import android.os.SystemClock

import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events.EventId
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.util.ArrayList
import java.util.WeakHashMap

/**
 * The context is passed only to RouteHandler; the listener receives every event relayed through
 * onEvent.
 */
class EventDetector(c:Context,listener: IEventsListener) :IEventsListener{
    private val mDriverDistractionHandler: DriverDistractionEventHandler = DriverDistractionEventHandler(this)
    private val mAccelerationHandler: AccelerationHandler = AccelerationHandler(this)
    private val mRouteHandler: RouteHandler = RouteHandler(c,this)
    private val mSpeedViolationHandler: SpeedViolationHandler = SpeedViolationHandler(this)
    private val mCorneringHandler: CorneringHandler = CorneringHandler(this)
    private val mGSBrakeHandler: GSBrakeHandler = GSBrakeHandler(this)
    private val mGSAccHandler: GSAccelerationHandler = GSAccelerationHandler(this)
    private val mCenterBrakeHandler = CenterCorrectedBrakeHandler(this)
    /**
     * Assigned once in init from the non-nullable constructor argument.
     */
    private val mListeningClient: IEventsListener?
    private var compositeFilter: CompositeFilterEngine? = null
    /**
     * Latches to true once the warm-up delay has passed, so later calls skip the clock check.
     */
    private var isOneMinuteOver: Boolean = false
    val DEFAULT_EVENT = 0
    val BREAKING_EVENT = 1
    /**
     * Start of the warm-up window in SystemClock.elapsedRealtime milliseconds, a monotonic clock
     * that wall-clock changes do not affect; stamped in init.
     */
    private var tripDetectedTime : Long = 0
    /**
     * Relays events raised by the handlers, which hold this detector as their listener, to the
     * client listener.
     */
    override fun onEvent(event: Events) {
        if (mListeningClient != null) {
            mListeningClient.onEvent(event)

        }
    }

    init {
        mListeningClient = listener
        tripDetectedTime = SystemClock.elapsedRealtime()
        compositeFilter = CompositeFilterEngine()
    }

    /**
     * Applies the same mode to all eight handlers, so distances are computed the same way for
     * every event type.
     */
    fun setDistanceCalculationMode(mode: Int) {
        mRouteHandler.setDistanceCalculationMode(mode)
        mAccelerationHandler.setDistanceCalculationMode(mode)
        mSpeedViolationHandler.setDistanceCalculationMode(mode)
        mCorneringHandler.setDistanceCalculationMode(mode)
        mGSBrakeHandler.setDistanceCalculationMode(mode)
        mGSAccHandler.setDistanceCalculationMode(mode)
        mCenterBrakeHandler.setDistanceCalculationMode(mode)
          mDriverDistractionHandler.setDistanceCalculationMode(mode)
    }

    /**
     * Builds a new map on every read. The enum keys stay strongly reachable, so WeakHashMap does
     * not drop these entries. BRAKING and FATIGUE_ALERT get no entry.
     */
    val eventsSummary: WeakHashMap<EventId, ArrayList<Events>>
        get() {
            val eventsList = WeakHashMap<EventId, ArrayList<Events>>()
            eventsList[EventId.ACCELERATION] = mAccelerationHandler.getEvents()
            eventsList[EventId.ROUTEVIOLATION] = mRouteHandler.getEvents()
            eventsList[EventId.SPEEDING] = mSpeedViolationHandler.getEvents()
            eventsList[EventId.CORNERING] = mCorneringHandler.getEvents()
            // GSBRAKING comes from the brake handler used by the OBD path, while
            // CENTER_CORRECTED_BRAKING comes from the one used for filtered GPS fixes.
            eventsList[EventId.GSBRAKING] = mGSBrakeHandler.getEvents()
            eventsList[EventId.CENTER_CORRECTED_BRAKING] = mCenterBrakeHandler.getEvents()
            eventsList[EventId.GSACCELERATION] = mGSAccHandler.getEvents()
            eventsList[EventId.DRIVER_DISTRACTION] = mDriverDistractionHandler.getEvents()




            return eventsList
        }

    /**
     * Uses the same keys as eventsSummary, but asks each handler for its end-of-trip list through
     * getEventsOnTripStop.
     */
    val eventsSummaryOnTripStop: WeakHashMap<EventId, ArrayList<Events>>
        get() {
            val eventsList = WeakHashMap<EventId, ArrayList<Events>>()
            eventsList[EventId.ACCELERATION] = mAccelerationHandler.getEventsOnTripStop()
            eventsList[EventId.ROUTEVIOLATION] = mRouteHandler.getEventsOnTripStop()
            eventsList[EventId.SPEEDING] = mSpeedViolationHandler.getEventsOnTripStop()
            eventsList[EventId.CORNERING] = mCorneringHandler.getEventsOnTripStop()
            eventsList[EventId.GSBRAKING] = mGSBrakeHandler.getEventsOnTripStop()
            eventsList[EventId.CENTER_CORRECTED_BRAKING] = mCenterBrakeHandler.getEventsOnTripStop()
            eventsList[EventId.GSACCELERATION] = mGSAccHandler.getEventsOnTripStop()
            eventsList[EventId.DRIVER_DISTRACTION] = mDriverDistractionHandler.getEventsOnTripStop()

            return eventsList
        }

    /** Runs event detection on the location filtered by the composite filter  */
    fun performEventDetection(location: Location): EHLocationEx? {
        var EHLocationEx: EHLocationEx? = null

        // Recreates the filter if it was ever cleared; init already creates one.
        if (compositeFilter == null) compositeFilter = CompositeFilterEngine()

        // Only the first filtered location is used below. A null or empty result returns null
        // instead of a result with all flags false.
        val gsLocations = compositeFilter!!.processLocation(location)

        if (gsLocations == null || gsLocations.isEmpty()) {

            return null
        }


        var isSpeeding = false
        var isGSAccelerated = false
        var isGSBraked = false
        var isGSCornerd = false

        // use filtered location for event detection
        var gsLocation: GSLocation? = gsLocations[0]

        // A fix that is not usable skips every handler but still yields a result with all four
        // flags false.
        if (gsLocation!!.isUsableForEventDetection) {


            // Route and speed checks run from the first usable fix, while the remaining checks
            // wait for the warm-up gate.
            mRouteHandler.onLocationChanged(gsLocation)
            isSpeeding = mSpeedViolationHandler.onLocationChanged(gsLocation)
            if (isOneMinuteOver()) {

                isGSAccelerated = mGSAccHandler.onLocationChanged(gsLocation)
                isGSCornerd = mCorneringHandler.onLocationChanged(gsLocation)
                // If the center brake handler throws, isGSBraked stays false and the distraction
                // handler is skipped. If the distraction handler throws, the braking flag already
                // set is kept. In either case the exception is only logged.
                try {
                    isGSBraked = mCenterBrakeHandler.onLocationChanged(gsLocation)

                        // Its return value is not reflected in the returned flags.
                        mDriverDistractionHandler.onLocationChanged(gsLocation)
                } catch (e: Exception) {
                    GSLogger.showLog("BrakesHandler")
                    GSLogger.savePseudoLog("EventDetector", "performEventDetection", "BrakesHandler", false)
                }

            }
        }

        EHLocationEx = EHLocationEx(gsLocation, isSpeeding, isGSBraked, isGSAccelerated, isGSCornerd)

        return EHLocationEx
    }

    /**
     * Wraps the raw fix without the composite filter or the warm-up gate, copying the reported
     * speed into both speed fields. Route and cornering checks are not run, so the cornering flag
     * is always false; a null fix returns null.
     */
    fun performOBDEventDetection(location: Location?): EHLocationEx? {
        GSLogger.showLog("Performing ODB Event Detection")
        if (location == null)
            return null
        var gsLocation: GSLocation? = GSLocation(location)
        gsLocation!!.rawSpeed=location.speed
        gsLocation?.compositeFilterSpeed = location.speed
        val isSpeeding = mSpeedViolationHandler.onLocationChanged(gsLocation)
        val isGSAccelerated = mGSAccHandler.onLocationChanged(gsLocation)
        var isGSBraked = false



        try {
            // Uses GSBrakeHandler, not the center-corrected handler of the GPS path; an exception
            // leaves the flag false.
            isGSBraked=  mGSBrakeHandler.onLocationChanged(gsLocation)
        } catch (e: Exception) {
            GSLogger.showLog("BrakesHandler", e.message ?: "")
        }


        return EHLocationEx(gsLocation!!, isSpeeding, isGSBraked, isGSAccelerated, false)
    }

    fun setSpeedLimit(threshold: Float) {
        mSpeedViolationHandler.setSpeedLimit(threshold)
    }

    fun getSpeedRangeDistance():FloatArray{
        return  mSpeedViolationHandler.getSpeedRangeDistance()

    }

    fun setRouteAlerts(alertList: ArrayList<RiskyRouteAlert>) {
        mRouteHandler.computeRiskyRoute(alertList)
    }

    fun getMilesAtOverSpeed(): Float {
        return mSpeedViolationHandler.getMilesAtOverSpeed()
    }

    fun getDurationAtOverSpeed(): Long {
        return mSpeedViolationHandler.durationAtOverSpeed
    }

    /**
     * Performing Acceleration and Braking Detection after 1 minute of trip initiation
     *
     * */
    private fun isOneMinuteOver(): Boolean {

        // Example: with tripDetectedTime at 10,000 ms, a call at 70,000 ms sees 60,000 ms elapsed
        // and opens the gate only if that meets the build-settings threshold; until then every
        // call returns false. A start time of zero counts as unset, so it is stamped now and this
        // call returns false.
        if(!isOneMinuteOver){
            if (tripDetectedTime>0){
                if (SystemClock.elapsedRealtime() - tripDetectedTime >= GSEventsBuildSettings.TIME_AFTER_TRIP_INTIATION_TO_START_ACCELERATION_BRAKING_CHECK) {
                    isOneMinuteOver = true
                    return true
                }
            }else{
                tripDetectedTime = SystemClock.elapsedRealtime()
                return false
            }


        }
        else{

            return isOneMinuteOver
        }


        return false

    }
}

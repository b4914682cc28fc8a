/*
 * Holds one trip's summary as a flat, mutable set of properties: trip scores, timing, distance and
 * speed figures, start and end locations, vehicle, device and OBD details, interval breakdowns,
 * speeding events and a GPS trail. It has no behaviour of its own; string and Boolean fields start
 * as empty or false, and every other field starts as null until something assigns it.
 */
package newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.AccIntervalDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.BrakeIntervalDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.CornerIntervalDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.DeviceDetailDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.DeviceScoresDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.DistIntervalDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.EventDetailsSpeedingDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.GPSTrailDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.ObdDetailsDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.SpeedIntervalDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin.VehicleDetailsDTO

class BigDataTripSummaryDetailsDTO {

    /**
     * Non-null with an empty default, so an unset id reads as an empty string, not null, and can't
     * be told apart from an id that really is empty.
     */
    var tripId: String=""
    /**
     * The five score fields are nullable, so a missing score stays distinct from a score of zero.
     */
    var tripScore: Float? =null
    var corneringScore: Float? = null
    var speedingScore: Float?=null
    var brakingScore: Float? = null
    var accelerationScore: Float?=null
    var idleTime: Long?= null
    var distance: Double? = null
    var avgSpeed: Float? = null
    var maxSpeed: Float? = null
    var overSpeedDistance: Double? = null
    var timeZone: String= ""
    var startTime: Long? = null
    var endTime: Long? = null
    var startLocation: String=""
    var endLocation: String=""
    var configId: Int? = null
    /**
     * Unlike the nullable fields, this and the other Boolean flags default to false, so an absent
     * flag reads the same as a false one.
     */
    var maintenanceIndicator: Boolean =false
    var obdDetails: ObdDetailsDTO? = null
    var terminationType: Int? = null
    var driverId: String=""
    var vehicleDetails: VehicleDetailsDTO? = null
    var deviceDetails: DeviceDetailDTO? = null
    var riskyRouteCount: Int? = null
    var batteryAfterTrip: Float? =null
    var batteryBeforeTrip: Float?= null
    var cornerInterval: CornerIntervalDTO? = null
    var speedDistInterval: SpeedIntervalDTO? = null
    var distTimeInterval: DistIntervalDTO? = null
    var eventCount: Int? = null
    var misc: String=""
    var brakeInterval: BrakeIntervalDTO? = null
    var accInterval: AccIntervalDTO? =null
    var terminationId: Int? = null
    var airBagDeploymentIndicator: Boolean =false
    var duration: Long? = null
    var appMode: Int? = null
    /**
     * Null means no list was set, which differs from an empty list; the same holds for gpsTrail.
     */
    var events: List<EventDetailsSpeedingDTO>? = null
    var rejectReason: Int? = null
    var gpsTrail: List<GPSTrailDTO>? = null
    var realTimeNotification: Boolean=false
    var endLocationAddress: String=""
    var startLocationAddress: String=""
    var tagName: String=""
    var deviceScores: DeviceScoresDTO?=null

}

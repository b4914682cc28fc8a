/*
 * Sets default generic settings: the maximum saved trips, battery level, trip distance, speed and
 * duration limits, and the auto-resume duration. It also picks miles as the distance unit,
 * GPS-only raw data and no log collection.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants

class DefaultGenericConfigBean : GenericConfigBean() {
    private val serialVersionUID = 948770329689564562L

    init {
        setMaxTripsSaved(100)
        setMinBatteryLevel(20.0f)
        setTripMinDistance(150.0f)
        setTripMaxSpeed(15)
        setTripminDuration(1.0f)
        setAutoResumeDuration(30.0f)
        setDistanceUnit(UtilConstants.DIST_IN_MILES)
        setRawdataCollectionFlag(UtilConstants.RAWDATA_GPS_ALONE)
        setLogCollectionFlag(false)
        // The modes list keeps this insertion order: AllTrips, Location, In-Vehicle, OBD, Disable.
        val modes = ArrayList<String>()
        modes.add("AllTrips")
        modes.add("Location")
        modes.add("In-Vehicle")
        modes.add("OBD")
        modes.add("Disable")
        setModes(modes)
    }
}

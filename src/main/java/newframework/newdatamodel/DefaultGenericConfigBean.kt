package newframework.newdatamodel

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants

class DefaultGenericConfigBean : GenericConfigBean() {
    private val serialVersionUID = 948770329689564562L

    init {
        maxTripsSaved = 100
        minBatteryLevel = 20.0f
        tripMinDistance = 150.0f
        tripMaxSpeed = 15
        tripminDuration = 1.0f
        autoResumeDuration = 30.0f
        distanceUnit = UtilConstants.DIST_IN_MILES
        rawdataCollectionFlag = UtilConstants.RAWDATA_GPS_ALONE
        logCollectionFlag = false
        // The modes go to setModes as a new list, in this order and with exactly this spelling.
        val modes = ArrayList<String>()
        modes.add("AllTrips")
        modes.add("Location")
        modes.add("In-Vehicle")
        modes.add("OBD")
        modes.add("Disable")
        setModes(modes)
    }
}

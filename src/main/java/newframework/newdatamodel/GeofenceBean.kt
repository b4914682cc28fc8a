package newframework.newdatamodel

class GeofenceBean {

    var isGeoFenceSelected = false
    /**
     * id, coordinates, transition and expiration have private setters, so only setGeoFence can
     * change them together.
     */
    var id: String? = ""
        private set
    var transitionType: Int = 0
        private set
    private var address: String? = ""
    /**
     * Always 500. No setter exists, and setGeoFence does not use its radius argument.
     */
    val radius: Float = 500f
    var latitude: Double = 0.toDouble()
        private set
    var longitude: Double = 0.toDouble()
        private set
    var expirationDuration: Long = 0
        private set
    private var memberShipID: String? = ""
    private var gpsCoordFileName: String? = ""

    fun getAddress(): String? {
        return address
    }

    fun setAddress(address: String) {
        this.address = address
    }

    fun getMemberShipID(): String? {
        return memberShipID
    }

    fun setMemberShipID(memberShipID: String) {
        this.memberShipID = memberShipID
    }

    /**
     * Sets the values of the Geo Fence. The radius argument is not stored; the radius stays fixed.
     *
     * @param geofenceId
     * @param latitude
     * @param longitude
     * @param address
     * @param radius
     * @param expiration
     * @param transition
     * @param isSelected
     * @param gpsCoordFileName
     */
    fun setGeoFence(geofenceId: String, latitude: Double, longitude: Double, address: String, radius: Float,
                    expiration: Long, transition: Int, isSelected: Boolean, gpsCoordFileName: String) {
        this.id = geofenceId
        this.latitude = latitude
        this.longitude = longitude
        this.expirationDuration = expiration
        this.transitionType = transition
        // Always overwrites any value given earlier through setMemberShipID with "1".
        this.memberShipID = "1"
        this.address = address
        this.isGeoFenceSelected = isSelected
        this.gpsCoordFileName = gpsCoordFileName
    }

    fun getGpsCoordFileName(): String? {
        return gpsCoordFileName
    }

    fun setGpsCoordFileName(gpsCoordFileName: String) {
        this.gpsCoordFileName = gpsCoordFileName
    }

}

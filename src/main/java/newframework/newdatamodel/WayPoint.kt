/*
 * Stores one latitude and longitude pair as strings and can be serialized.
 */
package newframework.newdatamodel

import java.io.Serializable

class WayPoint : Serializable {
    var latitude: String? = null
    var longitude: String? = null

    constructor()

    constructor(latitude: String, longitude: String) {
        this.latitude = latitude
        this.longitude = longitude
    }

    /**
     * Joins the two values as "latitude,longitude". A field left null by the no-argument
     * constructor appears as the text null.
     */
    fun getLatLong(): String
    {
        return latitude+","+longitude
    }
}

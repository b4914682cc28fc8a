/*
 * Holds one vehicle from the user-details response, with Gson filling the annotated string fields
 * from their JSON keys.
 */
package newframework.newdatamodels.requestresponsemodels.newgetuserdetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VehicleDetail {
     @SerializedName("vehicleId")@Expose
     var vehicleId:String = ""
     @SerializedName("vehicleMake")@Expose
     var vehicleMake:String = ""
     @SerializedName("vehicleModel")@Expose
     var vehicleModel:String = ""
     @SerializedName("purchaseDate")@Expose
     var purchaseDate:String = ""
     @SerializedName("driverId")@Expose
     var driverId:String = ""
     @SerializedName("vehicleUniqueId")@Expose
     var vehicleUniqueId:String = ""

    var isSelected:String = "0"
    /**
     * JvmName makes Java callers see this getter as isBluetooth instead of getBluetooth.
     */
    @get:JvmName("isBluetooth")
    var bluetooth: Boolean = false
}

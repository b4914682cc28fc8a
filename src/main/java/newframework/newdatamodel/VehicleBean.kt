/*
 * Holds one vehicle's make, model, purchase date, ids, Bluetooth flag and selection flag for Gson
 * mapping. It can also be filled in place from a VehicleDetail. The selection flag is a string
 * that starts as "0".
 */
package newframework.newdatamodel

import com.google.gson.annotations.SerializedName

import newframework.newdatamodels.requestresponsemodels.newgetuserdetails.VehicleDetail

class VehicleBean : BaseBean() {
        private val serialVersionUID = 768889290823477497L

        @SerializedName("vehicleMake") var vehicleMake = ""
        @SerializedName("vehicleModel") var vehicleModel = ""
        @SerializedName("purchaseDate") var purchaseDate = ""
        @SerializedName("vin") var vin = ""
        @SerializedName("vehicleUniqueId") var vehicleUniqueId = ""
        @SerializedName("userVehicleId") var userVehicleId: String = ""
        @SerializedName("ubiDriverId") var ubiDriverId: String = ""
        /**
         * Names the JVM getter isBluetooth instead of getBluetooth.
         */
        @get:JvmName("isBluetooth")
        var bluetooth: Boolean = false
        private var isSelected = "0"

    /**
     * Returns the vehicle selection flag.
     */
    fun getIsSelected(): String {
        return isSelected
    }

    fun setIsSelected(isSelected: String){
        this.isSelected = isSelected
    }

    /**
     * Overwrites this bean's fields from the detail and returns this same instance, not a new one,
     * leaving bluetooth and the selection flag untouched. Both vin and vehicleUniqueId take the
     * detail's vehicleUniqueId. A null vehicleId throws before driverId is copied, so the earlier
     * fields are already changed when that happens.
     */
    fun copy(vehicleDetails: VehicleDetail): VehicleBean {
        this.vehicleMake = vehicleDetails.vehicleMake
        this.vehicleModel =vehicleDetails.vehicleModel
        this.purchaseDate =vehicleDetails.purchaseDate
        this.vin =vehicleDetails.vehicleUniqueId
        this.vehicleUniqueId =vehicleDetails.vehicleUniqueId
        this.userVehicleId =vehicleDetails.vehicleId!!
        this.ubiDriverId =vehicleDetails.driverId
        return this;
    }
}

/*
 * Holds one entry of the vehicleDetails list in Data. The six string values carry Gson keys and
 * default to "", but they may become null if the JSON sends null. isSelected and bluetooth have no
 * annotations and start at "0" and false.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VehicleDetail {

    @SerializedName("vehicleMake")
    @Expose
    @JvmField var vehicleMake: String? = ""

    @SerializedName("vehicleModel")
    @Expose
    @JvmField var vehicleModel: String? = ""

    @SerializedName("vehicleId")
    @Expose
    @JvmField var vehicleId: String? = ""

    /**
     * Kotlin names this property's JVM accessors isSelected() and setSelected(String) because its
     * name starts with "is"; the value is text, not a Boolean.
     */
    var isSelected: String = "0"

    /**
     * Private with no generated accessors, so callers use isBluetooth/setBluetooth; it is never
     * null, unlike the nullable Boolean in VehicleDetailsDTO.
     */
    private var bluetooth: Boolean = false


    @SerializedName("purchaseDate")
    @Expose
    @JvmField var purchaseDate: String? = ""


    @SerializedName("driverId")
    @Expose
    @JvmField var driverId: String? = ""


    @SerializedName("vehicleUniqueId")
    @Expose
    @JvmField var vehicleUniqueId: String? = ""

    fun getVehicleId(): String? {
        return vehicleId
    }

    fun setVehicleId(vehicleId: String) {
        this.vehicleId = vehicleId
    }

    fun getVehicleMake(): String? {
        return vehicleMake
    }

    fun setVehicleMake(vehicleMake: String) {
        this.vehicleMake = vehicleMake
    }

    fun getVehicleModel(): String? {
        return vehicleModel
    }

    fun setVehicleModel(vehicleModel: String) {
        this.vehicleModel = vehicleModel
    }

    fun getPurchaseDate(): String? {
        return purchaseDate
    }

    fun setPurchaseDate(purchaseDate: String) {
        this.purchaseDate = purchaseDate
    }

    fun getDriverId(): String? {
        return driverId
    }

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

    fun getVehicleUniqueId(): String? {
        return vehicleUniqueId
    }

    fun setVehicleUniqueId(vehicleUniqueId: String) {
        this.vehicleUniqueId = vehicleUniqueId
    }

    fun isBluetooth(): Boolean {
        return bluetooth
    }

    fun setBluetooth(bluetooth: Boolean) {
        this.bluetooth = bluetooth
    }
}

/*
 * Request for adding a vehicle that extends BaseRequest with a vehicle id, driver id, make, model,
 * purchase year and unique id. All six are nullable strings that start as null, and each has a
 * getter and a setter that accepts only non-null values.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addvehicleservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

/**
 * Model class for AddVehicle Request
 */
class AddVehicleServiceRequestDTO : BaseRequest() {

    @JvmField var userVehicleId: String? = null
    /**
     * driverId is the only private field here, so Java callers reach it only through getDriverId
     * and setDriverId; the other five are also public fields.
     */
    private var driverId: String? = null
    @JvmField var vehicleMake: String? = null
    @JvmField var vehicleModel: String? = null
    /**
     * The purchase year is kept as text, so nothing in this class checks that it is numeric.
     */
    @JvmField var purchaseYear: String? = null
    @JvmField var vehicleUniqueId: String? = null

    fun getUserVehicleId(): String? = userVehicleId

    fun setUserVehicleId(userVehicleId: String) {
        this.userVehicleId = userVehicleId
    }

    fun getDriverId(): String? = driverId

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

    fun getVehicleMake(): String? = vehicleMake

    fun setVehicleMake(vehicleMake: String) {
        this.vehicleMake = vehicleMake
    }

    fun getVehicleModel(): String? = vehicleModel

    fun setVehicleModel(vehicleModel: String) {
        this.vehicleModel = vehicleModel
    }

    fun getPurchaseYear(): String? = purchaseYear

    fun setPurchaseYear(purchaseYear: String) {
        this.purchaseYear = purchaseYear
    }

    fun getVehicleUniqueId(): String? = vehicleUniqueId

    fun setVehicleUniqueId(vehicleUniqueId: String) {
        this.vehicleUniqueId = vehicleUniqueId
    }
}

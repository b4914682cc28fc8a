/*
 * Stores one vehicle's optional values as a mutable bean: bluetooth is a public nullable Boolean,
 * and the six strings are reached through get/set pairs whose setters reject null. Every field
 * starts null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class VehicleDetailsDTO {
    var bluetooth: Boolean? = null
    private var languageCode: String? = null
    private var vin: String? = null
    @JvmField var make: String? = null
    @JvmField var model: String? = null
    private var purchaseDate: String? = null
    private var driverId: String? = null

    fun getVin(): String? {
        return vin
    }

    fun setVin(vin: String) {
        this.vin = vin
    }

    fun getDriverId(): String? {
        return driverId
    }

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

    fun getModel(): String? {
        return model
    }

    fun setModel(model: String) {
        this.model = model
    }

    fun getMake(): String? {
        return make
    }

    fun setMake(make: String) {
        this.make = make
    }

    fun getPurchaseDate(): String? {
        return purchaseDate
    }

    fun setPurchaseDate(purchaseDate: String) {
        this.purchaseDate = purchaseDate
    }

    fun getLanguageCode(): String? {
        return languageCode
    }

    fun setLanguageCode(languageCode: String) {
        this.languageCode = languageCode
    }
}

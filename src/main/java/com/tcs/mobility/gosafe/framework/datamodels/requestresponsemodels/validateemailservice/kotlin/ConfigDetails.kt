/*
 * Models the configDetails object of a response for Gson, with a typed BackendDetails next to five
 * sections left as Any. Gson builds the object through its no-argument constructor and sets the
 * private fields by reflection, so any key missing from the JSON stays null. The accessors add no
 * logic.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConfigDetails {

    /**
     * The one typed section: Gson maps its keys onto BackendDetails fields, so
     * getBackendDetails()?.getServerEndPoint() reaches a string without a cast.
     */
    @SerializedName("backendDetails")
    @Expose
    private var backendDetails: BackendDetails? = null
    @SerializedName("configId")
    @Expose
    private var configId: Any? = null
    /**
     * These Any sections keep Gson's generic form, so a caller must cast one, for instance to a
     * Map for a JSON object, before reading a key.
     */
    @SerializedName("drivingEngineDetails")
    @Expose
    private var drivingEngineDetails: Any? = null
    @SerializedName("genericDetails")
    @Expose
    private var genericDetails: Any? = null
    @SerializedName("presentationDetails")
    @Expose
    private var presentationDetails: Any? = null
    @SerializedName("tripInitiatorDetails")
    @Expose
    private var tripInitiatorDetails: Any? = null

    fun getConfigId(): Any? {
        return configId
    }

    fun setConfigId(configId: Any) {
        this.configId = configId
    }

    fun getTripInitiatorDetails(): Any? {
        return tripInitiatorDetails
    }

    fun setTripInitiatorDetails(tripInitiatorDetails: Any) {
        this.tripInitiatorDetails = tripInitiatorDetails
    }

    fun getDrivingEngineDetails(): Any? {
        return drivingEngineDetails
    }

    fun setDrivingEngineDetails(drivingEngineDetails: Any) {
        this.drivingEngineDetails = drivingEngineDetails
    }

    fun getGenericDetails(): Any? {
        return genericDetails
    }

    fun setGenericDetails(genericDetails: Any) {
        this.genericDetails = genericDetails
    }

    fun getPresentationDetails(): Any? {
        return presentationDetails
    }

    fun setPresentationDetails(presentationDetails: Any) {
        this.presentationDetails = presentationDetails
    }

    fun getBackendDetails(): BackendDetails? {
        return backendDetails
    }

    fun setBackendDetails(backendDetails: BackendDetails) {
        this.backendDetails = backendDetails
    }

}

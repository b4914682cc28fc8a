package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

 /**
  * Root of the configuration tree: a config ID plus five nested sections (backend, driving engine,
  * generic, presentation, trip initiator), each filled from its own JSON key. Any section absent
  * from the JSON stays null, so every getter can return null and callers must check before going
  * deeper.
  */
 class ConfigDetails {

    @SerializedName("backendDetails")
    @Expose
    @JvmField var backendDetails: BackendDetails? = null

    /**
     * No explicit accessors; the Kotlin-generated getter and setter serve Java callers.
     */
    @SerializedName("configId")
    @Expose
    var configId: Int? = null

    @SerializedName("drivingEngineDetails")
    @Expose
    @JvmField var drivingEngineDetails: DrivingEngineDetails? = null

    @SerializedName("genericDetails")
    @Expose
    @JvmField var genericDetails: GenericDetails? = null

    /**
     * Unlike the other sections this one is private, so it is reachable only through
     * getPresentationDetails and setPresentationDetails, not as a public field.
     */
    @SerializedName("presentationDetails")
    @Expose
    private var presentationDetails: PresentationDetails? = null

    @SerializedName("tripInitiatorDetails")
    @Expose
    @JvmField var tripInitiatorDetails: TripInitiatorDetails? = null

    fun getTripInitiatorDetails(): TripInitiatorDetails? {
        return tripInitiatorDetails
    }

    /**
     * The setters take non-null values, so none of them can reset a section to null.
     */
    fun setTripInitiatorDetails(tripInitiatorDetails: TripInitiatorDetails) {
        this.tripInitiatorDetails = tripInitiatorDetails
    }

    fun getDrivingEngineDetails(): DrivingEngineDetails? {
        return drivingEngineDetails
    }

    fun setDrivingEngineDetails(drivingEngineDetails: DrivingEngineDetails) {
        this.drivingEngineDetails = drivingEngineDetails
    }

    fun getGenericDetails(): GenericDetails? {
        return genericDetails
    }

    fun setGenericDetails(genericDetails: GenericDetails) {
        this.genericDetails = genericDetails
    }

    fun getPresentationDetails(): PresentationDetails? {
        return presentationDetails
    }

    fun setPresentationDetails(presentationDetails: PresentationDetails) {
        this.presentationDetails = presentationDetails
    }

    fun getBackendDetails(): BackendDetails? {
        return backendDetails
    }

    fun setBackendDetails(backendDetails: BackendDetails) {
        this.backendDetails = backendDetails
    }

}

/*
 * Carries one trip's result as strings: a prediction tag, the own-ride, bus and train percentages,
 * the trip id and an upload date. Every field is lateinit, so each getter throws
 * UninitializedPropertyAccessException until its setter or a direct assignment has run.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class PublicTransportResponse{
    /**
     * Because these fields are internal, code in the same module can assign them directly and
     * bypass the setters.
     */
    internal lateinit var prediction_tag: String
    internal lateinit var ownride_percent: String
    internal lateinit var busride_percent: String
    internal lateinit var trainride_percent: String
    internal lateinit var tripId: String
    internal lateinit var upload_date: String

    fun getTripId(): String {
        return tripId
    }

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun getUpload_date(): String {
        return upload_date
    }

    fun setUpload_date(upload_date: String) {
        this.upload_date = upload_date
    }

    fun getPrediction_tag(): String {
        return prediction_tag
    }

    fun setPrediction_tag(prediction_tag: String) {
        this.prediction_tag = prediction_tag
    }

    fun getTrainride_percent(): String {
        return trainride_percent
    }

    fun setTrainride_percent(trainride_percent: String) {
        this.trainride_percent = trainride_percent
    }

    fun getBusride_percent(): String {
        return busride_percent
    }

    fun setBusride_percent(busride_percent: String) {
        this.busride_percent = busride_percent
    }

    fun getOwnride_percent(): String {
        return ownride_percent
    }

    fun setOwnride_percent(ownride_percent: String) {
        this.ownride_percent = ownride_percent
    }

}

/*
 * Holds the backend part of a JSON response that Gson fills through the SerializedName keys; the
 * accessors only read and write those fields, and the setters take no null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BackendDetails {

    @SerializedName("realTimeNotification")
    @Expose
    private var realTimeNotification: Any? = null
    @SerializedName("serverEndPoint")
    @Expose
    private var serverEndPoint: String? = null
    /**
     * Typed Any, so Gson keeps its own generic form: an object arrives as a map, and a number such
     * as 443 arrives as the Double 443.0.
     */
    @SerializedName("sslHostName")
    @Expose
    private var sslHostName: Any? = null

    fun getServerEndPoint(): String? {
        return serverEndPoint
    }

    fun setServerEndPoint(serverEndPoint: String) {
        this.serverEndPoint = serverEndPoint
    }

    fun getSslHostName(): Any? {
        return sslHostName
    }

    fun setSslHostName(sslHostName: Any) {
        this.sslHostName = sslHostName
    }

    fun getRealTimeNotification(): Any? {
        return realTimeNotification
    }

    fun setRealTimeNotification(realTimeNotification: Any) {
        this.realTimeNotification = realTimeNotification
    }

}

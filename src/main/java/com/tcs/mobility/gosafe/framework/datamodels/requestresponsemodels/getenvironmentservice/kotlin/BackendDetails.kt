package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Backend connection settings read from JSON: a real-time notification flag, the server endpoint
 * and the SSL host name.
 */
class BackendDetails {

    /**
     * Has no explicit accessors, so Kotlin's generated getter and setter are the only way in; null
     * means the key was absent.
     */
    @SerializedName("realTimeNotification")
    @Expose
    var realTimeNotification: Boolean? = null

    @SerializedName("serverEndPoint")
    @Expose
    @JvmField var serverEndPoint: String? = null

    @SerializedName("sslHostName")
    @Expose
    @JvmField var sslHostName: String? = null

    fun getServerEndPoint(): String? {
        return serverEndPoint
    }

    fun setServerEndPoint(serverEndPoint: String) {
        this.serverEndPoint = serverEndPoint
    }

    fun getSslHostName(): String? {
        return sslHostName
    }

    fun setSslHostName(sslHostName: String) {
        this.sslHostName = sslHostName
    }

}

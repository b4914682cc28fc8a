/*
 * Response envelope for user registration; its Data holds the LoginResponseDTO.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserRegistrationResponseDTO {
    @SerializedName("data")
    @Expose
    lateinit var data: Data

    /**
     * Typed Any, so Gson keeps the raw JSON shape (a String, a Double, a map or a list), and
     * readers must check the type before use.
     */
    @SerializedName("errorCode")
    @Expose
    lateinit var errorCode: Any
    @SerializedName("errorDesc")
    @Expose
    lateinit var errorDesc: Any
    @SerializedName("status")
    @Expose
    lateinit var status: String

}

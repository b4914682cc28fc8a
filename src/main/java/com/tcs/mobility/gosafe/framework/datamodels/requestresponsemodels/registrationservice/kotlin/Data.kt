/*
 * Wraps the login response that arrives as the data of a registration response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @Expose
    @SerializedName("loginResponseDTO")
    lateinit var loginResponseDTO: LoginResponseDTO

}

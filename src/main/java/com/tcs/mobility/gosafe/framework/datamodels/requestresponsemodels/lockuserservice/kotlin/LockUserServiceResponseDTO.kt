/*
 * Response envelope for the lock-user service, pairing the attempt-count Data with error code,
 * description and status strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.lockuserservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LockUserServiceResponseDTO {


    /**
     * Gson fills these lateinit fields by reflection, so a key missing from the JSON leaves its
     * field unset, and the Kotlin getter throws when that field is read.
     */
    @SerializedName("data")
    @Expose
    lateinit var data: Data

    @SerializedName("errorCode")
    @Expose
    lateinit var errorCode: String
    @SerializedName("errorDesc")
    @Expose
    lateinit var errorDesc: String
    @SerializedName("status")
    @Expose
    lateinit var status: String

}

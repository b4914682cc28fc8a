/*
 * Raw data upload request that holds a plain driverId String next to the same RequestBody type and
 * multipart part that UploadLogsServiceRequestDTO holds.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.uploadlogsservice.kotlin

import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadRawDataServiceRequestDTO {
    /**
     * All three fields are lateinit and internal, so code in the same module can assign them
     * directly, and each getter throws UninitializedPropertyAccessException if its field was never
     * set.
     */
    internal lateinit var driverId:String
    internal lateinit var type:RequestBody
    internal lateinit var part:MultipartBody.Part

    fun getType(): RequestBody {
        return type
    }

    fun setType(type: RequestBody) {
        this.type = type
    }

    fun getPart(): MultipartBody.Part {
        return part
    }

    fun setPart(part: MultipartBody.Part) {
        this.part = part
    }

    fun getDriverId(): String {
        return driverId
    }

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }
}

/*
 * Log upload request pairing an OkHttp RequestBody for the type with a multipart file part.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.uploadlogsservice.kotlin

import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadLogsServiceRequestDTO {
    /**
     * Both fields are lateinit, so calling a getter before its setter throws
     * UninitializedPropertyAccessException.
     */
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
}

/*
 * Pairs a type string with an OkHttp multipart part for a log upload.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.uploadlogsservice.kotlin

import okhttp3.MultipartBody

class LogUploadRequestDTO {
    /**
     * type starts as an empty string, so getType works before setType, but part starts null and
     * getPart throws NullPointerException through !! until setPart runs.
     */
    internal var type:String? = ""
    internal var part:MultipartBody.Part? = null

    fun getType(): String {
        return type!!
    }

    fun setType(type: String) {
        this.type = type
    }

    fun getPart(): MultipartBody.Part {
        return part!!
    }

    fun setPart(part: MultipartBody.Part) {
        this.part = part
    }
}

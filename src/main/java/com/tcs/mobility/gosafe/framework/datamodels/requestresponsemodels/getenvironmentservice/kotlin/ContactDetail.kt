package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

 /**
  * One contact entry read from JSON: title, phone number, language code and a list of timings. All
  * fields are private and reached only through the getter/setter pairs, whose setters reject null.
  */
 class ContactDetail {

    @SerializedName("languageCode")
    @Expose
    private var languageCode: String? = null

    @SerializedName("phoneNumber")
    @Expose
    private var phoneNumber: String? = null

    /**
     * Elements are typed Any, so Gson fills them with its generic forms (strings, Doubles, maps,
     * lists), and callers must check the type before casting.
     */
    @SerializedName("timings")
    @Expose
    private var timings: List<Any>? = null

    @SerializedName("title")
    @Expose
    private var title: String? = null

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun getPhoneNumber(): String? {
        return phoneNumber
    }

    fun setPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    fun getTimings(): List<Any>? {
        return timings
    }

    fun setTimings(timings: List<Any>) {
        this.timings = timings
    }

    fun getLanguageCode(): String? {
        return languageCode
    }

    fun setLanguageCode(languageCode: String) {
        this.languageCode = languageCode
    }

}

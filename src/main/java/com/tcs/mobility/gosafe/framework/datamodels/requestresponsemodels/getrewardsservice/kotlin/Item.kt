/*
 * Describes one redeemable reward inside a brand. Gson fills the fields from the JSON keys in
 * their annotations, covering the reward's identifier, name, type, currency, allowed countries and
 * value range. Text and list fields are private and have getter and setter pairs. The dates and
 * value bounds are public nullable Int properties.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Item {

    /**
     * Null when the key is absent, while an empty JSON array yields an empty list.
     */
    @SerializedName("countries")
    @Expose
    private var countries: List<String>? = null
    @SerializedName("createdDate")
    @Expose
    var createdDate: Int? = null
    @SerializedName("currencyCode")
    @Expose
    private var currencyCode: String? = null
    @SerializedName("lastUpdateDate")
    @Expose
    var lastUpdateDate: Int? = null
    /**
     * Each bound is null when its key is absent, so a reader must check both before using them as
     * a range.
     */
    @SerializedName("maxValue")
    @Expose
    var maxValue: Int? = null
    @SerializedName("minValue")
    @Expose
    var minValue: Int? = null
    @SerializedName("rewardName")
    @Expose
    private var rewardName: String? = null
    @SerializedName("rewardType")
    @Expose
    private var rewardType: String? = null
    @SerializedName("status")
    @Expose
    private var status: String? = null
    @SerializedName("utid")
    @Expose
    private var utid: String? = null
    @SerializedName("valueType")
    @Expose
    private var valueType: String? = null

    fun getUtid(): String? {
        return utid
    }

    fun setUtid(utid: String) {
        this.utid = utid
    }

    fun getRewardName(): String? {
        return rewardName
    }

    fun setRewardName(rewardName: String) {
        this.rewardName = rewardName
    }

    fun getCurrencyCode(): String? {
        return currencyCode
    }

    fun setCurrencyCode(currencyCode: String) {
        this.currencyCode = currencyCode
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getValueType(): String? {
        return valueType
    }

    fun setValueType(valueType: String) {
        this.valueType = valueType
    }

    fun getRewardType(): String? {
        return rewardType
    }

    fun setRewardType(rewardType: String) {
        this.rewardType = rewardType
    }

    fun getCountries(): List<String>? {
        return countries
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to it show through
     * getCountries.
     */
    fun setCountries(countries: List<String>) {
        this.countries = countries
    }

}

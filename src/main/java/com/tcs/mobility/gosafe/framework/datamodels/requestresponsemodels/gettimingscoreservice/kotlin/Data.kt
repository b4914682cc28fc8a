/*
 * Holds the timing-score payload: one RiskData for each of four risk levels, plus a status string.
 * Each level stays null until set, and its getter passes that null through, unlike RiskData's own
 * getters.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin

/**
 * Keys of json class..
 */
class Data {
    private var highRisk: RiskData? = null
    private var moderateRisk: RiskData? = null
    private var lowRisk: RiskData? = null
    private var lowestRisk: RiskData? = null
    private var status:String ?= null

    fun getHighRisk(): RiskData? {
        return highRisk
    }

    fun setHighRisk(highRisk: RiskData) {
        this.highRisk = highRisk
    }

    fun getModerateRisk(): RiskData? {
        return moderateRisk
    }

    fun setModerateRisk(moderateRisk: RiskData) {
        this.moderateRisk = moderateRisk
    }

    fun getLowRisk(): RiskData? {
        return lowRisk
    }

    fun setLowRisk(lowRisk: RiskData) {
        this.lowRisk = lowRisk
    }

    fun getLowestRisk(): RiskData? {
        return lowestRisk
    }

    fun setLowestRisk(lowestRisk: RiskData) {
        this.lowestRisk = lowestRisk
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }
}

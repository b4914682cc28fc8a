/*
 * Holds a speeding summary: a status and two mileage figures, all stored as strings. The status
 * getter returns null until a value is set, but both mileage getters return "0" instead of null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin

class Data {
    private var status: String? = null
    private var overallMilesDriven: String? = null
    private var overallMilesDrivenAtOverSpeed: String? = null

    fun getStatus(): String? {
        return status
    }

    /**
     * Setters take only non-null strings, so a value set here cannot be cleared back to null.
     */
    fun setStatus(status: String) {
        this.status = status
    }

    // Missing mileage values are reported as "0"
    fun getOverallMilesDriven(): String {
        return overallMilesDriven ?: "0"
    }

    fun setOverallMilesDriven(overallMilesDriven: String) {
        this.overallMilesDriven = overallMilesDriven
    }

    fun getOverallMilesDrivenAtOverSpeed(): String {
        return overallMilesDrivenAtOverSpeed ?: "0"
    }

    fun setOverallMilesDrivenAtOverSpeed(overallMilesDrivenAtOverSpeed: String) {
        this.overallMilesDrivenAtOverSpeed = overallMilesDrivenAtOverSpeed
    }

}

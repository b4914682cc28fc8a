/*
 * Holds mileage and confidence strings; mileageResult and getconfidence only read them and throw
 * if they are unset.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class OdoScanResult {
    lateinit var mileage: String
    val mileageResult: String
        get() = mileage
    lateinit var confidence: String
    fun getconfidence(): String {
        return confidence
    }
}

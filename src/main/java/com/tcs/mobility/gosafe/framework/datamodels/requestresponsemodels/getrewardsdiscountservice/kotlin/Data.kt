/*
 * Holds the projected score, projected discount and status that a rewards discount response
 * carries inside its data part.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsdiscountservice.kotlin

class Data {

    var projectedScore: Float? = null
    var projectedDiscount: Float? = null
    private var status: String? = null

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }
}

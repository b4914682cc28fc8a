/*
 * Holds a currency code and a value, both as strings, for a redemption's denomination, and Datas
 * keeps one of these.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

class Denomination {
    private var currencyCode: String? = null

    private var value: String? = null

    fun getCurrencyCode(): String? {
        return currencyCode
    }

    fun setCurrencyCode(currencyCode: String) {
        this.currencyCode = currencyCode
    }

    fun getValue(): String? {
        return value
    }

    fun setValue(value: String) {
        this.value = value
    }

    /**
     * Prints both fields, so a currency code of INR with a value of 1000 gives ClassPojo
     * [currencyCode = INR, value = 1000].
     */
    override fun toString(): String {
        return "ClassPojo [currencyCode = $currencyCode, value = $value]"
    }
}

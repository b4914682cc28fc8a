/*
 * Plain holder for a charged amount as three strings (total, currency code and value), with no
 * parsing or checking of the numbers.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

class AmountCharged {
    private var total: String? = null

    private var currencyCode: String? = null

    private var value: String? = null

    fun getTotal(): String? {
        return total
    }

    fun setTotal(total: String) {
        this.total = total
    }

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
     * Builds a one-line debug string of all three fields, and any field not yet set prints as
     * null.
     */
    override fun toString(): String {
        return "ClassPojo [total = $total, currencyCode = $currencyCode, value = $value]"
    }
}

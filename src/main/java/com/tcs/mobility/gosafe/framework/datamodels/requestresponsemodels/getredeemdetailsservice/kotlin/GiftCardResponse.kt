/*
 * Wraps a gift card reply holding the status, the error code and description, the GiftCardData
 * payload, and a count of redeemed gift cards.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

class GiftCardResponse {
    /**
     * Because these four fields are lateinit, their getters throw
     * UninitializedPropertyAccessException until each field is set.
     */
    internal lateinit var status: String
    internal lateinit var errorCode: String
    internal lateinit var errorDesc: String
    internal lateinit var data: GiftCardData
    /**
     * Unlike the other fields, this count defaults to 0, so it can be read before any set call.
     */
    internal var redeemedGiftCarlistCount: Long = 0

    fun getStatus(): String {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): String {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): String {
        return errorDesc
    }

    fun setErrorDesc(errorDesc: String) {
        this.errorDesc = errorDesc
    }

    fun getData(): GiftCardData {
        return data
    }

    fun setData(data: GiftCardData) {
        this.data = data
    }

    fun getRedeemedGiftCarlistCount(): Long {
        return redeemedGiftCarlistCount
    }

    fun setRedeemedGiftCarlistCount(redeemedGiftCarlistCount: Long) {
        this.redeemedGiftCarlistCount = redeemedGiftCarlistCount
    }
}

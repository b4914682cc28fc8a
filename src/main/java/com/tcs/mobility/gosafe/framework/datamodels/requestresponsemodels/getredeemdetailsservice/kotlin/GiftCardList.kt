/*
 * Describes one redeemed gift card entry: record and gift card IDs, driver ID, coupon code, image
 * URL, brand name, amount and redemption instructions, all held as nullable strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

class GiftCardList {
    private var id: String? = null
    private var driverId: String? = null
    /**
     * Any mapping based on field names reads this key as coupenCode, exactly as it is spelled
     * here.
     */
    private var coupenCode: String? = null
    private var imageUrl: String? = null
    private var giftCardId: String? = null
    private var brandName: String? = null
    /**
     * redeemAmount is text, so any arithmetic on it needs parsing by the caller.
     */
    private var redeemAmount: String? = null
    private var redeemInstruction: String? = null

    fun getId(): String? {
        return id
    }

    /**
     * Setters take non-null values, so a field can be filled but not cleared through them, and
     * with no toString override, logging shows only the default object text.
     */
    fun setId(id: String) {
        this.id = id
    }

    fun getRedeemInstruction(): String? {
        return redeemInstruction
    }

    fun setRedeemInstruction(redeemInstruction: String) {
        this.redeemInstruction = redeemInstruction
    }

    fun getImageUrl(): String? {
        return imageUrl
    }

    fun setImageUrl(imageUrl: String) {
        this.imageUrl = imageUrl
    }

    fun getDriverId(): String? {
        return driverId
    }

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

    fun getCoupenCode(): String? {
        return coupenCode
    }

    fun setCoupenCode(coupenCode: String) {
        this.coupenCode = coupenCode
    }

    fun getGiftCardId(): String? {
        return giftCardId
    }

    fun setGiftCardId(giftCardId: String) {
        this.giftCardId = giftCardId
    }

    fun getBrandName(): String? {
        return brandName
    }

    fun setBrandName(brandName: String) {
        this.brandName = brandName
    }

    fun getRedeemAmount(): String? {
        return redeemAmount
    }

    fun setRedeemAmount(redeemAmount: String) {
        this.redeemAmount = redeemAmount
    }
}

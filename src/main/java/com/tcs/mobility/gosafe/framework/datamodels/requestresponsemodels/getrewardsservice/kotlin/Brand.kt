/*
 * Describes one brand in a rewards catalog. Gson fills each field from the JSON key named in its
 * annotation. Image links go into an ImageUrls object, and the brand's redeemable rewards go into
 * a list of Item objects. Most fields are private and have getter and setter pairs, while the two
 * dates are public nullable properties.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Brand {

    @SerializedName("brandKey")
    @Expose
    private var brandKey: String? = null
    @SerializedName("brandName")
    @Expose
    private var brandName: String? = null
    /**
     * Read as an Int, so a date value in the JSON must be a whole number that fits in 32 bits for
     * Gson to parse it.
     */
    @SerializedName("createdDate")
    @Expose
    var createdDate: Int? = null
    @SerializedName("description")
    @Expose
    private var description: String? = null
    @SerializedName("disclaimer")
    @Expose
    private var disclaimer: String? = null
    @SerializedName("imageUrls")
    @Expose
    private var imageUrls: ImageUrls? = null
    /**
     * Stays null when the JSON has no items key, while an empty JSON array gives an empty list, so
     * callers must handle both cases.
     */
    @SerializedName("items")
    @Expose
    private var items: List<Item>? = null
    @SerializedName("lastUpdateDate")
    @Expose
    var lastUpdateDate: Int? = null
    @SerializedName("shortDescription")
    @Expose
    private var shortDescription: String? = null
    @SerializedName("status")
    @Expose
    private var status: String? = null
    @SerializedName("terms")
    @Expose
    private var terms: String? = null

    fun getBrandKey(): String? {
        return brandKey
    }

    fun setBrandKey(brandKey: String) {
        this.brandKey = brandKey
    }

    fun getBrandName(): String? {
        return brandName
    }

    fun setBrandName(brandName: String) {
        this.brandName = brandName
    }

    fun getDisclaimer(): String? {
        return disclaimer
    }

    fun setDisclaimer(disclaimer: String) {
        this.disclaimer = disclaimer
    }

    fun getDescription(): String? {
        return description
    }

    fun setDescription(description: String) {
        this.description = description
    }

    fun getShortDescription(): String? {
        return shortDescription
    }

    fun setShortDescription(shortDescription: String) {
        this.shortDescription = shortDescription
    }

    fun getTerms(): String? {
        return terms
    }

    fun setTerms(terms: String) {
        this.terms = terms
    }

    fun getImageUrls(): ImageUrls? {
        return imageUrls
    }

    fun setImageUrls(imageUrls: ImageUrls) {
        this.imageUrls = imageUrls
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getItems(): List<Item>? {
        return items
    }

    /**
     * Stores the caller's list reference as it is, so later changes to a mutable list passed in
     * show through getItems.
     */
    fun setItems(items: List<Item>) {
        this.items = items
    }

}

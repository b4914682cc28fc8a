/*
 * Holds a gift card catalog name and its list of brands, matching the data object in the sample
 * JSON above.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

/**
 * {"data":{"catalogName":"VoucherCatalogPrizma","brands":[{"status":"Active","shortDescription":"gift card","brandKey":"7821","brandName":"Makemytrip Amazon Gift Card","items":[{"isNoFee":false,"name":"amazonin","description":"Get Amazon Gift card","createdDate":20180219080459539,"sku":"amazonin","termsAndConditions":"terms and conditions","transferType":"Rest","value":{"minimumPrice":"2","smallestDenomination":"1","standardDenominations":"52,63","maximumPrice":"3","currencyCode":"INR"}}],"lastUpdateDate":20180219080459539,"description":"desc","disclaimer":"disclaimer","imageUrls":{"thumbnail":"thumbnail","small":"small","medium":"medium","large":"large","xlarge":"xlarge"},"terms":"terms"}]},"status":"OK","errorDesc":"NA","errorCode":"0"}
 */
class GiftCardData {
    /**
     * Because these fields are lateinit, calling getCatalogName or getBrands before the field is
     * assigned throws UninitializedPropertyAccessException, so both must be set before they are
     * read.
     */
    internal lateinit var catalogName: String
    internal lateinit var brands: List<GiftCardItemBrand>

    fun getCatalogName(): String {
        return catalogName
    }

    fun setCatalogName(catalogName: String) {
        this.catalogName = catalogName
    }

    fun getBrands(): List<GiftCardItemBrand> {
        return brands
    }

    /**
     * Stores the caller's list itself, so later changes to a mutable source list show through
     * getBrands.
     */
    fun setBrands(brands: List<GiftCardItemBrand>) {
        this.brands = brands
    }
}

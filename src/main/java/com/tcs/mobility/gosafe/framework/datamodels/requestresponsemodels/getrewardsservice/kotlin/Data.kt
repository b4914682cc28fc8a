/*
 * Holds the catalog name and its list of brands for a rewards catalog response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsservice.kotlin

class Data {

    private var brands: List<Brand>? = null
    private var catalogName: String? = null

    fun getBrands(): List<Brand>? {
        return brands
    }

    fun setBrands(brands: List<Brand>) {
        this.brands = brands
    }

    fun getCatalogName(): String? {
        return catalogName
    }

    fun setCatalogName(catalogName: String) {
        this.catalogName = catalogName
    }

    /**
     * Each Brand in the list prints in its default object form, because Brand does not override
     * toString.
     */
    override fun toString(): String {
        return "ClassPojo [brands = $brands, catalogName = $catalogName]"
    }
}

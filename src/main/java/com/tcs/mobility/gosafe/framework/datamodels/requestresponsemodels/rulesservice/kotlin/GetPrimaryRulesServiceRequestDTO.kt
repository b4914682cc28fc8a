/*
 * Extends BaseRequest with a primary driver id and a list of secondary driver ids. Both fields are
 * private and reached only through their getters and setters. The setters take non-null values, so
 * neither field can be reset to null after it has been set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetPrimaryRulesServiceRequestDTO : BaseRequest() {

    private var primaryDriverId: String? = null
    private var secondaryDriverIdList: List<String>? = null

    fun getPrimaryDriverId(): String? {
        return primaryDriverId
    }

    fun setPrimaryDriverId(primaryDriverId: String) {
        this.primaryDriverId = primaryDriverId
    }

    fun getSecondaryDriverIdList(): List<String>? {
        return secondaryDriverIdList
    }

    fun setSecondaryDriverIdList(secondaryDriverIdList: List<String>) {
        this.secondaryDriverIdList = secondaryDriverIdList
    }

}

/*
 * Request body for the violations call, extending BaseRequest with the primary driver's id and the
 * list of secondary driver ids to look up.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetViolationsRequestDTO : BaseRequest() {
    /**
     * Both fields are public JVM fields that start null, and their setters accept only non-null
     * values.
     */
    @JvmField var primaryDriverId: String? = null
    @JvmField var secondaryDriverIdList: List<String>? = null

    fun getPrimaryDriverId(): String? = primaryDriverId

    fun setPrimaryDriverId(primaryDriverId: String) {
        this.primaryDriverId = primaryDriverId
    }

    fun getSecondaryDriverIdList(): List<String>? = secondaryDriverIdList

    fun setSecondaryDriverIdList(secondaryDriverIdList: List<String>) {
        this.secondaryDriverIdList = secondaryDriverIdList
    }
}

/*
 * Request payload extending BaseRequest with a RulesDTO list and primary and secondary driver ids,
 * each behind a getter and setter.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class SetSecondaryRulesServiceRequestDTO : BaseRequest(){
    private var rules : MutableList<RulesDTO>? = null
    private var primaryDriverId : String? = ""
    private var secondaryDriverId : String? = ""

    fun getPrimaryDriverId(): String? = primaryDriverId

    /**
     * The setters take only non-null values while the getters return nullable types, so reads need
     * a null check and no setter can clear a field back to null.
     */
    fun setPrimaryDriverId(primaryDriverId: String) {
        this.primaryDriverId = primaryDriverId
    }

    fun getSecondaryDriverId(): String? = secondaryDriverId

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }

    fun getRules(): MutableList<RulesDTO>? = rules

    fun setRules(rules: MutableList<RulesDTO>) {
        this.rules = rules
    }
}

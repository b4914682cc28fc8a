/*
 * Carries a primary and a secondary driver id together with a list of RulesDTO entries. Both ids
 * are lateinit and throw UninitializedPropertyAccessException if read before being set. Rules
 * starts as an empty list, so getRules never fails and a request with no rules set serialises with
 * an empty array.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO

class SetRulesRequest {
    internal lateinit var primaryDriverId: String
    internal lateinit var secondaryDriverId: String
    internal var rules: ArrayList<RulesDTO> = ArrayList()

    fun getPrimaryDriverId(): String {
        return primaryDriverId
    }

    fun setPrimaryDriverId(primaryDriverId: String) {
        this.primaryDriverId = primaryDriverId
    }

    fun getSecondaryDriverId(): String {
        return secondaryDriverId
    }

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }

    fun getRules(): ArrayList<RulesDTO> {
        return rules
    }

    fun setRules(rules: ArrayList<RulesDTO>) {
        this.rules = rules
    }
}

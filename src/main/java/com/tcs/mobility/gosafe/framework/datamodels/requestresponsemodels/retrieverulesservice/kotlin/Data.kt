/*
 * Holds a lateinit rules list. getRulesList throws UninitializedPropertyAccessException if it is
 * called before setRulesList or deserialization fills the list.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin

class Data {

    internal lateinit var rulesList: List<RulesDTO>

    fun getRulesList(): List<RulesDTO> {
        return rulesList
    }

    fun setRulesList(rulesList: List<RulesDTO>) {
        this.rulesList = rulesList
    }

}

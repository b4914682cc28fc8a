/*
 * Describes one rule inside a secondary driver's rule set: its type, value object, unit, inactive
 * flag and secondary driver id. Unlike the retrieve-rules RulesDTO, the string fields start as ""
 * rather than null, and equality compares only ruleType.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

import newframework.newdatamodel.RuleValueBean

class RulesDTO {

    var ruleType :Int? = null
    @JvmField var ruleValue: RuleValueBean? = null

    @JvmField var ruleUnit: String? = ""
    @JvmField var isInactive: String? = ""
    @JvmField var secondaryDriverId: String? = ""

    fun getSecondaryDriverId(): String? {
        return secondaryDriverId
    }

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }

    fun getRuleValue(): RuleValueBean? {
        return ruleValue
    }

    fun setRuleValue(ruleValue: RuleValueBean) {
        this.ruleValue = ruleValue
    }

    fun getRuleUnit(): String? {
        return ruleUnit
    }

    fun setRuleUnit(ruleUnit: String) {
        this.ruleUnit = ruleUnit
    }

    fun getIsInactive(): String? {
        return isInactive
    }

    fun setIsInactive(isInactive: String) {
        this.isInactive = isInactive
    }

    /**
     * Two rules are equal when their ruleType values match, whatever their other fields hold. For
     * example, type 3 with unit "km" equals type 3 with unit "". Two rules whose ruleType is null
     * also count as equal. List contains, indexOf and remove therefore match rules by type alone.
     */
    override fun equals(obj: Any?): Boolean {
        return obj is RulesDTO && this.ruleType == obj.ruleType
    }
}

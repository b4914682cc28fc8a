/*
 * Describes one rule: its type, unit, inactive flag, value object and the secondary driver it
 * applies to. Data.rulesList holds a list of these. Most fields are nullable and null until set.
 * The public @JvmField fields skip generated accessors, so the explicit get and set methods do not
 * clash with them.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin

import newframework.newdatamodel.RuleValueBean

class RulesDTO {

    private var secondaryDriverId: String? = null
    var ruleType :Int? = null
    @JvmField var ruleUnit: String? = null
    @JvmField var isInactive: String? = null
    @JvmField var ruleValue: RuleValueBean? = null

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
     * Returns the field through !!, so it throws NullPointerException when no secondary driver id
     * has been set, unlike the other getters, which return null.
     */
    fun getSecondaryDriverId(): String {
        return secondaryDriverId!!
    }

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }

}

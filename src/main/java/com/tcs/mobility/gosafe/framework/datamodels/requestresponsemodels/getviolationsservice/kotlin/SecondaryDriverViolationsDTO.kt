/*
 * Groups violations under one rule type. Data holds a list of these per secondary driver, and each
 * of them holds ViolationList records.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin

class SecondaryDriverViolationsDTO {
    /**
     * violations is also a public JVM field, so it can be read without getViolations.
     */
    @JvmField var violations: List<ViolationList>? = null
    private var ruleType: String? = null

    fun getViolations(): List<ViolationList>? = violations

    // Writes violations despite its name.
    fun setRuleViolations(ruleViolations: List<ViolationList>) {
        violations = ruleViolations
    }

    fun getRuleType(): String? = ruleType

    fun setRuleType(ruleType: String) {
        this.ruleType = ruleType
    }
}

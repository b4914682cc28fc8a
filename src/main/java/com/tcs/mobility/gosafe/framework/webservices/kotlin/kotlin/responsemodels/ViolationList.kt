/*
 * Groups a list of ViolationBean entries under a rule type string. Both stay null until set, and
 * the setter stores the given list reference rather than a copy.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

import newframework.newdatamodel.ViolationBean

class ViolationList {

    private var ruleType: String? = null

    private var violations: List<ViolationBean>? = null

    fun getRuleType(): String? {
        return ruleType
    }

    fun setRuleType(ruleType: String) {
        this.ruleType = ruleType
    }

    fun getViolations(): List<ViolationBean>? {
        return violations
    }

    fun setViolations(violations: List<ViolationBean>) {
        this.violations = violations
    }

}

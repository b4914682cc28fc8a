/*
 * Links a secondary driver id to that driver's list of rule violations; both fields start null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class SecondaryDriverResponse {
    private var secondaryDriverId: String? = null
    private var ruleViolations: ArrayList<ViolationList>? = null

    /**
     * These accessors are named getViolations and setViolations while the field is ruleViolations,
     * so the bean-style property name differs from the field name.
     */
    fun getViolations(): ArrayList<ViolationList>? {
        return ruleViolations
    }

    fun setViolations(violations: ArrayList<ViolationList>) {
        ruleViolations = violations
    }

    fun getSecondaryDriverId(): String? {
        return secondaryDriverId
    }

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }
}

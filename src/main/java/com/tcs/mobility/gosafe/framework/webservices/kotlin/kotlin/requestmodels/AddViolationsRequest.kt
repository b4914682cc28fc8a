/*
 * Carries a trip id, a list of ViolationBean items, a rule type, a violation value with its unit,
 * and primary and secondary driver ids, each reached through explicit get and set methods. The
 * nullable fields start as null, while violationValue and unit are lateinit and must be set before
 * their getters are called.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

import newframework.newdatamodel.ViolationBean

class AddViolationsRequest {

    /**
     * The setters take only non-null values, so once a nullable field is set it cannot be cleared
     * through them.
     */
    private var tripId: String? = null

    private var violations: List<ViolationBean>? = null

    /**
     * getViolationValue throws UninitializedPropertyAccessException until setViolationValue has
     * run, and getUnit behaves the same way for unit.
     */
    internal lateinit var violationValue: String

    private var ruleType: String? = null

    private var primaryDriverId: String? = null

    private var secondaryDriverId: String? = null

    internal lateinit var unit: String

    fun getPrimaryDriverId(): String? {
        return primaryDriverId
    }

    fun setPrimaryDriverId(primaryDriverId: String) {
        this.primaryDriverId = primaryDriverId
    }

    fun getSecondaryDriverId(): String? {
        return secondaryDriverId
    }

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }

    fun getRuleType(): String? {
        return ruleType
    }

    fun setRuleType(ruleType: String) {
        this.ruleType = ruleType
    }

    fun getTripId(): String? {
        return tripId
    }

    fun setTripId(tripId: String) {
        this.tripId = tripId
    }

    fun getViolationValue(): String {
        return violationValue
    }

    fun setViolationValue(violationValue: String) {
        this.violationValue = violationValue
    }

    fun getUnit(): String {
        return unit
    }

    fun setUnit(unit: String) {
        this.unit = unit
    }

    fun getViolations(): List<ViolationBean>? {
        return violations
    }

    fun setViolations(violations: List<ViolationBean>) {
        this.violations = violations
    }

}

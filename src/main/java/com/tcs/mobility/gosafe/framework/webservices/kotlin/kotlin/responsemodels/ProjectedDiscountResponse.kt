/*
 * Adds a projected score and a projected discount to the common reply fields.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class ProjectedDiscountResponse : GenericResponse(){
    private var projectedScore: String? = null

    private var projectedDiscount: String? = null

    fun getProjectedScore(): String? {
        return projectedScore
    }

    fun setProjectedScore(projectedScore: String) {
        this.projectedScore = projectedScore
    }

    /**
     * Unlike the score getter, this one returns "0" for a missing discount instead of null, so
     * callers can show it without a null check.
     */
    fun getProjectedDiscount(): String {
        return if (projectedDiscount == null) "0" else projectedDiscount!!
    }

    fun setProjectedDiscount(projectedDiscount: String) {
        this.projectedDiscount = projectedDiscount
    }
}

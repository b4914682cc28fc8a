/*
 * Holds three user reward figures: redeem points, projected score and projected discount. All of
 * them are nullable strings that start as null and are set only with non-null values, so no
 * numeric form or parsing happens here.
 */
package com.tcs.mobility.gosafe.wear.kotlin

class UserData {
    private var redeemPoints: String? = null
    private var projectedScore: String? = null
    private var projectedDiscount: String? = null

    fun getRedeemPoints(): String? {
        return redeemPoints
    }

    fun setRedeemPoints(redeemPoints: String) {
        this.redeemPoints = redeemPoints
    }

    fun getProjectedScore(): String? {
        return projectedScore
    }

    fun setProjectedScore(projectedScore: String) {
        this.projectedScore = projectedScore
    }

    fun getProjectedDiscount(): String? {
        return projectedDiscount
    }

    fun setProjectedDiscount(projectedDiscount: String) {
        this.projectedDiscount = projectedDiscount
    }
}

/*
 * Adds a reward points count to the common reply fields; when it is unset, getRewardPoints returns
 * "0" instead of null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class RewardPointsResponse : GenericResponse() {
    private var rewardPoints: String? = null

    fun getRewardPoints(): String {
        return if (rewardPoints == null) "0" else rewardPoints!!
    }

    fun setRewardPoints(rewardPoints: String) {
        this.rewardPoints = rewardPoints
    }

}

/*
 * Fetches a driver's reward points and projected discount from two web services and caches both in
 * preferences. The constructor reads the customer id from DbEngine once.
 * callRewardsAndProjectedDiscount then starts the points call followed by the discount call. Each
 * result reaches an anonymous subclass callback that writes a Long through PreferencesManager.
 */
package com.tcs.mobility.gosafe.framework.parsers.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsdiscountservice.kotlin.GetRewardsDiscountServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardspointservice.kotlin.GetRewardsPointServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.ProjectedDiscountService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.RewardPointsService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.ProjectedDiscountResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.RewardPointsResponse
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine

class ProjectedDiscount(cntxt: Context) {
    internal lateinit var driverId: String
    internal lateinit var cntxt: Context

    /**
     * Constructor for this class
     * @param cntxt The contxt.
     */
    init {
        this.cntxt = cntxt
        // The id is captured once here, so later changes to customerId in the database are not
        // seen by this instance, and the !! throws if DbEngine.getInstance returns null.
        driverId = DbEngine.getInstance(cntxt)!!.customerId
    }

    /**
     * This methods calls the rewards and projected discount services.
     * @param mDriverId Current driver ID
     */
    fun callRewardsAndProjectedDiscount(mDriverId:String) {

        // The database id takes priority, and mDriverId is used only when that id is empty.
        // Because the field is overwritten, later calls on the same instance keep the substituted
        // id.
        if (driverId == "") {
            driverId = mDriverId
        }

        //Rewards Point service
        val inputRequestWithDriverId = InputRequestWithDriverId()
        inputRequestWithDriverId.setDriverId(driverId)

        // Each service has its own try block, so an exception while building or starting the
        // points call does not stop the discount call from being made.
        try {
            val rewardPointService = object : RewardPointsService() {
                override fun onResponseSuccess(response: GetRewardsPointServiceResponseDTO) {
                    // Points are stored as a Long under REWARD_POINTS. The empty error handler
                    // below leaves any previously stored value in place.
                    PreferencesManager(cntxt).setValue(UtilConstants.REWARD_POINTS, response.getData()!!.rewardPoints!!.toLong())
                }

                override fun onResponseError(errMsg: RewardPointsResponse) {
                }
            }

            rewardPointService.callService(cntxt)
        } catch (e: Exception) {

        }


        //Rewards Discount service
        try {
            val projectedDiscountService = object : ProjectedDiscountService() {
                override fun onResponseSuccess(response: GetRewardsDiscountServiceResponseDTO) {
                    // Integer division keeps only the whole part of the rounded discount
                    val discount = (Math.round(response.getData()!!.projectedDiscount!! * 100) / 100).toLong()
                    // For example, a projectedDiscount of 12.347 becomes 1234.7, rounds to 1235,
                    // and divides to 12, which is stored.
                    PreferencesManager(cntxt).setValue(UtilConstants.PROJECTED_DISCOUNT, discount)
                }

                override fun onResponseError(errMsg: ProjectedDiscountResponse) {
                    // Unlike reward points, a failed discount call resets the stored discount to 0
                    // rather than keeping the old value.
                    PreferencesManager(cntxt).setValue(UtilConstants.PROJECTED_DISCOUNT, 0L)
                }
            }

            projectedDiscountService.callService(cntxt)
        } catch (e: Exception) {

        }

    }
}

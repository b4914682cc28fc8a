/*
 * Fetches badge, tip, score and update-time changes from the middleware GET_BADGE_UPDATES service
 * and passes them to an IUpdateRewardsInterface listener. updateRewardsAndTips sets driverId from
 * the customer id stored in DbEngine, then sends the request through RestClient. The success
 * callback hands the response to parseData, which fires one listener callback for each field that
 * is present. Network loss, service errors, a status other than Success and missing data all end
 * in onUpdateFailed.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getbadgeupdatesservice.kotlin.GetBadgesUpdateServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getbadgeupdatesservice.kotlin.GetBadgesUpdatedServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient

import newframework.newdatabase.DbEngine

import retrofit2.Call

/**
 * The listener is nullable, and every use of it below checks it for null first.
 */
class UpdateRewardsTipsService(conxt: Context, inter: IUpdateRewardsInterface) {

    internal var mListener: IUpdateRewardsInterface? = null
    internal lateinit var mContext: Context
    internal var regId: String? = null
    internal lateinit var driverId: String

    init {
        mContext = conxt
        mListener = inter
    }

    fun updateRewardsAndTips(mDriverId: String) {
        run {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val mDirverId = dbEngine.customerId
            val user = dbEngine.getUser(mDirverId)
            if (user != null) {
                driverId = user.membershipId!!
            }
            driverId = mDirverId

            // The mDriverId argument is used only when the stored customer id is empty; for
            // example, a stored "" with the argument "D42" leaves driverId as "D42".
            if (driverId == "") {
                driverId = mDriverId
            }

            serviceCallForGetUpdatedBadgesOnDemand()
        }
    }

    /**
     * The request is built fresh with no fields set here, and the result arrives only through the
     * callbacks below.
     */
    private fun serviceCallForGetUpdatedBadgesOnDemand() {
        val inputModel = GetBadgesUpdateServiceRequestDTO()

        RestClient(mContext,
                object : WebServiceCallBack<Any> {
                    override fun onCallbackSuccess(tag: String) {
                        TODO("not implemented")
                    }

                    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                        val responseDTO = responseModel as GetBadgesUpdatedServiceResponseDTO

                        parseData(responseDTO)
                    }

                    override fun onError(call: Call<Any>, errorMessage: String?) {
                        if (mListener != null)
                            mListener!!.onUpdateFailed()
                    }

                    override fun onNetworkNotAvailable(message: String) {
                        if (mListener != null)
                            mListener!!.onUpdateFailed()
                    }
                },
                ServiceCategory.MIDDLEWARE,
                true).doServiceCall(ServiceName.GET_BADGE_UPDATES, inputModel)
    }

    /**
     * Data must be non-null and the status must equal Success, ignoring case; otherwise the
     * listener gets onUpdateFailed. On success each field fires its own callback, in the order
     * tips, badges, update time, score. Empty lists and null values are skipped without failing.
     */
    private fun parseData(responseDTO: GetBadgesUpdatedServiceResponseDTO) {
        try {
            val data = responseDTO.data
            if (data != null) {
                if (responseDTO.status.equals("Success", ignoreCase = true)) {
                    if (mListener != null) {
                        if (data.tipIds != null && data.tipIds!!.size > 0)
                            mListener!!.onTipsRecieved(data.tipIds!!.toMutableList())
                        if (data.badgeIds != null && data.badgeIds!!.size > 0)
                            mListener!!.onBadgesRecieved(data.badgeIds!!.toMutableList())
                        if (data.updateTime != null)
                            // Concatenating with an empty string hands the update time and score
                            // to the listener as strings.
                            mListener!!.onUpdateTimeRecieved("" + data.updateTime!!)
                        if (data.score != null)
                            mListener!!.onScoreRecieved("" + data.score!!)
                    }
                } else {
                    if (mListener != null)
                        mListener!!.onUpdateFailed()
                }
            } else {
                if (mListener != null)
                    mListener!!.onUpdateFailed()
            }

        } catch (e: NumberFormatException) {
            if (mListener != null)
                mListener!!.onUpdateFailed()
        } catch (ne: NullPointerException) {
            if (mListener != null)
                mListener!!.onUpdateFailed()
        }

    }

    fun UpdateRewardsTipsService() {}

    companion object {
        private val HTTP_TIMEOUT = 120000
    }
}

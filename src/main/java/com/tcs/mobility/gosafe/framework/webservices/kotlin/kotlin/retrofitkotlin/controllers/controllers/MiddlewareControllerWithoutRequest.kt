/*
 * Sends one middleware gateway request, chosen by a ServiceName, for endpoints whose body is only
 * the base request. All the work happens in the constructor. It builds a BaseRequest, reads the
 * stored access token and lets the RestClient fill the request through createBaseRequestModel. It
 * then asks MiddlewareApiServices for the matching Call, with a JSON content type and a bearer
 * authorization header, and passes that Call to the RestClient's serviceCall. The constructor
 * parameters are not properties, so the instance keeps no state, and each new instance sends at
 * most one request.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers

import android.content.Context
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.MiddlewareApiServices
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import retrofit2.Call

/**
 * MiddlewareController for requests that only need the base request to be sent
 */
class MiddlewareControllerWithoutRequest(
    context: Context,
    tRestClient: RestClient,
    apiServiceListener: MiddlewareApiServices,
    serviceName: ServiceName
) {

    /**
     * Runs on construction, so creating the object is what triggers the network call, and callers
     * have nothing further to invoke. A fresh BaseRequest and a fresh token read happen on every
     * construction, so a token saved just before construction is the one used.
     */
    init {
        // Base request for use when only the base header needs to be passed in a POST request
        val baseRequest = BaseRequest()
        // Access token for authenticating with middleware gateway
        val accessToken = PreferencesManager(context).getStringValue(FrameworkUtils.USER_ACCESS_TOKEN)

        // Every handled branch repeats the same three steps in the same order: fill the base
        // request, build the endpoint's Call, then hand it to serviceCall. Any ServiceName not
        // listed here falls to the empty else branch, so no request is sent and the caller gets no
        // signal.
        when (serviceName) {

            ServiceName.GET_ALL_CHALLENGES -> {
                // The request is passed to createBaseRequestModel before the Call is built, so the
                // object already holds whatever that method sets by the time the endpoint method
                // receives it as the body.
                tRestClient.createBaseRequestModel(baseRequest)

                // The authorization header is the bearer prefix joined directly to the stored
                // token. The token is read once above and shared by every branch.
                val allChallenges = apiServiceListener.getAllChallenges(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )

                // The cast to Call<Any> is unchecked, and because generic types are erased it
                // cannot fail at runtime. It lets a single serviceCall signature accept each
                // endpoint's differently typed call.
                tRestClient.serviceCall(allChallenges as Call<Any>)
            }

            // Same three-step pattern as GET_ALL_CHALLENGES; only the endpoint method differs.
            ServiceName.GET_LEADER_BOARD -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val leaderBoardData = apiServiceListener.getLeaderBoard(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(leaderBoardData as Call<Any>)
            }

            ServiceName.GET_REWARDS_POINT -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val rewardPoints = apiServiceListener.getRewardsPoint(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(rewardPoints as Call<Any>)
            }

            ServiceName.GET_FAQ -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val faq = apiServiceListener.getFaq(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(faq as Call<Any>)
            }

            ServiceName.GET_ALL_TIPS -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val allTips = apiServiceListener.getAllTips(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(allTips as Call<Any>)
            }

            ServiceName.GET_BADGE_UPDATES -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val badgesUpdate = apiServiceListener.getBadgesUpdateOnDemand(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(badgesUpdate as Call<Any>)
            }

            ServiceName.GET_APPLICATION_BADGES -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val applicationBadges = apiServiceListener.getApplicationBages(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(applicationBadges as Call<Any>)
            }

            ServiceName.GET_INTEGRATED_TRIP_DATA -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val integratedTripData = apiServiceListener.getIntegratedTripData(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(integratedTripData as Call<Any>)
            }

            ServiceName.GET_CHALLENGE_CONFIG_DATA -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val challengesConfiguration = apiServiceListener.getChallengesConfiguration(
                    FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                    FrameworkBuildSettings.HEADER_BEARER + accessToken,
                    baseRequest
                )
                tRestClient.serviceCall(challengesConfiguration as Call<Any>)
            }

            // The only body sent is the base request, since redeemProducts is given nothing beyond
            // the two headers and baseRequest.
            ServiceName.PRODUCTS_REDEEM -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val productsRedeem = apiServiceListener.redeemProducts(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        baseRequest
                )
                tRestClient.serviceCall(productsRedeem as Call<Any>)
            }

            ServiceName.GET_REWARDS_DISCOUNT -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val getRewardsDiscount = apiServiceListener.getRewardsDiscount(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        baseRequest
                )
                tRestClient.serviceCall(getRewardsDiscount as Call<Any>)
            }

            // Here the service name and the endpoint method differ: GET_REDEEM_COUPONS maps to
            // getGiftCatalogues, so renaming either one needs this mapping checked.
            ServiceName.GET_REDEEM_COUPONS -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val giftCatalogues = apiServiceListener.getGiftCatalogues(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        baseRequest
                )
                tRestClient.serviceCall(giftCatalogues as Call<Any>)
            }

            // This is the last handled case. A new endpoint that sends only the base request needs
            // its own branch in this same order, or the else branch skips it.
            ServiceName.GET_SECONDARY_DRIVERS -> {
                tRestClient.createBaseRequestModel(baseRequest)
                val secondaryDrivers = apiServiceListener.getSecondaryDrivers(
                        FrameworkBuildSettings.HEADER_APPLICATION_JSON,
                        FrameworkBuildSettings.HEADER_BEARER + accessToken,
                        baseRequest
                )
                // As in every branch, the Call is handed off rather than executed here. The result
                // handling depends on serviceCall in the RestClient that was passed in.
                tRestClient.serviceCall(secondaryDrivers as Call<Any>)
            }

            else -> {

            }
        }
    }
}

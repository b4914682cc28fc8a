/*
 * Turns one ServiceName plus its request object into a single authenticated middleware request,
 * and does all of it inside the constructor. The init block reads the stored user access token and
 * picks a branch by service name. Each branch casts the untyped requestModel to the DTO that
 * branch expects and passes a request object to RestClient.createBaseRequestModel. It then builds
 * a Retrofit Call on MiddlewareApiServices with a JSON content-type value and a bearer value, and
 * hands that Call to RestClient.serviceCall. Response handling and callbacks sit behind
 * serviceCall, so this class only selects and dispatches. Each construction sends at most one
 * request, and the object keeps no state afterwards.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.controller

import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodel.FeedbackBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin.AcceptChallengeServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin.AckMissingTripServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin.AddFriendServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addvehicleservice.kotlin.AddVehicleServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getTeenLocationService.kotlin.GetTeenLocationRequestDto
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin.GetAlternateRoutesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin.GetAnomalousTripDataRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin.GetFrequentEventsRequest
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.GetMissingTripDetailsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin.GetRecentTripsRequestModelDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.OrderGiftItem
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getusertipsservice.kotlin.GetUserTipsServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin.GetGpsTrailServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.removefriendservice.kotlin.RemoveFriendServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin.RetrieveRulesRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.GetPrimaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.SetSecondaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin.SearchUserServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin.UndoStitchingRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin.SystemTaggingServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin.TripUserTaggingServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateUserProfileRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice.UpdatePushTokenServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice.kotlin.UpdateTokenRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.uploadlogsservice.kotlin.LogUploadRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin.VerifyTripServiceRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings.Companion.HEADER_APPLICATION_JSON
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings.Companion.HEADER_BEARER
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.MiddlewareApiServices
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice.GetTripDetailsServiceRequestDTO

import okhttp3.RequestBody

import retrofit2.Call

/**
 * None of the constructor parameters is declared val or var, so they exist only while init runs
 * and the instance has no fields. requestModel is typed Any? because each branch decides its
 * concrete type. Passing null, or the wrong type, for a branch that casts it throws from that cast
 * before serviceCall is reached.
 */
class MiddlewareController(context: Context, tRestClient: RestClient, apiServiceListener: MiddlewareApiServices, serviceName: ServiceName, requestModel: Any?) {

    /**
     * All dispatch happens during construction and there is no method to call afterwards. To
     * repeat a request, construct a new MiddlewareController with the same arguments.
     */
    init {

        // A fresh, empty BaseRequest is built on every construction. Branches whose endpoint takes
        // only the common request fields send this object as the body. Most other branches still
        // pass it to createBaseRequestModel while sending the caller's object.
        val baseRequestModel = BaseRequest()

        // The token is read once, before any branch is chosen. Every branch appends it to
        // HEADER_BEARER, and ADD_VEHICLE also passes it as the second argument to encryptData.
        val userAccessToken = PreferencesManager(context = context).getStringValue(FrameworkUtils.USER_ACCESS_TOKEN)

        // Every branch keeps the same order: createBaseRequestModel on a request object, then
        // build the Call, then serviceCall. Because createBaseRequestModel runs first, any fields
        // it fills on that object are set before the object is handed to the API method.
        when (serviceName) {

            ServiceName.ADD_VEHICLE -> {
                // This cast smart-casts requestModel for the rest of the branch, which is why
                // later lines use it without another cast. UPDATE_TOKEN, UPDATE_PUSH_TOKEN,
                // GET_RECENT_TRIP_IDS, GET_TEEN_LOCATION, PLACE_REDEEM_ORDERS and SEND_FEEDBACK
                // rely on the same smart cast.
                tRestClient.createBaseRequestModel(requestModel as AddVehicleServiceRequestDTO)

                // This is the only branch that routes the body through tRestClient.encryptData
                // together with the access token. The result is cast back to
                // AddVehicleServiceRequestDTO, so encryptData must return that type here, or the
                // cast throws before any request is sent.
                val call = apiServiceListener.addUserVehicle(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, tRestClient.encryptData(requestModel, userAccessToken) as AddVehicleServiceRequestDTO)
                // The cast to Call<Any> is unchecked on the type argument, so it succeeds whatever
                // response type addUserVehicle declares. serviceCall receives the Call untyped,
                // and every branch below repeats this cast.
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.UPDATE_TOKEN -> {
                tRestClient.createBaseRequestModel(requestModel as UpdateTokenRequestDTO)
                // requestModel is already an UpdateTokenRequestDTO through the smart cast on the
                // line above, so it is sent unchanged as the body.
                val call = apiServiceListener.updateToken(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.UPDATE_PUSH_TOKEN -> {
                tRestClient.createBaseRequestModel(requestModel as UpdatePushTokenServiceRequestDTO)
                val call = apiServiceListener.updatePushToken(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // GET_RECENT_TRIP_IDS is dispatched to getRecentTrips with the caller's
            // GetRecentTripsRequestModelDTO as the body.
            ServiceName.GET_RECENT_TRIP_IDS -> {
                tRestClient.createBaseRequestModel(requestModel as GetRecentTripsRequestModelDTO)
                val call = apiServiceListener.getRecentTrips(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_APPLICATION_BADGES -> {
                // Branches like this one send only baseRequestModel and never touch requestModel,
                // so null is accepted there. The same applies to challenges, tips, FAQ, integrated
                // trip data, challenge config, products redeem, rewards, secondary drivers, badge
                // updates, leader board, redeem coupons and feedbacks.
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getApplicationBages(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_ALL_CHALLENGES -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getAllChallenges(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_ALL_TIPS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getAllTips(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_FAQ -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getFaq(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_FREQUENT_EVENT_SERVICE -> {
                // In this branch and in the others of the same shape, createBaseRequestModel is
                // applied to baseRequestModel. The body sent to the endpoint is the caller's
                // requestModel, cast to the endpoint's DTO type.
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getFrequentEvents(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetFrequentEventsRequest)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_SPEEDING_SCORE -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                // GET_SPEEDING_SCORE, GET_EVENT_SCORE_SERVICE, GET_TIMING_OVERVIEW,
                // GET_OVERALL_SCORE_OVERVIEW and GET_EVENT_SCORE_DETAILS all require an
                // InputRequestWithDriverId body. Callers using these names must supply that type.
                val call = apiServiceListener.getSpeedingScore(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as InputRequestWithDriverId)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_EVENT_SCORE_SERVICE -> {

                tRestClient.createBaseRequestModel(baseRequestModel)
                // This is the same getGraphProgress call, with the same argument types, that
                // GET_EVENT_SCORE_DETAILS makes further down. This class passes identical
                // arguments for both service names.
                val call = apiServiceListener.getGraphProgress(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as InputRequestWithDriverId)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_TIMING_OVERVIEW -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getTimingOverView(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as InputRequestWithDriverId)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_OVERALL_SCORE_OVERVIEW -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getOverallScore(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as InputRequestWithDriverId)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // GET_INTEGRATED_TRIP_DATA sends only the fresh baseRequestModel, so nothing from the
            // caller reaches this endpoint.
            ServiceName.GET_INTEGRATED_TRIP_DATA -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getIntegratedTripData(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_ANOMALOUS_TRIP_DETAILS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                // A wrong requestModel type throws at this cast, after createBaseRequestModel has
                // already run on baseRequestModel but before serviceCall.
                val call = apiServiceListener.getAnomalousTripData(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetAnomalousTripDataRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_MISSING_TRIP_DETAILS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getMissingTripDetails(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetMissingTripDetailsRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_POSTED_SPEED_LIMIT -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getPostedLimit(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetPostedSpeedLimitRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.RETRIEVE_RULES_FOR_SECONDARY -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getRulesForSecondary(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as RetrieveRulesRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_VIOLATIONS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getViolations(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetViolationsRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_GPS_TRAIL -> {
                // The same object is cast twice. It must be a BaseRequest for
                // createBaseRequestModel and a GetGpsTrailServiceRequestDTO for the endpoint, or
                // the first failing cast throws. The same double cast appears for trip details,
                // user tips, system tagging, delete trip, trip tagging, both rules setters,
                // primary rules, accept challenge and remove friend.
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.getGpsTrial(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetGpsTrailServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_TRIP_DETAILS -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                // GetTripDetailsServiceRequestDTO comes from a different package root than the
                // other DTOs. It must still be a BaseRequest at runtime to pass the cast on the
                // line above.
                val call = apiServiceListener.getTripDetails(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetTripDetailsServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_USER_TIPS -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.getUserTips(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetUserTipsServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.SYSTEM_TAGGING -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.systemTagging(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as SystemTaggingServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }

            // DELETE_TRIP is dispatched to verifyTrip with a VerifyTripServiceRequestDTO body. No
            // other endpoint method is involved for this name.
            ServiceName.DELETE_TRIP -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.verifyTrip(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as VerifyTripServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.USER_TRIP_TAGGING -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.tagUserTrip(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as TripUserTaggingServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // Two enum values share this branch. Either name produces the same setSecondaryRules
            // call with the same arguments.
            ServiceName.SET_SECONDARY_RULES, ServiceName.METHOD_SET_SECONDARY_RULES -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.setSecondaryRules(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as SetSecondaryRulesServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // The body is a GetPrimaryRulesServiceRequestDTO, so it must pass both the BaseRequest
            // cast and this DTO cast.
            ServiceName.GET_PRIMARY_RULES -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.getPrimaryRules(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetPrimaryRulesServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.ACCEPT_CHALLENGE -> {
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.acceptChallenge(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as AcceptChallengeServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // The challenge configuration is fetched with baseRequestModel alone, like
            // GET_ALL_CHALLENGES above.
            ServiceName.GET_CHALLENGE_CONFIG_DATA -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getChallengesConfiguration(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }

            // PRODUCTS_REDEEM sends only baseRequestModel to redeemProducts. Any data the caller
            // put in requestModel is not used by this branch.
            ServiceName.PRODUCTS_REDEEM -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.redeemProducts(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_REWARDS_POINT -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getRewardsPoint(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_REWARDS_DISCOUNT -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getRewardsDiscount(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // GET_SECONDARY_DRIVERS takes no caller data and sends only the fresh base request.
            ServiceName.GET_SECONDARY_DRIVERS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getSecondaryDrivers(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.ADD_VIOLATIONS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                // Here the fresh baseRequestModel goes to createBaseRequestModel, while the body
                // is the caller's AddViolationsRequestDTO.
                val call = apiServiceListener.addViolations(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as AddViolationsRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }

            ServiceName.UPDATE_PROFILE -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                // UPDATE_PROFILE follows the same split, sending the caller's
                // UpdateUserProfileRequestDTO as the body.
                val call = apiServiceListener.updateProfile(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as UpdateUserProfileRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.ADD_FRIEND -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.addFriend(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as AddFriendServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // SEARCH_USER requires a SearchUserServiceRequestDTO and throws at the cast on the
            // next line if requestModel is null or of another type.
            ServiceName.SEARCH_USER -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.searchUser(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as SearchUserServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.ACK_MISSING_TRIP -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.ackMissingTrip(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as AckMissingTripServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // STITCHED_TRIPS_ACTION and METHOD_UNDO_STITCHING share this branch, and both require
            // an UndoStitchingRequestDTO body for stitchedTripAction.
            ServiceName.STITCHED_TRIPS_ACTION, ServiceName.METHOD_UNDO_STITCHING -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.stitchedTripAction(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as UndoStitchingRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_BADGE_UPDATES -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getBadgesUpdateOnDemand(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }

            // SUBMIT_TRIP takes an already-built okhttp RequestBody rather than a DTO, so the
            // caller sets its content and media type. The JSON content-type argument is still
            // passed alongside it.
            ServiceName.SUBMIT_TRIP -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.submitTrip(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as RequestBody)
                tRestClient.serviceCall(call as Call<Any>)
            }
            // GET_ALTERNATE_ROUTES sends the caller's GetAlternateRoutesServiceRequestDTO
            // unchanged.
            ServiceName.GET_ALTERNATE_ROUTES -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getAlternateRoutes(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as GetAlternateRoutesServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }

            ServiceName.UPLOAD_LOGS -> {
                // The cast is stored in a local so its part field can be read below. A wrong type
                // throws here, before createBaseRequestModel is called.
                val logUploadRequest = requestModel as LogUploadRequestDTO
                tRestClient.createBaseRequestModel(baseRequestModel)
                // This is the only call without a HEADER_APPLICATION_JSON argument. uploadLogs
                // receives just the bearer value and the DTO's part field, not the DTO itself.
                val call = apiServiceListener.uploadLogs(HEADER_BEARER + userAccessToken, logUploadRequest.part)
                tRestClient.serviceCall(call as Call<Any>)
            }

            ServiceName.REMOVE_FRIEND -> {
                // REMOVE_FRIEND uses the double-cast form, unlike ADD_FRIEND above, which sends
                // its DTO without preparing it through createBaseRequestModel.
                tRestClient.createBaseRequestModel(requestModel as BaseRequest)
                val call = apiServiceListener.removeFriend(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as RemoveFriendServiceRequestDTO)
                tRestClient.serviceCall(call as Call<Any>)
            }

            ServiceName.GET_LEADER_BOARD -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                // The leader board is requested with the fresh baseRequestModel only.
                val call = apiServiceListener.getLeaderBoard(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_TEEN_LOCATION -> {
                // Here the caller's GetTeenLocationRequestDto itself goes to
                // createBaseRequestModel and is then sent as the body. PLACE_REDEEM_ORDERS and
                // SEND_FEEDBACK below do the same with OrderGiftItem and FeedbackBean.
                tRestClient.createBaseRequestModel(requestModel as GetTeenLocationRequestDto)
                val call = apiServiceListener.getTeenLocation(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_REDEEM_COUPONS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                // GET_REDEEM_COUPONS is dispatched to getGiftCatalogues with no caller data.
                val call = apiServiceListener.getGiftCatalogues(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.PLACE_REDEEM_ORDERS -> {
                // The same OrderGiftItem object is both prepared by createBaseRequestModel and
                // sent as the body of placeorder.
                tRestClient.createBaseRequestModel(requestModel as OrderGiftItem)
                val call = apiServiceListener.placeorder(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.SEND_FEEDBACK -> {
                // The FeedbackBean is prepared and sent as one object, while GET_FEEDBACKS below
                // sends only baseRequestModel.
                tRestClient.createBaseRequestModel(requestModel as FeedbackBean)
                val call = apiServiceListener.sendfeedback(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_EVENT_SCORE_DETAILS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                // This duplicates the GET_EVENT_SCORE_SERVICE branch, with the same endpoint
                // method and the same InputRequestWithDriverId body.
                val call = apiServiceListener.getGraphProgress(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, requestModel as InputRequestWithDriverId)
                tRestClient.serviceCall(call as Call<Any>)
            }
            ServiceName.GET_FEEDBACKS -> {
                tRestClient.createBaseRequestModel(baseRequestModel)
                val call = apiServiceListener.getFeedbacks(HEADER_APPLICATION_JSON, HEADER_BEARER + userAccessToken, baseRequestModel)
                // This is the last handled case. Any ServiceName not listed above reaches the
                // empty else that follows. There, the controller has read the token and built
                // baseRequestModel, but it sends nothing and raises no error.
                tRestClient.serviceCall(call as Call<Any>)
            }
            else -> {
            }
        }

    }
}

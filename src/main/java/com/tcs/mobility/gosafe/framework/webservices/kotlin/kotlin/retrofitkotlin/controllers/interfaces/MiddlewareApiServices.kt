/*
 * Declares the middleware back end's HTTP endpoints as a Retrofit service interface, and Retrofit
 * builds the implementation at runtime from these annotations. Each method maps one relative path
 * to a POST request. Its body is one request object, serialized by whatever converter the Retrofit
 * instance is configured with, and the response is deserialized into the named DTO type. Callers
 * pass the Content-Type and Authorization header values as arguments on every call, except for the
 * multipart log upload, which takes only the authorization value. Each method returns a
 * retrofit2.Call, so nothing is sent until the caller runs execute() or enqueue() on it.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces

import com.tcs.mobility.gosafe.framework.datamodel.FeedbackBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin.AcceptChallengeServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin.AcceptChallengeServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin.AckMissingTripServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin.AckMissingTripServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin.AddFriendServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin.AddFriendServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addvehicleservice.kotlin.AddVehicleServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.ResponseModel
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin.EventScoreResponseModelDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getTeenLocationService.kotlin.GetTeenLocationRequestDto
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getTeenLocationService.kotlin.GetTeenLocationResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalltipsservice.kotlin.TipsGetAllResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin.GetAlternateRoutesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin.GetAlternateRoutesServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin.GetAnomalousTripDataRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin.GetAnomalousTripDataResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getbadgeupdatesservice.kotlin.GetBadgesUpdatedServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfaqservice.kotlin.FaqResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin.GetFrequentEventResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin.GetFrequentEventsRequest
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.GetMissingTripDetailsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.GetMissingTripDetailsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin.OverallScoreProgressResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin.GetRecentTripsIDsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrecenttripsservice.kotlin.GetRecentTripsRequestModelDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.GiftCardResponse
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.OrderGiftItem
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.RedeemOrderResponse
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsdiscountservice.kotlin.GetRewardsDiscountServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardspointservice.kotlin.GetRewardsPointServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getsecondarydriversservice.kotlin.GetSecondaryDriversResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin.TimingOverviewDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getusertipsservice.kotlin.GetUserTipsServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getusertipsservice.kotlin.GetUserTipsServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViloationsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin.GetGpsTrailResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin.GetGpsTrailServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.productsredeemservice.kotlin.ProductsRedeemServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.removefriendservice.kotlin.RemoveFriendServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin.RetrieveRulesRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin.RetrieveRulesResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.GetPrimaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.GetPrimaryRulesServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.SetSecondaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.SetSecondaryRulesServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin.SearchUserServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin.SearchUserServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin.SpeedingOverviewResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin.StitchedTripActionResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin.UndoStitchingRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.submittripservice.kotlin.SubmitTripResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin.SystemTaggingServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.systemtaggingservice.kotlin.SystemTaggingServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin.TripUserTaggingServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.tripusertaggingservice.kotlin.TripUserTaggingServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateProfileResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateUserProfileRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice.UpdatePushTokenServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatetokenservice.kotlin.UpdateTokenRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin.VerifyTripServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.verifytripservice.kotlin.VerifyTripServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels.InputRequestWithDriverId

import newframework.newdatamodels.requestresponsemodels.getFeedbacksService.GetFeedBackResponseDTO
import newframework.newdatamodels.requestresponsemodels.getchallengeservice.ChallengeResponseDTO
import newframework.newdatamodels.requestresponsemodels.newgetbadgeservice.BadgesGetAllResponseDTO
import newframework.newdatamodels.requestresponsemodels.newgetchallengeconfigservice.GetChallengeConfigServiceResponseDTO
import newframework.newdatamodels.requestresponsemodels.newgetintegratedtripdataservice.GetIntegratedTripDataServiceResponseDTO
import newframework.newdatamodels.requestresponsemodels.newgetleaderboardservice.GetLeaderboardServiceResponseDTO
import newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice.GetTripDetailsServiceRequestDTO
import newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice.GetTripDetailsServiceResponseDTO

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The interface holds no state of its own. A Call it returns can run only once, so a retry needs
 * call.clone() rather than running the same instance again. Every method here uses POST, even
 * those that only read data, so the server gets every parameter in the body and none in the query
 * string.
 */
interface MiddlewareApiServices {


    /**
     * Paths without a leading slash, like this one, resolve against the base URL given to
     * Retrofit, so the full address depends on that base URL's path. BaseRequest is the body for
     * many endpoints below, so a field added to it is sent to every one of them.
     */
    @POST("driver/getSecondaryDrivers")
    fun getSecondaryDrivers(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                            @Body baseRequest: BaseRequest): Call<GetSecondaryDriversResponseDTO>

    /**
     * The request goes to driver/updateNickName. Renaming the method or its DTOs does not change
     * the route; only the path string decides which endpoint is called.
     */
    @POST("driver/updateNickName")
    fun updateProfile(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                      @Body updateUserProfileDTO: UpdateUserProfileRequestDTO): Call<UpdateProfileResponseDTO>

    @Multipart
    @POST("uploadLog")
    fun uploadLogs(@Header("Authorization") authorizationToken: String, @Part file: MultipartBody.Part?): Call<BaseResponseDTO>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment of the base URL. Every other path in this interface is relative, so this one can
     * reach a different address than its neighbours when the base URL has a path.
     */
    @POST("/getFeedbacks")
    fun getFeedbacks(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                     @Body baseRequest: BaseRequest): Call<GetFeedBackResponseDTO>

    /**
     * The gift card listing posts only the shared BaseRequest. Ordering, below, is a separate
     * request with its own OrderGiftItem body and a RedeemOrderResponse result, so these two calls
     * share nothing but the headers.
     */
    @POST("getGiftCards")
    fun getGiftCatalogues(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                          @Body baseRequest: BaseRequest): Call<GiftCardResponse>

    @POST("orderGiftCard")
    fun placeorder(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                   @Body orderGiftItem: OrderGiftItem): Call<RedeemOrderResponse>

    /**
     * Both the reward discount and reward point queries post only BaseRequest. Neither can carry
     * per-call parameters beyond what that shared type holds, and the two differ only in path and
     * response type.
     */
    @POST("rewards/discount")
    fun getRewardsDiscount(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                           @Body request: BaseRequest): Call<GetRewardsDiscountServiceResponseDTO>

    @POST("getRewardPoints")
    fun getRewardsPoint(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                        @Body baseRequest: BaseRequest): Call<GetRewardsPointServiceResponseDTO>

    /**
     * Unlike tips/getAll below, the user tips request has its own DTO. It can therefore carry
     * fields that the generic BaseRequest does not, while its response is still parsed into a
     * user-tips specific type.
     */
    @POST("tips/getUserTips")
    fun getUserTips(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                    @Body baseRequest: GetUserTipsServiceRequestDTO): Call<GetUserTipsServiceResponseDTO>

    @POST("tips/getAll")
    fun getAllTips(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                   @Body baseRequest: BaseRequest): Call<TipsGetAllResponseDTO>

    /**
     * The challenge list and the challenge configuration are fetched by separate requests with
     * separate response types. A screen that needs both has to run and combine two Calls.
     */
    @POST("challenges/get")
    fun getAllChallenges(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                         @Body baseRequest: BaseRequest): Call<ChallengeResponseDTO>

    @POST("challenges/getChallengeConfigData")
    fun getChallengesConfiguration(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                                   @Body baseRequest: BaseRequest): Call<GetChallengeConfigServiceResponseDTO>

    /**
     * Both badge endpoints post the same BaseRequest body but deserialize into different DTOs.
     * Which one is called decides whether the full badge list or the on-demand update result comes
     * back.
     */
    @POST("badges/get")
    fun getApplicationBages(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                            @Body baseRequest: BaseRequest): Call<BadgesGetAllResponseDTO>

    @POST("badges/getOnDemandUpdates")
    fun getBadgesUpdateOnDemand(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                                @Body request: BaseRequest): Call<GetBadgesUpdatedServiceResponseDTO>

    /**
     * This call and the three score endpoints after it share the InputRequestWithDriverId body
     * type instead of BaseRequest. A change to that type affects all four requests at once.
     */
    @POST("score/getOverallScore")
    fun getOverallScore(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                        @Body baseRequest: InputRequestWithDriverId): Call<OverallScoreProgressResponseDTO>

    /**
     * This call posts the same body type as the overall score request but parses the reply as
     * EventScoreResponseModelDTO. Swapping the response type here would only fail when the JSON is
     * converted, not at compile time.
     */
    @POST("score/scoreProgressGraph")
    fun getGraphProgress(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                         @Body baseRequest: InputRequestWithDriverId): Call<EventScoreResponseModelDTO>

    @POST("score/timingScore")
    fun getTimingOverView(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                          @Body baseRequest: InputRequestWithDriverId): Call<TimingOverviewDTO>

    /**
     * This is the last of the score group. Its reply is parsed into SpeedingOverviewResponseDTO
     * from the same kind of request as the timing overview above.
     */
    @POST("score/speedingScoreDetails")
    fun getSpeedingScore(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                         @Body baseRequest: InputRequestWithDriverId): Call<SpeedingOverviewResponseDTO>

    /**
     * The FAQ lookup uses BaseRequest as its body like the other read-only lists. Only the path
     * and FaqResponseDTO set it apart.
     */
    @POST("getFaq")
    fun getFaq(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
               @Body faqRequest: BaseRequest): Call<FaqResponseDTO>

    /**
     * Adding, searching and removing friends each have their own request DTO under the driver/
     * prefix. Only this add call and the search call have endpoint-specific response types.
     */
    @POST("driver/addFriend")
    fun addFriend(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String, @Body addFriendServiceRequestDTO: AddFriendServiceRequestDTO): Call<AddFriendServiceResponseDTO>

    @POST("driver/searchUser")
    fun searchUser(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String, @Body searchUserServiceRequestDTO: SearchUserServiceRequestDTO): Call<SearchUserServiceResponseDTO>

    /**
     * Removing a friend returns the generic BaseResponseDTO rather than a friend-specific type.
     * Callers can therefore read only what that shared type holds.
     */
    @POST("driver/removeFriend")
    fun removeFriend(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String, @Body removeFriendServiceRequestDTO: RemoveFriendServiceRequestDTO): Call<BaseResponseDTO>
    /**
     * The body is a FeedbackBean from the datamodel package rather than a request DTO. Like
     * removeFriend, the call gets back a BaseResponseDTO. Reading feedback uses the separate
     * root-level /getFeedbacks path above.
     */
    @POST("submitFeedback")
    fun sendfeedback(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String, @Body request: FeedbackBean): Call<BaseResponseDTO>

    /**
     * The leaderboard request posts BaseRequest and parses the reply into
     * GetLeaderboardServiceResponseDTO from the newframework model packages.
     */
    @POST("getLeaderboard")
    fun getLeaderBoard(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                       @Body request: BaseRequest): Call<GetLeaderboardServiceResponseDTO>

    /**
     * Acknowledging a missing trip and fetching its details are two separate trips/ requests with
     * their own DTO pairs. Any order between them is kept by the caller, since this interface
     * links neither.
     */
    @POST("trips/ackmissingtrip")
    fun ackMissingTrip(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                       @Body request: AckMissingTripServiceRequestDTO): Call<AckMissingTripServiceResponseDTO>

    @POST("trips/getmissingtripdetails")
    fun getMissingTripDetails(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                              @Body request: GetMissingTripDetailsRequestDTO): Call<GetMissingTripDetailsResponseDTO>

    /**
     * This method takes a raw OkHttp RequestBody, so the converter is bypassed and the caller
     * builds the bytes and their media type itself. Only the response is still converted, into
     * SubmitTripResponseDTO.
     */
    @POST("trips/submit")
    fun submitTrip(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                   @Body request: RequestBody): Call<SubmitTripResponseDTO>

    /**
     * Verification has its own request and response DTOs and goes to trips/verifyTrip. It is
     * separate from the raw-body submit call above.
     */
    @POST("trips/verifyTrip")
    fun verifyTrip(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                   @Body request: VerifyTripServiceRequestDTO): Call<VerifyTripServiceResponseDTO>

    /**
     * Integrated trip data is requested with the plain BaseRequest body, unlike the per-trip
     * endpoints that follow. Any trip selection must fit within that shared type.
     */
    @POST("getIntegratedTripData")
    fun getIntegratedTripData(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                              @Body baseRequest: BaseRequest): Call<GetIntegratedTripDataServiceResponseDTO>

    /*STITCHED TRIPS*/
    @POST("stitchedTripsAction")
    fun stitchedTripAction(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                           @Body request: UndoStitchingRequestDTO): Call<StitchedTripActionResponseDTO>


    /*POSTED SPEED LIMIT END POINT*/
    @POST("trips/getspeedingdetails")
    fun getPostedLimit(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                       @Body request: GetPostedSpeedLimitRequestDTO): Call<GetPostedSpeedLimitServiceResponseDTO>

    /**
     * The alternate routes request sits at the base URL root, not under trips/. It is also not one
     * of the calls above that share the BaseRequest body.
     */
    @POST("getAlternateRoutes")
    fun getAlternateRoutes(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                           @Body request: GetAlternateRoutesServiceRequestDTO): Call<GetAlternateRoutesServiceResponseDTO>

    /**
     * Trip details use request and response types from the newframework packages, while the
     * tagging calls that follow use the framework datamodels ones.
     */
    @POST("trips/getTripDetails")
    fun getTripDetails(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                       @Body request: GetTripDetailsServiceRequestDTO): Call<GetTripDetailsServiceResponseDTO>

    /**
     * The system tagging fetch and user tagging submit are separate requests. Each posts its own
     * DTO, so the server sees them as unrelated calls.
     */
    @POST("trips/getsystemtagging")
    fun systemTagging(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                      @Body request: SystemTaggingServiceRequestDTO): Call<SystemTaggingServiceResponseDTO>

    @POST("trips/submitusertagging")
    fun tagUserTrip(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                    @Body request: TripUserTaggingServiceRequestDTO): Call<TripUserTaggingServiceResponseDTO>

    /**
     * Getting and adding violations use two routes under violation/ with distinct request and
     * response DTOs.
     */
    @POST("violation/get")
    fun getViolations(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                      @Body request: GetViolationsRequestDTO): Call<GetViloationsResponseDTO>

    @POST("violation/add")
    fun addViolations(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                      @Body request: AddViolationsRequestDTO): Call<AddViolationsServiceResponseDTO>

    /**
     * Primary rules are read with one DTO, secondary rules are set with another, and retrieveRules
     * reads them back for a secondary driver. That makes three routes under rules/ with no shared
     * body type.
     */
    @POST("rules/getPrimaryRules")
    fun getPrimaryRules(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                        @Body request: GetPrimaryRulesServiceRequestDTO): Call<GetPrimaryRulesServiceResponseDTO>

    @POST("rules/setRules")
    fun setSecondaryRules(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                          @Body request: SetSecondaryRulesServiceRequestDTO): Call<SetSecondaryRulesServiceResponseDTO>

    @POST("rules/retrieveRules")
    fun getRulesForSecondary(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                             @Body request: RetrieveRulesRequestDTO): Call<RetrieveRulesResponseDTO>

    /**
     * Accepting a challenge posts its own request DTO and returns
     * AcceptChallengeServiceResponseDTO. It is not one of the BaseRequest calls used to list
     * challenges above.
     */
    @POST("challenges/accept")
    fun acceptChallenge(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                        @Body request: AcceptChallengeServiceRequestDTO): Call<AcceptChallengeServiceResponseDTO>

    /**
     * This call and updateToken below go to different routes with request types from different
     * packages. The nullable type argument lets Kotlin callers treat the parsed body as possibly
     * null, as Retrofit's body() is for 204 and 205 replies and for error responses.
     */
    @POST("driver/updateDeviceToken")
    fun updatePushToken(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                        @Body updateTokenRequest: UpdatePushTokenServiceRequestDTO): Call<ResponseModel?>

    /**
     * The frequent event query takes a GetFrequentEventsRequest body, and its result is parsed
     * into GetFrequentEventResponseDTO.
     */
    @POST("trips/getFrequentEvent")
    fun getFrequentEvents(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                          @Body frequentEventRequest: GetFrequentEventsRequest): Call<GetFrequentEventResponseDTO>

    /**
     * The path string trips/gpstrial decides the route; the method name has no effect on it. The
     * reply is parsed into GetGpsTrailResponseDTO.
     */
    @POST("trips/gpstrial")
    fun getGpsTrial(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                                   @Body request: GetGpsTrailServiceRequestDTO): Call<GetGpsTrailResponseDTO>

    /**
     * The recent trips call posts GetRecentTripsRequestModelDTO and returns
     * GetRecentTripsIDsResponseDTO.
     */
    @POST("trips/getRecentTrips")
    fun getRecentTrips(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                          @Body getRecentTrips: GetRecentTripsRequestModelDTO): Call<GetRecentTripsIDsResponseDTO>


    /**
     * This token update uses UpdateTokenRequestDTO from the kotlin subpackage and
     * driver/updateToken, so it is a separate call from updatePushToken above. Its result is the
     * same nullable ResponseModel.
     */
    @POST("driver/updateToken")
    fun updateToken(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                    @Body updateTokenRequest: UpdateTokenRequestDTO): Call<ResponseModel?>

    /**
     * Product redemption posts only BaseRequest. Whatever it redeems must be decided by that
     * shared body or by the server, since there is no product-specific request type.
     */
    @POST("products/redeem")
    fun redeemProducts(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                       @Body baseRequest: BaseRequest): Call<ProductsRedeemServiceResponseDTO>

    /**
     * The path string trips/getAnomalusTrip must match the server route exactly as written. The
     * method name does not affect the request.
     */
    @POST("trips/getAnomalusTrip")
    fun getAnomalousTripData(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                             @Body request: GetAnomalousTripDataRequestDTO): Call<GetAnomalousTripDataResponseDTO>


    /**
     * Adding a vehicle returns the same nullable ResponseModel as the token updates, so callers
     * handle a missing body the same way.
     */
    @POST("vehicle/addVehicle")
    fun addUserVehicle(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                    @Body addVehicleReques: AddVehicleServiceRequestDTO): Call<ResponseModel?>


    /**
     * The last location lookup sits at the base URL root and uses a GetTeenLocationRequestDto body
     * with a GetTeenLocationResponseDTO reply.
     */
    @POST("getTeenLastLocation")
    fun getTeenLocation(@Header("Content-Type") contentType: String, @Header("Authorization") authorizationToken: String,
                               @Body getTeenLocationRequestDTO: GetTeenLocationRequestDto): Call<GetTeenLocationResponseDTO>


}

/*
 * Sends the app's profile, rules, violations, vehicle, gift, feedback, FAQ and password requests
 * to the server through a shared ProfileCalls object obtained from getInstance. Each method builds
 * a new RestClient bound to the calling fragment and makes one doServiceCall with a ServiceName
 * and an optional request body. Nothing is returned to the caller, and no state is kept between
 * calls apart from the single instance. Every method uses the MIDDLEWARE service category except
 * the password update, which uses PII.
 */
package com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin

import android.content.Context

import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.framework.datamodel.FeedbackBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addvehicleservice.kotlin.AddVehicleServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.OrderGiftItem
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.resetpasswordservice.kotlin.ResetPasswordRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.GetPrimaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.SetSecondaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateUserProfileRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatamodel.VehicleBean

class ProfileCalls {

    companion object {
        /**
         * Created on the first getInstance call and reused after that; because it is an internal
         * var, code in the same module can also replace or clear it.
         */
        internal var instance: ProfileCalls? = null

        fun getInstance(): ProfileCalls {

            if (instance == null)
                instance = ProfileCalls()

            return instance!!
        }
    }

    fun updateNickname(mfragment: Fragment,requestObj: UpdateUserProfileRequestDTO){
        // A fresh RestClient is built for every request, so no client or request state carries
        // over from one call to the next.
        val restClient = RestClient(mfragment, ServiceCategory.MIDDLEWARE);
        restClient.doServiceCall(ServiceName.UPDATE_PROFILE, requestObj)
    }

    fun getSecondaryDrivers(mfragment: Fragment){
        val restClient = RestClient(mfragment, ServiceCategory.MIDDLEWARE);
        // Null is passed where the service takes no request body; getGiftCatalogues, getFeedBacks
        // and getFaq do the same.
        restClient.doServiceCall(ServiceName.GET_SECONDARY_DRIVERS,null)
    }
    fun getRules(fragment: Fragment,getPrimaryRulesServiceRequestDTO:GetPrimaryRulesServiceRequestDTO){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);

        restClient.doServiceCall(ServiceName.GET_PRIMARY_RULES,getPrimaryRulesServiceRequestDTO)
    }
    fun getViolations(fragment: Fragment,getViolationsRequestDTO: GetViolationsRequestDTO){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);

        restClient.doServiceCall(ServiceName.GET_VIOLATIONS,getViolationsRequestDTO)
    }
    fun updaterules(fragment: Fragment,secondaryRulesServiceRequestDTO:SetSecondaryRulesServiceRequestDTO){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);

        restClient.doServiceCall(ServiceName.SET_SECONDARY_RULES,secondaryRulesServiceRequestDTO)
    }

    fun getGiftCatalogues(fragment: Fragment){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);
        restClient.doServiceCall(ServiceName.GET_REDEEM_COUPONS,null)
    }

    fun redeemCoupons(fragment: Fragment,request: OrderGiftItem){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);
        restClient.doServiceCall(ServiceName.PLACE_REDEEM_ORDERS,request)
    }
    fun updatevehicledata(fragment: Fragment,mVehicleData:VehicleBean){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);
        // Copies five VehicleBean fields into the request. Each !! throws a NullPointerException
        // if that field is null, and this happens before any request is sent. purchaseDate is
        // copied unchanged into purchaseYear.
        val addVehicleServiceRequestDTO= AddVehicleServiceRequestDTO()
        addVehicleServiceRequestDTO.purchaseYear=mVehicleData.purchaseDate!!
        addVehicleServiceRequestDTO.userVehicleId=mVehicleData.userVehicleId!!
        addVehicleServiceRequestDTO.vehicleMake=mVehicleData.vehicleMake!!
        addVehicleServiceRequestDTO.vehicleModel=mVehicleData.vehicleModel!!
        addVehicleServiceRequestDTO.vehicleUniqueId=mVehicleData.vehicleUniqueId!!


        restClient.doServiceCall(ServiceName.ADD_VEHICLE,addVehicleServiceRequestDTO)
    }
    fun sendfeedback(fragment: Fragment,bean:FeedbackBean){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);
        restClient.doServiceCall(ServiceName.SEND_FEEDBACK,bean)
    }
    fun getFeedBacks(fragment: Fragment){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);
        restClient.doServiceCall(ServiceName.GET_FEEDBACKS,null)
    }
    fun getFaq(fragment: Fragment){
        val restClient = RestClient(fragment, ServiceCategory.MIDDLEWARE);
        restClient.doServiceCall(ServiceName.GET_FAQ,null)
    }
    /**
     * The context is used only to read preferences and a string resource, while the fragment is
     * what the RestClient is bound to.
     */
    fun updatePasswordServiceCall(context: Context,fragment: Fragment,currentpwd: String, newPWD: String,userId:String) {

        // The PII category is used here, whereas every other method in this class uses MIDDLEWARE.
        val restClient = RestClient(fragment, ServiceCategory.PII)

        val requestDto = ResetPasswordRequestDTO()
        requestDto.newPassword = newPWD
        requestDto.oldPassword = currentpwd
        requestDto.loginId = userId
        // A new PreferencesManager is built on each call, and it reads whatever value is stored
        // when the call runs.
        val mBooleanPreferenceManager = PreferencesManager.newInstance(context)
        // The preference key is the text of the forget_pin string resource. If that flag is true,
        // the request is marked as a forgotten-password reset; otherwise it is marked as a
        // password change.
        if (mBooleanPreferenceManager.getBooleanValue(context.resources.getString(R.string.forget_pin))) {
            requestDto.setPasswordAction(FrameworkBuildSettings.PASSWORD_ACTION_FORGOT)
        } else {
            requestDto.setPasswordAction(FrameworkBuildSettings.PASSWORD_ACTION_CHANGE)
        }

        // The request is sent only after the password action has been set, so the server gets the
        // request with its action already chosen.
        restClient.doServiceCall(ServiceName.RESET_PASSWORD_IN, requestDto)
    }
}

/*
 * Declares Retrofit calls to enrollmentService endpoints for passwords, environment settings, the
 * EULA, security questions, user status, locking, registration, and nickname and email validation.
 * Every method is a POST whose request object the Retrofit instance's converter writes as the
 * body, with the Content-Type and Authorization header values passed in by the caller. Paths have
 * no leading slash, so Retrofit resolves them relative to the base URL and keeps the base URL's
 * own path. Several endpoints share the reply types BaseResponseDTO or ResponseModel, so their
 * replies parse into the same model.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.ResponseModel
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin.EulaResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin.GetEulaRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.forgetpasswordservice.kotlin.ForgetPasswordRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin.GetEnvironMentDataResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin.GetEnvironmentDataServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.lockuserservice.kotlin.LockUserServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.lockuserservice.kotlin.LockUserServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin.UserRegistrationRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin.UserRegistrationResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.resetpasswordservice.kotlin.ResetPasswordRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityqnanswerservice.kotlin.SecurityQnAnswerRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin.SecurityQuestionRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin.SecurityQuestionsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatesecurityqnservice.kotlin.UpdateSecurityQnRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.usersecurityqnservice.kotlin.GetUserSecurityQnRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.usersecurityqnservice.kotlin.UserSecurityQuestionResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin.ValidateEmailRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validateemailservice.kotlin.ValidateEmailResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.validatenickname.kotlin.ValidateNicknameRequestDto
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Retrofit.create builds the implementation; each method returns an unsent Call that can be
 * executed or enqueued only once, so a repeat needs a clone.
 */
interface PIIApiServices {

    /**
     * Posts a ForgetPasswordRequestDTO and parses the reply as the shared BaseResponseDTO, which
     * validateNickName also returns.
     */
    @POST("enrollmentService/user/forgetPassword")
    fun forgetPassword(@Header("Content-Type") urlEncoded: String,
                       @Header("Authorization") authorization: String,
                       @Body forgetPasswordRequest: ForgetPasswordRequestDTO): Call<BaseResponseDTO>

    /**
     * Uses one of two paths here that are not under enrollmentService/user; the other is
     * securityQn/fetchList.
     */
    @POST("enrollmentService/getEnvSettings")
    fun getEnvironmentData(@Header("Content-Type") urlEncoded: String,
                           @Header("Authorization") authorization: String,
                           @Body getEnvironmentDataServiceRequest: GetEnvironmentDataServiceRequestDTO): Call<GetEnvironMentDataResponseDTO>

    /**
     * Posts a GetEulaRequestDTO to user/getEULA and parses the reply into EulaResponseDTO.
     */
    @POST("enrollmentService/user/getEULA")
    fun getEula(@Header("Content-Type") urlEncoded: String,
                @Header("Authorization") authorization: String,
                @Body eulaRequest: GetEulaRequestDTO): Call<EulaResponseDTO>

    /**
     * Uses its own request and response types, unlike getUserSecurityQuestion, which takes
     * GetUserSecurityQnRequestDTO.
     */
    @POST("enrollmentService/securityQn/fetchList")
    fun getSecurityQuestions(@Header("Content-Type") urlEncoded: String,
                             @Header("Authorization") authorization: String,
                             @Body securityQuestionRequestDTO: SecurityQuestionRequestDTO): Call<SecurityQuestionsResponseDTO>


    /**
     * Shares GetUserSecurityQnRequestDTO with sendPasswordMail, so a change to that class alters
     * both request bodies.
     */
    @POST("enrollmentService/user/getSecurityQuestion")
    fun getUserSecurityQuestion(@Header("Content-Type") urlEncoded: String,
                                @Header("Authorization") authorization: String,
                                @Body userSecurityQnRequest: GetUserSecurityQnRequestDTO): Call<UserSecurityQuestionResponseDTO>

    /**
     * Posts a GetUserStatusRequestDTO to user/getUserStatus and parses the reply into
     * GetUserStatusResponseDTO.
     */
    @POST("enrollmentService/user/getUserStatus")
    fun getUserStatus(@Header("Content-Type") urlEncoded: String,
                      @Header("Authorization") authorization: String,
                      @Body userStatusRequest: GetUserStatusRequestDTO): Call<GetUserStatusResponseDTO>

    /**
     * Posts a LockUserServiceRequestDTO to user/lockUser; the reply parses into
     * LockUserServiceResponseDTO.
     */
    @POST("enrollmentService/user/lockUser")
    fun lockUser(@Header("Content-Type") urlEncoded: String,
                 @Header("Authorization") authorization: String,
                 @Body lockUserServiceRequestDTO: LockUserServiceRequestDTO): Call<LockUserServiceResponseDTO>

    /**
     * Posts a UserRegistrationRequestDTO to user/registration; the reply parses into
     * UserRegistrationResponseDTO.
     */
    @POST("enrollmentService/user/registration")
    fun registerUser(@Header("Content-Type") urlEncoded: String,
                     @Header("Authorization") authorization: String,
                     @Body registrationRequest: UserRegistrationRequestDTO): Call<UserRegistrationResponseDTO>

    /**
     * Has the same path, header parameters, body type and reply type as updatePassword, so the two
     * build identical requests for identical arguments.
     */
    @POST("enrollmentService/user/resetPassword")
    fun resetPassword(@Header("Content-Type") urlEncoded: String,
                      @Header("Authorization") authorization: String,
                      @Body resetPasswordRequest: ResetPasswordRequestDTO): Call<ResponseModel>

    /**
     * Takes the same GetUserSecurityQnRequestDTO body as getUserSecurityQuestion but returns the
     * shared ResponseModel.
     */
    @POST("enrollmentService/user/sendResetPasswordMail")
    fun sendPasswordMail(@Header("Content-Type") urlEncoded: String,
                         @Header("Authorization") authorization: String,
                         @Body userSecurityQnRequest: GetUserSecurityQnRequestDTO): Call<ResponseModel>

    /**
     * Posts a SecurityQnAnswerRequestDTO; like four other methods here, its reply parses into
     * ResponseModel.
     */
    @POST("enrollmentService/user/answerSecurityQn")
    fun submitSecurityQnAnswer(@Header("Content-Type") urlEncoded: String,
                               @Header("Authorization") authorization: String,
                               @Body userSecurityQnAnsRequest: SecurityQnAnswerRequestDTO): Call<ResponseModel>

    /**
     * Differs from resetPassword only in its name, so both methods reach user/resetPassword with a
     * ResetPasswordRequestDTO body.
     */
    @POST("enrollmentService/user/resetPassword")
    fun updatePassword(@Header("Content-Type") urlEncoded: String,
                       @Header("Authorization") authorization: String,
                       @Body resetPasswordRequest: ResetPasswordRequestDTO): Call<ResponseModel>

    /**
     * Posts an UpdateSecurityQnRequestDTO to user/updateSecurityQn and parses the shared
     * ResponseModel.
     */
    @POST("enrollmentService/user/updateSecurityQn")
    fun updateSecurityQuestion(@Header("Content-Type") urlEncoded: String,
                               @Header("Authorization") authorization: String,
                               @Body updateSecurityQnRequest: UpdateSecurityQnRequestDTO): Call<ResponseModel>

    /**
     * Posts a ValidateNicknameRequestDto to user/validateNickName; the reply parses into
     * BaseResponseDTO, as the reply to forgetPassword does.
     */
    @POST("enrollmentService/user/validateNickName")
    fun validateNickName(@Header("Content-Type") urlEncoded: String,
                         @Header("Authorization") authorization: String,
                         @Body validateNicknameRequest: ValidateNicknameRequestDto): Call<BaseResponseDTO>

    /**
     * Posts a ValidateEmailRequestDTO to user/validateEmail and parses the reply into
     * ValidateEmailResponseDTO.
     */
    @POST("enrollmentService/user/validateEmail")
    fun validateUserEmail(@Header("Content-Type") urlEncoded: String,
                          @Header("Authorization") authorization: String,
                          @Body validateEmailRequest: ValidateEmailRequestDTO): Call<ValidateEmailResponseDTO>
}     // end class PIIApiServices

/*
 * Requests an auth token over an OkHttp form call and stores the result locally. getAuthCode
 * encrypts the username and password fields of the caller's map in place, then sends the form if
 * the network is up and reports server_error at once if it is not. On a parsed response,
 * onSuccess(responseModel) turns expires_in into an absolute time, writes the token through
 * DbEngine, saves the expiry and receiving times in preferences, and chooses onAuthReceived or
 * onReceivedError from the DB update's result. mContext is set at the start of getAuthCode and
 * read by the callbacks.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.accounts.AccountManager
import android.content.Context
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.OKHttpHelper
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.AuthCodeResponse
import com.tcs.mobility.gosafe.framework.webservices.retrofit.utilities.kotlin.AES256
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import okhttp3.Call

open abstract class AuthCodeService {

    private var mAccountManager: AccountManager? = null
    /**
     * Assigned at the start of getAuthCode; the callbacks read it when they fire, so it must be
     * set before any response arrives.
     */
    internal lateinit var mContext: Context


    /**
     * Method to get the auth code.
     */
    fun getAuthCode(contxt: Context, request: HashMap<String, String>) {

        mContext = contxt
        // The shared flag is raised before any encryption or network check runs.
        FrameworkBuildSettings.IS_AUTH_CODE_RUNNING = true

        val callBack = object : OKHttpHelper.WebserviceCallback<Any> {
            override fun onError(exception: Any) {
                GSLogger.savePseudoLog(LogConstants.TOKEN_LOG, LogConstants.TOKEN_LOG, LogConstants.TOKEN_SERVICE_FAILURE, false)
                // A token-failure pseudo-log is written and the subclass gets only the
                // server_error string; the exception itself is not passed on.
                onReceivedError(contxt.resources.getString(R.string.server_error))
            }

            override fun onSuccess(call: Call?, responseModel: Any) {
                // This overload reports success without reading the model or writing to the DB,
                // unlike the overload below.
                onAuthReceived(true)
            }


            override fun onSuccess(responseModel: Any) {
                // A model of any other type makes this cast throw.
                var authCodeResponse = responseModel as AuthCodeResponse

                // Save the expiry details in preferences
                val preferencesManager = PreferencesManager(mContext)
                // Save the auth details in the local DB
                val dbEngine = DbEngine.getInstance(mContext)
                // A null or empty access_token is treated as a failure and nothing is stored.
                if (authCodeResponse.access_token != null && authCodeResponse.access_token!!.isNotEmpty()) {

                    if (authCodeResponse.expires_in != null) {
                        // Turns a lifetime in seconds into an absolute time in milliseconds before
                        // the DB write; for example 3600 becomes the current time plus 3,600,000.
                        authCodeResponse.expires_in = System.currentTimeMillis() + authCodeResponse.expires_in!! * 1000
                    }
                    // The returned id decides below whether success or error is reported.
                    val mAuthCodeId = dbEngine!!.updateAuthDetails(mContext, authCodeResponse)
                    preferencesManager.setValue(UtilConstants.AUTH_CODE_EXPIRY_TIME,
                            if (authCodeResponse.expires_in == null) 0L else System.currentTimeMillis() + authCodeResponse.expires_in!!)
                    preferencesManager.setValue(UtilConstants.AUTH_CODE_RECEIVING_TIME,System.currentTimeMillis())
                    // Success is reported only when the DB update returns a positive id; otherwise
                    // the error hook fires (AuthCodeUtil treats any onAuthReceived as success).
                    if (mAuthCodeId > 0) {
                        onAuthReceived(true)
                    } else {
                        onReceivedError(mContext.resources.getString(R.string.server_error))
                    }
                } else {
                    // The same token-failure pseudo-log as the transport-error path is written
                    // here.
                    GSLogger.savePseudoLog(LogConstants.TOKEN_LOG,LogConstants.TOKEN_LOG, LogConstants.TOKEN_SERVICE_FAILURE, false)


                    onReceivedError(mContext.resources.getString(R.string.server_error))
                }

            }

            override fun onError(call: Call, exception: Exception) {

            }
        }
        /*
        * Encrypt the username and password before sending them
        * */
        val encrypter = AES256()
        val cs = charArrayOf('K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R')
        try {

            // The caller's map is changed in place; a missing key is left absent, and the
            // encrypted value replaces the plain one under the same key.
            if (request.containsKey("username")) {
                val data = request.get("username")!!
                request.put("username", encrypter.encrypt(data, cs.concatToString()))

            }
            if (request.containsKey("password")) {

                val data = request.get("password")!!
                request.put("password", encrypter.encrypt(data, cs.concatToString()))
            }

        } catch (e: Exception) {
           // The exception is only logged; execution goes on to the network check and the send.
           GSLogger.showLog(e.message)
        }
        // Without network no call is made and the error hook fires.
        if (FrameworkUtils.isNetworkAvailable(mContext)) {
            // The form is sent with the possibly encrypted map, and the reply is parsed as
            // AuthCodeResponse before reaching callBack.
            OKHttpHelper(callBack).serviceCallWithFormRequest(mContext, "", request, AuthCodeResponse::class.java)
        } else {
            // No request is made; the subclass gets the same server_error string used for a failed
            // call.
            onReceivedError(mContext.resources.getString(R.string.server_error))
        }

    }


    /**
     * @param isSuccess - Flag represents is Auth Code received or not.
     */
    abstract fun onAuthReceived(isSuccess: Boolean)

    /**
     * To handle error case.
     * @param errorMsg - Msg to be displayed to the user.
     */
    abstract fun onReceivedError(errorMsg: String)


}

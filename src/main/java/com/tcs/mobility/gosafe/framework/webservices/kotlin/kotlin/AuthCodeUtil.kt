package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DbEngine

open abstract class AuthCodeUtil {
    fun getAuthCodeOnExpire(cntxt: Context) {

        var authCodeService = object : AuthCodeService() {
            override fun onAuthReceived(isSuccess: Boolean) {
                onSuccess()

            }

            // On error the whole refresh starts again from the stored token, repeating until a
            // call succeeds.
            override fun onReceivedError(errorMsg: String) {
                getAuthCodeOnExpire(cntxt)
            }

        }
        val request = HashMap<String,String>()
        request.put("grant_type", "refresh_token")
        request.put("client_id", "CLIENT_ID_PLACEHOLDER")
        request.put("client_secret", "CLIENT_SECRET_PLACEHOLDER")
        val dbEngine = DbEngine.getInstance(cntxt)!!
        val authResponse = dbEngine.authDetails

        // A null stored refresh token is sent as the text "null" through the string template.
        request.put("refresh_token", "${authResponse.refresh_token}")
        GSLogger.savePseudoLog("AUTH EXPIRY SERVICE", "auth expired", "Auth refresh ", true)
        authCodeService.getAuthCode(cntxt, request)
    }

    abstract fun onSuccess()


}

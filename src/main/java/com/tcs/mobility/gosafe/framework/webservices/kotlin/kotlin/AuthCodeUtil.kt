/*
 * Refreshes an expired auth token using the refresh token stored in the local DB. It builds a
 * refresh_token grant form and passes it to an anonymous AuthCodeService. On success it calls the
 * subclass's onSuccess; on the first error it runs the whole refresh once more. hasRetried is
 * shared across these attempts on the same instance, and a second error ends the attempt without
 * telling the subclass.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DbEngine

open abstract class AuthCodeUtil {
    /**
     * Set before the one retry and cleared on success or after the second failure, so each new
     * refresh starts with one retry available.
     */
    private var hasRetried = false

    fun getAuthCodeOnExpire(cntxt: Context) {

        var authCodeService = object : AuthCodeService() {
            override fun onAuthReceived(isSuccess: Boolean) {
                // Clearing the flag here lets a later expiry retry again.
                hasRetried = false
                onSuccess()

            }

            // On error the whole refresh starts again from the stored token, once, before
            // giving up.
            override fun onReceivedError(errorMsg: String) {
                if (!hasRetried) {
                    hasRetried = true
                    getAuthCodeOnExpire(cntxt)
                } else {
                    // After the second failure the flag is reset and neither hook is called.
                    hasRetried = false
                }
            }

        }
        val request = HashMap<String,String>()
        request.put("grant_type", "refresh_token")
        request.put("client_id", "CLIENT_ID_PLACEHOLDER")
        request.put("client_secret", "CLIENT_SECRET_PLACEHOLDER")
        // The DB instance is forced non-null; a null there throws before any request.
        val dbEngine = DbEngine.getInstance(cntxt)!!
        val authResponse = dbEngine.authDetails

        // A missing stored refresh token ends the refresh without a request.
        val refreshToken = authResponse.refresh_token
        if (refreshToken == null) {
            GSLogger.savePseudoLog("AUTH EXPIRY SERVICE", "no refresh token", "Auth refresh ", true)
            return
        }
        // The stored token is sent under the refresh_token key alongside the fixed grant and
        // client fields.
        request.put("refresh_token", "${refreshToken}")
        GSLogger.savePseudoLog("AUTH EXPIRY SERVICE", "auth expired", "Auth refresh ", true)
        // getAuthCode also encrypts a username or password if they are present; this map has
        // neither key.
        authCodeService.getAuthCode(cntxt, request)
    }

    abstract fun onSuccess()


}

/*
 * Carries a token endpoint reply; Gson fills the fields from JSON keys named by @SerializedName,
 * and callers read them through the getters.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin

import com.google.gson.annotations.SerializedName

class AuthTokenResponse {

    @SerializedName("access_token")
    @JvmField var token: String? = null

    @SerializedName("refresh_token")
    @JvmField var refreshToken: String? = null

    private var scope: String? = null

    @SerializedName("token_type")
    private var tokenType: String? = null

    /**
     * Keeps 0 when the reply omits expires_in.
     */
    @SerializedName("expires_in")
    var expires: Int = 0

    fun getScope(): String? = scope

    fun setScope(scope: String) {
        this.scope = scope
    }

    fun getToken(): String? = token

    fun setToken(token: String) {
        this.token = token
    }

    fun getTokenType(): String? = tokenType

    fun setTokenType(tokenType: String) {
        this.tokenType = tokenType
    }

    fun getRefreshToken(): String? = refreshToken

    fun setRefreshToken(refreshToken: String) {
        this.refreshToken = refreshToken
    }
}

/*
 * Holds a narrower token reply of scope, access token and token type, every field marked @Expose
 * so it survives a Gson instance that skips unannotated fields.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthTokenResponseDTO {
    @Expose
    @SerializedName("scope")
    private var scope: String? = null

    @Expose
    @SerializedName("access_token")
    @JvmField var accessToken: String? = null

    @Expose
    @SerializedName("token_type")
    private var tokenType: String? = null

    /**
     * Getters return null for any key missing from the parsed JSON.
     */
    fun getAccessToken(): String? = accessToken

    fun setAccessToken(accessToken: String) {
        this.accessToken = accessToken
    }

    fun getTokenType(): String? = tokenType

    fun setTokenType(tokenType: String) {
        this.tokenType = tokenType
    }

    fun getScope(): String? = scope

    fun setScope(scope: String) {
        this.scope = scope
    }
}

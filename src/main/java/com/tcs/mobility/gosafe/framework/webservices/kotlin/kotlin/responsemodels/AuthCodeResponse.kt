/*
 * Holds access and refresh tokens, a token type, a scope and an expiry count.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class AuthCodeResponse {

    var expires_in: Long? = null

    /**
     * The token and other text fields start as an empty string rather than null, so an unset value
     * reads back as "". By contrast, expires_in reads back null.
     */
    @JvmField var access_token: String? = ""

    @JvmField var refresh_token: String? = ""

    private var token_type: String? = ""

    private var scope: String? = ""

    fun getAccess_token(): String? = access_token

    fun setAccess_token(access_token: String) {
        this.access_token = access_token
    }

    fun getRefresh_token(): String? = refresh_token

    fun setRefresh_token(refresh_token: String) {
        this.refresh_token = refresh_token
    }

    fun getToken_type(): String? = token_type

    fun setToken_type(token_type: String) {
        this.token_type = token_type
    }

    fun getScope(): String? = scope

    fun setScope(scope: String) {
        this.scope = scope
    }
}

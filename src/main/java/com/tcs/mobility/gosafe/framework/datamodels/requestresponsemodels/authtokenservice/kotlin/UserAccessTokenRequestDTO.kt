/*
 * Carries the username and password for an access token request; both start as empty strings, not
 * null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.authtokenservice.kotlin

class UserAccessTokenRequestDTO {
    @JvmField var username: String? = ""
    @JvmField var password: String? = ""

    fun getUsername(): String? = username

    fun setUsername(username: String) {
        this.username = username
    }

    fun getPassword(): String? = password

    fun setPassword(password: String) {
        this.password = password
    }
}

/*
 * Extends BaseRequest with a login id, an old password, a new password and a password action, each
 * null until set. The three public fields can be read and written directly or through the explicit
 * accessors. Every setter takes a non-null String, so none of these fields can be put back to null
 * through a setter. passwordAction is private and is reached only through its getter and setter.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.resetpasswordservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class ResetPasswordRequestDTO : BaseRequest() {

    @JvmField var loginId: String? = null

    @JvmField var oldPassword: String? = null

    @JvmField var newPassword: String? = null

    private var passwordAction: String? = null

    fun getLoginId(): String? {
        return loginId
    }

    fun setLoginId(loginId: String) {
        this.loginId = loginId
    }

    fun getOldPassword(): String? {
        return oldPassword
    }

    fun setOldPassword(oldPassword: String) {
        this.oldPassword = oldPassword
    }

    fun getNewPassword(): String? {
        return newPassword
    }

    fun setNewPassword(newPassword: String) {
        this.newPassword = newPassword
    }

    fun getPasswordAction(): String? {
        return passwordAction
    }

    fun setPasswordAction(passwordAction: String) {
        this.passwordAction = passwordAction
    }

}

/*
 * Extends BaseRequest with a login id and a security answer, both null until set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityqnanswerservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class SecurityQnAnswerRequestDTO : BaseRequest() {

    private var loginId: String? = null
    /**
     * Held as a plain String, and this class does not change the answer between setter and getter.
     */
    private var securityAnswer: String? = null

    fun getLoginId(): String? = loginId

    fun setLoginId(loginId: String) {
        this.loginId = loginId
    }

    fun getSecurityAnswer(): String? = securityAnswer

    fun setSecurityAnswer(securityAnswer: String) {
        this.securityAnswer = securityAnswer
    }
}

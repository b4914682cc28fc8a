/*
 * Request body for updating a security question answer, holding a question id and its answer
 * alongside whatever BaseRequest contributes.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updatesecurityqnservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class UpdateSecurityQnRequestDTO: BaseRequest() {

    private var securityQnId: String? = null

    private var securityQnAns: String? = null

    /**
     * Both getters return null until their setter runs, and because the setters take non-null
     * Strings, a field cannot be set back to null through them.
     */
    fun getSecurityQnId(): String? {
        return securityQnId
    }

    fun setSecurityQnId(securityQnId: String) {
        this.securityQnId = securityQnId
    }

    fun getSecurityQnAns(): String? {
        return securityQnAns
    }

    fun setSecurityQnAns(securityQnAns: String) {
        this.securityQnAns = securityQnAns
    }
}

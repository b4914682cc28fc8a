/*
 * Declares no members of its own, so it carries only what BaseRequest defines.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class SecurityQuestionRequestDTO : BaseRequest(){

}

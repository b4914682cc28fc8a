/*
 * Extends BaseRequest with one nullable driver id, which stays null until a caller assigns it.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.retrieverulesservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class RetrieveRulesRequestDTO : BaseRequest() {

    var driverId: String? = null


}

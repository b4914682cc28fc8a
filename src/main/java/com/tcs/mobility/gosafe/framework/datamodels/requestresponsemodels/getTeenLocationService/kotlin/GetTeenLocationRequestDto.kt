/*
 * Request for teen locations, naming the parent driver and the teen driver ids to look up.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getTeenLocationService.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetTeenLocationRequestDto : BaseRequest() {
    /**
     * lateinit: reading either field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentDriverId : String
    lateinit var teenDriverIdList : java.util.ArrayList<String>
}

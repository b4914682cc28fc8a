/*
 * Request for ordering a gift, which adds email, points, item, image and brand details to the
 * BaseRequest fields.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class OrderGiftItem: BaseRequest() {
    /**
     * Reading any of these five before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var email : String
    lateinit var pointsToRedeem : String
    lateinit var utid : String
    lateinit var imageUrl : String
    lateinit var brandName : String
}

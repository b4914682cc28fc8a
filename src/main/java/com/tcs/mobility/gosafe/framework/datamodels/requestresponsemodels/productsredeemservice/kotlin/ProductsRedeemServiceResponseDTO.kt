/*
 * Response envelope for the products-redeem service, pairing the reward-item Data with error code,
 * description and status strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.productsredeemservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductsRedeemServiceResponseDTO {

    @SerializedName("data")
    @Expose
    lateinit var data: Data

    @SerializedName("errorCode")
    @Expose
    lateinit var errorCode: String
    @SerializedName("errorDesc")
    @Expose
    lateinit var errorDesc: String
    @SerializedName("status")
    @Expose
    lateinit var status: String
}

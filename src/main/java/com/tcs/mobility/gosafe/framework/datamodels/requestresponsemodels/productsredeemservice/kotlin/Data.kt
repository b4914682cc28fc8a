/*
 * Holds the list of reward items returned inside a products-redeem response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.productsredeemservice.kotlin

import java.util.ArrayList

import newframework.newdatamodel.RewardsItemBean

class Data {

    /**
     * Declared as java.util.ArrayList, so Gson builds an ArrayList of RewardsItemBean here.
     */
    lateinit var productDetails: ArrayList<RewardsItemBean>
}

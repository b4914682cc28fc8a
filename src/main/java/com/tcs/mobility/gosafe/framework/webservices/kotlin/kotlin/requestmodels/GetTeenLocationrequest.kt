/*
 * Pairs a parent driver id with a list of teen driver ids. Both fields are lateinit, so each
 * getter throws UninitializedPropertyAccessException until its setter has run.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

import java.util.ArrayList

class GetTeenLocationrequest {

    internal lateinit var parentDriverId: String

    internal lateinit var teenDriverIdList: ArrayList<String>

    fun getParentDriverId(): String {
        return parentDriverId
    }

    fun setParentDriverId(parentDriverId: String) {
        this.parentDriverId = parentDriverId
    }

    fun getTeenDriverIdList(): ArrayList<String> {
        return teenDriverIdList
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    fun setTeenDriverIdList(teenDriverIdList: ArrayList<String>) {
        this.teenDriverIdList = teenDriverIdList
    }

}

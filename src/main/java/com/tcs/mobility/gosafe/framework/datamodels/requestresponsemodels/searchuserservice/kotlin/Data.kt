/*
 * Holds the list of SearchUserDTO matches in userDetails, which reads back as null until
 * setUserDetails is called.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.searchuserservice.kotlin

class Data {

    private var userDetails: MutableList<SearchUserDTO>? = null

    fun getUserDetails(): MutableList<SearchUserDTO>? = userDetails

    fun setUserDetails(userDetails: MutableList<SearchUserDTO>) {
        this.userDetails = userDetails
    }
}

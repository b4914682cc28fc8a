/*
 * Pairs one primary driver id with a list of secondary driver ids. Both fields are lateinit, so
 * each getter throws UninitializedPropertyAccessException until the matching setter runs.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

import java.util.ArrayList

class RequestWithSecondaryDriverId {

    internal lateinit var primaryDriverId: String

    internal lateinit var secondaryDriverId: ArrayList<String>

    fun getPrimaryDriverId(): String {
        return primaryDriverId
    }

    fun setPrimaryDriverId(primaryDriverId: String) {
        this.primaryDriverId = primaryDriverId
    }

    fun getSecondaryDriverId(): ArrayList<String> {
        return secondaryDriverId
    }

    /**
     * Stores the given list by reference, not as a copy.
     */
    fun setSecondaryDriverId(secondaryDriverId: ArrayList<String>) {
        this.secondaryDriverId = secondaryDriverId
    }

}

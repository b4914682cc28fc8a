/*
 * Extends GenericResponse with a nullable list of SecondaryDriverResponse items. The getter
 * returns null until the setter has run, so callers must handle null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class ViolationResponse : GenericResponse() {

    private var secondaryDriverList: List<SecondaryDriverResponse>? = null

    fun getSecondaryDriverList(): List<SecondaryDriverResponse>? {
        return secondaryDriverList
    }

    fun setSecondaryDriverList(secondaryDriverList: List<SecondaryDriverResponse>) {
        this.secondaryDriverList = secondaryDriverList
    }

}

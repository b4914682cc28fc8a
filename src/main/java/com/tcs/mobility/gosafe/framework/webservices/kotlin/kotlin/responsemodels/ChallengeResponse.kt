/*
 * Extends GenericResponse with a list of ChallengeBean entries kept in a lateinit field.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

import java.util.ArrayList

import newframework.newwebservice.newrequestmodels.ChallengeBean

class ChallengeResponse : GenericResponse() {
    /**
     * There is no empty default, so calling getChallengeDetails before any set throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var challengeDetails: ArrayList<ChallengeBean>

    fun getChallengeDetails(): ArrayList<ChallengeBean> = challengeDetails

    fun setChallengeDetails(challengeDetails: ArrayList<ChallengeBean>) {
        this.challengeDetails = challengeDetails
    }
}

/*
 * Extends GenericResponse with a nullable list of TripTagDetails, reachable both as a public JVM
 * field and through its accessors.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

import java.util.ArrayList

class TripTaggingBySystemResponse : GenericResponse() {

	@JvmField var tripDetails: ArrayList<TripTagDetails>? = null

	fun getTripDetails(): ArrayList<TripTagDetails>? {
		return tripDetails
	}

	fun setTripDetails(tripDetails: ArrayList<TripTagDetails>) {
		this.tripDetails = tripDetails
	}

}

/*
 * Pairs a trip id with a tag name, exposed both as public JVM fields and through explicit getters
 * and setters.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class TripTagDetails {

	@JvmField var tripId: String? = null

	@JvmField var tagName: String? = null

	fun getTripId(): String? {
		return tripId
	}

	fun setTripId(tripId: String) {
		this.tripId = tripId
	}

	fun getTagName(): String? {
		return tagName
	}

	fun setTagName(tagName: String) {
		this.tagName = tagName
	}

}

package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

/**
 * Both mileage values stay strings, so callers parse them; their getters never return null, while
 * getStatus may.
 */
class SpeedingOverview {

	private var status: String? = null

	private var overallMilesDriven: String? = null

	private var overallMilesDrivenAtOverSpeed: String? = null

	fun getStatus(): String? {
		return status
	}

	fun setStatus(status: String) {
		this.status = status
	}

	// Falls back to "0" when the server sent no value
	fun getOverallMilesDriven(): String {
		return if (overallMilesDriven != null) overallMilesDriven!! else "0"
	}

	fun setOverallMilesDriven(overallMilesDriven: String) {
		this.overallMilesDriven = overallMilesDriven
	}

	// Falls back to "0" when the server sent no value
	fun getOverallMilesDrivenAtOverSpeed(): String {
		return if (overallMilesDrivenAtOverSpeed != null) overallMilesDrivenAtOverSpeed!! else "0"
	}

	fun setOverallMilesDrivenAtOverSpeed(overallMilesDrivenAtOverSpeed: String) {
		this.overallMilesDrivenAtOverSpeed = overallMilesDrivenAtOverSpeed
	}

}

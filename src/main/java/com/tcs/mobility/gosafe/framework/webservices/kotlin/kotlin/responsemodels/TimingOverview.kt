/*
 * Holds a status string and four RiskData values, one per risk band from high to lowest, each read
 * and written through plain getters and setters. Every value stays null until its setter runs.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class TimingOverview {

	private var status: String? = null

	private var highRisk: RiskData? = null

	private var moderateRisk: RiskData? = null

	private var lowRisk: RiskData? = null

	private var lowestRisk: RiskData? = null

	fun getStatus(): String? {
		return status
	}

	/**
	 * Setters accept only non-null values, so a field cannot be cleared back to null through this
	 * API.
	 */
	fun setStatus(status: String) {
		this.status = status
	}

	fun getHighRisk(): RiskData? {
		return highRisk
	}

	fun setHighRisk(highRisk: RiskData) {
		this.highRisk = highRisk
	}

	fun getModerateRisk(): RiskData? {
		return moderateRisk
	}

	fun setModerateRisk(moderateRisk: RiskData) {
		this.moderateRisk = moderateRisk
	}

	fun getLowRisk(): RiskData? {
		return lowRisk
	}

	fun setLowRisk(lowRisk: RiskData) {
		this.lowRisk = lowRisk
	}

	fun getLowestRisk(): RiskData? {
		return lowestRisk
	}

	fun setLowestRisk(lowestRisk: RiskData) {
		this.lowestRisk = lowestRisk
	}

}

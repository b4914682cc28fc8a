/*
 * Holds the badge-update payload: score and distance figures, lists of tip, level and badge IDs,
 * and success, status and error fields, exposed as Kotlin properties or explicit getter/setter
 * pairs. Nothing in it is computed; values arrive only through the setters or by reflective field
 * filling.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getbadgeupdatesservice.kotlin

class Data {

    var safetyPoints: Int? = null
    var totalDistance: Double? = null
    var score: Float? = null
    var weeklyScore: Float? = null
    /**
     * Defaults to false, so isSuccess reports failure until something sets it true.
     */
    private var success: Boolean = false
    private var errorCode: String? = null
    private var errorMessage: String? = null
    @JvmField var tipIds: List<String>? = null
    private var levelIds: List<String>? = null
    @JvmField var badgeIds: List<String>? = null
    var updateTime:Long? = null
    private var status:String? = null

    fun getBadgeIds(): List<String>? {
        return badgeIds
    }

    /**
     * The setters take only non-null values, so a list set here can't be cleared back to null
     * through them.
     */
    fun setBadgeIds(badgeIds: List<String>) {
        this.badgeIds = badgeIds
    }

    fun getTipIds(): List<String>? {
        return tipIds
    }

    fun setTipIds(tipIds: List<String>) {
        this.tipIds = tipIds
    }

    fun getLevelIds(): List<String>? {
        return levelIds
    }

    fun setLevelIds(levelIds: List<String>) {
        this.levelIds = levelIds
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun isSuccess(): Boolean {
        return success
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    fun getErrorMessage(): String? {
        return errorMessage
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    fun getErrorCode(): String? {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }
}

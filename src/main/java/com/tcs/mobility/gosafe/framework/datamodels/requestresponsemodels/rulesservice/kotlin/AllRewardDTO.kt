/*
 * Carries a driver's reward figures: projected score and discount, reward points, the share of
 * drivers ahead, overall and weekly scores, per-category scores stored as strings, and lists of
 * trip, level and badge ids. Badge ids can be handled as a list or as one comma-joined string.
 * getBadges joins badgeIds through convertToCommaDelimited. setBadges splits a string through
 * convertStringArray and stores the result through setBadge, so both forms read and write the same
 * badgeIds field.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class AllRewardDTO {
    var projectedScore:Float? = null
    /**
     * The only non-null numeric field, so it reads 0.0 when it is never set, while the other
     * numbers read null.
     */
    var projectedDiscount: Float = 0.toFloat()
    var rewardPoints:Int? = null
    var percDriversAhead:Float? = null
    private var missingTrips: ArrayList<String>? = null
    private var anomalousTrips: ArrayList<String>? = null
    private var publicTransportTrips: ArrayList<String>? = null
    private var levelIds: ArrayList<String>? = null
    private var badgeIds: ArrayList<String>? = null
    private var status: String? = null
    var score:Float? = null
    var weeklyScore:Float? = null
    private var accelerationScore: String? = null
    private var brakingScore: String? = null
    private var corneringScore: String? = null
    private var speedingScore: String? = null

    fun getBadgeIds(): ArrayList<String>? {
        return badgeIds
    }

    fun setBadgeIds(badgeIds: ArrayList<String>) {
        this.badgeIds = badgeIds
    }

    fun getLevelIds(): ArrayList<String>? {
        return levelIds
    }

    fun setLevelIds(levelIds: ArrayList<String>) {
        this.levelIds = levelIds
    }

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getAnomalousTrips(): ArrayList<String>? {
        return anomalousTrips
    }

    fun setAnomalousTrips(anomalousTrips: ArrayList<String>) {
        this.anomalousTrips = anomalousTrips
    }

    fun getPublicTransportTrips(): ArrayList<String>? {
        return publicTransportTrips
    }

    fun setPublicTransportTrips(publicTransportTrips: ArrayList<String>) {
        this.publicTransportTrips = publicTransportTrips
    }

    fun getMissingTrips(): ArrayList<String>? {
        return missingTrips
    }

    fun setMissingTrips(missingTrips: ArrayList<String>) {
        this.missingTrips = missingTrips
    }

    fun getAccelerationScore(): String? {
        return accelerationScore
    }

    fun setAccelerationScore(accelerationScore: String) {
        this.accelerationScore = accelerationScore
    }

    fun getBrakingScore(): String? {
        return brakingScore
    }

    fun setBrakingScore(brakingScore: String) {
        this.brakingScore = brakingScore
    }

    fun getSpeedingScore(): String? {
        return speedingScore
    }

    fun setSpeedingScore(speedingScore: String) {
        this.speedingScore = speedingScore
    }

    fun getCorneringScore(): String? {
        return corneringScore
    }

    fun setCorneringScore(corneringScore: String) {
        this.corneringScore = corneringScore
    }

    /**
     * Returns the badge ids joined with commas, or an empty string when badgeIds is null or empty.
     */
    fun getBadges(): String {
        return convertToCommaDelimited(badgeIds)
    }

    fun setBadge(badges: ArrayList<String>) {
        this.badgeIds = badges
    }

    /**
     * A null or empty string leaves badgeIds unchanged rather than clearing it. Any exception
     * raised while splitting is logged through GSLogger, and the method carries on without
     * rethrowing.
     */
    fun setBadges(badges: String?) {
        try {
            if (badges != null && badges !="")
                setBadge(convertStringArray(badges))
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    /**
     * Appends each element and adds a comma after every element except the last. For example,
     * ["a","b","c"] becomes "a,b,c", ["a"] becomes "a", and null or an empty list gives "".
     * Elements are not escaped, so an element that contains a comma cannot be split back to the
     * same list.
     */
    fun convertToCommaDelimited(list: List<String>?): String {
        var ret = ""

        var i = 0
        // The null check sits in the loop condition, so a null list ends the loop at once and the
        // method returns "".
        while (list != null && i < list.size) {
            ret += list[i]
            if (i < list.size - 1) {
                ret += ','
            }
            i++
        }

        return ret
    }

    /**
     * Kotlin's split keeps trailing empty pieces, and dropLastWhile removes them. For example,
     * "a,,b," gives ["a","","b"]: the inner empty piece stays, only trailing ones go, and spaces
     * are not trimmed. A lone "," gives an empty list.
     */
    fun convertStringArray(comaSeparatedString: String): ArrayList<String> {
        val arrayA = comaSeparatedString.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        return ArrayList(listOf(*arrayA))
    }
}

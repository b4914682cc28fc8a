/*
 * Holds the trip-scoring payload of the integrated trip data response, and accepts each score
 * either as a number or as text. The text setters parse with toFloat or split comma-separated
 * lists. When parsing fails, the exception is swallowed and the earlier value is kept. The level
 * and badge getters join their lists back into comma text, so setLevels("a,b") followed by
 * getLevels() returns "a,b". Several getters use !!, so they throw until their setter has run.
 */
package newframework.newdatamodels.requestresponsemodels.newgetintegratedtripdataservice

import java.util.Arrays

class Data {
    var score: Float? = null
        private set

    /**
     * Parses with toFloat, so "72.5" becomes 72.5f. A null argument leaves score unchanged, and
     * text that fails to parse, including "", throws inside the try and is discarded, so the
     * previous value remains.
     */
    fun setScore(score: String?) {
        try {
            if (null != score) {
                this.score = score.toFloat()
            }
        } catch (e: Exception) {
        }
    }

    fun setScore(score: Float) {
        this.score = score
    }

    /**
     * Starts at 0 rather than null, so reading it never throws even if no weekly score was
     * received.
     */
    var weeklyScore: Float = 0.toFloat()
        set(weeklyScore) {
            field = weeklyScore
        }

    var userStatus: String? = null

    /**
     * Parses the same way as setScore(String), but empty text is skipped before toFloat is tried.
     */
    fun setWeeklyScore(weeklyScore: String?) {
        try {
            if (null != weeklyScore && weeklyScore.length > 0) {
                this.weeklyScore = weeklyScore.toFloat()
            }
        } catch (e: Exception) {
        }

    }

    private var percDriversAhead: Float? = null

    /**
     * The !! throws NullPointerException until setPercDriversAhead has been called.
     */
    fun getPercDriversAhead(): Float {
        return percDriversAhead!!
    }

    fun setPercDriversAhead(percDriversAhead: Float) {
        this.percDriversAhead = percDriversAhead
    }

    @JvmField var anomalousTrips: List<String>? = null
    @JvmField var publicTransportTrips: List<String>? = null
    @JvmField var missingTrips: List<String>? = null
    @JvmField var rewardPoints: Int? = null
    private var projectedScore: Float? = null

    /**
     * The !! throws until a projected score has been set or parsed.
     */
    fun getProjectedScore(): Float {
        return projectedScore!!
    }

    fun setProjectedScore(projectedScore: Float) {
        this.projectedScore = projectedScore
    }

    /**
     * Parses as setScore(String) does; null or unparseable text keeps the previous projectedScore.
     */
    fun setProjectedScore(projectedScore: String?) {
        try {
            if (null != projectedScore) {
                this.projectedScore = projectedScore.toFloat()
            }
        } catch (e: Exception) {
        }

    }

    private var projectedDiscount: Float? = null
    private var levelIds: List<String>? = null
    private val status: String = ""
    private val accelerationScore: String = ""
    private val brakingScore: String = ""
    private val speedingScore: String = ""
    private val corneringScore: String = ""
    private var badgeIds: List<String>? = null

    constructor() {}

    fun setAnomalousTrips(anomalousTrips: List<String>) {
        this.anomalousTrips = anomalousTrips
    }

    fun setPublicTransportTrips(publicTransportTrips: List<String>) {
        this.publicTransportTrips = publicTransportTrips
    }

    /*
     * This is the getter for rewardPoints
     */
    fun getRewardPoints(): Int {
        // The !! throws when rewardPoints is still null.
        return rewardPoints!!
    }

    /*
     * This is the setter for rewardPoints
     */
    fun setRewardPoints(rewardPoints: Int) {
        this.rewardPoints = rewardPoints
    }

    /**
     * The !! throws until setprojectedDiscount has been called.
     */
    fun getprojectedDiscount(): Float {
        return projectedDiscount!!
    }

    fun setprojectedDiscount(projectedDiscount: Float) {
        this.projectedDiscount = projectedDiscount
    }

    fun setlevel(levels: List<String>) {
        levelIds = levels
    }

    /**
     * Fills levelIds through convertStringArray. Null or "" leaves the earlier list in place.
     */
    fun setLevels(levels: String?) {
        try {
            if (levels != null && levels != "") {
                setlevel(convertStringArray(levels))
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Returns "" while levelIds is null or empty.
     */
    fun getLevels() : String {
        return convertToCommaDelimited(levelIds)
    }

    fun getBadges(): String {
        return convertToCommaDelimited(badgeIds)
    }

    fun setBadge(badges: List<String>) {
        this.badgeIds = badges
    }

    /**
     * Works like setLevels, but stores the list in badgeIds.
     */
    fun setBadges(badges: String?) {
        try {
            if (badges != null && badges != "") {
                this.setBadge(convertStringArray(badges))
            }
        } catch (e: Exception) {

        }

    }

    fun getAnomalousTrips(): List<String>? {
        return anomalousTrips
    }

    fun getPublicTransportTrips(): List<String>? {
        return publicTransportTrips
    }

    /**
     * Joins the items with commas and no spaces, so ["a","b","c"] becomes "a,b,c". A null or empty
     * list gives "".
     */
    fun convertToCommaDelimited(list: List<String>?): String {
        val ret = StringBuffer("")
        var i = 0
        while (list != null && i < list.size) {
            ret.append(list!![i])
            if (i < list.size - 1) {
                ret.append(',')
            }
            i++
        }
        return ret.toString()
    }

    fun convertStringArray(comaSeparatedString: String): List<String> {
        // Trailing empty pieces are dropped and leading ones kept, so "a,b," gives ["a","b"] and
        // ",a" gives ["","a"].
        val items = comaSeparatedString.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        // Arrays.asList returns a fixed-size list, so calling add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(*items.toTypedArray())
    }


    fun getMissingTrips(): List<String>? {
        return missingTrips
    }

    fun setMissingTrips(missingTrips: List<String>) {
        this.missingTrips = missingTrips
    }
}

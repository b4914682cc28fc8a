/*
 * Holds app-wide configuration values, mostly trip thresholds plus battery and log settings, and
 * turns them into a FrameworkConfig. Each numeric value has a typed setter and a String overload.
 * The String overload parses the text, logs any parse failure through GSLogger and keeps the old
 * value. The modes list is stored as a list but read and written as comma-separated text. The
 * frameworkConfig property builds a new FrameworkConfig from the current fields on every read, so
 * later changes do not reach an instance already obtained.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.framework.config.kotlin.FrameworkConfig
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Generic configuration values of the App, convertible to a [FrameworkConfig].
 */

open class GenericConfigBean : BaseBean() {
    private val serialVersionUID: Long = 2361223159041880955L
    private var cDriverId: String? = ""
    private var cDistanceUnit: String? = ""
    private var tripstitchingduration: String? = ""
    private var discountUnit: String? = ""
    private var cLogCollectionFlag: Boolean = false
    private var cRawdataCollectionFlag: String? = null
    /**
     * Starts empty, so getModes returns an empty string until modes are set; it is internal, so
     * same-module code can replace it directly.
     */
    internal var cModes: List<String> = ArrayList<String>();
    private val TAG = "GenericConfigBean"

    fun getDiscountUnit(): String? {
        return discountUnit
    }

    fun setDiscountUnit(discountUnit: String) {
        this.discountUnit = discountUnit
    }

    fun getTripstitchingduration(): String? {
        return tripstitchingduration
    }

    fun setTripstitchingduration(tripstitchingduration: String) {
        this.tripstitchingduration = tripstitchingduration
    }

    fun getDriverId(): String? {
        return cDriverId
    }

    fun setDriverId(driverId: String) {
        cDriverId = driverId
    }

    fun getTripMinDistance(): Float {
        return cTripMinDistance
    }

    private var cTripMinDistance: Float = 0.toFloat()

    fun setTripMaxSpeed(tripMaxSpeed: Int) {
        cTripMaxSpeed = tripMaxSpeed.toFloat()
    }

    /**
     * Parses whole numbers only: "80" stores 80.0, while "80.5" throws NumberFormatException,
     * which is logged and leaves the previous speed in place; null is ignored.
     */
    fun setTripMaxSpeed(tripMaxSpeed: String?) {
        if (tripMaxSpeed != null) {
            try {
                this.setTripMaxSpeed(Integer.parseInt(tripMaxSpeed))
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }

    }

    private var cTripMaxSpeed: Float = 0.toFloat()

    fun getTripMaxSpeed(): Float {
        return cTripMaxSpeed
    }

    fun setTripMinDistance(tripMinDistance: Float) {
        cTripMinDistance = tripMinDistance
    }

    /**
     * Joins items with commas and no spaces, so ["car","bus"] gives "car,bus"; a null list gives
     * an empty string. Items that contain commas are not escaped, so convertStringArray would
     * split them apart.
     */
    fun convertToCommaDelimited(list: List<String>?): String {
        var ret = ""
        if (list != null) {
            val sb = StringBuffer()
            for (i in list!!.indices) {
                sb.append(list!!.get(i))
                if (i < list!!.size - 1) {
                    sb.append(',')
                }
            }
            ret = sb.toString()
        }
        return ret
    }

    /**
     * Splits on every comma, then drops trailing empty entries: "car,bus," gives [car, bus], while
     * "car,,bus" keeps the empty middle entry.
     */
    fun convertStringArray(comaSeparatedString: String): List<String> {
        val list = comaSeparatedString.split(",".toRegex()).dropLastWhile(String::isEmpty).toTypedArray().asList()

        return list;
    }

    /**
     * Accepts decimal text such as "2.5"; null is ignored, and a parse failure is logged and keeps
     * the previous distance.
     */
    fun setTripMinDistance(tripMinDistance: String?) {
        if (tripMinDistance != null) {
            try {
                this.setTripMinDistance(java.lang.Float.parseFloat(tripMinDistance))
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }

    }

    fun getTripminDuration(): Float {
        return cTripminDuration
    }

    fun setTripminDuration(tripminDuration: Float) {
        cTripminDuration = tripminDuration
    }

    private var cTripminDuration = 0F

    fun setTripminDuration(tripminDuration: String?) {
        if (tripminDuration != null) {
            try {
                this.setTripminDuration(java.lang.Float.parseFloat(tripminDuration))
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }

    }

    fun getAutoResumeDuration(): Float {
        return cAutoResumeDuration
    }

    fun setAutoResumeDuration(autoResumeDuration: Float) {
        cAutoResumeDuration = autoResumeDuration
    }

    private var cAutoResumeDuration = 0f

    fun setAutoResumeDuration(autoResumeDuration: String?) {
        if (autoResumeDuration != null) {
            try {
                this.setAutoResumeDuration(java.lang.Float.parseFloat(autoResumeDuration))
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }

    }

    fun getMinBatteryLevel(): Float {
        return cMinBatteryLevel
    }


    private var cMinBatteryLevel = 0F
    private var cMaxTripsSaved = 0

    fun setMinBatteryLevel(minBatteryLevel: Float) {
        cMinBatteryLevel = minBatteryLevel
    }

    fun setMinBatteryLevel(minBatteryLevel: String?) {
        if (minBatteryLevel != null) {
            try {
                this.setMinBatteryLevel(java.lang.Float.parseFloat(minBatteryLevel))
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }

    }

    fun getMaxTripsSaved(): Int {
        return cMaxTripsSaved
    }

    fun setMaxTripsSaved(maxTripsSaved: Int) {
        cMaxTripsSaved = maxTripsSaved
    }

    /**
     * Integer parsing only: "10" stores 10, while "10.0" fails, is logged and keeps the previous
     * count.
     */
    fun setMaxTripsSaved(maxTripsSaved: String?) {
        if (maxTripsSaved != null) {
            try {
                this.setMaxTripsSaved(Integer.parseInt(maxTripsSaved))
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }

    }

    fun setModes(modes: List<String>) {
        cModes = modes
    }

    /**
     * Null or empty text leaves the current modes unchanged; otherwise the parsed list replaces
     * them, so "walk,car" stores two modes.
     */
    fun setModes(modes: String?) {
        try {
            if (modes != null && modes != "")
                this.setModes(this.convertStringArray(modes))
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    /**
     * Rebuilds the text from the list on each call, so setModes("a,b,") reads back as "a,b".
     */
    fun getModes(): String {
        return this.convertToCommaDelimited(cModes)
    }

    fun getRawdataCollectionFlag(): String? {
        return cRawdataCollectionFlag
    }

    fun setRawdataCollectionFlag(rawdataCollectionFlag: String) {
        cRawdataCollectionFlag = rawdataCollectionFlag
    }

    fun getLogCollectionFlag(): Boolean {
        return cLogCollectionFlag
    }

    fun setLogCollectionFlag(logCollectionFlag: Boolean) {
        cLogCollectionFlag = logCollectionFlag
    }

    fun getDistanceUnit(): String? {
        return cDistanceUnit
    }

    fun setDistanceUnit(distanceUnit: String) {
        cDistanceUnit = distanceUnit
    }

    /**
     * Copies nine values into a fresh FrameworkConfig; driver id, distance unit, trip stitching
     * duration and discount unit are not passed on.
     */
    val frameworkConfig: FrameworkConfig
        get() {
            val fc = FrameworkConfig()
            fc.autoResumeDuration = cAutoResumeDuration
            fc.logCollectionFlag = cLogCollectionFlag
            fc.maxTripsSaved = cMaxTripsSaved
            fc.minBatteryLevel = cMinBatteryLevel
            // cRawdataCollectionFlag starts as null, so setRawdataCollectionFlag must be called
            // before frameworkConfig is read, or this line throws NullPointerException.
            fc.setRawdataCollectionFlag(cRawdataCollectionFlag!!)
            fc.tripMaxSpeed = cTripMaxSpeed
            fc.tripMinDistance = cTripMinDistance
            fc.tripminDuration = cTripminDuration
            fc.modes = cModes
            return fc
        }
}

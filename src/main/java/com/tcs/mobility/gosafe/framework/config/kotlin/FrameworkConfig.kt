package com.tcs.mobility.gosafe.framework.config.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Numeric settings start at 0 until set. Each String setter keeps the current value when its input
 * is null or fails to parse, and logs the exception instead of throwing. These overloads sit
 * beside the generated Float and Int property setters.
 */
class FrameworkConfig {
    /**
     * Get the list of all of the modes.
     *
     * @return
     */
    /**
     * Set the list of all mode.
     *
     * @param modes
     * the new modes
     */
    internal var cModes: List<String> = ArrayList()

    /**
     * The setter stores the given list reference as is.
     */
    var modes: List<String>
        get() = cModes
        set(modes) {
            this.cModes = modes
        }

    /**
     * Get the min time duration for trip.
     *
     * @return
     */
    /**
     * Set the min time duration for trip.
     *
     * @param tripminDuration
     * the tripmin duration
     */
    var tripminDuration: Float = 0.toFloat()

    /**
     * Get the min distance for trip.
     *
     * @return
     */
    /**
     * Set the min distance for trip.
     *
     * @param tripMinDistance
     * the trip min distance
     */
    var tripMinDistance: Float = 0.toFloat()

    /**
     * Get the max speed for trip.
     *
     * @return
     */
    /**
     * Set the max speed for trip.
     *
     * @param tripMaxSpeed
     * the tripMaxSpeed
     */
    var tripMaxSpeed: Float = 0.toFloat()

    /**
     * Set the max trips saved.
     *
     * @param maxTripsSaved
     * the new max trips saved
     */
    /**
     * Get the Max trips saved.
     *
     * @return
     */
    var maxTripsSaved: Int = 0

    /**
     * Kept as a raw string with no parsing, unlike the numeric settings.
     */
    private var cRawdataCollectionFlag: String? = null

    fun getRawdataCollectionFlag(): String? {
        return cRawdataCollectionFlag
    }

    fun setRawdataCollectionFlag(rawdataCollectionFlag: String) {
        cRawdataCollectionFlag = rawdataCollectionFlag
    }

    var logCollectionFlag: Boolean = false

    /**
     * Get the Min battery level.
     *
     * @return
     */
    /**
     * Set the min battery level.
     *
     * @param minBatteryLevel
     * the new min battery level
     */
    var minBatteryLevel: Float = 0.toFloat()

    /**
     * Get the auto resume.
     *
     * @return
     */
    /**
     * Set the min auto resume.
     *
     * @param autoResumeDuration
     * the new auto resume duration
     */
    var autoResumeDuration: Float = 0.toFloat()

    /**
     * Sets the trip min duration.
     *
     * @param tripminDuration
     * the new trip min duration
     */
    fun setTripminDuration(tripminDuration: String?) {
        // A null input leaves the current value untouched.
        if (null != tripminDuration) {
            try {
                // Float.parseFloat accepts "2.5" and surrounding whitespace. Malformed text
                // throws, which is caught below, so the previous value stays.
                this.tripminDuration = java.lang.Float.parseFloat(tripminDuration)
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
            }

        }
    }

    /**
     * Sets the trip min distance.
     *
     * @param tripMinDistance
     * the new trip min distance
     */
    fun setTripMinDistance(tripMinDistance: String?) {
        if (null != tripMinDistance) {
            try {
                this.tripMinDistance = java.lang.Float.parseFloat(tripMinDistance)
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
            }

        }
    }

    /**
     * Sets the trip max speed.
     *
     * @param tripMaxSpeed
     * the new trip max speed
     */
    fun setTripMaxSpeed(tripMaxSpeed: String?) {
        if (null != tripMaxSpeed) {
            try {
                // This is parsed as an Int and then widened, so "60" gives 60.0f. Input such as
                // "60.5" or " 60" throws and the previous speed is kept, even though the field is
                // a Float.
                this.tripMaxSpeed = Integer.parseInt(tripMaxSpeed).toFloat()
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
            }

        }
    }

    /**
     * Sets the max trips saved.
     *
     * @param maxTripsSaved
     * the new max trips saved
     */
    fun setMaxTripsSaved(maxTripsSaved: String?) {
        if (null != maxTripsSaved) {
            try {
                // Only whole numbers parse, so "10.0" is rejected and the previous count is kept.
                this.maxTripsSaved = Integer.parseInt(maxTripsSaved)
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
            }

        }
    }

    /**
     * Sets the min battery level.
     *
     * @param minBatteryLevel
     * the new min battery level
     */
    fun setMinBatteryLevel(minBatteryLevel: String?) {
        if (null != minBatteryLevel) {
            try {
                // Float.parseFloat also accepts "NaN" and "Infinity", and these are stored without
                // any range check.
                this.minBatteryLevel = java.lang.Float.parseFloat(minBatteryLevel)
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
            }

        }
    }

    /**
     * Sets the auto resume duration.
     *
     * @param autoResumeDuration
     * the new auto resume duration
     */
    fun setAutoResumeDuration(autoResumeDuration: String?) {
        if (null != autoResumeDuration) {
            try {
                // Any float is accepted, including negative values, because no range check is
                // made.
                this.autoResumeDuration = java.lang.Float.parseFloat(autoResumeDuration)
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
            }

        }
    }

    companion object {

        private val TAG = "FrameworkConfig"
    }

}

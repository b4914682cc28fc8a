/*
 * Holds one driving event recorded during a trip, including its timing, locations, distance, speed
 * samples and sensor values, and maps most of them to JSON keys through Gson annotations. Values
 * often arrive as text, so the string setters parse them into the numeric fields. When the text
 * cannot be parsed, the field keeps its previous value; some setters log the exception through
 * GSLogger and others drop it silently. The derived duration properties read startTime and
 * endTime, so both should be set before they are read. toString writes one "name: value" line per
 * listed field for logging.
 */
package newframework.newdatamodel

import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class EventBean : BaseBean() {
    @Transient
    var tripID: String = ""
    private val serialVersionUID: Long = 260779762719159689L

    @Transient
    var eventId: Int = 0

    @SerializedName("duration")
    var duration: Long = 0

    @SerializedName("endTime")
    var endTime: Long = 0

    @SerializedName("endLocation")
    var endLocation: String = ""

    @SerializedName("type")
    var eventType = 0

    @SerializedName("gpsStrength")
    var gpsSignalStrength = 0f

    @SerializedName("distance")
    var milesDriven = 0f

    @SerializedName("speedSample")
    var sampleSpeed = ""

    @SerializedName("sensor")
    var sensorDetectionMethod = 0

    @SerializedName("speedChange")
    var speedChange = 0f

    // Null until set; the setter only accepts non-null values.
    @SerializedName("sampleEndValue")
    private var sampleEndValue: String? = null

    fun getSampleEndValue(): String? = sampleEndValue

    fun setSampleEndValue(sampleEndValue: String) {
        this.sampleEndValue = sampleEndValue
    }

    var previousViolatedValue = 0f

    var nextViolatedValue = 0f

    var previousSpeedValue = 0f

    var nextSpeedValue = 0f

    var currentViolatedValue = 0f

    @SerializedName("startTime")
    var startTime: Long = 0

    @SerializedName("startLocation")
    var startLocation: String = ""
    /**
     * Unlike startLocation, this has no annotation, so Gson keys it by its own name.
     */
    var locationAddress: String = ""

    /**
     * A null leaves eventId unchanged. Text such as "abc" makes parseInt throw; the exception is
     * logged and the old id kept.
     */
    fun setEventId(eventId: String?) {
        if (eventId != null) {
            try {
                this.eventId = Integer.parseInt(eventId)
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    fun setEventType(eventType: String?) {
        // The empty check skips parsing for "", so an empty type is ignored without the logged
        // exception that setEventId would produce.
        if (eventType != null && eventType.isNotEmpty()) {
            try {
                this.eventType = Integer.parseInt(eventType)
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    /**
     * The text is read as milliseconds, since durationInSec divides by 1000. Text with a fraction,
     * such as "1.5", fails toLong and is only logged.
     */
    fun setStartTime(startTime: String?) {
        if (startTime != null) {
            try {
                this.startTime = startTime.toLong()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    /**
     * With startTime 1000 and endTime 125500, durationInSec gives 124500 / 1000 = 124, and
     * durationInMinutes gives 124 / 60 = 2, both by truncating integer division.
     */
    fun setEndTime(endTime: String?) {
        if (endTime != null) {
            try {
                this.endTime = endTime.toLong()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    /**
     * @return the difference between start time and endTime in seconds.
     */
    val durationInSec: Long
        get() = (endTime - startTime) / 1000

    /**
     * @return the difference between start time and endTime in minutes.
     */
    val durationInMinutes: Long
        get() = durationInSec / 60

    /**
     * @param duration the duration to set
     */
    fun setDuration(duration: String?) {
        // The stored duration comes only from this text and is independent of startTime and
        // endTime, which the derived duration properties use instead.
        if (duration != null) {
            try {
                this.duration = duration.toLong()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }


    /**
     * A parse failure here is swallowed without logging, so the previous strength stays; "-70.5"
     * becomes -70.5f.
     */
    fun setGpsSignalStrength(gpsSignalStrength: String) {
        try {
            this.gpsSignalStrength = gpsSignalStrength.toFloat()
        } catch (e: Exception) {
        }

    }

    override fun toString(): String {
        // Builds the text in a StringBuffer, one field per line, so the result ends with a
        // newline.
        val eventBean = StringBuffer()
        eventBean.append("tripID: $tripID" + "\n")
        eventBean.append("eventId: $eventId" + "\n")
        eventBean.append("duration: $duration" + "\n")
        eventBean.append("endLocation: $endLocation" + "\n")
        eventBean.append("endTime: $endTime" + "\n")
        eventBean.append("eventType: $eventType" + "\n")
        eventBean.append("gpsSignalStrength: $gpsSignalStrength" + "\n")
        eventBean.append("milesDriven: $milesDriven" + "\n")
        eventBean.append("sampleSpeed: $sampleSpeed" + "\n")
        eventBean.append("sensorDetectionMethod: $sensorDetectionMethod" + "\n")
        eventBean.append("speedChange: $speedChange" + "\n")
        eventBean.append("sampleEndValue: $sampleEndValue" + "\n")
        eventBean.append("previousSpeedValue: $previousSpeedValue" + "\n")
        eventBean.append("previousViolatedValue: $previousViolatedValue" + "\n")
        eventBean.append("nextViolatedValue: $nextViolatedValue" + "\n")
        eventBean.append("nextSpeedValue: $nextSpeedValue" + "\n")
        eventBean.append("startTime: $startTime" + "\n")
        eventBean.append("startLocation: $startLocation" + "\n")
        return eventBean.toString()
    }

    /**
     * Text such as "12.4" becomes 12.4f; unparseable text is logged and the previous distance
     * kept.
     */
    fun setMilesDriven(milesDriven: String) {
        try {
            this.milesDriven = milesDriven.toFloat()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    fun setSensorDetectionMethod(sensorDetectionMethod: Int?) {
        // The !! unboxing throws NullPointerException on a null argument instead of storing
        // anything; the String overload reaches this only after a successful parse.
        this.sensorDetectionMethod = sensorDetectionMethod!!
    }

    fun setSensorDetectionMethod(sensorDetectionMethod: String) {
        try {
            // For "2", parseInt gives 2, which is passed to the Int? overload; a parse failure is
            // caught here, logged, and the field left unchanged.
            setSensorDetectionMethod(Integer.parseInt(sensorDetectionMethod))
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }


    /**
     * @param speedChange the speedChange to set
     */
    fun setSpeedChange(speedChange: String) {
        // Follows the same float parsing as setMilesDriven, logging failures.
        try {
            this.speedChange = speedChange.toFloat()
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }

    }

    /**
     * This setter and the four below drop parse failures silently and keep the prior float value;
     * none of them logs.
     */
    @Suppress("WeakerAccess")
    fun setCurrentViolatedValue(currentViolatedValue: String) {
        try {
            this.currentViolatedValue = currentViolatedValue.toFloat()
        } catch (e: Exception) {

        }
    }

    @Suppress("WeakerAccess")
    fun setPreviousViolatedValue(previousViolatedValue: String) {
        try {
            this.previousViolatedValue = previousViolatedValue.toFloat()
        } catch (e: Exception) {

        }
    }

    @Suppress("WeakerAccess")
    fun setNextViolatedValue(nextViolatedValue: String) {
        try {
            this.nextViolatedValue = nextViolatedValue.toFloat()
        } catch (e: Exception) {

        }
    }

    @Suppress("WeakerAccess")
    fun setPreviousSpeedValue(previousSpeedValue: String) {
        try {
            this.previousSpeedValue = previousSpeedValue.toFloat()
        } catch (e: Exception) {

        }
    }

    @Suppress("WeakerAccess")
    fun setNextSpeedValue(nextSpeedValue: String) {
        try {
            this.nextSpeedValue = nextSpeedValue.toFloat()
        } catch (e: Exception) {

        }
    }
}

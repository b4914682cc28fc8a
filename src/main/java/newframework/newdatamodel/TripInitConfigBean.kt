/*
 * Stores a driver id and two trip-start thresholds, fills the thresholds from strings, and copies
 * them into a fresh TIConfig on each read of tIConfig. A null input leaves a threshold as it was.
 * An input that cannot be parsed is logged and also leaves the threshold unchanged.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIConfig

open class TripInitConfigBean : BaseBean() {

        var driverId: String=""
        var tripStartThreshold = 0.0f
        /**
         * Pins the JVM accessor names to getc and setc forms. The String overload below then
         * differs from the generated setter only by parameter type.
         */
        @get:JvmName("getcTripStartThresholdWithActivityRecognition")
        @set:JvmName("setcTripStartThresholdWithActivityRecognition")
        var cTripStartThresholdWithActivityRecognition = 0.0f
        private val serialVersionUID = -8530266905921027669L
        private val TAG = "TIConfigBean"

    fun setTripStartThreshold(tripStartThreshold: String?) {
        if (tripStartThreshold != null) {
            try {
                // For example, "12.5" stores 12.5f. An empty string or "abc" throws
                // NumberFormatException, which is logged, and the old value is kept.
                this.tripStartThreshold = tripStartThreshold.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    fun setcTripStartThresholdWithActivityRecognition(cTripStartThresholdWithActivityRecognition: String?) {
        if (cTripStartThresholdWithActivityRecognition != null) {
            try {
                this.cTripStartThresholdWithActivityRecognition = cTripStartThresholdWithActivityRecognition.toFloat()
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    /**
     * Builds a new TIConfig on every access, so edits to a returned config never reach this bean,
     * and later setter calls need a fresh read.
     */
    val tIConfig: TIConfig
        get () {
            val config = TIConfig()
            config.tripStartThreshold=(tripStartThreshold)
            config.cTripStartThresholdWithActivityRecognition=(cTripStartThresholdWithActivityRecognition)
            return config
        }
}

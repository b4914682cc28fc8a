/*
 * Sets the default trip start thresholds: 10 normally, and 5 for the activity-recognition variant.
 */
package newframework.newdatamodel

class DefaultTripInitConfigBean : TripInitConfigBean() {
    private val serialVersionUID = 6356182813827065228L

    init {
        tripStartThreshold = 10f
        cTripStartThresholdWithActivityRecognition = 5f
    }
}

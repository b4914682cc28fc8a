/*
 * Sets default driving-engine values: acceleration, braking and cornering thresholds for five
 * types, auto-stop speeds and durations, location update intervals, trip limits and event
 * separations. It also sets alert and speed-limit service distances, with both features disabled.
 */
package newframework.newdatamodel

class DefaultDrivingEngineConfigBean : DrivingEngineConfigBean() {
    private val serialVersionUID = 9143046334922738919L

    /**
     * Each threshold series never falls from type 1 to type 5. Acceleration and braking share the
     * top value 7.59968, and cornering types 1 and 2 are both 7.0.
     */
    init {
        accThresholdType1 = 3.397f
        accThresholdType2 = 3.576f
        accThresholdType3 = 4.023f
        accThresholdType4 = 4.4704f
        accThresholdType5 = 7.59968f

        brakingThresholdType1 = 3.576f
        brakingThresholdType2 = 4.023f
        brakingThresholdType3 = 4.4704f
        brakingThresholdType4 = 4.917f

        brakingThresholdType5 = 7.59968f

        corneringThreshold1 = 7.0f
        corneringThreshold2 = 7.0f
        corneringThreshold3 = 7.5f
        corneringThreshold4 = 8.0f
        corneringThreshold5 = 8.5f

        speedForTriggeringAutoStop = 15.0f
        setcSpeedForTriggeringAutoStopWithActRec(5.0f)

        autoStopDuration = 10.0f
        autoStopDurationActRecogntn = 5.0f

        locationUpdateDistInterval = 25.0f
        locationUpdateDuration = 15.0f
        tripSavingDistance = 2.0f
        eventDetectionWaitTime = 30.0f
        overSpeedingRef = 75.0f
        tripMaxDistance = 1000.0f
        consecutiveBrakeEventsSeperation = 1
        consecutiveEventsSeperation = 10

        realTimeAlertEnabling = false
        alertServiceCallDistance = 2.0f
        speedLimitEnabling = false
        speedLimitServiceCallDistance = 2.0f
    }
}

/*
 * Holds nullable float scores for acceleration, braking, cornering, time of day, risky routes,
 * speed and overall risk, plus integer safety points.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class DeviceScoresDTO {
    var accScore: Float? = null
    var brakeScore: Float? = null
    var cornerScore: Float? = null
    var timeOfDayScore: Float? = null
    var riskyRouteScore: Float? = null
    var speedScore: Float? = null
    var overallRiskScore: Float? = null
    var safetyPoints: Int? = null
}

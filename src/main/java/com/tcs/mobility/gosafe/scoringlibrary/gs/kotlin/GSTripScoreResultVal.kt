/*
 * Output record holding each weighted sub-score and the blended total written by
 * GSCalculateTripScore.tripScoreValue.
 */
package com.tcs.mobility.gosafe.scoringlibrary.gs.kotlin

class GSTripScoreResultVal {
    var accelerationScore: Double = 0.0
    var brakeScore: Double = 0.0
    var overSpeedScore: Double = 0.0
    var overspeedingduration: Long = 0
    var totalScore: Double = 0.0
    var corneringScore: Double = 0.0
}

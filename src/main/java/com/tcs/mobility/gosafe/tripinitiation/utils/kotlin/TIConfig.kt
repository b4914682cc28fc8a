/*
 * Carries the two trip-start speed thresholds that TIBuildSettings.config copies into its fields;
 * both default to zero.
 */
package com.tcs.mobility.gosafe.tripinitiation.utils.kotlin

class TIConfig {
    var tripStartThreshold:Float = 0.0f;
    @get:JvmName("getcTripStartThresholdWithActivityRecognition")
    @set:JvmName("setcTripStartThresholdWithActivityRecognition")
    var cTripStartThresholdWithActivityRecognition:Float = 0.0f;

}

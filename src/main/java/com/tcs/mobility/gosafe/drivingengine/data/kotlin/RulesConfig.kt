/*
 * Holds one rule's settings, mostly as strings; Java sees getIsInActive and setIsInActive instead
 * of Kotlin's default isInActive and setInActive.
 */
package com.tcs.mobility.gosafe.drivingengine.data.kotlin

class RulesConfig {
    var ruletype = 0
    var geoFenceCentre = ""
    var radius = ""
    var speedLimit = ""
    var timeFrame = ""
    var mileageLimit = ""
    @get:JvmName("getIsInActive")
    @set:JvmName("setIsInActive")
    var isInActive = ""
    var homecomingGeoFenceCentre = ""
    var homecomingRadius = ""
}

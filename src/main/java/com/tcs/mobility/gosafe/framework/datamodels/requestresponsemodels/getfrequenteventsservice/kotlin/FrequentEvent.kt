/*
 * Holds a start location, an end location and a list of integers. The location getters never
 * return null, but the list getter can.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin

class FrequentEvent {

    private var startLocation: String? = null

    private var endLocation: String? = null

    // Serialized under the JSON name "event"
    private var event: ArrayList<Int>? = null

    // Falls back to "0" when no location was received
    fun getStartLocation(): String {
        return if (startLocation == null) "0" else startLocation!!
    }

    fun setStartLocation(startLocation: String) {
        this.startLocation = startLocation
    }

    fun getEndLocation(): String {
        return if (endLocation == null) "0" else endLocation!!
    }

    fun setEndLocation(endLocation: String) {
        this.endLocation = endLocation
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this object.
     */
    fun getFrequentEventTypeList(): ArrayList<Int>? {
        return event
    }

    fun setFrequentEventTypeList(frequentEventTypeList: ArrayList<Int>) {
        event = frequentEventTypeList
    }
}

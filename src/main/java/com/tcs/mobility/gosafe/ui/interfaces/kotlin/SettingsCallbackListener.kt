/*
 * Four callbacks that report chosen settings as strings, three with an extra integer.
 */
package com.tcs.mobility.gosafe.ui.interfaces.kotlin

interface SettingsCallbackListener {
    fun onTimeframeSelected(selection: String)
    fun onMetricSelected(metric: String, metricType: Int)
    fun onPauseAppSelected(selection: String, type: Int)
    fun onFilteredRide(filteredRide: String, position: Int)
}

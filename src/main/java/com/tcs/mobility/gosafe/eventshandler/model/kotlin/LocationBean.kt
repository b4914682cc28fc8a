package com.tcs.mobility.gosafe.eventshandler.model.kotlin

/**
 * A point of an alert: its coordinates in degrees and the address text given with it.
 */
class LocationBean(var latitude: Double, var longitude: Double, var address: String?)

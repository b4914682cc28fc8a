/*
 * Event type tagged DRIVER_DISTRACTION, adding nothing beyond the base Events class.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

class DriverDistractionEvent() : Events(Events.EventId.DRIVER_DISTRACTION) {

}

/*
 * An event with the ROUTEVIOLATION id that is flagged to use raw speed.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

class RouteViolationEvent : Events(Events.EventId.ROUTEVIOLATION) {
    init {
        isRawSpeedToBeUsed = true
    }
}

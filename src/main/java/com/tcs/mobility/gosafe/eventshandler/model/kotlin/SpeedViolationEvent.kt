/*
 * An event with the SPEEDING id that is flagged to use raw speed.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

class SpeedViolationEvent : Events(Events.EventId.SPEEDING) {

    init {
        isRawSpeedToBeUsed = true
    }

}

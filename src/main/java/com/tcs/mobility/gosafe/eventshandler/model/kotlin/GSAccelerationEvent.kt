/*
 * Event type for acceleration, tagged with EventId.GSACCELERATION.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

class GSAccelerationEvent : Events(Events.EventId.GSACCELERATION) {

}

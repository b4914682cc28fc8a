/*
 * Events subclass whose no-argument constructor fixes the id to EventId.ACCELERATION.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

class AccelerationEvent : Events {
    constructor() : super(EventId.ACCELERATION)
}

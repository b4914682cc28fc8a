/*
 * Defines a cornering event by passing EventId.CORNERING to the Events constructor.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

class CorneringEvent : Events(Events.EventId.CORNERING)

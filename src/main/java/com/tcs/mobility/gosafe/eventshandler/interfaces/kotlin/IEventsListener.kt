/*
 * Callback contract through which implementers receive an Events object via onEvent.
 */
package com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin

import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events

interface IEventsListener {

    fun onEvent(event: Events)
}

/*
 * Wraps a list of FrequentEvent entries; getFreqEvents throws UninitializedPropertyAccessException
 * if it is called before the lateinit list is assigned.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin

class Data {
    internal lateinit var freqEvents:List<FrequentEvent>

    fun getFreqEvents(): List<FrequentEvent> {
        return freqEvents
    }

    fun setFreqEvents(freqEvents: List<FrequentEvent>) {
        this.freqEvents = freqEvents
    }
}

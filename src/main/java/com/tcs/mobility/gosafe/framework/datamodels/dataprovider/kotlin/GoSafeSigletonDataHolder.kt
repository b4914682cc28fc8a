/*
 * Keeps one process-wide instance holding the latest overall-score, event, timing and speeding
 * graph data plus a frequent-event list. Callers get it through getInstance, store results through
 * the setters or the public fields, and read them back later. Each value is null until it is first
 * stored.
 */
package com.tcs.mobility.gosafe.framework.datamodels.dataprovider.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfrequenteventsservice.kotlin.FrequentEvent

class GoSafeSigletonDataHolder{

    @JvmField var overallScoreProgressResponse:com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin.Data?=null
    @JvmField var eventGraphResponse: Data? = null
    @JvmField var timingGraphResponse: com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin.Data? = null
    @JvmField var speeedingGraphResponse:com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin.Data?=null
    private var frequentEvents : List<FrequentEvent>?=null

    fun getSpeeedingGraphResponse(): com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin.Data? {
        return speeedingGraphResponse
    }

    /**
     * The parameter is non-null, so a Java caller passing null gets a NullPointerException from
     * Kotlin's parameter check instead of clearing the value.
     */
    fun setSpeeedingGraphResponse(speeedingGraphResponse: com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.speedingoverviewservice.kotlin.Data) {
        this.speeedingGraphResponse = speeedingGraphResponse
    }

    fun getFrequentEvents(): List<FrequentEvent>? {
        return frequentEvents
    }

    fun setFrequentEvents(frequentEvents: List<FrequentEvent>) {
        this.frequentEvents = frequentEvents
    }

    fun getOverallScoreProgressResponse(): com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin.Data? {
        return overallScoreProgressResponse
    }

    fun setOverallScoreProgressResponse(overallScoreProgressResponse: com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin.Data) {
        this.overallScoreProgressResponse = overallScoreProgressResponse
    }

    fun getTimingGraphResponse(): com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin.Data? {
        return timingGraphResponse
    }

    fun setTimingGraphResponse(timingGraphResponse: com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettimingscoreservice.kotlin.Data) {
        this.timingGraphResponse = timingGraphResponse
    }

    fun getEventGraphResponse(): Data? {
        return eventGraphResponse
    }

    fun setEventGraphResponse(eventGraphResponse: Data) {
        this.eventGraphResponse = eventGraphResponse
    }

    /**
     * The shared instance lives in this nested companion, and the JVM creates it when the holder
     * class is first used, which getInstance triggers.
     */
    class SingletonHolder{
        companion object {
            /**
             * Declared as a var, so assigning it changes what every later getInstance call
             * returns.
             */
            var INSTANCE:GoSafeSigletonDataHolder=GoSafeSigletonDataHolder()
        }
    }

    companion object{
        fun getInstance(): GoSafeSigletonDataHolder {
            return GoSafeSigletonDataHolder.SingletonHolder.INSTANCE
        }

    }
}

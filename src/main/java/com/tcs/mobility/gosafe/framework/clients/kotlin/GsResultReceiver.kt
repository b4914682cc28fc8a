package com.tcs.mobility.gosafe.framework.clients.kotlin

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants

/**
 * Result receiver that forwards results to a registered [Receiver].
 * Results are delivered on the thread running the given handler.
 */
class GsResultReceiver(handler: Handler) : ResultReceiver(handler) {

    /**
     * Null until setReceiver is called. Results that arrive before then are dropped.
     */
    private var mReceiver: Receiver? = null

    /**
     * Listener that gets the results delivered to this receiver.
     */
    interface Receiver {
        fun onReceiveResult(resultCode: Int, resultBundle: Bundle)
    }

    /**
     * Set listener to receive result.
     *
     * @param receiver the receiver
     */
    fun setReceiver(receiver: Receiver) {
        mReceiver = receiver
    }

    /**
     * Interface function which is called when result occurs.
     *
     * @param resultCode
     * the result code
     * @param resultBundle
     * the result data.
     */
    override fun onReceiveResult(resultCode: Int, resultBundle: Bundle) {
        // Without a registered listener, a result is silently discarded rather than queued.
        if (mReceiver != null) {
            mReceiver!!.onReceiveResult(resultCode, resultBundle)
        }
    }

    /**
     * Shared keys and codes for result bundles. Senders and readers must use the same values, so
     * renaming a value breaks whichever side still uses the old one.
     */
    companion object {
        val TRIP_STATE = "state"
        val TRIP_STARTED = "tripStarted"
        val TRIP_STOPPED = "tripStopped"
        val TRIP_INVALID = "tripInValid"
        val TRIP_INFO = "tripInfo"
        val EVENT_INFO = "event"
        val FATIGUE_ALERT = "fatigue_alert"
        val BUNDLE = "bundle"
        val RECEIVER_KEY = "resultReceiver"
        val RESULT_CODE = 1010
        val MISSING_TRIP = "missingTrip"
        val RULE_VIOLATION_EVENT = "rule_violation_event"
        /**
         * Reuses the UtilConstants value so both names always refer to the same key.
         */
        val TEEN_REGION_ENTRY_EVENT = UtilConstants.TEEN_REGION_ENTRY_EVENT
    }
}

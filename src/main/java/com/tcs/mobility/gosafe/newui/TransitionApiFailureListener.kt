/*
 * Logs a fixed failure entry through GSLogger when the Play Services task it listens to fails; the
 * exception itself isn't logged.
 */
package com.tcs.mobility.gosafe.newui

import com.google.android.gms.tasks.OnFailureListener
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

object TransitionApiFailureListener : OnFailureListener {

    override fun onFailure(it: Exception) {
        GSLogger.savePseudoLog("GoSafeApplication", "initializeTransitionAPI - onFailure", "Remove Activity Updates - failure", false)
    }
}

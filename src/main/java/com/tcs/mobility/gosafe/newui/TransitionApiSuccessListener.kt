/*
 * Logs a fixed success entry through GSLogger when the Play Services task it listens to succeeds;
 * nothing else happens.
 */
package com.tcs.mobility.gosafe.newui

import com.google.android.gms.tasks.OnSuccessListener
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

object TransitionApiSuccessListener : OnSuccessListener<Void> {
    override fun onSuccess(v: Void?) {
        GSLogger.savePseudoLog("GoSafeApplication", "initializeTransitionAPI - onSuccess", "Remove Activity Updates - Success", false)
    }
}

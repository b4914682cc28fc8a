/*
 * Logs a fixed success entry through GSLogger when the Play Services task it listens to succeeds;
 * the Void result is ignored.
 */
package com.tcs.mobility.gosafe.newui

import com.google.android.gms.tasks.OnSuccessListener
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

object ActivityUpdatesSuccessListener : OnSuccessListener<Void> {

    override fun onSuccess(v: Void?) {
        GSLogger.savePseudoLog("GoSafeApplication", "requestUserActivityUpdates - onSuccess", "AR Client task added success", false)
    }

}

package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.AutomatedTripTaggingService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Asks the server to tag the untagged trips (GuiUtils.getSystemTags) through
 * AutomatedTripTaggingService, and logs the outcome.
 *
 * @param context the context the service calls run with
 * @param callerContext the screen or service that asked for the tagging
 */
class SystemTagging(context: Context, private val callerContext: Context) : AutomatedTripTaggingService(context) {

    override fun onSuccessSystemTagging(isSuccess: Boolean) {
        GSLogger.showLog("System tagging for " + callerContext.javaClass.simpleName + " done: " + isSuccess)
    }

    override fun onError(errorMsg: String) {
        GSLogger.showLog("System tagging for " + callerContext.javaClass.simpleName + " failed: " + errorMsg)
    }
}

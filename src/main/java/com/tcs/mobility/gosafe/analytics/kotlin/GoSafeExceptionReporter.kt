package com.tcs.mobility.gosafe.analytics.kotlin

import android.content.Context
import com.google.android.gms.analytics.ExceptionReporter
import com.google.android.gms.analytics.Tracker
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.io.PrintWriter
import java.io.StringWriter

class GoSafeExceptionReporter(tracker: Tracker, originalHandler: Thread.UncaughtExceptionHandler,
                              private val context: Context) : ExceptionReporter(tracker, originalHandler, context) {
    private val TAG = "GoSafeExceptionReporter"

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // Flushes queued hits immediately, before the process ends.
        GoogleAnalyticsHelper.getInstance(context).dispatchLocalHits()
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        val stringStackTrace = writer.toString()
        GSLogger.savePseudoLog(TAG, "UncaughtException", stringStackTrace, false)
        GSLogger.showLog("UncaughtException => $stringStackTrace")
        // The superclass reports the crash and then hands it to the original handler, which ends
        // the process, so it comes last.
        super.uncaughtException(thread, ex)
    }

}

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
        // The superclass reports the crash first; the flush, stack trace and local log below only
        // run if that call returns.
        super.uncaughtException(thread, ex)
        // Flushes queued hits immediately so the crash report can be sent before the process ends.
        GoogleAnalyticsHelper.getInstance(context).dispatchLocalHits()
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        val stringStackTrace = writer.toString()
        GSLogger.savePseudoLog(TAG, "UncaughtException", stringStackTrace, false)
        GSLogger.showLog("UncaughtException => $stringStackTrace")
    }

}

/*
 * Tests the crash path twice. The first goes through the default handler the Application installs,
 * by letting a worker thread die and searching the dispatched hits. The second uses a reporter
 * built around a recording handler, and shows that the pseudo log must be written before the
 * exception is handed on.
 */
package com.tcs.mobility.gosafe.analytics.kotlin

import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The Application reports any uncaught exception to Google Analytics (the stand-in keeps the hits
 * it dispatches) through GoSafeExceptionReporter.
 */
@RunWith(RobolectricTestRunner::class)
class GoSafeExceptionReporterTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun anUncaughtExceptionIsSentAsAFatalExceptionHit() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is GoSafeExceptionReporter)

        val worker = Thread({ throw IllegalStateException("sensor gone") }, "worker")
        worker.start()
        // The worker sets no handler of its own, so the default one runs on it before it ends, and
        // join returns only after reporting.
        worker.join()

        val hits = GoogleAnalytics.getInstance(app).dispatchedHits
        assertTrue(hits.toString(), hits.any {
            it["&exd"].orEmpty().contains("IllegalStateException") && it["&exf"] == "1"
        })
    }

    @Test
    fun theCrashIsLoggedLocallyBeforeTheOriginalHandlerEndsTheProcess() {
        val pseudoLog = File("/data/data/" + GSLogger.GOSAFE_PACKGE_NAME + "/files" + GSLogger.PSEUDO_LOG_DIR + GSLogger.LOG_PSEUDOFILENAME)
        // Deleted first, so the read sees only what this one crash writes.
        pseudoLog.delete()
        var loggedWhenHandedOn = ""
        val reporter = GoSafeExceptionReporter(GoogleAnalyticsHelper.getInstance(app).getTracker()!!,
                Thread.UncaughtExceptionHandler { _, _ -> loggedWhenHandedOn = pseudoLog.readText() }, app)

        // Called directly on this thread, so nothing is thrown and the recording handler ends
        // nothing.
        reporter.uncaughtException(Thread.currentThread(), IllegalStateException("gyroscope gone"))

        assertTrue(loggedWhenHandedOn.contains("IllegalStateException: gyroscope gone"))
    }
}

package com.tcs.mobility.gosafe.analytics.kotlin

import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
        worker.join()

        val hits = GoogleAnalytics.getInstance(app).dispatchedHits
        assertTrue(hits.toString(), hits.any {
            it["&exd"].orEmpty().contains("IllegalStateException") && it["&exf"] == "1"
        })
    }
}

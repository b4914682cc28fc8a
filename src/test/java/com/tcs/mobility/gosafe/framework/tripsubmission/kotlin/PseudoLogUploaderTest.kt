/*
 * Writes one line to the pseudo log, delivers the backend's "UL" push to a freshly created
 * GoSafeFCMService, then polls the backend account until it has counted a log upload. It begins
 * from a logged-in session and ends it in tearDown.
 */
package com.tcs.mobility.gosafe.framework.tripsubmission.kotlin

import android.app.Application
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.framework.fcm.kotlin.GoSafeFCMService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The backend's "UL" push makes the app zip its pseudo log (GSLogger) and upload it (uploadLog).
 */
@RunWith(RobolectricTestRunner::class)
class PseudoLogUploaderTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun anUploadLogsPushSendsThePseudoLog() {
        // A line is written first so the log has something to zip.
        GSLogger.savePseudoLog("PseudoLogUploaderTest", "anUploadLogsPushSendsThePseudoLog", "a line to upload", false)
        val service = Robolectric.buildService(GoSafeFCMService::class.java).create().get()

        // Only "from" and "params" set to "UL" are in the payload.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); putString("params", "UL") }))

        val account = TestSupport.backend!!.store.account("driver@example.com")!!
        // The upload runs asynchronously, so the test polls the backend's counter.
        assertTrue(TestSupport.runUntil { account.logUploads > 0 })
    }
}

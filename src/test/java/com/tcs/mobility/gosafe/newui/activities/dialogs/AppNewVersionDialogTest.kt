/*
 * Checks the update prompt tagged "newversion" on RootMenuActivity. With the SessionManager update
 * flag set, a local "new_version" broadcast brings the prompt up, and its yes button starts an
 * ACTION_VIEW store intent for this package. One test taps yes on the live dialog and also checks
 * that the flag is cleared. The other recreates the activity while the prompt shows, then taps yes
 * on the restored dialog.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A new version announced by push (local new_version) prompts on the main screen; "yes" opens the store.
 */
@RunWith(RobolectricTestRunner::class)
class AppNewVersionDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun yesOpensTheStoreAndClearsThePrompt() {
        val activity = TestSupport.openScreen(R.string.achievementtag)
        // The flag is set before the broadcast is sent, so it is already set when the broadcast is
        // handled.
        SessionManager(app).setAppUpdateDialogToBeShown(true)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("new_version"))
        // The wait needs isResumed, so it ends only when the dialog is on screen and not merely
        // added.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("newversion")?.isResumed == true })
        val dialog = activity.supportFragmentManager.findFragmentByTag("newversion") as AppNewVersionDialog
        // the prompt says what it asks
        assertEquals("A new version of GoSafe is available. Update now?", ((dialog.requireView() as android.view.ViewGroup).getChildAt(1) as android.widget.TextView).text.toString())
        dialog.requireView().findViewById<android.view.View>(R.id.btn_yes).performClick()
        TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("newversion") == null }
        // Other starts may have been recorded earlier, so this skips to the first VIEW intent.
        val store = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("market://details?id=" + app.packageName, store.dataString)
        // Tapping yes also clears the stored flag.
        assertFalse(SessionManager(app).isUpdateAppDialogToBeShown)
    }

    @Test
    fun yesStillOpensTheStoreAfterTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(RootMenuActivity::class.java).setup()
        // TestSupport.unlock passes the PIN lock on this activity instance.
        TestSupport.unlock(controller.get())
        SessionManager(app).setAppUpdateDialogToBeShown(true)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("new_version"))
        assertTrue(TestSupport.runUntil { controller.get().supportFragmentManager.findFragmentByTag("newversion")?.isResumed == true })
        // rotated while the prompt shows: the system puts the prompt back
        val activity = controller.recreate().get()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("newversion")?.isResumed == true })
        (activity.supportFragmentManager.findFragmentByTag("newversion") as AppNewVersionDialog).requireView().findViewById<android.view.View>(R.id.btn_yes).performClick()
        val store = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("market://details?id=" + app.packageName, store.dataString)
    }
}

/*
 * Robolectric tests for whether the home screen shows the tripnotrecording sheet. Both tests start
 * logged in with ISBOTTOMSHEETVISIBLE set to GONE. The first leaves activity recognition ungranted
 * and reports the battery at 80 of 100. It expects the sheet with the activity recognition row,
 * then closes the sheet with Done. The second prepares the phone with readyToDrive plus the
 * background location and activity recognition permissions, and expects no sheet at all.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.view.View
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The "trip not recording" checklist the home screen shows while trips can't be recorded.
 */
@RunWith(RobolectricTestRunner::class)
class TripNotRecordingBottomDialogTest {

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
    fun checklistListsWhatIsMissingUntilDone() {
        // the checklist was closed before (only then does home check again); the battery is fine
        PreferencesManager(app).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)
        // A sticky broadcast is still delivered to receivers registered after it was sent, so home
        // can read 80 / 100 = 80% when it opens.
        app.sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100))
        val activity = TestSupport.openScreen(R.string.achievementtag)
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("tripnotrecording")?.isResumed == true })
        val sheet = activity.supportFragmentManager.findFragmentByTag("tripnotrecording") as TripNotRecordingBottomDialog
        // currentDialog is non-null here because the sheet has already been found resumed.
        val dialog = sheet.currentDialog!!
        // activity recognition is not granted on a fresh device
        val activityRow = dialog.findViewById<android.view.ViewGroup>(R.id.relativeLayoutEnableActivityRecognition)
        assertEquals(View.VISIBLE, activityRow.visibility)
        // The row's first child is the TextView whose text must equal the activity recognition
        // string.
        assertEquals(app.getString(R.string.ui1_activity_recognition_text), (activityRow.getChildAt(0) as android.widget.TextView).text.toString())
        // Done closes the sheet; the fragment must then be gone and the preference must stay GONE.
        dialog.findViewById<View>(R.id.textViewDone).performClick()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("tripnotrecording") == null })
        assertEquals(GSUtil.GONE, PreferencesManager(app).getValue(GuiConstants.ISBOTTOMSHEETVISIBLE))
    }

    @Test
    fun readyPhoneGetsNoChecklist() {
        PreferencesManager(app).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)
        TestSupport.readyToDrive(app)
        // These grants, on top of readyToDrive, leave nothing for the checklist to list.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, android.Manifest.permission.ACTIVITY_RECOGNITION)
        val activity = TestSupport.openScreen(R.string.achievementtag)
        // The condition is never true, so this only runs pending work until the 1000 timeout,
        // giving home time to show the sheet if it would.
        TestSupport.runUntil(1000) { false }
        // No fragment with the tag was ever added.
        assertNull(activity.supportFragmentManager.findFragmentByTag("tripnotrecording"))
    }
}

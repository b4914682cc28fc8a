/*
 * Exercises the settings screen. The alert switches write through to AppNotificationSettings and
 * AppSettings. The pause switch opens a "pause" dialog fragment whose choice stores a label and a
 * wake time in preferences. The do-not-disturb switch starts the system's notification-policy
 * screen. Emergency contacts are picked through ACTION_PICK: the pick helper supplies the picker's
 * result, and the Contacts provider, registered under ContactsContract.AUTHORITY, answers the
 * contact and phone queries that follow. A picked contact is stored as name and number for the
 * customer.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.drivingengine.kotlin.AppNotificationSettings
import com.tcs.mobility.gosafe.framework.kotlin.AppSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Settings: the alert switches are kept, pausing tracking stops detection for the chosen time,
 * do-not-disturb asks the system, and emergency contacts are picked from the contacts and stored.
 */
@RunWith(RobolectricTestRunner::class)
class UserSettingsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use makes a new PreferencesManager and reads current values.
     */
    private val prefs get() = PreferencesManager.newInstance(app)

    /** The phone's contacts: one contact, Ann, with one number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        // Any path starting with /data/phones returns one row with the number 555-0101. Every
        // other path returns one contact with _ID 1, name Ann and HAS_PHONE_NUMBER 1, so the
        // picked URI ending in 1 finds Ann.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
                if (uri.path!!.startsWith("/data/phones")) MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("555-0101")) }
                else MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf(1, "Ann", 1)) }
        // Writes and type lookups do nothing here; the screen under test only needs queries.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun setUp() {
        TestSupport.startLoggedIn(app)
    }

    @After
    fun tearDown() {
        TestSupport.finish()
    }

    @Test
    fun keepsTheSwitchesAndPausesTracking() {
        val activity = TestSupport.openScreen(R.string.menu_settings)
        val distraction = activity.findViewById<Switch>(R.id.switch_distractionalert)
        // The status is read before the click, so the check holds whatever the default is.
        val before = AppNotificationSettings.getDriverDistractionAlertStatus(app)
        distraction.performClick()
        assertEquals(!before, AppNotificationSettings.getDriverDistractionAlertStatus(app))
        val speeding = activity.findViewById<Switch>(R.id.switch_speedingalerts)
        speeding.performClick()
        // This compares against the switch's state after the click rather than a fixed value.
        assertEquals(speeding.isChecked, AppSettings.getRealTimeNotification(app))

        val pause = activity.findViewById<Switch>(R.id.switch_pausetracking)
        // Turns pause off first, so the next click turns it on and opens the duration dialog.
        if (pause.isChecked) pause.performClick()
        pause.performClick()
        TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("pause")?.view != null }
        // Taps the thirteen_min option; the checks below expect it to store the pause_30_min label
        // and a wake time about 30 minutes ahead.
        activity.supportFragmentManager.findFragmentByTag("pause")!!.requireView().findViewById<View>(R.id.thirteen_min).performClick()
        TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("pause") == null }
        assertEquals(activity.getString(R.string.pause_30_min), prefs.getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT))
        // The wake time is stored as a string of epoch millis. Set at now + 30 minutes and read 2
        // s later, it gives 29 min 58 s, which is inside the 29 to 30 minute window.
        val wake = prefs.getStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS).toLong() - System.currentTimeMillis()
        assertTrue(wake in 29 * 60_000L..30 * 60_000L)
        assertTrue(pause.isChecked)
        // The switch's label ends with the chosen duration.
        assertTrue(pause.text.toString().endsWith(activity.getString(R.string.pause_30_min)))

        activity.findViewById<Switch>(R.id.switch_D_and_D).performClick()
        // nextStartedActivity takes the intent the switch started, which must be the system's
        // notification-policy access settings.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun storesAPickedEmergencyContactOnce() {
        // create registers the provider under the contacts authority, so the resolver's contact
        // queries reach Contacts.
        Robolectric.buildContentProvider(Contacts::class.java).create(ContactsContract.AUTHORITY)
        // READ_CONTACTS is granted, so the screen can read the picked contact.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = TestSupport.openScreen(R.string.menu_settings)

        pick(activity, R.id.imgbtn_pickcontact)
        assertEquals("Ann", activity.findViewById<TextView>(R.id.txt_contactone_phonenumber).text.toString())
        activity.findViewById<View>(R.id.btn_saveemergency).performClick()
        val db = DbEngine.getInstance(app)!!
        // The contact is stored as "name,number" under the customer's id once save is pressed.
        assertEquals("Ann,555-0101", db.getUserEmergencyContacts(db.customerId)!!.emergencyContactOne)

        // the same contact again, for the second slot, is refused
        pick(activity, R.id.imgbtn_pickcontact_two)
        // Picking the contact already in slot one shows a dialog with the contact_already_found
        // message.
        assertEquals(activity.getString(R.string.contact_already_found),
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The second contact slot stays hidden after the refusal.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_contacttwo).visibility)
    }

    private fun pick(activity: RootMenuActivity, button: Int) {
        // Clicks the pick button and takes the intent started for a result, which must be
        // ACTION_PICK. The test then returns RESULT_OK with the contact URI ending in 1, the _ID
        // that Contacts reports. The final wait never succeeds, so it only runs the result
        // handling for the given time.
        activity.findViewById<View>(button).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")))
        TestSupport.runUntil(500) { false }
    }
}

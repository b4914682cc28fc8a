/*
 * Stands in a gallery ContentProvider under MediaStore's authority and grants storage and camera
 * permissions. It then turns on the odometer-scan switch in settings and answers the gallery pick
 * with a content URI. The test waits until the speedometer dial's section equals the current
 * month, then checks the file name and scan id saved in preferences. Gallery.photo must be set and
 * written before the pick result is delivered, because every query returns its path.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.CustomSpeedometerView
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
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
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

/**
 * The odometer scan (settings' switch): a photo picked from the gallery is uploaded to the odometer
 * reading service (api/job/), whose job is then asked for its result, and the dial moves on.
 */
@RunWith(RobolectricTestRunner::class)
class OdoScannerFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The gallery: every picture is the one file [photo]. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(photo.absolutePath)) }
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Shared through the companion by the provider instance Robolectric builds and the
             * test; reading it before it is set throws.
             */
            lateinit var photo: File
        }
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
    fun uploadsTheOdometerPhotoAndReadsTheResult() {
        Gallery.photo = File(app.cacheDir, "odometer.jpg")
        // Writes a real 640×480 JPEG at quality 90, so the upload sends an actual image file.
        FileOutputStream(Gallery.photo).use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Robolectric.buildContentProvider(Gallery::class.java).create(MediaStore.AUTHORITY)
        // Granted up front, so the screen can reach the gallery pick without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        val activity = TestSupport.openScreen(R.string.menu_settings)
        activity.findViewById<View>(R.id.switch_odoscan).performClick()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is OdoScannerFragment })
        // The pick intent is read from the activity's shadow, and its result is delivered by hand
        // on the next step.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Gallery answers any URI with the same file, so the id in this URI does not matter.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))

        val dial = activity.findViewById<CustomSpeedometerView>(R.id.view_odoscan)
        // Calendar.MONTH is zero-based, e.g. 0 for January, and the dial's sectionPosition must
        // reach that value.
        val month = Calendar.getInstance().get(Calendar.MONTH)
        assertTrue(TestSupport.runUntil { dial.sectionPosition == month })
        val prefs = PreferencesManager.newInstance(app)
        // Only the file name is stored, without the cache directory path.
        assertEquals("odometer.jpg", prefs.getStringValue(activity.getString(R.string.odoscanfilename)))
        // A non-empty ODOSCANID shows an id from the upload was kept.
        assertTrue(prefs.getStringValue(LogConstants.ODOSCANID).isNotEmpty())
    }
}

package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.ui.R
import com.yalantis.ucrop.UCrop
import newframework.newdatabase.DbEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * Job 36: the vehicles screen (side menu) adds a vehicle with its photo: the camera, the crop, make and model;
 * the vehicle goes to the Vehicle table and to vehicle/addVehicle and shows in the list. uCrop's crop screen
 * needs the old support library, which is not served here, so the test hands the fragment the crop's result.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleFragmentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.freshAppState()
        TestSupport.startBackend()
        TestSupport.loginSession(app)
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun addsAVehicleWithItsPhoto() {
        val activity = TestSupport.openScreen(R.string.menu_vehicles)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) as VehicleFragment
        assertEquals(View.GONE, activity.findViewById<View>(R.id.card_add_vehicle).visibility)
        activity.findViewById<View>(R.id.btn_addvehicle).performClick()
        // the form opens without the crop view and its button, which nothing shows
        assertTrue(activity.findViewById<View>(R.id.card_add_vehicle).isShown)
        assertEquals(listOf(false, false), listOf(R.id.img_crop, R.id.vehiclecrop_btn).map { activity.findViewById<View>(it).isShown })

        // the photo: a camera app is there and the camera permission given
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } })
        activity.findViewById<View>(R.id.btn_capture_vehicleimage).performClick()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)

        // the crop's result: the cropped picture in a file
        val cropped = File(app.cacheDir, "IMG_cropped")
        FileOutputStream(cropped).use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        fragment.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)))
        assertEquals(250, (activity.findViewById<ImageView>(R.id.img_vehicleimage).drawable as BitmapDrawable).bitmap.width)

        activity.findViewById<EditText>(R.id.etxt_vehiclemake).setText("Volvo")
        activity.findViewById<EditText>(R.id.etxt_vehiclemodel).setText("V60")
        activity.findViewById<View>(R.id.btn_add_vehicle).performClick()

        val sent = TestSupport.backend!!.store.account("driver@example.com")!!.vehicles
        assertTrue(TestSupport.runUntil { sent.isNotEmpty() })
        assertEquals("Volvo", sent[0].get("vehicleMake").asString)
        assertEquals("V60", sent[0].get("vehicleModel").asString)
        assertEquals(listOf("Volvo V60"), DbEngine.getInstance(app)!!.getAllVehicles()!!.map { it.vehicleMake + " " + it.vehicleModel })
        val pager = activity.findViewById<ViewPager>(R.id.viewpager_vehiclelist)
        assertTrue(TestSupport.runUntil { pager.childCount > 0 })
        assertEquals("Volvo(V60)", pager.getChildAt(0).findViewById<TextView>(R.id.txt_vehiclemake).text.toString())
    }
}

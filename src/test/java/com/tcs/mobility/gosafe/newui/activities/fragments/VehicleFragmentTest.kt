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
import com.yalantis.ucrop.UCropActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * The vehicles screen (side menu) adds a vehicle with its photo: the camera, the crop, make and model;
 * the vehicle goes to the Vehicle table and to vehicle/addVehicle and shows in the list.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleFragmentTest {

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // uCrop's crop works on real pixels
    fun addsAVehicleWithItsPhoto() {
        val activity = TestSupport.openScreen(R.string.menu_vehicles)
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
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)

        // the camera's picture goes to the picture store (Robolectric's content resolver: its first insert is
        // media/1) and from there to uCrop's crop screen, which opens it; its crop comes back to the form
        val photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")
        val stored = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(photo, stored)
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(stored.toByteArray()) }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)))
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        assertTrue(TestSupport.runUntil { cropScreen.findViewById<ImageView>(com.yalantis.ucrop.R.id.image_view_crop).drawable != null })
        shadowOf(cropScreen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop)
        assertTrue(TestSupport.runUntil { cropScreen.isFinishing })
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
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

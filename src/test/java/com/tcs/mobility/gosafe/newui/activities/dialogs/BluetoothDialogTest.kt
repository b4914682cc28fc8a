/*
 * Tests BluetoothDialog from the vehicles screen of RootMenuActivity. carKitBonded puts one
 * vehicle in the database and one bonded car-audio device on the shadow adapter. Each test opens
 * the dialog from the first vehicle page, taps the first listed device and confirms. assertPaired
 * then checks the Bluetooth row for that vehicle, the list of all paired devices, the vehicle's
 * bluetooth flag and the name shown on the vehicle page. The second test recreates the activity
 * between choosing and confirming, so the choice must carry over to the restored dialog.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.VehicleBean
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
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * On a vehicle's page, "pair Bluetooth" lists the phone's bonded devices; the one chosen is stored in
 * the Bluetooth table for that vehicle (what starts trips on connect), the vehicle is flagged and its page
 * shows the device.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothDialogTest {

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
    fun pairsABondedDeviceWithTheVehicle() {
        val vin = carKitBonded()

        val activity = TestSupport.openScreen(R.string.menu_vehicles)
        val pager = activity.findViewById<ViewPager>(R.id.viewpager_vehiclelist)
        // Vehicle pages are added after loading, so this waits for at least one.
        assertTrue(TestSupport.runUntil { pager.childCount > 0 })
        pager.getChildAt(0).findViewById<View>(R.id.btn_add_bluetooth).performClick()
        // Waits until the dialog fragment has created its view.
        TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("bluetooth")?.view != null }

        val dialog = activity.supportFragmentManager.findFragmentByTag("bluetooth") as BluetoothDialog
        val devices = dialog.requireView().findViewById<RecyclerView>(R.id.spinner_bluetoothdevices)
        // The device list fills after the view exists; row 0 is the only bonded device.
        TestSupport.runUntil { devices.childCount > 0 }
        assertEquals("Car kit", devices.getChildAt(0).findViewById<TextView>(R.id.txt_bluetoothname).text.toString())
        // Chooses the first row, which must happen before the confirm button is pressed.
        TestSupport.tapRow(devices, 0)
        dialog.requireView().findViewById<View>(R.id.btn_confirmconnection).performClick()
        // Lets the save finish before the database is read.
        TestSupport.runUntil(1000) { false }

        assertPaired(vin, pager)
    }

    @Test
    fun pairsTheChosenDeviceAfterTheScreenIsRecreated() {
        val vin = carKitBonded()
        TestSupport.readyToDrive(app)
        val controller = Robolectric.buildActivity(RootMenuActivity::class.java).setup()
        // unlock returns the activity, so the vehicles screen is opened on it directly through its
        // menu label.
        TestSupport.unlock(controller.get()).changeFragment(app.getString(R.string.menu_vehicles), null)
        // A local function, so each call reads the current activity from the controller; after
        // recreate() the old activity's views would be out of date.
        fun dialog() = controller.get().supportFragmentManager.findFragmentByTag("bluetooth")?.view
        assertTrue(TestSupport.runUntil { (controller.get().findViewById<ViewPager>(R.id.viewpager_vehiclelist)?.childCount ?: 0) > 0 })
        controller.get().findViewById<ViewPager>(R.id.viewpager_vehiclelist).getChildAt(0).findViewById<View>(R.id.btn_add_bluetooth).performClick()
        assertTrue(TestSupport.runUntil { (dialog()?.findViewById<RecyclerView>(R.id.spinner_bluetoothdevices)?.childCount ?: 0) > 0 })
        TestSupport.tapRow(dialog()!!.findViewById(R.id.spinner_bluetoothdevices), 0)
        // rotated after choosing the device: the system puts the vehicles and the dialog back
        controller.recreate()
        assertTrue(TestSupport.runUntil { dialog() != null })
        dialog()!!.findViewById<View>(R.id.btn_confirmconnection).performClick()
        TestSupport.runUntil(1000) { false }

        assertPaired(vin, controller.get().findViewById(R.id.viewpager_vehiclelist))
    }

    /** A vehicle, and a car kit bonded with the phone; returns the vehicle's id. */
    private fun carKitBonded(): String {
        // The id returned by insertVehicle becomes the vin used later to look up the pairing.
        val vin = DbEngine.getInstance(app)!!.insertVehicle(VehicleBean().apply { vehicleMake = "Volvo"; vehicleModel = "V60" }).toString()
        // BLUETOOTH_CONNECT is granted so the bonded devices can be read.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val carKit = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(carKit).setName("Car kit")
        // BluetoothClass has no public constructor, so reflection builds one with the car-audio
        // device class.
        shadowOf(carKit).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
                ClassParameter.from(Int::class.javaPrimitiveType, BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO)))
        // The default adapter's bonded set holds exactly one device here, the car kit.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(carKit))
        return vin
    }

    private fun assertPaired(vin: String, pager: ViewPager) {
        val paired = DbEngine.getInstance(app)!!.getBlueToothDeviceByVin(vin)!!
        assertEquals("Car kit", paired.deviceName)
        assertEquals("00:11:22:33:44:55", paired.deviceAddress)
        // among the devices that trip detection listens for (GoSafeController)
        assertEquals(listOf("00:11:22:33:44:55"), DbEngine.getInstance(app)!!.allBlueToothDevices!!.map { it.deviceAddress })
        // single() also requires exactly one vehicle in the database.
        assertTrue(DbEngine.getInstance(app)!!.getAllVehicles()!!.single().bluetooth)
        // Collects the shown name from every page; single() requires exactly one page.
        assertEquals("Car kit", (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.txt_bluetooth_name).text.toString() }.single())
    }
}

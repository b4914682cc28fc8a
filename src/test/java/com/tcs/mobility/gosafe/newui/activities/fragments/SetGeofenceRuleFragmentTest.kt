/*
 * Opens SetGeofenceRuleFragment for a teen linked to the logged-in driver, using the arguments the
 * teen's rules screen passes. Before any test clicks set, it feeds the fragment a map long press
 * and a shadow geocoder answer. The tests check that the home geofence (ruleType 1) reaches both
 * the teen's server account and the local rules table, and that another teen's stored geofence is
 * left alone. They also check that the setRules call is stored in the backup table when the server
 * is stopped. setUp's order matters: backend and fresh database come before login, and the screen
 * must exist before the long press and geocoder are set.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.location.Address
import android.os.Bundle
import android.widget.Button
import com.google.android.gms.maps.model.LatLng
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.stubs.backend.Account
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.RuleValueBean
import newframework.newdatamodel.SecondaryDriverBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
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
import java.util.Locale

/**
 * Setting a teen's home geofence (rules/setRules), and its queueing when the call fails. The host has
 * no Google map or geocoding service: the test hands the screen the map's long press and the geocoder's answer.
 */
@RunWith(RobolectricTestRunner::class)
class SetGeofenceRuleFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var teen: Account
    private lateinit var activity: RootMenuActivity
    /**
     * Found once in setUp; each test clicks on its view.
     */
    private lateinit var screen: SetGeofenceRuleFragment

    @Before
    fun setUp() {
        val backend = TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.loginSession(app)
        teen = backend.store.newAccount("teen@example.com", "1111", "Teen", System.currentTimeMillis())
        backend.linkSecondary("driver@example.com", "teen@example.com")
        activity = TestSupport.unlock(Robolectric.buildActivity(RootMenuActivity::class.java).setup().get())
        // as the teen's rules screen opens it (TeenMonitorFragment, geofence location)
        val bean = SecondaryDriverBean().apply { driverId = teen.driverId; nickName = "Teen" }
        // The argument keys and types here are the ones the screen reads from its caller; an empty
        // RulesDTO list is passed as "rules".
        activity.changeFragment(activity.getString(R.string.caps_setgeofence), Bundle().apply {
            putSerializable("rules", ArrayList<RulesDTO>()); putSerializable("teenbean", bean)
            putString("sec_name", "Teen"); putString("driverId", teen.driverId); putBoolean("navigatedFromSettings", true)
        })
        // The condition is never true, so the wait runs out its full 1000 and only gives the
        // screen time to open.
        TestSupport.runUntil(1000) { false }
        // single() fails if the screen was added zero or more than one times.
        screen = activity.supportFragmentManager.fragments.filterIsInstance<SetGeofenceRuleFragment>().single()
        // Called directly because no map is drawn here; 12.97 and 77.59 become the rule's latitude
        // and longitude.
        screen.onMapLongClick(LatLng(12.97, 77.59))
        // The shadow geocoder is given one address, with a street line and a country, to return
        // for the screen's location lookup.
        shadowOf(screen.geocoder).setFromLocation(listOf(Address(Locale.US).apply { setAddressLine(0, "1 Home Street, Town"); countryName = "India" }))
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun homeGeofenceIsSetForTheTeenAndKept() {
        screen.requireView().findViewById<Button>(R.id.btn_set_geofence).performClick()

        // Waits until the server holds a ruleType 1 rule; its coordinates arrive as strings, e.g.
        // "12.97".
        assertTrue(TestSupport.runUntil { teen.rules.any { it.get("ruleType").asInt == 1 } })
        val value = teen.rules.first { it.get("ruleType").asInt == 1 }.getAsJsonObject("ruleValue")
        assertEquals("12.97", value.get("latitude").asString)
        assertEquals("77.59", value.get("longitude").asString)
        // The local copy must also hold the latitude, read through getRuleValue.
        assertTrue(TestSupport.runUntil { DbEngine.getInstance(app)!!.getRules(teen.driverId)!!.any { it.ruleType == 1 && it.getRuleValue()!!.latitude == "12.97" } })
        // After saving, the screen returns to the teen's profile.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is ProfileDetailFragment })
    }

    @Test
    fun anotherTeensGeofenceIsLeftAsItWas() {
        val db = DbEngine.getInstance(app)!!
        // A geofence is stored for "other-teen" before the click; setting this teen's geofence
        // must not change it.
        db.insertRules(arrayListOf(RulesDTO().apply {
            ruleType = 1; setSecondaryDriverId("other-teen")
            setRuleValue(RuleValueBean().apply { latitude = "1.5"; longitude = "2.5"; radius = "100" })
        }))
        screen.requireView().findViewById<Button>(R.id.btn_set_geofence).performClick()

        assertTrue(TestSupport.runUntil { db.getRules(teen.driverId)!!.any { it.ruleType == 1 } })
        // The other teen must still have exactly one geofence, with its old latitude "1.5".
        assertEquals("1.5", db.getRules("other-teen")!!.single { it.ruleType == 1 }.getRuleValue()!!.latitude)
    }

    @Test
    fun failedCallIsQueuedForLater() {
        // With the server stopped the setRules call fails, and the request should be stored for
        // later instead.
        TestSupport.backend!!.stop()
        screen.requireView().findViewById<Button>(R.id.btn_set_geofence).performClick()

        // Even when the call fails, the screen returns to the profile.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentById(R.id.rootmenu_content) is ProfileDetailFragment })
        // Exactly one queued entry may end in setRules.
        val queued = DbEngine.getInstance(app)!!.selectBackupService()!!.single { it.backupUrl.endsWith("setRules") }
        // The payload is checked as raw JSON text, so quoting matters: the driver id and the
        // latitude must both appear as strings.
        assertTrue(queued.backupPayload!!.contains("\"secondaryDriverId\":\"" + teen.driverId + "\""))
        assertTrue(queued.backupPayload!!.contains("\"latitude\":\"12.97\""))
    }
}

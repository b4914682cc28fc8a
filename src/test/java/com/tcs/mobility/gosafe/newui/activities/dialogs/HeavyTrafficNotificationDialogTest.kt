package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.content.Intent
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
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

/**
 * Heavy traffic on the usual route (pushed as ALTERNATE_ROUTE_DIALOG) brings up the alternate-route dialog
 * on the main screen. The routes (getAlternateRoutes) are fetched once the map is ready, which needs Google
 * Play services: the test ends at the dialog.
 */
@RunWith(RobolectricTestRunner::class)
class HeavyTrafficNotificationDialogTest {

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
    fun pushedAlternateRouteOpensTheDialog() {
        TestSupport.openScreen(R.string.achievementtag)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(UtilConstants.ALTERNATE_ROUTE_DIALOG)
                .putExtra("tripId", "T1").putExtra("startLocation", "12.97,77.59").putExtra("endLocation", "12.99,77.61"))
        assertTrue(TestSupport.runUntil { shadowOf(app).peekNextStartedActivity() != null })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RootMenuActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(RootMenuActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etxt_enterpin).setText("1234")
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("alternateroute")?.isResumed == true })
        val dialog = activity.supportFragmentManager.findFragmentByTag("alternateroute") as HeavyTrafficNotificationDialog
        assertEquals("T1", dialog.requireArguments().getString("tripId"))
        dialog.requireView().findViewById<android.view.View>(R.id.doneButton).performClick()
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag("alternateroute") == null })
    }
}

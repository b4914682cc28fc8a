/*
 * Checks the rewards hub and gift card redemption against the stub backend. setUp sets the
 * point-to-currency rate and seeds the account with one scored trip. It has the app fetch the
 * trip's 40 points and stores one locked badge. Only then does it build the main screen, unlock it
 * and open the hub. Tabs are found by type among the activity's fragments, taking the newest
 * instance. The redemption test walks from the brand list to the brand detail and the Redeem
 * dialog. It then checks the server's order, the coupon code shown and the points left.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.rewards

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.parsers.kotlin.ProjectedDiscount
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.dialogs.RedeemDialog
import com.tcs.mobility.gosafe.stubs.backend.Trip
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean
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
import org.robolectric.android.controller.ActivityController

/** The rewards hub (points, locked badges, gift card brands) and redeeming a gift card. */
@RunWith(RobolectricTestRunner::class)
class RewardsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesManager(app)
    /**
     * Kept so that a test can recreate the activity; activity is reassigned when that happens.
     */
    private lateinit var controller: ActivityController<RootMenuActivity>
    private lateinit var activity: RootMenuActivity

    @Before
    fun setUp() {
        TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
        TestSupport.loginSession(app)
        // points are 4 per currency unit, as the stored framework configuration sets
        FrameworkBuildSettings.REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY = 0.25
        // a 50-mile trip scoring 80 earns 40 points; the app fetches them as a score push has it do
        TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"] = Trip(JsonParser().parse(
                "{\"tripId\":\"T1\",\"startTime\":" + System.currentTimeMillis() + ",\"distance\":50," +
                        "\"deviceScores\":{\"accScore\":80,\"brakeScore\":80,\"cornerScore\":80,\"speedScore\":80}}").asJsonObject)
        ProjectedDiscount(app).callRewardsAndProjectedDiscount("")
        // The points are stored as a Long, so the comparison is with 40L. Waiting here means every
        // test starts with the points already in place.
        assertTrue(TestSupport.runUntil { prefs.getValue(UtilConstants.REWARD_POINTS) == 40L })
        // unlockStatus "0" keeps the badge locked. It is the single wallet item the hub test
        // counts.
        DbEngine.getInstance(app)!!.insertBadgeList(arrayListOf(BadgeBean().apply {
            badgeId = "BB002"; name = "100 miles"; description = "Drive 100 miles in total."; points = "20"; unlockStatus = "0"; levelId = "1"
        }))
        controller = Robolectric.buildActivity(RootMenuActivity::class.java).setup()
        // The main screen opens on its lock; unlock returns the activity once past it.
        // changeFragment with the reward-points title then opens the hub.
        activity = TestSupport.unlock(controller.get())
        activity.changeFragment(activity.getString(R.string.reward_points), Bundle())
    }

    @After
    fun tearDown() {
        // The rate is a static field, so it is put back to 0.0 rather than left set for other test
        // classes.
        FrameworkBuildSettings.REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY = 0.0
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    /**
     * last() picks the newest fragment of the type, which after a recreation is the restored one.
     * It throws if no such fragment is attached yet.
     */
    private inline fun <reified T> tab(): T = TestSupport.fragments(activity).filterIsInstance<T>().last()

    /**
     * Null until the brands tab has its view, which is why callers poll it inside runUntil.
     */
    private fun brands(): RecyclerView? = tab<RewardBrandItemsListFragment>().view?.findViewById(R.id.recycler_rewardbrands)

    @Test
    fun hubShowsPointsLockedBadgesAndGiftCardBrands() {
        // The catalogue has one brand; waiting for it also means the hub has finished loading
        // before the labels are read.
        assertTrue(TestSupport.runUntil { brands()?.adapter?.itemCount == 1 })
        assertEquals(View.GONE, tab<RewardBrandItemsListFragment>().requireView().findViewById<View>(R.id.txt_rewardsnodatafound).visibility)
        // The 40 points come from the seeded 50-mile trip.
        assertEquals("40 " + activity.getString(R.string.points), activity.findViewById<TextView>(R.id.txt_rewardsvalue).text.toString())
        assertEquals(1, (tab<RewardswalletFragment>().view as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun giftCardBrandsStillShowAfterTheScreenIsRecreated() {
        assertTrue(TestSupport.runUntil { brands()?.adapter?.itemCount == 1 })
        // rotated on the hub: the system puts it and its tabs back, and the brands tab asks for the catalogue again
        activity = controller.recreate().get()
        assertTrue(TestSupport.runUntil { brands()?.adapter?.itemCount == 1 })
    }

    @Test
    fun redeemingAGiftCardOrdersItAndSpendsThePoints() {
        // A view holder exists only once its row is laid out, so the click waits for it.
        assertTrue(TestSupport.runUntil { brands()?.findViewHolderForAdapterPosition(0) != null })
        brands()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_coupon).performClick()
        var items: RecyclerView? = null
        assertTrue(TestSupport.runUntil {
            // Assigned inside the poll, so the detail list from the last successful check is kept
            // for use below.
            items = TestSupport.fragments(activity).filterIsInstance<RewardBrandDetailFragment>().lastOrNull()?.view?.findViewById(R.id.recyclerView_redeemdetail)
            items?.findViewHolderForAdapterPosition(0) != null
        })
        // the 5 USD card costs 20 points
        val card = items!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.btn_redeem).visibility)
        card.findViewById<Button>(R.id.btn_redeem).performClick()
        assertTrue(TestSupport.runUntil { TestSupport.fragments(activity).lastOrNull { it.tag == "Redeem" } is RedeemDialog })
        val dialog = (TestSupport.fragments(activity).lastOrNull { it.tag == "Redeem" } as RedeemDialog).requireView()
        // at open: the card's front, the terms row and Buy; no terms' back face, progress or post-order OK
        assertTrue(dialog.findViewById<View>(R.id.btn_buy).isShown && dialog.findViewById<View>(R.id.chck_tnc).isShown)
        for (id in listOf(R.id.layout_backcoupon_container, R.id.prgbarredeem, R.id.btn_orderok)) assertFalse(dialog.findViewById<View>(id).isShown)
        // The terms are accepted before Buy is pressed.
        dialog.findViewById<CheckBox>(R.id.chck_tnc).isChecked = true
        dialog.findViewById<Button>(R.id.btn_buy).performClick()

        val account = TestSupport.backend!!.store.account("driver@example.com")!!
        // Both conditions are needed: the server records the order, and the dialog fills in the
        // order details once the reply comes.
        assertTrue(TestSupport.runUntil { account.orders.size == 1 && dialog.findViewById<TextView>(R.id.item_orderdetails).text.isNotEmpty() })
        assertEquals(account.orders[0].get("couponCode").asString, dialog.findViewById<TextView>(R.id.item_orderdetails).text.toString())
        // 40 - 20 = 20 points left after the order.
        assertEquals(20L, prefs.getValue(UtilConstants.REWARD_POINTS))
        // after the order only its OK is offered: Buy and the terms row are gone
        assertTrue(dialog.findViewById<View>(R.id.btn_orderok).isShown)
        assertFalse(dialog.findViewById<View>(R.id.btn_buy).isShown || dialog.findViewById<View>(R.id.chck_tnc).isShown)
    }
}

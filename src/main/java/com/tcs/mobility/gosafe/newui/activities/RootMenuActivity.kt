package com.tcs.mobility.gosafe.newui.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.newui.GosafeApplication
import com.tcs.mobility.gosafe.newui.activities.Utils.ResideMenu
import com.tcs.mobility.gosafe.newui.activities.Utils.ResideMenuItem
import com.tcs.mobility.gosafe.newui.activities.dialogs.AppNewVersionDialog
import com.tcs.mobility.gosafe.newui.activities.dialogs.BadgeUnlockedDialog
import com.tcs.mobility.gosafe.newui.activities.dialogs.HeavyTrafficNotificationDialog
import com.tcs.mobility.gosafe.newui.activities.dialogs.TripNotRecordingBottomDialog
import com.tcs.mobility.gosafe.newui.activities.fragments.AchievementsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.AlertsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.ChangePinFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.DiscountpageFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.DrivingAnalysisFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.EULAFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.FamilyFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.FaqFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.FeedBackFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.FeedBackListFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.HelpFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.OdoScannerFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.ProfileDetailFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.SetGeofenceRuleFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.TripDetailFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.TripsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.UserProfileFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.UserSettingsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.VehicleFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.authentication.FingerprintAuthenticationFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.rewards.RewardsFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.ShowBackupAvailableInfo
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.GSAlert
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import detection.fragments.CameraFragment
import newframework.newdatamodel.BadgeBean

/**
 * The app's main screen. It hosts the logged-in fragments in R.id.rootmenu_content and swaps them
 * in [changeFragment], holds the side menu [resideMenu], reacts to the actions and extras of the
 * notification intents that open it, and shows the dialogs that the app's broadcasts ask for.
 *
 * With a PIN stored, the first screen is the PIN/fingerprint lock; the intent that opened the
 * activity is handled once the lock reports authsuccess.
 */
class RootMenuActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var resideMenu: ResideMenu

    /** The intent whose action waits for the lock screen to be passed. */
    private var pendingIntent: Intent? = null
    private var isLocked = false

    private lateinit var itemHome: ResideMenuItem
    private lateinit var itemTrips: ResideMenuItem
    private lateinit var itemRewards: ResideMenuItem
    private lateinit var itemFamily: ResideMenuItem
    private lateinit var itemVehicles: ResideMenuItem
    private lateinit var itemProfile: ResideMenuItem
    private lateinit var itemSettings: ResideMenuItem
    private lateinit var itemHelp: ResideMenuItem
    private lateinit var itemFeedback: ResideMenuItem

    /**
     * Local broadcasts that need a screen: a new app version, the account or the device being
     * locked out, and a badge unlocked (its popup). (The alternate-route broadcast reaches this
     * activity through the Application, which starts it with that action.)
     */
    private val screenBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "new_version" -> showNewVersionDialog()
                "USER_EXPIRED" -> showExpiredAlert(getString(R.string.user_expired_message))
                "DEVICE_CHANGED" -> showExpiredAlert(getString(R.string.device_changed_message))
                // Not while the app is in the background: its notification shows the popup then.
                UtilConstants.BADGE_UPDATE -> if (!supportFragmentManager.isStateSaved) {
                    BadgeUnlockedDialog().newInstance(intent.getStringExtra("badgeId")!!).show(supportFragmentManager, "badge")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_menu)
        GuiUtils.changeStatusBarcolor(this)
        setUpMenu()
        // On the first start no checklist has been created: it counts as closed, so home checks
        // whether one is needed.
        val prefs = PreferencesManager.newInstance(this)
        if (!prefs.getBooleanValue(GuiConstants.ISBOTTOMSHEETCREATED)) {
            prefs.setBooleanValue(GuiConstants.ISBOTTOMSHEETCREATED, true)
            prefs.setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)
        }
        if (savedInstanceState == null) {
            // A stored PIN locks the app: the lock screen comes first and the intent waits.
            if (!prefs.getStringValue(FrameworkUtils.PREF_PIN).isNullOrEmpty()) {
                isLocked = true
                pendingIntent = intent
                supportFragmentManager.beginTransaction()
                        .replace(R.id.rootmenu_content, FingerprintAuthenticationFragment.newInstance(), getString(R.string.authentication_tag))
                        .commit()
            } else {
                showHome()
                handleIntent(intent)
            }
        } else {
            // Recreated while the lock screen was showing: it stays locked.
            isLocked = supportFragmentManager.findFragmentByTag(getString(R.string.authentication_tag)) != null
        }
        val filter = IntentFilter()
        filter.addAction("new_version")
        filter.addAction("USER_EXPIRED")
        filter.addAction("DEVICE_CHANGED")
        filter.addAction(UtilConstants.BADGE_UPDATE)
        LocalBroadcastManager.getInstance(this).registerReceiver(screenBroadcastReceiver, filter)
    }

    /**
     * Notifications open this activity with CLEAR_TOP|SINGLE_TOP, so a running instance gets the
     * intent here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (isLocked) {
            pendingIntent = intent
        } else {
            handleIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // While this screen is in front the Application may open the trip, missing-trip and
        // alternate-route screens.
        GosafeApplication.appVisible()
        if (!isLocked) {
            showWaitingScreens()
        }
    }

    /** What came while the app was closed or locked: missing trips and a new app version. */
    private fun showWaitingScreens() {
        // A missing-trip broadcast that arrived while the app was visible.
        val application = application as GosafeApplication
        if (application.getIsMissingTripReceive()) {
            application.setIsMissingTripReceived(false)
            showMissingTrips(application.missingTrips)
        }
        if (SessionManager(this).isUpdateAppDialogToBeShown) {
            showNewVersionDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        GosafeApplication.appNotVisible()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(screenBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * The side menu: its items lead to the home screen and to the screens that only the menu
     * opens (vehicles, settings …).
     */
    private fun setUpMenu() {
        resideMenu = ResideMenu(this)
        resideMenu.setBackgroundColor(ContextCompat.getColor(this, R.color.sidemenu_background))
        resideMenu.attachToActivity(this)
        itemHome = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.menu_achievement)
        itemTrips = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.nav_drawer_menu_my_trips)
        itemRewards = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.reward_points)
        itemFamily = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.menu_family)
        itemVehicles = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.menu_vehicles)
        itemProfile = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.nav_drawer_menu_profile)
        itemSettings = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.menu_settings)
        itemHelp = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.menu_help)
        itemFeedback = ResideMenuItem(this, R.drawable.ic_sidemenu_item, R.string.feedback_report)
        for (item in arrayOf(itemHome, itemTrips, itemRewards, itemFamily, itemVehicles, itemProfile, itemSettings, itemHelp, itemFeedback)) {
            item.setOnClickListener(this)
            resideMenu.addMenuItem(item, ResideMenu.DIRECTION_LEFT)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            itemHome -> changeFragment(getString(R.string.achievementtag), null)
            itemTrips -> changeFragment(getString(R.string.nav_drawer_menu_my_trips), null)
            itemRewards -> changeFragment(getString(R.string.reward_points), Bundle())
            itemFamily -> changeFragment(getString(R.string.menu_family), null)
            itemVehicles -> changeFragment(getString(R.string.menu_vehicles), null)
            itemProfile -> changeFragment(getString(R.string.nav_drawer_menu_profile), null)
            itemSettings -> changeFragment(getString(R.string.menu_settings), null)
            itemHelp -> changeFragment(getString(R.string.menu_help), null)
            itemFeedback -> changeFragment(getString(R.string.feedback_report), null)
        }
        resideMenu.closeMenu()
    }

    /**
     * Shows the screen that [tag] names (the string resource the callers pass). The bundle is
     * handed to the screens that take one. authsuccess opens the home screen after the lock and
     * then handles the intent that waited for it; editprofile keeps the current screen, which
     * edits the nickname in place. While the lock shows, only authsuccess leaves it.
     */
    fun changeFragment(tag: String, bundle: Bundle?) {
        if (isLocked && tag != getString(R.string.authsuccess)) {
            return
        }
        val fragment: Fragment = when (tag) {
            getString(R.string.achievementtag) -> AchievementsFragment.newInstance()
            getString(R.string.authsuccess) -> {
                isLocked = false
                showHome()
                val waiting = pendingIntent
                pendingIntent = null
                // Posted, so home and the dialogs it opens are in place before the waiting intent
                // replaces it, as when the app is running; then what onResume skipped while locked.
                window.decorView.post {
                    handleIntent(waiting)
                    showWaitingScreens()
                }
                return
            }
            getString(R.string.notifications_title) -> AlertsFragment.newInstance()
            getString(R.string.nav_drawer_menu_my_trips) -> TripsFragment.newInstance()
            getString(R.string.last_ride_info) -> TripDetailFragment.newInstance(bundle ?: Bundle())
            getString(R.string.score) -> DrivingAnalysisFragment.newInstance()
            getString(R.string.discount_page) -> DiscountpageFragment.newInstance()
            getString(R.string.reward_points) -> RewardsFragment.newInstance(bundle ?: Bundle())
            getString(R.string.menu_family) -> FamilyFragment.newInstance()
            getString(R.string.title_family) -> ProfileDetailFragment.newInstance(bundle ?: Bundle())
            getString(R.string.caps_setgeofence) -> SetGeofenceRuleFragment.newInstance(bundle)
            getString(R.string.nav_drawer_menu_profile) -> UserProfileFragment.newInstance()
            getString(R.string.changepassword) -> ChangePinFragment.newInstance()
            getString(R.string.menu_help) -> HelpFragment.newInstance()
            getString(R.string.layout_more_faq_title) -> FaqFragment.newInstance(bundle)
            getString(R.string.end_user_license) -> EULAFragment.newInstance(false)
            getString(R.string.feedback_report) -> FeedBackFragment.newInstance()
            getString(R.string.feedbacklist) -> FeedBackListFragment.newInstance(bundle ?: Bundle())
            getString(R.string.odo_scanning) -> OdoScannerFragment.newInstance()
            getString(R.string.menu_vehicles) -> VehicleFragment.newInstance()
            getString(R.string.menu_settings) -> UserSettingsFragment.newInstance()
            else -> return
        }
        if (resideMenu.isOpened) {
            resideMenu.closeMenu()
        }
        resideMenu.clearIgnoredViews()
        supportFragmentManager.beginTransaction()
                .replace(R.id.rootmenu_content, fragment, tag)
                .commitAllowingStateLoss()
    }

    /**
     * Replaces the content with [mFragmentClass] and animates [sharedView] into it under
     * [mDynamicTransitionName]; with [addToHistory] back returns to the previous screen.
     */
    fun changecontentwithsharedtransition(mFragmentClass: Fragment, mBundle: Bundle, addToHistory: Boolean, mAnimationType: Int,
                                          sharedView: View, staticsharedView: View, mDynamicTransitionName: String, tag: String) {
        if (mFragmentClass.arguments == null) {
            mFragmentClass.arguments = mBundle
        }
        val transaction = supportFragmentManager.beginTransaction()
                .addSharedElement(sharedView, mDynamicTransitionName)
                .replace(R.id.rootmenu_content, mFragmentClass, tag)
        if (addToHistory) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /**
     * Settings' object-detection switch: the camera screen replaces the content, and back returns
     * to the settings.
     */
    fun switchToObjectDetectionView() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.rootmenu_content, CameraFragment.newInstance(), getString(R.string.object_detection_tag))
                .commit()
    }

    /**
     * Shows the "trip not recording" checklist when trips cannot be recorded: fine location not
     * granted, GPS off, the battery too low, or from Android Q on background location or activity
     * recognition not granted.
     */
    fun checkBatteryAndLocationAvailability() {
        var notReady = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                !GuiUtils.isGPSEnabled(this) || !FrameworkUtils.isBatteryStatusSafe(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notReady = notReady ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED
        }
        if (notReady && supportFragmentManager.findFragmentByTag(BOTTOM_SHEET_TAG) == null) {
            PreferencesManager.newInstance(this).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.VISIBLE)
            TripNotRecordingBottomDialog().show(supportFragmentManager, BOTTOM_SHEET_TAG)
        }
    }

    /**
     * The permission dialogs ask through this activity. A phone-state denial with "don't ask
     * again" is remembered so it is not asked again; location results go to the home screen,
     * which continues its permission flow (a request cancelled because another was pending has
     * no results and is not handed on, or the home screen would ask again at once, without end).
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == UtilConstants.READ_PHONE_STATE_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                PreferencesManager.newInstance(this).setBooleanValue("permissiondeniedforever", true)
            }
        } else if (grantResults.isNotEmpty()) {
            val current = supportFragmentManager.findFragmentById(R.id.rootmenu_content)
            if (current is AchievementsFragment) {
                current.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Back closes the menu, pops a screen put on the history, leaves the camera for new settings
     * (restored ones, their switch on, would open it again), any other screen for home, and
     * leaves the app from home or the lock screen.
     */
    override fun onBackPressed() {
        val current = supportFragmentManager.findFragmentById(R.id.rootmenu_content)
        when {
            resideMenu.isOpened -> resideMenu.closeMenu()
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            current is AchievementsFragment || isLocked -> finish()
            current is CameraFragment -> changeFragment(getString(R.string.menu_settings), null)
            else -> changeFragment(getString(R.string.achievementtag), null)
        }
    }

    private fun showHome() {
        changeFragment(getString(R.string.achievementtag), null)
        // Trips found on the server at login wait to be restored (status 1).
        if (PreferencesManager(this).getValue(UtilConstants.TRIP_BACKUP_STATUS) == 1L && !GuiConstants.isAlertVisible) {
            // Posted, so the home screen is in place and the caller (the lock's PIN check) has
            // returned before the lock screen goes.
            window.decorView.post {
                val home = supportFragmentManager.findFragmentById(R.id.rootmenu_content)
                if (home != null) {
                    ShowBackupAvailableInfo(this, home)
                }
            }
        }
    }

    /**
     * The actions and extras that notifications and the app put on the intents that open this
     * activity.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        when (intent.action) {
            "public_transport_found", "anomaloustrip_found", "stitchedtrip_found" ->
                changeFragment(getString(R.string.nav_drawer_menu_my_trips), null)
            // Home opened by the lock or the start is kept: a second one would repeat its prompts.
            "challenge_arrived", "trip_detection_in_progress_clicked", "trip_notification_click" ->
                if (supportFragmentManager.findFragmentById(R.id.rootmenu_content) !is AchievementsFragment) {
                    changeFragment(getString(R.string.achievementtag), null)
                }
            "violation_arrived", "teen_arrived" -> changeFragment(getString(R.string.menu_family), null)
            "NEW_FEEDBACK_RESPONSE" -> changeFragment(getString(R.string.feedback_report), null)
            "USER_EXPIRED" -> showExpiredAlert(getString(R.string.user_expired_message))
            "DEVICE_CHANGED" -> showExpiredAlert(getString(R.string.device_changed_message))
            UtilConstants.ALTERNATE_ROUTE_DIALOG -> showAlternateRouteDialog(intent)
        }
        val extras = intent.extras ?: return
        if (extras.getBoolean("showAlternateRoute", false) && intent.action != UtilConstants.ALTERNATE_ROUTE_DIALOG) {
            showAlternateRouteDialog(intent)
        }
        if (extras.getBoolean("showMissingTrip", false)) {
            showMissingTrips(null)
        }
        if (extras.getBoolean("badgeUnlocked", false)) {
            val badge = extras.getSerializable("badgeBean") as BadgeBean?
            if (badge != null) {
                BadgeUnlockedDialog().newInstance(badge.badgeId).show(supportFragmentManager, "badge")
            }
        }
    }

    /**
     * MissingTripActivity falls back to the stored missing-trip ids when none are given.
     */
    private fun showMissingTrips(tripIDs: Array<String>?) {
        val missingIntent = Intent(this, MissingTripActivity::class.java)
        if (tripIDs != null) {
            missingIntent.putExtra("tripIDs", tripIDs)
        }
        startActivity(missingIntent)
    }

    private fun showAlternateRouteDialog(intent: Intent) {
        HeavyTrafficNotificationDialog.newInstance(intent.getStringExtra("tripId") ?: "",
                intent.getStringExtra("startLocation") ?: "", intent.getStringExtra("endLocation") ?: "")
                .show(supportFragmentManager, "alternateroute")
    }

    private fun showNewVersionDialog() {
        if (supportFragmentManager.findFragmentByTag(NEW_VERSION_TAG) == null) {
            val dialog = AppNewVersionDialog()
            dialog.AppNewVersionDialog(this)
            dialog.show(supportFragmentManager, NEW_VERSION_TAG)
        }
    }

    private fun showExpiredAlert(message: String) {
        if (!isFinishing) {
            GSAlert.showAlert(this, getString(R.string.app_name), message)
        }
    }

    companion object {
        private const val BOTTOM_SHEET_TAG = "tripnotrecording"
        private const val NEW_VERSION_TAG = "newversion"
    }
}

/*
 * Shows the achievements screen: a three-tab pager of challenges, badges and leaderboard under a
 * toolbar with a side-menu button, plus a pause bar that counts down a paused trip. onAttach
 * stores the context that every other method reads through mContext. onViewCreated builds the
 * pager, asks DashboardCalls for trip scores with this fragment as WebServiceCallBack, and runs a
 * one-time coach-mark tour; onResume reruns permission prompts, battery-optimization dialogs, the
 * pause-bar check and a province check. onSuccess routes responses by URL, rewriting stored
 * speeding events or tips in DbEngine. Pause state lives in preferences (STOP_TRIP,
 * SLEEP_WAKE_TIME_MILLIS, PREF_KEY_TRACK_PAUSE_TIME_TEXT), which startResumeFunctionality reads
 * and stopResumeFunctionality clears, and the host must be a RootMenuActivity because the code
 * casts to it.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.BuildCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.tabs.TabLayout
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.coachmarkutil.CustomCoachMarkConfig
import com.tcs.mobility.gosafe.coachmarkutil.CustomCoachMarkInfo
import com.tcs.mobility.gosafe.coachmarkutil.CustomCoachMarkInfoToolTip
import com.tcs.mobility.gosafe.coachmarkutil.CustomCoachMarkOverlay
import com.tcs.mobility.gosafe.coachmarkutil.CustomCoachMarkSequence
import com.tcs.mobility.gosafe.coachmarkutil.CustomSequenceListener
import com.tcs.mobility.gosafe.coachmarkutil.utility.CustomTypeFace
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalltipsservice.kotlin.TipsGetAllResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.GetPostedSpeedLimitServiceResponseDTO
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmBadgesNotificationHandler
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.ResideMenu
import com.tcs.mobility.gosafe.newui.activities.Utils.setAnalyticsTag
import com.tcs.mobility.gosafe.newui.activities.Utils.setMENUCLICKED
import com.tcs.mobility.gosafe.newui.activities.adapters.ProfileDetailTabPagerAdapter
import com.tcs.mobility.gosafe.newui.activities.dialogs.BatteryOptimizationDialog
import com.tcs.mobility.gosafe.newui.activities.dialogs.PhonePermissionDialog
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSCountDownTimer
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.EventBean

import org.json.JSONObject

import retrofit2.Call

/**
 * Implements the Google API connection callbacks, click, page-change and web-service callbacks
 * itself, so the same instance is passed as listener to the pager and as callback to
 * DashboardCalls; no GoogleApiClient is built in this class.
 */
class AchievementsFragment : Fragment(),GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
View.OnClickListener,ViewPager.OnPageChangeListener, WebServiceCallBack<Any> {

    /**
     * Non-null only after a pause countdown has started. hideTimerUi cancels it and clears the
     * reference.
     */
    private var gsCountDownTimer: GSCountDownTimer? = null
    /**
     * Set true the first time onResume asks for fine location, so later resumes of this instance
     * skip that request; a new instance starts at false again.
     */
    private var isPermissionAlertShown = false

    /**
     * Assigned in onAttach; onCreate and every later callback read it, and because it is lateinit
     * any read before attach throws.
     */
    lateinit var mContext:Context
    /**
     * View inflated in onCreateView; later methods look views up through requireView or view
     * rather than this field.
     */
    lateinit var mView: View
    /**
     * Menu of the host RootMenuActivity, taken in onCreateView; the side-menu button in
     * onViewCreated opens it to the left.
     */
    lateinit var resideMenu: ResideMenu

    // managing last 24 hr province update
    private var pref: SharedPreferences? = null
    /**
     * Milliseconds between now and the stored province stamp, recomputed on each
     * checkForProvinceChange.
     */
    internal var diffTwentyFrTime: Long = 0
    /**
     * Last stamp read from preferences; 0 when none was ever written.
     */
    internal var lastTwentyFourTime: Long = 0

    /**
     * TAG and APP_SLEEP are the tag and sub-tag of the pause-bar pseudo logs written in
     * startResumeFunctionality.
     */
    private val TAG = "Achievements"
    private val APP_SLEEP = "AppSleep"
    /**
     * Runs after onAttach, so mContext is already set. Resets phonereads to false, which lets
     * onResume show the phone-state dialog once for this instance. On API 23+, when the app is not
     * exempt from battery optimization, shows the dialog and stores BatteryOptimization as true so
     * the onResume checks skip it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAnalytics(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.EventNameConstants.SCREEN_LOADING)
        PreferencesManager.newInstance(mContext)!!.setBooleanValue("phonereads", false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkBatteryOptimized()) {
                try {
                    val bodDialog = BatteryOptimizationDialog.newInstance()
                    bodDialog!!.setTargetFragment(this, 0)
                    // The cast needs a RootMenuActivity host; another host throws
                    // ClassCastException, which this catch does not handle.
                    bodDialog!!.show((mContext as RootMenuActivity).supportFragmentManager, "Battery")
                    PreferencesManager.newInstance(mContext)!!.setBooleanValue("BatteryOptimization", true)
                } catch (e: ActivityNotFoundException) {
                    GSLogger.savePseudoLog(LogConstants.BATTERY_OPTIMIZATIONS, "checkBatteryOptimized failed exception", e.message!!, false)
                }
            }
            val notificationManager = mContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
    }

    /**
     * Assigns pref before reading twentyFourHrTime, whose getter needs it. toHours truncates, so
     * the update runs only after 24 full hours: 23 h 59 min gives 23, which is not above 23. With
     * no stored stamp the value is 0, the difference is the whole current epoch time, and
     * updateprovince runs on the first resume.
     */
    @SuppressLint("NewApi")
    private fun checkForProvinceChange() {
        pref = mContext!!.getSharedPreferences(UtilConstants.PREF_NAME, Context.MODE_PRIVATE)
        lastTwentyFourTime = twentyFourHrTime
        diffTwentyFrTime = System.currentTimeMillis() - lastTwentyFourTime
        if (TimeUnit.MILLISECONDS.toHours(diffTwentyFrTime!!) > 23) {
            updateprovince()
        }
    }

    /**
     * Reads the stamp written by setTwentyFourHrTime, 0 if absent. The cast fails while pref is
     * still null, so read it only after checkForProvinceChange has assigned pref.
     */
    val twentyFourHrTime: Long
        get() = pref?.getLong(UtilConstants.TWENTYFOUR_HOUR_PROVINCE, 0) as Long

    /**
     * Sends the event under the home screen name, using the application context rather than the
     * fragment's.
     */
    fun setAnalytics(action: String, eventName: String) {
        GoogleAnalyticsHelper.getInstance(mContext!!.applicationContext).trackEvent(action, eventName, AnalyticsConstants.ScreenNameConstants.HOME_SCREEN)
    }
    /**
     * Disables right swipes on the reside menu and adds the pager container as an ignored view, so
     * swipes that start over the tabs stay with the ViewPager. The cast requires a
     * RootMenuActivity host.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragment_achievements, container, false)
        resideMenu = (activity as RootMenuActivity).resideMenu
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT)
        var relativeLayout: RelativeLayout =  mView.findViewById (R.id.pagerslayout) as RelativeLayout
        resideMenu.addIgnoredView(relativeLayout)
        return mView
    }
    /**
     * Wires the toolbar, requests trip scores, builds the pager and tabs, then calls
     * startResumeFunctionality so a pause already in effect shows at once; the coach-mark tour
     * follows only while its preference flag is false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.commonsidemenu).setImageResource(R.drawable.btn_menu_copy)
        requireView().findViewById<ImageButton>(R.id.commonsidemenu).setOnClickListener(View.OnClickListener {
            setMENUCLICKED(true)
            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT)
        })
        (requireView().findViewById(R.id.txt_fragmentitle) as TextView).setText(getString(R.string.menu_achievement))
                (requireView().findViewById(R.id.imgbtnmore) as ImageView).visibility = View.GONE
        val tripSyncManager = DashboardCalls.getInstance()
        // Results come back to this fragment through onSuccess, onError or onNetworkNotAvailable
        // below.
        tripSyncManager.getScoresOfTrips(mContext,this)
        (requireView().findViewById(R.id.pauseLayout) as RelativeLayout).setOnClickListener {
            // Tapping the pause bar ends the pause: the pause text becomes "0", the trip is marked
            // not stopped, and stopResumeFunctionality clears STOP_TRIP, broadcasts the resume and
            // hides the bar.
            PreferencesManager(
                    mContext!!
            ).setStringValue(
                    FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT,
                    "0"
            )
            UtilConstants.setTripStopped(false)
            stopResumeFunctionality()
        }

        ( requireView().findViewById(R.id.achievementpager) as ViewPager).offscreenPageLimit = 3

        // Built after the offscreen limit of 3 is set, which keeps all three tab pages alive from
        // any selected position.
        setupViewPager( requireView().findViewById(R.id.achievementpager) as ViewPager)

        ( requireView().findViewById(R.id.achievementpager) as ViewPager).addOnPageChangeListener(this)

        (  requireView().findViewById( R.id.pager_title_strip)as TabLayout).setupWithViewPager( requireView().findViewById(R.id.achievementpager) as ViewPager)

        startResumeFunctionality()
        // The flag is written true right after the tour starts, so it is shown at most once even
        // if the user leaves before its last step.
        if (!PreferencesManager.newInstance(mContext!!)!!
                        .getBooleanValue(getString(R.string.coachmark))
        ) {

            // Each text ends in "Got it" and the spans below tint that tail blue, with indices
            // counted from 0 over the literal. Here "Tap here to see SideMenu | " fills 0 to 25,
            // so 26 to 33 covers " Got it". Editing any literal shifts its indices.
            val str_coach_sideMenu =
                    SpannableString("Tap here to see SideMenu | Got it ")
            val str_coach_nofiticationMenu =
                    SpannableString("Tap here to see Notifications | Got it ")
            val str_coach_rewards =
                    SpannableString("Tap here to see and redeem rewards | Got it ")
            val str_coach_scores=
                    SpannableString("Tap here to see score progress graph | Got it ")
            val str_coach_discount=
                    SpannableString("Tap here to see discount informations | Got it ")


            // One ForegroundColorSpan instance, iss_blue, is set on all five strings.
            val blue_colored_text = resources.getColor(R.color.blue_gotit)
            val iss_blue: ForegroundColorSpan =
                    ForegroundColorSpan(blue_colored_text)
            str_coach_sideMenu.setSpan(
                    iss_blue,
                    26,
                    33,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // "Notifications" ends at 28 and "| " sits at 30 and 31, so 32 to 39 covers "Got it"
            // plus its trailing space.
            str_coach_nofiticationMenu.setSpan(
                    iss_blue,
                    32,
                    39,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // "and redeem rewards" runs 16 to 33, so 36 is the space before "Got it" and 43 ends
            // right after it.
            str_coach_rewards.setSpan(
                    iss_blue,
                    36,
                    43,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // "score progress graph" ends at 35 and "Got it" sits at 39 to 44; the end 45 is
            // exclusive, so exactly "Got it" turns blue.
            str_coach_scores.setSpan(
                    iss_blue,
                    39,
                    45,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // "discount informations" ends at 36, so 39 is the space before "Got it" and 46 ends
            // right after "it".
            str_coach_discount.setSpan(
                    iss_blue,
                    39,
                    46,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            // Items are added in this order: side menu, notifications, scores, rewards, discount.
            val mCoachMarkAchievement = CustomCoachMarkSequence(mContext!!)

            // The first item uses the builder form with its own tooltip size: 2 and 3 divided by
            // screen density, rounded. At density 2.0 that is 1.0 and 1.5, giving 1 and 2; at 3.0
            // it is 0.67 and 1.0, giving 1 and 1. The later items pass a target view and text
            // after a CustomCoachMarkConfig is set on the sequence.
            val mCCMO = CustomCoachMarkOverlay.Builder(mContext!!)
                    .setOverlayTargetView( requireView().findViewById(R.id.commonsidemenu) as ImageButton)
                    .setInfoViewBuilder(
                            CustomCoachMarkInfo.Builder(mContext!!).setInfoText(
                                    str_coach_sideMenu
                            ).setMargin(21, 50, 21, 0).setPadding(13, 10, 13, 13)
                                    .setCornerRadius(38f)
                    )
                    .setToolTipBuilder(
                            CustomCoachMarkInfoToolTip.Builder(mContext!!).setToolTipSize(
                                    (2 / mContext!!.resources.displayMetrics.density).roundToInt(),
                                    (3 / mContext!!.resources.displayMetrics.density).roundToInt()
                            )
                    )
                    .setOverlayTransparentCornerRadius(35f)
            mCoachMarkAchievement.addItem(mCCMO, true)

            // change text type face of notification coachmark
            val change_Type_mt_Notification_cm_text = CustomCoachMarkConfig(mContext!!)
            change_Type_mt_Notification_cm_text.showCoachMarkToolTip(true)
            change_Type_mt_Notification_cm_text.setCoachMarkToolTipSize(2, 3)
            change_Type_mt_Notification_cm_text.setInfoTextMargin(21, 50, 21, 0)
            change_Type_mt_Notification_cm_text.setInfoTextPadding(13, 10, 13, 13)
            change_Type_mt_Notification_cm_text.setInfoCornerRadius(38f)
            // Each later item is preceded by its own config object carrying the same tooltip size,
            // margins, padding and corner radius as the first item.
            mCoachMarkAchievement.setSequenceConfig(change_Type_mt_Notification_cm_text)
            change_Type_mt_Notification_cm_text.setInfoTextTypeface(CustomTypeFace.NORMAL)
            mCoachMarkAchievement.addItem(requireView().findViewById(R.id.imgbtn_notification) as ImageButton,str_coach_nofiticationMenu)

            val change_ty_mt_scores_cm_text = CustomCoachMarkConfig(mContext!!)
            change_ty_mt_scores_cm_text.showCoachMarkToolTip(true)
            change_ty_mt_scores_cm_text.setCoachMarkToolTipSize(2, 3)
            change_ty_mt_scores_cm_text.setInfoTextMargin(21, 50, 21, 0)
            change_ty_mt_scores_cm_text.setInfoTextPadding(13, 10, 13, 13)
            change_ty_mt_scores_cm_text.setInfoCornerRadius(38f)
            mCoachMarkAchievement.setSequenceConfig(change_ty_mt_scores_cm_text)
            change_ty_mt_scores_cm_text.setInfoTextTypeface(CustomTypeFace.NORMAL)
            mCoachMarkAchievement.addItem( requireView().findViewById(R.id.score_layout) as RelativeLayout,str_coach_scores)

            val icmt_rewards_cm_text = CustomCoachMarkConfig(mContext!!)
            icmt_rewards_cm_text.showCoachMarkToolTip(true)
            icmt_rewards_cm_text.setCoachMarkToolTipSize(2, 3)
            icmt_rewards_cm_text.setInfoTextMargin(21, 50, 21, 0)
            icmt_rewards_cm_text.setInfoTextPadding(13, 10, 13, 13)
            icmt_rewards_cm_text.setInfoCornerRadius(38f)
            mCoachMarkAchievement.setSequenceConfig(icmt_rewards_cm_text)
            icmt_rewards_cm_text.setInfoTextTypeface(CustomTypeFace.NORMAL)
            mCoachMarkAchievement.addItem(requireView().findViewById(R.id.layout_rewards) as RelativeLayout,str_coach_rewards)

            val icmt_discount_cm_text = CustomCoachMarkConfig(mContext!!)
            icmt_discount_cm_text.showCoachMarkToolTip(true)
            icmt_discount_cm_text.setCoachMarkToolTipSize(2, 3)
            icmt_discount_cm_text.setInfoTextTypeface(CustomTypeFace.NORMAL)
            icmt_discount_cm_text.setInfoTextMargin(21, 50, 21, 0)
            icmt_discount_cm_text.setInfoTextPadding(13, 10, 13, 13)
            icmt_discount_cm_text.setInfoCornerRadius(38f)
            mCoachMarkAchievement.addItem(requireView().findViewById(R.id.layout_discount) as RelativeLayout,str_coach_discount)
            icmt_discount_cm_text.setInfoTextTypeface(CustomTypeFace.NORMAL)
            // The listener holds the same sequence so that onStep can look up item ids by index.
            mCoachMarkAchievement.setCustomSequenceListener(
                    SequenceListener(
                            mCoachMarkAchievement
                    )
            )
            change_ty_mt_scores_cm_text.setInfoTextBackgroundColor(Color.CYAN)
            change_ty_mt_scores_cm_text.setCoachMarkToolTipColor(Color.CYAN)
            // Attached to the activity's decor view, so the overlay spans the whole window,
            // toolbar included.
            mCoachMarkAchievement.start((requireActivity().window?.decorView) as ViewGroup)

            PreferencesManager.newInstance(mContext!!)!!.setBooleanValue(getString(R.string.coachmark), true)
        }

    }

    /**
     * Step callbacks of the tour; onBeforeTransition returns true for every step with no
     * condition.
     */
    private inner class SequenceListener internal constructor(private val coachMarkAchievement: CustomCoachMarkSequence?) : CustomSequenceListener {

        override fun onStep(id: String, currentStep: Int, isCurrentStepComplete: Boolean) {
            if (id == coachMarkAchievement!!.getItemId(1)) {

            }
        }

        override fun onBeforeTransition(id: String, currentStep: Int, hasNextStep: Boolean): Boolean {
            return true
        }

    }

    override fun onClick(v: View?) {
    }

    /**
     * Page order fixes the positions that onPageSelected maps to titles: 0 challenges, 1 badges, 2
     * leaderboard. childFragmentManager makes the tab fragments children of this fragment. The
     * pager opens on badges, position 1.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ProfileDetailTabPagerAdapter(childFragmentManager)
        adapter.cleardata()
        adapter.addFragment(UserChallengesFragment.newInstance(), getString(R.string.challenge_tab_text))
        adapter.addFragment(UserBadgesListFragment.newInstance(), getString(R.string.badge_tab_text))
        adapter.addFragment(UserLeaderBoardFragment.newInstance(), getString(R.string.leaderboard_tab_text))
        viewPager.adapter = adapter
        viewPager.currentItem = 1
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }
    /**
     * The event name is ACHIEVEMENTS_TAB_SWITCH followed by the tab title, so selecting position 2
     * appends the leaderboard title. str is lateinit, so a position outside 0 to 2 would throw
     * when read; the adapter's three pages keep positions in that range.
     */
    override fun onPageSelected(position: Int) {
        lateinit var str:String
        when (position) {
            0 -> str = getString(R.string.challenge_tab_text)
            1 -> str = getString(R.string.badge_tab_text)
            2 -> str = getString(R.string.leaderboard_tab_text)
        }
        GoogleAnalyticsHelper.getInstance(requireActivity()).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TAB_SWITCH!!, AnalyticsConstants.EventNameConstants.ACHIEVEMENTS_TAB_SWITCH + str, AnalyticsConstants.LabelIdConstants.TRIP_STOP_MANUAL_LABEL)

    }
    override fun onPageScrollStateChanged(state: Int) {

    }
    /**
     * Setting Stop Trip to Default
     */
    internal fun stopResumeFunctionality() {
        // STOP_TRIP "0" means not stopped; startResumeFunctionality shows the pause bar from this
        // key only when it parses to 1.
        PreferencesHandler.getInstance(mContext).saveSharedPreferences(GuiConstants.STOP_TRIP, "0")
        broadcastTripIntiation()
        // Also resets the wake-up time to "0", so a later startResumeFunctionality sees a past
        // time and leaves the bar hidden.
        hideResumeUi()
    }

    /**
     * Manual resume Trip stop Analytics Broadcasting
     */
    private fun broadcastTripIntiation() {
        GoogleAnalyticsHelper.getInstance(mContext!!.applicationContext)
                .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TRIP_RESUME,
                        AnalyticsConstants.EventNameConstants.RESUME_TRIP_EVENT,
                        AnalyticsConstants.LabelIdConstants.TRIP_RESUME_LABEL)

        // A local broadcast reaches only receivers registered with LocalBroadcastManager inside
        // this process.
        val resumeIntent = Intent(FrameworkConstants.COM_TCS_MOBILITY_GOSAFE_RESUME)
        LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(resumeIntent)
    }

    /**
     * Earliest callback here; mContext must be set before onCreate, which already reads it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        setAnalyticsTag("select_content", AnalyticsConstants.ScreenNameConstants.HOME_SCREEN, mContext, "0")
    }
    override fun onDestroy() {
        super.onDestroy()

    }
    override fun onConnected(bundle: Bundle?) {
        TODO("not implemented")
    }

    override fun onConnectionSuspended(i: Int) {
        TODO("not implemented")
    }

    /**
     * Only logs the connection result; nothing retries the connection.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        GSLogger.savePseudoLog("ACHIEVEMENTSFRAGMENT", "onConnectionFailed", "CONNECTION FAILED " + connectionResult, false)


    }

    /**
     * Runs for every permission result, whatever the request code. Above Android 9 it walks
     * checklocationaccessLimitation over fine location, background location and activity
     * recognition; otherwise it rechecks fine location only.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            this.checklocationaccessLimitation()
        }
        else{
            getLocationModeForeBelowQVersions()
        }
    }

    /**
     * Compares the province of the last known location with the stored USER_STATE and posts a
     * NEW_PROVINCE notification when they differ. Without fine location it only requests the
     * permission and returns, so the check waits for a later resume. The location arrives
     * asynchronously in the listener; exceptions thrown while setting up the request are
     * swallowed.
     */
    fun updateprovince() {
        try {
            if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext as RootMenuActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), UtilConstants.ACCESS_FINE_LOCATION_CODE)
                return
            }
            LocationServices.getFusedLocationProviderClient(mContext!!)
                    .lastLocation
                    .addOnSuccessListener {location ->
                        if (location == null) {
                            // No cached location: nothing is compared and the stamp is not
                            // updated, so the next resume tries again.
                            return@addOnSuccessListener
                        } else if (!"".equals(PreferencesManager(mContext!!).getStringValue(FrameworkUtils.USER_STATE),
                                        ignoreCase = true)) {
                            // An empty stored USER_STATE also skips the comparison. Joining with a
                            // comma and splitting again yields [latitude, longitude]: 43.65 and
                            // -79.38 give "43.65,-79.38" and then ["43.65", "-79.38"];
                            // Double.toString uses a dot, so exactly two parts result.
                            val latlong:String =  location.latitude.toString() + "," + location.longitude.toString()
                            val strArrlatlong: Array<String> = latlong.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                            //fetches province from lat and long and validates with the saved province and switches the notification
                            if (!FrameworkUtils.getState(mContext, strArrlatlong).equals(PreferencesManager(mContext)
                                            .getStringValue(FrameworkUtils.USER_STATE),
                                            ignoreCase = true
                                    )
                            ) {
                                // The stamp is written only when the province differs, so while it
                                // matches the stored state every resume past the 24-hour mark
                                // repeats this lookup.
                                GcmNotificationBuilder(mContext)
                                        .createNonActionableNotification(GcmNotificationBuilder.NEW_PROVINCE)

                                //updating the preferences with current time for checking 24 hr criteria
                                setTwentyFourHrTime(System.currentTimeMillis())
                            }
                        }
                    }
        } catch (e: Exception) {
            }
    }

    /**
     * Writes synchronously with commit. Does nothing while pref is null, which holds until
     * checkForProvinceChange has run once.
     */
    fun setTwentyFourHrTime(time: Long) {
        pref?.edit()?.putLong(UtilConstants.TWENTYFOUR_HOUR_PROVINCE, time)?.commit()
    }

    /**
     * Routes by a substring of the request URL; any other URL is ignored. For speeding details the
     * events are stored and then badge details fetched with {"BU":"true"}; any exception in that
     * branch, including a null hit by a !! in getEventDetails, is swallowed and skips the badge
     * fetch.
     */
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        if (call.request()?.url.toString().contains("trips/getspeedingdetails")) {
            try {
                getEventDetails((responseModel as GetPostedSpeedLimitServiceResponseDTO).data)
                val fetchBagesNotification = GcmBadgesNotificationHandler(mContext)
                val jsonObject = JSONObject()
                jsonObject.put("BU", "true")
                fetchBagesNotification.fetchBadgeDetailsFromServer(jsonObject)
            } catch (e: Exception) {
            }
        }else if (call.request()?.url.toString().contains(
                    "tips/getAll")) {
            // Tips: the table is emptied when it holds rows, refilled from the response, the
            // inserted count logged, and the current locale saved as tips_language. A null data or
            // tips list throws out of onSuccess.
            val tipsGetAllResponseDTO = responseModel as TipsGetAllResponseDTO
            val tipsGetAllResponseDTOData = tipsGetAllResponseDTO.data
            val tipList = tipsGetAllResponseDTOData!!.tips
            // requireActivity throws IllegalStateException when the response arrives after the
            // fragment has detached.
            val dbEngine = DbEngine.getInstance(requireActivity())!!
            if (dbEngine.tipCount > 0) {
                dbEngine.truncateTipTable()
            }
            val insertedCount: Long = dbEngine.insertTipList(tipList!!)
            GSLogger.savePseudoLog(
                    LogConstants.TIPS_TAG, "",
                    LogConstants.TIPS_LIST + insertedCount, false
            )
            activity?.let {
                PreferencesManager(it).setStringValue(
                        "tips_language",
                        GSUtil.getCurrentLocale(requireActivity())
                )
            }
        }
    }

    /**
     * Only logs the message; the screen keeps what it already shows.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
        GSLogger.showLog(errorMessage)

    }

    override fun onNetworkNotAvailable(networkErrorMessage: String) {
        GSLogger.showLog(networkErrorMessage)
    }

    override fun onCallbackSuccess(callBackSuccessMessage: String) {

    }

    /**
     * For each non-null trip, deletes that trip's stored events and inserts those from the
     * response, so a repeated response replaces rather than duplicates them. A trip whose events
     * list is null or empty ends with no stored events. After all trips the local update_scores
     * broadcast is sent.
     */
    private fun getEventDetails(serviceResponseData: com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getpostedspeedlimitservice.kotlin.Data) {
        val geDetailsEngine = DbEngine.getInstance(mContext)
        val overallScore = serviceResponseData.overallScore
        val tripDetails = serviceResponseData.tripDetails
        for (tripDetail in tripDetails!!) {
            if (tripDetail != null) {
                val currentTripID = tripDetail.tripId
                val tripScore = tripDetail.tripScore
                val speedingScore = tripDetail.speedingScore

                //Logs the score received in trip details
                if (tripScore != null) {
                    // Only scores above 0 are logged; 0 and negative scores are skipped.
                    if (tripScore > 0 && tripScore != 0f) {
                        GSLogger.savePseudoLog(LogConstants.SCORE_RECIEVED_THROUGH_SERVICE, "getEventDetails", "$currentTripID : $tripScore", false)
                    }
                }

                val events = tripDetail.events
                val eventBeanList: MutableList<EventBean> = ArrayList()
                // The delete runs before the mapping loop, so if a !! below throws on a missing
                // field, this trip's old events are already gone and none of its new ones are
                // written.
                geDetailsEngine!!.deleteEvents(currentTripID!!)
                if (events != null && events.size > 0) {
                    for (event in events) {
                        val eventBean = EventBean()
                        eventBean.tripID = currentTripID
                        eventBean.eventId = event.id!!
                        eventBean.eventType = event.type!!
                        eventBean.startTime = event.startTime!!
                        eventBean.endTime = event.endTime!!
                        eventBean.previousSpeedValue = event.speedSampleBfr!!
                        eventBean.nextSpeedValue = event.speedSampleAft!!
                        eventBean.startLocation = event.startLocation!!
                        eventBean.endLocation = event.endLocation!!
                        eventBean.duration = event.duration!!.toLong()
                        // Fields are copied one to one; both sampleSpeed and the sample end value
                        // take the string form of speedSample.
                        eventBean.sampleSpeed = event.speedSample.toString()
                        eventBean.setSampleEndValue(event.speedSample.toString())
                        eventBean.milesDriven = event.distance!!
                        eventBean.setSensorDetectionMethod(event.sensor!!)
                        eventBean.gpsSignalStrength = event.gpsStrength!!.toFloat()
                        eventBean.currentViolatedValue = event.accSample!!
                        eventBean.previousViolatedValue = event.accSampleBfr!!
                        eventBean.nextViolatedValue = event.accSampleAft!!
                        eventBeanList.add(eventBean)
                    }
                    geDetailsEngine.insertEvents(eventBeanList)
                }
            }
        }
        // Sent only after every trip is written, so receivers find the new events in the database.
        val broadIntent = Intent()
        broadIntent.action = "update_scores"
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadIntent)
    }
    /**
     * "0" is always in the past, so startResumeFunctionality treats it as no timed pause.
     */
    private fun resetSleepWakeTime() {
        PreferencesManager(mContext!!).setStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS, "0")
    }
    /**
     * Hiding Resume UI
     */
    internal fun hideResumeUi() {
        // resetSleepWakeTime runs first, so it takes effect even without a view. When view is null
        // the NullPointerException is caught, and the visibility changes and hideTimerUi are then
        // skipped.
        try {
            resetSleepWakeTime()
            (view!!.findViewById(R.id.pauseLayout) as RelativeLayout).setVisibility(View.GONE)
            (view!!.findViewById(R.id.txt_fragmentitle) as TextView).setVisibility(View.VISIBLE)
            hideTimerUi()
        } catch (e: NullPointerException) {
        }

    }

    /**
     * Cancels and forgets the countdown so the next startResumeFunctionality can create a new one.
     */
    private fun hideTimerUi() {
        if (gsCountDownTimer != null) {
            gsCountDownTimer!!.cancel()
            gsCountDownTimer = null
        }
    }

    /**
     * Show Resume UI
     */
    fun startResumeFunctionality() {

        // -1 marks no stored wake-up time; a blank string also gives -1, and a non-numeric string
        // throws NumberFormatException from toLong.
        var sleepWakeupTime: Long = -1
        val userSleepOrWakeTimeModel = PreferencesManager(mContext!!).getStringValue(
                GuiConstants.SLEEP_WAKE_TIME_MILLIS)

        // STOP_TRIP as an int: missing or blank gives 0, a non-numeric value throws from parseInt.
        // A value of 1 forces the pause bar even without a future wake-up time.
        var STOP_TRIP_ANY_STOP: Int = 0
        if (PreferencesHandler.getInstance(mContext!!.applicationContext)
                        .getValue(GuiConstants.STOP_TRIP) != null
        ) {
            val STOP_TRIP_ANY = PreferencesHandler.getInstance(mContext!!.applicationContext)
                    .getValue(
                            GuiConstants.STOP_TRIP
                    ) as String
            STOP_TRIP_ANY_STOP = if (!STOP_TRIP_ANY.trim { it <= ' ' }.isEmpty()) Integer.parseInt(STOP_TRIP_ANY) else 0
        }
        if (userSleepOrWakeTimeModel != null) {
            sleepWakeupTime = if (userSleepOrWakeTimeModel.trim { it <= ' ' }.isEmpty()) -1 else userSleepOrWakeTimeModel.toLong()
        }
        GSLogger.showLog("AppSleep", "sleepWakeupTime = $sleepWakeupTime")
        // Worked case: wake-up at now + 600000 ms with STOP_TRIP 0 shows the bar; wake-up 0, as
        // left by resetSleepWakeTime, with STOP_TRIP 0 leaves it hidden and starts no timer.
        if (sleepWakeupTime > System.currentTimeMillis() || STOP_TRIP_ANY_STOP == 1) {

            GSLogger.savePseudoLog(
                TAG,
                APP_SLEEP,
                "sleepWakeupTime >>>> System.currentTimeMillis()",
                true
            )
            GSLogger.savePseudoLog(
                TAG,
                APP_SLEEP,
                "Hence making the resume UI visible",
                true
            )
            (requireView().findViewById(R.id.pauseLayout) as RelativeLayout).setVisibility(View.VISIBLE)
            (requireView().findViewById(R.id.txt_fragmentitle) as TextView).setVisibility(View.GONE)

            // Stays true only when the stored pause text equals the pause_1_year string; then the
            // absolute stamp reaches the timer unchanged.
            var isIndefinitePause = true
            val stopTripStatus = PreferencesManager(
                mContext!!
            ).getStringValue(
                FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT
            )
            // a timed pause counts down the remaining time instead of the wake up time stamp
            if (stopTripStatus != mContext!!.getString(R.string.pause_1_year)) {
                // Example: a wake-up at now + 600000 ms leaves 600000, which at 1000 ms per tick
                // gives 600 ticks.
                sleepWakeupTime -= System.currentTimeMillis()
                isIndefinitePause = false
            }
            // Only one countdown exists at a time. Later calls while it
            // exists do not restart it with a new duration.
            if (gsCountDownTimer == null) {
                // Ticks come every 1000 ms and show the time left in the pause bar. onFinish clears
                // the pause through stopResumeFunctionality, which also hides the bar and resets
                // the wake-up time.
                gsCountDownTimer = AchievementsFragmentResumeTimer(this, Ref.LongRef().apply { element = sleepWakeupTime },
                        Ref.BooleanRef().apply { element = isIndefinitePause }, sleepWakeupTime, 1000L, isIndefinitePause)
                // Once started, the reference is cleared only by hideTimerUi.
                gsCountDownTimer!!.start()
            }
        }
    }

    /**
     * Runs on every return to the screen, in this order: phone-state prompt, fine-location check
     * up to Android 9, activity recognition request, province check, battery dialog, pause-state
     * sync, fine-location request, the activity's availability check, then a second battery check.
     */
    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!GSUtil.checkIfPermisionGranted(mContext, Manifest.permission.READ_PHONE_STATE)) {
                // phonereads is reset in onCreate and set true just before the dialog, so it
                // appears at most once per fragment instance; a true permissiondeniedforever
                // suppresses it entirely.
                if (!PreferencesManager.newInstance(mContext)!!.getBooleanValue("phonereads")) {
                    if (!PreferencesManager.newInstance(mContext)!!.getBooleanValue("permissiondeniedforever")) {
                        try {
                            PreferencesManager.newInstance(mContext)!!.setBooleanValue("phonereads", true)
                            if (activity != null) {
                                val message: String
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    message = mContext!!.resources.getString(R.string.get_phone_location_permission_state)
                                } else {
                                    message = mContext!!.resources.getString(R.string.readphonestate)
                                }
                                val phonePermissionDialog = PhonePermissionDialog.newInstance(message)
                                phonePermissionDialog!!.setTargetFragment(this, 0)
                                phonePermissionDialog!!.show((mContext as RootMenuActivity).supportFragmentManager, "permission")
                            }
                        } catch (e: ActivityNotFoundException) {
                            GSLogger.savePseudoLog(LogConstants.BATTERY_OPTIMIZATIONS, "READ PHONE STATE", e.message!!, false)
                        }
                    }
                }
            }
        }
        // Up to Android 9 fine location is checked on each resume; later versions reach
        // checklocationaccessLimitation only from a permission result.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            getLocationModeForeBelowQVersions()
        }
        // for activities
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {

            // Requested with ACCESS_BACKGROUND_LOCATION_CODE, the same code every request in
            // checklocationaccessLimitation uses.
            ActivityCompat.requestPermissions(mContext as RootMenuActivity, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
        }
        // checkForProvinceChange calls updateprovince when the stored stamp is more than 23 hours
        // old.
        checkForProvinceChange()

        // for battery optimization
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !checkBatteryOptimized()) {
            // onCreate already stores the flag when it shows this dialog, so this branch shows it
            // only if that earlier show threw ActivityNotFoundException before the flag was
            // written.
            if (!PreferencesManager.newInstance(mContext)!!.getBooleanValue("BatteryOptimization")) {
                try {
                    val bodDialog = BatteryOptimizationDialog.newInstance()
                    bodDialog!!.setTargetFragment(this, 0)
                    bodDialog.show((mContext as RootMenuActivity).supportFragmentManager, "Battery")
                    PreferencesManager.newInstance(mContext)!!.setBooleanValue("BatteryOptimization", true)
                } catch (e: ActivityNotFoundException) {
                    GSLogger.savePseudoLog(LogConstants.BATTERY_OPTIMIZATIONS, "checkBatteryOptimized failed exception", e.message!!, false)
                }
            }
        }
        // A pause text of "0" means no pause: rewriting it and calling stopResumeFunctionality
        // resets STOP_TRIP and the wake-up time, so the startResumeFunctionality call below finds
        // nothing to show.
        val stopTripStatus = PreferencesManager(mContext!!).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT)
        if (stopTripStatus == "0") {
            PreferencesManager(mContext!!).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, "0")
            UtilConstants.setTripStopped(false)
            stopResumeFunctionality()
        }
        // Runs only while the fragment is attached to its activity.
        if (isAdded) {
            startResumeFunctionality()
            GuiUtils.getAddressForTrips(mContext)
        }
        // PERMISSION_DENIED is the only other result of checkSelfPermission, so this test means
        // fine location is not granted.
        if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED && !isPermissionAlertShown) {
            isPermissionAlertShown = true

            ActivityCompat.requestPermissions(mContext as RootMenuActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), UtilConstants.ACCESS_FINE_LOCATION_CODE)
        }

        // The activity's battery and location check runs only when the stored bottom-sheet state
        // equals GSUtil.GONE.
        if (PreferencesManager.newInstance(mContext!!)!!.getValue(GuiConstants.ISBOTTOMSHEETVISIBLE)
                ==  GSUtil.GONE) {
            (activity as RootMenuActivity).checkBatteryAndLocationAvailability()
        }
        // for battery optimization
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !checkBatteryOptimized()) {
            // Reached with the flag still false only when the previous show threw; this copy shows
            // the dialog without writing the flag.
            if (!PreferencesManager.newInstance(mContext)!!.getBooleanValue("BatteryOptimization")) {
                try {
                    val bodDialog = BatteryOptimizationDialog.newInstance()
                    bodDialog!!.setTargetFragment(this, 0)
                    bodDialog.show((mContext as RootMenuActivity).supportFragmentManager, "Battery")
                } catch (e: ActivityNotFoundException) {
                    GSLogger.savePseudoLog(LogConstants.BATTERY_OPTIMIZATIONS, "checkBatteryOptimized failed exception", e.message!!, false)
                }
            }
        }

    }
    /**
     * True when the app is exempt from battery optimization; false below API 23, although each
     * caller here checks for API 23 first.
     */
    fun checkBatteryOptimized(): Boolean {
        val pm = mContext!!.getSystemService(Context.POWER_SERVICE) as PowerManager
        val packageName = mContext!!.packageName
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pm.isIgnoringBatteryOptimizations(packageName)
        } else {
            false
        }
    }

    /**
     * Every path requests fine location with ACCESS_FINE_LOCATION_CODE when it is not granted, and
     * does nothing when it is granted.
     */
    private fun getLocationModeForeBelowQVersions() {

        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(mContext as RootMenuActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), UtilConstants.ACCESS_FINE_LOCATION_CODE)
            } else {

                ActivityCompat.requestPermissions(mContext as RootMenuActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), UtilConstants.ACCESS_FINE_LOCATION_CODE)
            }
        } else {

            if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext as RootMenuActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), UtilConstants.ACCESS_FINE_LOCATION_CODE)
            }
        }
    }


    override fun onPause() {
        super.onPause()

    }
    companion object {
        /**
         * Creates the fragment with no arguments bundle; its state comes from preferences and the
         * host activity.
         */
        @JvmStatic
        fun newInstance(): AchievementsFragment {
            return AchievementsFragment()
        }
    }
    /**
     * Used from onRequestPermissionsResult above Android 9. Every request here uses
     * ACCESS_BACKGROUND_LOCATION_CODE, and most paths call showbackgroundLocationAlert just before
     * requesting.
     */
    private fun checklocationaccessLimitation() {
        // With fine location granted: if background location is missing, the consent dialog is
        // shown and activity recognition is requested whether or not it is already granted; if
        // background location is granted, activity recognition is requested only when missing.
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        showbackgroundLocationAlert()
                        ActivityCompat.requestPermissions(
                                mContext as RootMenuActivity,
                                arrayOf(
                                        Manifest.permission.ACTIVITY_RECOGNITION,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                ),
                                UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                        )
                    } else {
                        if (BuildCompat.isAtLeastR()) {
                            showbackgroundLocationAlert()
                            ActivityCompat.requestPermissions(
                                    mContext as RootMenuActivity,
                                    arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                            )
                        } else {
                            showbackgroundLocationAlert()
                            ActivityCompat.requestPermissions(
                                    mContext as RootMenuActivity,
                                    arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                            )
                        }
                    }
                } else {
                    if (BuildCompat.isAtLeastR()) {
                        showbackgroundLocationAlert()
                        ActivityCompat.requestPermissions(
                                mContext as RootMenuActivity,
                                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                                UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                        )
                    } else {
                        showbackgroundLocationAlert()
                        ActivityCompat.requestPermissions(
                                mContext as RootMenuActivity,
                                arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                                UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                        )
                    }
                }
            } else {
                if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(
                            mContext as RootMenuActivity,
                            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                            UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                    )
                }
            }


        } else {
            // Without fine location or activity recognition: when background location is granted,
            // Android 11 and later show the dialog and request activity recognition alone, while
            // older versions request both permissions without the dialog; when it is not granted,
            // the dialog is shown and both are requested.
            if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED ) {
                if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                        if (BuildCompat.isAtLeastR()) {

                            showbackgroundLocationAlert()
                            ActivityCompat.requestPermissions(
                                    mContext as RootMenuActivity,
                                    arrayOf(
                                            Manifest.permission.ACTIVITY_RECOGNITION
                                    ),
                                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                            )
                        }
                       else if (BuildCompat.isAtLeastR()) {
                            showbackgroundLocationAlert()
                            ActivityCompat.requestPermissions(
                                    mContext as RootMenuActivity,
                                    arrayOf(
                                            Manifest.permission.ACTIVITY_RECOGNITION
                                    ),
                                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                            )
                        } else {
                            ActivityCompat.requestPermissions(
                                    mContext as RootMenuActivity,
                                    arrayOf(
                                            Manifest.permission.ACTIVITY_RECOGNITION,
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                    ),
                                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                            )
                        }
                    } else {
                        if (BuildCompat.isAtLeastR()) {
                            showbackgroundLocationAlert()
                            ActivityCompat.requestPermissions(
                                    mContext as RootMenuActivity,
                                    arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                            )
                        } else {
                            ActivityCompat.requestPermissions(
                                    mContext as RootMenuActivity,
                                    arrayOf(
                                            Manifest.permission.ACTIVITY_RECOGNITION,
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                    ),
                                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                            )
                        }
                    }
                } else {
                    if (BuildCompat.isAtLeastR()) {
                        showbackgroundLocationAlert()
                        ActivityCompat.requestPermissions(
                                mContext as RootMenuActivity,
                                arrayOf(
                                        Manifest.permission.ACTIVITY_RECOGNITION,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                ),
                                UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                        )
                    } else {
                        showbackgroundLocationAlert()
                        ActivityCompat.requestPermissions(
                                mContext as RootMenuActivity,
                                arrayOf(
                                        Manifest.permission.ACTIVITY_RECOGNITION,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                ),
                                UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                        )
                    }
                }
            }
            else{
                // Activity recognition already granted: with background location granted, fine
                // location is requested; without it, Android 11 and later request fine location,
                // while older versions only show the consent dialog.
                if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(mContext as RootMenuActivity,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION
                                ), UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                    }
                    else {
                        ActivityCompat.requestPermissions(
                                mContext as RootMenuActivity,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                        )
                    }


                }else{
                    if (BuildCompat.isAtLeastR()) {
                        ActivityCompat.requestPermissions(
                                mContext as RootMenuActivity,
                                arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                ),
                                UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE
                        )
                    }
                    else{
                        showbackgroundLocationAlert()
                    }
                }
            }

        }
    }
    /**
     * Shows the background-location consent text in a PhonePermissionDialog targeted at this
     * fragment, under the tag "permission", the same tag onResume uses for the phone-state dialog.
     */
    private fun showbackgroundLocationAlert() {

        val message = mContext!!.resources.getString(R.string.background_location_fetch_consent)
        val phonePermissionDialog = PhonePermissionDialog.newInstance(message)
        phonePermissionDialog!!.setTargetFragment(this, 0)
        phonePermissionDialog!!.show((mContext as RootMenuActivity).supportFragmentManager, "permission")
    }

}

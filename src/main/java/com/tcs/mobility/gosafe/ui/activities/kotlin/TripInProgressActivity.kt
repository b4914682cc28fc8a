/*
 * Shows a full-screen prompt while a trip is being recorded, with options to snooze, end the trip,
 * say the user is not the driver, or ask for emergency assistance. onCreate inflates the layout,
 * uses the current GPS speed to decide whether the not-driver option appears, and attaches one
 * shared click listener to the four option layouts. Every shown exit path ends in
 * changeFragment(false), which clears the show flag in preferences, resets the shared showing flag
 * and finishes the activity. These paths are a manual stop, a snooze through setSleepTime, closing
 * either dialog, and resuming when the application reports no trip in progress. The companion
 * flags are shared by all instances, and the not-driver dialog's dismiss handler reads one of
 * them.
 */
package com.tcs.mobility.gosafe.ui.activities.kotlin

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.ActionNameConstants
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.EventNameConstants
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants.LabelIdConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.ar.kotlin.ActRegConstants
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants
import com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.GosafeApplication
import com.tcs.mobility.gosafe.newui.activities.dialogs.EmergencyAssistanceFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.TripStopFragment
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIBuildSettings
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.TripInProgressCallBacks
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.UserBean

/**
 * Implements TripInProgressCallBacks; setSleepTime and onTripStop are the two callbacks that
 * record a snooze or a stop before closing the screen.
 */
class TripInProgressActivity : AppCompatActivity(), TripInProgressCallBacks {

    /**
     * Holds the application context assigned in onCreate; the click listener's preference calls
     * read it, so a click before onCreate would throw because it is lateinit.
     */
    internal lateinit var context: Context
    /**
     * Default shared preferences, assigned in onCreate; setSleepTime dereferences it with !!, so
     * it must not be called before onCreate.
     */
    private var sleepAppPref: SharedPreferences? = null

    private var mContentView: View? = null
    private val mHideHandler = Handler()
    private var sleep: RelativeLayout? = null
    private var stopTrip: RelativeLayout? = null
    private var notDriver: RelativeLayout? = null
    private var emergencyAssistance: RelativeLayout? = null
    private var progressCar: ImageView? = null
    private var sleepTv: TextView? = null
    private var stopTripTv: TextView? = null
    private var notDriverTv: TextView? = null
    private var emergencyAssistanceTv: TextView? = null

    internal var userBean: UserBean? = null

    private val UI_ANIMATION_DELAY = 300

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GSLogger.showLog("tripprogress activity start")
        context = applicationContext
        setContentView(R.layout.trip_in_progress)
        GSLogger.showLog("tripprogress activity start22")
        GSLogger.savePseudoLog("TripInProgressFragment", "onViewCreated", LogConstants.trip_inprogress_launched, true)

        sleepAppPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
        userBean = getUserBean()

        sleep = findViewById(R.id.sleepLyt)
        stopTrip = findViewById(R.id.stopTripLyt)
        notDriver = findViewById(R.id.notDriverLyt)
        emergencyAssistance = findViewById(R.id.emergencyLyt)

        sleepTv = findViewById(R.id.sleepTv)
        stopTripTv = findViewById(R.id.stopTripTv)
        notDriverTv = findViewById(R.id.notDriverTv)
        emergencyAssistanceTv = findViewById(R.id.emergencyTv)

        emergencyAssistanceTv!!.setTextColor(resources.getColor(R.color.rating_star_color))

        progressCar = findViewById(R.id.img_progresscar_safeDistance)

        // GPS speed (m/s) converted to mph
        if (UtilConstants.getCurrentGpsSpeed() * 2.2369 > TIBuildSettings.SPEED_TO_DETECT_DRIVE_MODE_20) {
            // Example: at 10 m/s the value is 22.369 mph, and the not-driver option is shown only
            // if that exceeds the threshold constant.
            notDriver!!.setVisibility(View.VISIBLE)
            stopTripTv!!.setText("End Trip - My own ride")
        } else {
            // At or below the threshold, including zero speed when stationary, the option is
            // hidden and the stop button reads plain End Trip.
            notDriver!!.setVisibility(View.GONE)
            stopTripTv!!.setText("End Trip")
        }

        // All four layouts share one listener that branches on the clicked view's id.
        notDriver!!.setOnClickListener(clickListener)
        sleep!!.setOnClickListener(clickListener)
        stopTrip!!.setOnClickListener(clickListener)
        emergencyAssistance!!.setOnClickListener(clickListener)

        // The car image animation starts once here and is not stopped anywhere in this class.
        val animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.traslate_animation)
        progressCar!!.startAnimation(animation)
        GSLogger.showLog("trip recording start1")

    }

    /**
     * Created as a property initializer when the activity is constructed, so it already exists
     * when onCreate attaches it.
     */
    internal var clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val fragmentManager = supportFragmentManager
            when (view.getId()) {
                R.id.sleepLyt // Snooze button is pressed by user.
                -> {
                }
                R.id.stopTripLyt // Stop trip is clicked by user.
                -> {
                    // Turns the walk-detection preference on before the stop is recorded.
                    PreferencesManager.newInstance(context).setBooleanValue(FrameworkUtils.KEY_WALK_DETECTION, true)
                    // Activity updates are removed only when no vehicle entry was identified
                    if (!PreferencesManager.newInstance(context).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED)) {
                        GSLogger.savePseudoLog("TripInProgressActivity", "onReceive", "Inside OnReceive ", false)
                        GSLogger.showLog("tripin progress activity  stop trip")
                        GosafeApplication.app!!.removeUserActivityUpdates()
                    }
                    // onTripStop stores the reason, sets the snooze wake time and finishes the
                    // activity, so nothing after this line runs on screen.
                    onTripStop(DEConstants.TerminationId.AUTO_STOP)
                }
                R.id.notDriverLyt -> {
                    // Uses the same guard as the stop branch: activity updates are removed only
                    // when no vehicle entry has been identified.
                    if (!PreferencesManager.newInstance(context).getBooleanValue(ActRegConstants.IS_VEHICLE_ENTER_IDENTIFIED)) {
                        GosafeApplication.app!!.removeUserActivityUpdates()
                    }
                    // The stop dialog opens over this activity, which stays open until the dialog
                    // is dismissed.
                    val tripFragment = TripStopFragment()
                    tripFragment.show(fragmentManager, "stop")
                    PreferencesManager.newInstance(context).setBooleanValue(FrameworkUtils.KEY_WALK_DETECTION, true)
                    // When the resumed flag is set, dismissal clears it once and keeps the screen
                    // open; otherwise dismissal finishes the activity.
                    tripFragment.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface) {
                            if (istripInProgressResumed) {
                                istripInProgressResumed = false
                            } else {
                                changeFragment(false)
                            }
                        }
                    })
                }
                R.id.emergencyLyt -> {
                    UserBean()
                    val dbEngine = DbEngine.getInstance(getApplicationContext())
                    // Both !! operators throw if there is no database engine or no
                    // emergency-contact record for the current customer.
                    val emergencyContacts = dbEngine!!.getUserEmergencyContacts(dbEngine.customerId)!!
                    // The dialog opens when at least one of the three contacts is non-null and
                    // non-empty; for example, an empty first contact, a null second and a filled
                    // third still open it.
                    if ((emergencyContacts.emergencyContactOne != null && emergencyContacts.emergencyContactOne!!.length > 0) ||
                            (emergencyContacts.emergencyContactTwo != null && emergencyContacts.emergencyContactTwo!!.length > 0) ||
                            emergencyContacts.emergencyContactThree != null && emergencyContacts.emergencyContactThree!!.length > 0) {
                        val emergencyFragment = EmergencyAssistanceFragment()
                        emergencyFragment.show(fragmentManager, "emergency")
                        emergencyFragment.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(di: DialogInterface) {
                                // Unlike the not-driver dialog, dismissing this one always
                                // finishes the activity.
                                changeFragment(false)
                            }
                        })
                    } else {
                        // With no usable contact, only a toast is shown and the trip screen stays
                        // open.
                        Toast.makeText(getApplicationContext(), "Sorry,no emergency contacts found", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Looks up the user row for the database's current customer id; it throws if getInstance
     * returns null, and it may return null if no such user exists.
     */
    private fun getUserBean(): UserBean? {
        val dbEngine = DbEngine.getInstance(this)
        return dbEngine!!.getUser(dbEngine.customerId)
    }

    /**
     * Stores the raw snooze time, then records the wake time as now plus time. For example, time
     * 600000 gives a wake time 600000 ms ahead. It then writes STOP_TRIP as "0" (onTripStop writes
     * "1") and finishes the activity.
     */
    override fun setSleepTime(time: Int, reason: Int) {
        val editor = sleepAppPref!!.edit()
        editor.putInt(UtilConstants.APP_SLEEP_TIME_PREF, time)
        // commit writes synchronously, so the value is saved before the application's snooze
        // handler runs.
        editor.commit()
        (getApplication() as GosafeApplication).onSnoozePressed(this, false)
        PreferencesManager(this)
                .setStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS, (System.currentTimeMillis() + time).toString())
        GSLogger.savePseudoLog("TripinprogressActivity", "setSleepTime", "Trip In Progress,Stop Trip called reason : $reason", false)
        UtilConstants.setStopReason(reason)
        PreferencesHandler.getInstance(this).saveSharedPreferences(GuiConstants.STOP_TRIP, 0.toString())
        changeFragment(false)
    }

    override fun onResume() {
        super.onResume()
        // If the application no longer reports a trip in progress, the screen closes as soon as it
        // becomes visible again.
        if (!(getApplication() as GosafeApplication).isTripInProgress) {
            changeFragment(false)
            GSLogger.showLog("tripprogress activity start")
        }
    }

    /**
     * Marks the trip stopped, stores the reason, logs the manual-stop analytics event, sets the
     * wake time to now plus the framework SNOOZE constant, writes STOP_TRIP as "1" and finishes.
     */
    override fun onTripStop(reason: Int) {
        UtilConstants.setTripStopped(true)
        UtilConstants.setStopReason(reason)
        GoogleAnalyticsHelper.getInstance(this).trackEvent(ActionNameConstants.ACTION_TRIP_STOP_MANUAL,
                EventNameConstants.MANUAL_TRIP_STOP_CHANGE,
                LabelIdConstants.TRIP_STOP_MANUAL_LABEL
        )
        GSLogger.savePseudoLog("TripinprogressActivity", "onTripStop", "Trip In Progress,Stop Trip called reason : $reason", false)
        GSLogger.showLog("Trip In Progress,Stop Trip called!!!")
        (getApplication() as GosafeApplication).onSnoozePressed(this, false)
        PreferencesManager(this)
                .setStringValue(GuiConstants.SLEEP_WAKE_TIME_MILLIS, (System.currentTimeMillis() + FrameworkBuildSettings.SNOOZE).toString())
        PreferencesHandler.getInstance(this).saveSharedPreferences(GuiConstants.STOP_TRIP, 1.toString())
        changeFragment(false)
    }

    /**
     * Passing true does nothing; only false clears the flags and finishes the activity.
     */
    fun changeFragment(resumeRecording: Boolean) {
        if (!resumeRecording) {
            GSLogger.showLog("change fragment tripinactivity")
            PreferencesManager.newInstance(getApplicationContext()).setBooleanValue(UtilConstants.SHOW_TRIP_IN_PROGRESS, false)
            istripInProgressDialogShowing = false
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The showing flag is cleared whenever the activity leaves the foreground, not only when
        // it finishes.
        istripInProgressDialogShowing = false
    }

    override fun onStop() {
        super.onStop()
        istripInProgressDialogShowing = false
    }

    /**
     * The back press is consumed, so the user can leave only through one of the options or a
     * callback.
     */
    override fun onBackPressed() {}

    private fun hide() {
        val actionBar = actionBar
        actionBar?.hide()
    }

    /**
     * These fields are static across instances and keep their values for the life of the process,
     * not just for one activity instance.
     */
    companion object {
        var istripInProgressResumed = false
        var istripInProgressDialogShowing = false
        var tripInProgressDialog: Dialog? = null
        private val AUTO_HIDE = true
        private val AUTO_HIDE_DELAY_MILLIS = 3000
    }
}

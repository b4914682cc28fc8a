/*
 * Shows a bottom sheet listing what is stopping trips from being recorded: location services off,
 * fine, background or activity-recognition permission denied, low battery, or power saving mode.
 * Each condition has a row that is shown or hidden. Tapping a row sends the user to system
 * settings, a permission prompt or an information alert. setupDialog inflates the layout, binds
 * the rows and wires their click handlers. onResume recomputes every row each time the fragment
 * resumes, for example on return from settings, and dismisses the sheet once nothing is left to
 * fix. The exit paths write GuiConstants.ISBOTTOMSHEETVISIBLE as hidden, and the click handlers
 * cast mContext to Activity, so the fragment must be attached to an Activity.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

/**
 * Bottom sheet whose rows are refreshed on every resume, so a fix made in settings takes effect as
 * soon as the user comes back.
 */
class TripNotRecordingBottomDialog : BottomSheetDialogFragment() {
    // CHECKSTYLE:OFF

    private var behavior: CoordinatorLayout.Behavior<*>? = null
    /**
     * Assigned in onAttach, which runs before setupDialog and onResume read it.
     */
    lateinit var mContext: Context

    private lateinit var textViewBatteryLevel: TextView
    private lateinit var textViewLocation: TextView
    /**
     * Nullable, unlike the other dividers, so onResume dereferences it with !!.
     */
    var viewBelowBackgroundLocation: View? = null
    private lateinit var relativeLayoutBattery: RelativeLayout
    private lateinit var viewBelowBattery: View
    private lateinit var relativeLayoutEnableLocation: RelativeLayout
    private lateinit var relativeLayoutEnablePermissionLocation: RelativeLayout
    private lateinit var relativeLayoutEnableBackgroundLocation: RelativeLayout
    private lateinit var relativeLayoutActivityRecognition: RelativeLayout
    private lateinit var viewPermissionLocation: View
    private lateinit var viewActivityRecognition: View
    private lateinit var viewBelowLocation: View
    private lateinit var relativeLayoutPowerSavingMode: RelativeLayout
    private lateinit var viewBelowPowerSavingMode: View
    /**
     * Holds the dialog passed to setupDialog; it is readable from outside but only written here.
     */
    var currentDialog: Dialog? = null
        private set
    /**
     * Set to true only by the Done handler, before the sheet is dismissed.
     */
    internal var isdonepressed: Boolean = false
    /**
     * Makes a swipe-away end in the same state as Done: the preference is marked hidden and the
     * fragment is dismissed.
     */
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Only STATE_HIDDEN is handled, and it can be reached only because setupDialog marks
            // the behavior hideable.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                PreferencesManager.newInstance(mContext).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)
                dismiss()
            }
        }

        fun getCurrentDialog(): Dialog {
            // dialog here is the enclosing fragment's dialog; !! throws if it is called before the
            // dialog exists or after it is gone.
            return dialog!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.bottom_sheet_dialog_fragment, null)
        dialog.setContentView(contentView)
        // After setContentView, the inflated view's parent is the sheet container, and its
        // CoordinatorLayout params carry the behavior; a different parent type would fail this
        // cast.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            (behavior as BottomSheetBehavior<*>).setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            (behavior as BottomSheetBehavior<*>).isHideable = true
        }


        // These lookups must succeed before the fragment resumes, since onResume writes visibility
        // on each of these lateinit fields.
        currentDialog = dialog
        relativeLayoutEnableLocation = dialog.findViewById(R.id.relativeLayoutEnableLocation)
        relativeLayoutBattery = dialog.findViewById(R.id.relativeLayoutBattery)
        viewBelowBattery = dialog.findViewById(R.id.viewBelowBattery)
        viewBelowLocation = dialog.findViewById(R.id.viewBelowLocation)
        textViewBatteryLevel = dialog.findViewById(R.id.textViewBatteryLevel)
        textViewLocation = dialog.findViewById(R.id.textViewLocation)
        val textViewDone = dialog.findViewById<TextView>(R.id.textViewDone)
        relativeLayoutEnableBackgroundLocation = dialog.findViewById(R.id.relativeLayoutEnableBackgroundLocation)
        relativeLayoutActivityRecognition = dialog.findViewById(R.id.relativeLayoutEnableActivityRecognition)
        relativeLayoutEnablePermissionLocation = dialog.findViewById(R.id.relativeLayoutFineLocation)
        relativeLayoutPowerSavingMode = dialog.findViewById(R.id.relativeLayoutPowerSavingMode)

        viewPermissionLocation = dialog.findViewById(R.id.viewBelowFineLocation)
        viewActivityRecognition = dialog.findViewById(R.id.viewBelowActivityRecognition)
        viewBelowBackgroundLocation = dialog.findViewById<View>(R.id.viewBelowBackgroundLocation) as View
        viewBelowPowerSavingMode = dialog.findViewById(R.id.viewBelowPowerSavingMode)
        // Tapping the location row opens location settings when GPS is off or the location mode is
        // not high accuracy.
        relativeLayoutEnableLocation.setOnClickListener {
            checkIfGpsIsAvailable()
        }
        // Done cancels notification 11, marks the sheet hidden and dismisses the dialog, which
        // also runs onDismiss.
        textViewDone.setOnClickListener {
            if (behavior != null && behavior is BottomSheetBehavior<*>) {
                isdonepressed = true
                val mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.cancel(11)
                PreferencesManager.newInstance(mContext).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)

                dialog.dismiss()
            }
        }
        relativeLayoutEnableLocation.setOnClickListener {
            checkIfGpsIsAvailable()
        }
        relativeLayoutEnableBackgroundLocation.setOnClickListener {

            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after "don't ask again", so in both cases the user goes to this app's details page.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mContext as Activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The package: URI points the details screen at this app; NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and recents, so
                // leaving it resumes this sheet and reruns onResume.
                intent.data = Uri.parse("package:" + mContext.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                mContext.startActivity(intent)
            } else {
                // On API 29 and below the runtime dialog can grant background location; above
                // that, this handler sends the user to the app details page instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    // The request goes through the Activity, so the result arrives in the host
                    // Activity's onRequestPermissionsResult, not in this fragment.
                    ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                        UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
                } else {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:" + mContext.packageName)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    mContext.startActivity(intent)
                }
            }

        }
        // Same pattern as the background row: the settings page when no rationale is due,
        // otherwise a runtime request through the host Activity.
        relativeLayoutEnablePermissionLocation.setOnClickListener {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(mContext as Activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + mContext.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                mContext.startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)

            }

        }
        // Activity-recognition row, handled the same way; onResume shows it only on API 29 and
        // above.
        relativeLayoutActivityRecognition.setOnClickListener {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(mContext as Activity, Manifest.permission.ACTIVITY_RECOGNITION)) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + mContext.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                mContext.startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                    UtilConstants.ACCESS_BACKGROUND_LOCATION_CODE)
            }

        }
        // The power-saving row does not change any setting; it only shows an explanatory alert.
        // Because it is not cancelable, only Ok closes it.
        relativeLayoutPowerSavingMode?.setOnClickListener {

            val alertDialogBuilder = AlertDialog.Builder(mContext)
            alertDialogBuilder.setTitle("")
            alertDialogBuilder
                .setMessage(R.string.turnoff_batterymanager)
                .setPositiveButton("Ok") { dialog, _ ->
                    dialog.dismiss()
                }

            val alertDialog = alertDialogBuilder.create()
            alertDialog.setCancelable(false)
            alertDialog.show()

        }


    }

    /**
     * If GPS is off, this opens location settings, logs the event and clears the
     * foreground-service notification. If GPS is on, it opens settings only for sensors-only or
     * battery-saving mode. High accuracy, or the fallback 0 from getLocationMode, does nothing.
     * Any exception, including a !! on a detached activity, is swallowed.
     */
    private fun checkIfGpsIsAvailable() {
        try {
            if (!GuiUtils.isGPSEnabled(activity!!)) {
                enableLocation()
                GSLogger.savePseudoLog(
                        "BottomSheetDialogFragment ", "checkIfGpsIsAvailable ",
                        "GuiUtils.isGPSEnabled = NOT ENABLED ", false
                )
                GSUtil.clearNotification(activity!!, FrameworkConstants.ServiceConstants.START_FOREGROUND_NOTIFICATION_ID)
            } else {
                when (getLocationMode(activity)) {

                    Settings.Secure.LOCATION_MODE_SENSORS_ONLY -> {
                        enableLocation()
                    }

                    Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> {
                        enableLocation()
                    }


                }
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("MissingPermission")

    private fun enableLocation() {

        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivity(intent)

    }

    /**
     * Reads the secure LOCATION_MODE setting. If the setting is missing it returns 0, the same
     * value as LOCATION_MODE_OFF. A null context throws, because only SettingNotFoundException is
     * caught.
     */
    fun getLocationMode(context: Context?): Int {
        try {
            return Settings.Secure.getInt(context!!.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("OnCreate")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


    /**
     * Recomputes each row from the current permission, GPS, battery and power-saving state.
     * dismiss() does not return from this method, so the row updates after an early dismiss still
     * run.
     */
    override fun onResume() {
        GSLogger.showLog("bottombar resume")
        super.onResume()
        getLocationMode(activity!!)
        // Below API 29, fine location granted, GPS on and a safe battery status are enough to
        // close the sheet at once.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            GuiUtils.isGPSEnabled(activity!!) &&
            FrameworkUtils.isBatteryStatusSafe(mContext) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        ) {
            PreferencesManager.newInstance(mContext).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)
            dismiss()
        } else if (DEUtilities.getBatteryLevel(activity!!) > FrameworkBuildSettings.BATTERY_UNSAFE_LEVEL ||
            FrameworkUtils.isBatteryStatusSafe(activity!!)
        ) {
            relativeLayoutBattery.visibility = View.GONE
            viewBelowBattery.visibility = View.GONE
        } else {
            // The text shows the threshold rounded to a whole percent, not the current level; a
            // threshold of 15.5 would read "15.5" rounded up to 16%.
            textViewBatteryLevel.text = resources.getString(R.string.battery_level) + " " + Math.round(FrameworkBuildSettings.BATTERY_UNSAFE_LEVEL) + "%"
            relativeLayoutBattery.visibility = View.VISIBLE
            viewBelowBattery.visibility = View.VISIBLE
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // The power-saving row is updated only when the battery is fine; otherwise it keeps
            // its previous visibility.
            if (DEUtilities.getBatteryLevel(activity!!) > FrameworkBuildSettings.BATTERY_UNSAFE_LEVEL ||
                FrameworkUtils.isBatteryStatusSafe(activity!!)
            ) {

                val powerManager = (mContext.getSystemService(Context.POWER_SERVICE) as PowerManager)
                if (powerManager.isPowerSaveMode) {
                    relativeLayoutPowerSavingMode.visibility = View.VISIBLE
                    // This row shares viewBelowBattery with the battery row, so this overrides the
                    // divider visibility set just above.
                    viewBelowBattery.visibility = View.VISIBLE

                } else {
                    relativeLayoutPowerSavingMode.visibility = View.GONE
                    viewBelowBattery.visibility = View.GONE
                }
            }
        }
        // The location row tracks only whether GPS is enabled, not the location mode that the
        // click handler also checks.
        if (GuiUtils.isGPSEnabled(activity!!)) {
            relativeLayoutEnableLocation.visibility = View.GONE
            viewBelowLocation.visibility = View.GONE
        } else {
            textViewLocation.text = resources.getString(R.string.location_disabled_text)
            relativeLayoutEnableLocation.visibility = View.VISIBLE
            viewBelowLocation.visibility = View.VISIBLE
        }

        // The fine location row appears whenever the permission is denied; its click handler
        // chooses between settings and a request.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                relativeLayoutEnablePermissionLocation.visibility = View.VISIBLE
                viewPermissionLocation.visibility = View.VISIBLE
            } else {
                relativeLayoutEnablePermissionLocation.visibility = View.VISIBLE
                viewPermissionLocation.visibility = View.VISIBLE
            }
        } else {
            relativeLayoutEnablePermissionLocation.visibility = View.GONE
            viewPermissionLocation.visibility = View.GONE
        }
        // Close the sheet once nothing is left for the user to resolve
        if (relativeLayoutEnableLocation.visibility == View.GONE) {
            // Below API 29, only the location, battery and fine-permission rows decide closing
            // here; the power-saving row is not considered. On API 29 and above, the block further
            // down decides.
            if (relativeLayoutBattery.visibility == View.GONE) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (relativeLayoutEnablePermissionLocation.visibility == View.GONE) {
                        PreferencesManager.newInstance(mContext).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)
                        dismiss()
                    }
                }
            }
        }

        // Activity recognition and background location are separate runtime permissions only from
        // API 29, so below that both rows stay hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_DENIED
            ) {
                relativeLayoutActivityRecognition.visibility = View.VISIBLE
                viewActivityRecognition.visibility = View.VISIBLE
            } else {
                relativeLayoutActivityRecognition.visibility = View.GONE
                viewActivityRecognition.visibility = View.GONE
            }
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED
            ) {
                relativeLayoutEnableBackgroundLocation.visibility = View.VISIBLE
                viewBelowBackgroundLocation!!.visibility = View.VISIBLE
            } else {
                relativeLayoutEnableBackgroundLocation.visibility = View.GONE
                viewBelowBackgroundLocation!!.visibility = View.GONE
            }


            // On API 29 and above, closing needs fine location, GPS on, a safe battery status, and
            // both background location and activity recognition granted. It checks
            // isBatteryStatusSafe alone, so a battery row hidden by level can still leave the
            // sheet open.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (GuiUtils.isGPSEnabled(activity!!)) {
                    val batteryStatusSafe = FrameworkUtils.isBatteryStatusSafe(mContext)
                    if (batteryStatusSafe == true) {
                        if (ActivityCompat.checkSelfPermission(mContext,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                        ) {
                            if (ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
                            ) {
                                PreferencesManager.newInstance(mContext).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)
                                dismiss()
                            }
                        }

                    }

                }

            }
        } else {
            relativeLayoutEnableBackgroundLocation.visibility = View.GONE
            viewBelowBackgroundLocation!!.visibility = View.GONE
            relativeLayoutActivityRecognition.visibility = View.GONE
            viewActivityRecognition.visibility = View.GONE
        }


    }

    /**
     * Its onLocationResult takes no action on the results it receives.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
        }
    }

    /**
     * Runs on back press or an outside tap; it marks the sheet hidden the same way the other exits
     * do.
     */
    override fun onCancel(dialog: DialogInterface) {
        PreferencesManager.newInstance(mContext).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)

    }

    override fun onStop() {
        super.onStop()

        // Uses the boolean setter on the same key that the other exit paths set to GSUtil.GONE.
        PreferencesManager.newInstance(mContext).setBooleanValue(GuiConstants.ISBOTTOMSHEETVISIBLE, false)

    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reached from Done, a swipe-away and each dismiss() in onResume, so the preference is
        // written here on all of those paths.
        super.onDismiss(dialog)
        PreferencesManager.newInstance(mContext).setValue(GuiConstants.ISBOTTOMSHEETVISIBLE, GSUtil.GONE)


    }


    // CHECKSTYLE:ON
}

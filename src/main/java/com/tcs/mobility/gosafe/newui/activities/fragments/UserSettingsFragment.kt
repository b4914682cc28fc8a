/*
 * Shows and edits user settings: alert switches, upload over Wi-Fi, pausing app tracking,
 * do-not-disturb access, entry points to object detection and odometer scanning, and up to three
 * emergency contacts. onAttach must run first, because every other method reads mContext.
 * onViewCreated then loads the stored switch states and the contact bean, lays out the contact
 * slots and attaches the listeners. A pick or change control records its target slot in
 * contact_picked and opens the contacts picker. onActivityResult writes the chosen contact into
 * bean and the slot flags, and the save button passes bean and that slot to DbEngine.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.kotlin.AppNotificationSettings
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.framework.kotlin.AppSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.dialogs.EmergencyAssistanceFragment
import com.tcs.mobility.gosafe.newui.activities.dialogs.PauseTripFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.SettingsCallbackListener
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.UserBean

/**
 * The fragment is its own listener for switch changes, clicks and settings dialog callbacks, so
 * each handler tells its sources apart by comparing view ids.
 */
class UserSettingsFragment : Fragment(), CompoundButton.OnCheckedChangeListener, SettingsCallbackListener, View.OnClickListener {

    /**
     * Assigned in onAttach; being lateinit, any read before attachment throws.
     */
    lateinit var mContext: Context
    /**
     * Request code passed to every startActivityForResult contact pick and matched again in
     * onActivityResult.
     */
    private var PICK_CONTACT: Int = 0
    /**
     * Holds the emergency contacts loaded in onViewCreated; picks change it only in memory until
     * the save button passes it to DbEngine.
     */
    lateinit var bean: UserBean
    /**
     * Slot, 1 to 3, that the next picked contact goes into. onClick sets it before the picker
     * opens, and onActivityResult and the save call read it; it stays 0 until a pick control is
     * used.
     */
    internal var contact_picked: Int = 0
    /**
     * Each contactN flag is true while slot N holds a non-blank value; onClick uses them to find
     * the first free slot, and both onClick and onActivityResult hide the add row once all three
     * are true.
     */
    internal var contact1: Boolean = false
    internal var contact2: Boolean = false
    internal var contact3: Boolean = false
    /**
     * Cleared when a picked contact is a duplicate or has no phone number, and set again by an
     * accepted pick; the save branch of onClick runs only while it is true.
     */
    internal var flag = true

    override fun onFilteredRide(filteredRide: String, position: Int) {
        TODO("not implemented")
    }

    override fun onMetricSelected(metric: String, metricType: Int) {
        TODO("not implemented")
    }

    /**
     * Type 100 only rechecks the stored pause text and unchecks the switch when that text is "0",
     * empty or "Never". Any other type rewrites the switch label from the selection.
     */
    override fun onPauseAppSelected(selection: String, type: Int) {
        if (type == 100) {
            if (PreferencesManager(mContext).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT) == "0" ||
                    PreferencesManager(mContext).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT) == "" ||
                    PreferencesManager(mContext).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT) == "Never") {
                // Unchecking fires onCheckedChanged when the state changes, which stores "0" and
                // restores the plain title.
                requireView().findViewById<Switch>(R.id.switch_pausetracking).isChecked = false
            }
        } else {
            // PAUSE_NEVER resets the label and unchecks the switch; any other choice shows the
            // paused-for text, a space, then the selection string.
            if (type == PauseTripFragment.PAUSE_NEVER) {
                requireView().findViewById<Switch>(R.id.switch_pausetracking).text = this.getString(R.string.layout_settings_pause_app_tracking_title)
                requireView().findViewById<Switch>(R.id.switch_pausetracking).isChecked = false
            } else
                requireView().findViewById<Switch>(R.id.switch_pausetracking).text = getString(R.string.app_paused_for) + " " + selection
            // Runs after either branch above: if the switch ended up unchecked, the plain title
            // replaces any paused label, so a paused label only stays while the switch is on.
            if (!requireView().findViewById<Switch>(R.id.switch_pausetracking).isChecked)
                requireView().findViewById<Switch>(R.id.switch_pausetracking).text = this.getString(R.string.layout_settings_pause_app_tracking_title)
        }
    }

    override fun onTimeframeSelected(selection: String) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {

        }
        // onAttach runs before onCreate in the fragment lifecycle, so mContext is already set when
        // this screen-view event is sent.
        GoogleAnalyticsHelper.getInstance(mContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.SETTINGS_SCREEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_user_settings, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every later preference, database, analytics and cast call goes through this stored
        // context.
        mContext = context
        Log.d("xyz", "value is: " + PreferencesManager(mContext).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT))
        Log.d("xyz", "onAttach")

    }

    /**
     * Sets up the screen in a fixed order: switch listeners and typefaces, stored switch states,
     * the pause label, the emergency contact slots, click listeners, then the do-not-disturb
     * switch. The API level matches the notification policy access calls used at the end.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<View>(R.id.switch_distractionalert) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.switch_speedingalerts) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.switch_fatiguealert) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.switch_uploadtripdata) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.switch_pausetracking) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.switch_enable_objectdetection) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.switch_odoscan) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.switch_distractionalert) as Switch).typeface = getMediumTypeface(mContext)
        (requireView().findViewById<View>(R.id.switch_enable_objectdetection) as Switch).typeface = getMediumTypeface(mContext)
        (requireView().findViewById<View>(R.id.switch_speedingalerts) as Switch).typeface = getMediumTypeface(mContext)
        (requireView().findViewById<View>(R.id.switch_fatiguealert) as Switch).typeface = getMediumTypeface(mContext)
        (requireView().findViewById<View>(R.id.switch_uploadtripdata) as Switch).typeface = getMediumTypeface(mContext)
        (requireView().findViewById<View>(R.id.switch_D_and_D) as Switch).typeface = getMediumTypeface(mContext)
        (requireView().findViewById<View>(R.id.switch_pausetracking) as Switch).typeface = getMediumTypeface(mContext)
        // Titles and the emergency button use the bold face, while the switches above use the
        // medium face.
        requireView().findViewById<TextView>(R.id.titlecontact).typeface = getboldtypeface(mContext)
        requireView().findViewById<TextView>(R.id.titlealerts).typeface = getboldtypeface(mContext)
        requireView().findViewById<TextView>(R.id.txt_fragmentitle).typeface = getboldtypeface(mContext)
        requireView().findViewById<Button>(R.id.btn_callemergencyassistance).typeface = getboldtypeface(mContext)
        (requireView().findViewById<View>(R.id.switch_D_and_D) as Switch).typeface = getMediumTypeface(mContext)
        Log.d("xyz", PreferencesManager(mContext).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT))
        // "0" is the value onCheckedChanged stores when tracking pause is switched off.
        if (PreferencesManager(mContext).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT) == "0") {
            (requireView().findViewById<View>(R.id.switch_pausetracking) as Switch).isChecked = false
        }

        // Each stored flag is applied only when true, otherwise the layout default is kept. The
        // listeners are already attached, so a switch that changes state here also runs
        // onCheckedChanged: the value is written back, and for speeding alerts the analytics event
        // and wear message are sent as well.
        if (AppNotificationSettings.getUploadOverWifi(mContext)) {
            this.requireView().findViewById<Switch>(R.id.switch_uploadtripdata).isChecked = AppNotificationSettings.getUploadOverWifi(mContext)
        }
        if (AppNotificationSettings.getDriverDistractionAlertStatus(mContext)) {
            this.requireView().findViewById<Switch>(R.id.switch_distractionalert).isChecked = AppNotificationSettings.getDriverDistractionAlertStatus(mContext)
        }
        if (AppNotificationSettings.getDriverFatigueAlertStatus(mContext)) {
            this.requireView().findViewById<Switch>(R.id.switch_fatiguealert).isChecked = AppNotificationSettings.getDriverFatigueAlertStatus(mContext)
        }
        if (AppSettings.getRealTimeNotification(mContext)) {
            this.requireView().findViewById<Switch>(R.id.switch_speedingalerts).isChecked = AppSettings.getRealTimeNotification(mContext)
        }

        // Picks the pause label. The pause_1_never string resets the title and unchecks the
        // switch. Other text longer than one character after trimming is appended to the
        // paused-for text. Shorter text gives the plain title: for example "0" trims to length 1,
        // which is not greater than 1.
        val pauseTimeText: String = PreferencesManager(mContext).getStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT)
        if (!pauseTimeText.equals(getString(R.string.pause_1_never)))
        {
            if (pauseTimeText != null && pauseTimeText.trim { it <= ' ' }.length > 1) {
                this.requireView().findViewById<Switch>(R.id.switch_pausetracking).text = this.getString(R.string.app_paused_for) + pauseTimeText
            } else {
                this.requireView().findViewById<Switch>(R.id.switch_pausetracking).text = this.getString(R.string.layout_settings_pause_app_tracking_title)
            }
        } else if (pauseTimeText.equals(getString(R.string.pause_1_never))) {
            this.requireView().findViewById<Switch>(R.id.switch_pausetracking).text = this.getString(R.string.layout_settings_pause_app_tracking_title)
            this.requireView().findViewById<Switch>(R.id.switch_pausetracking).isChecked = false
        } else {
            this.requireView().findViewById<Switch>(R.id.switch_pausetracking).text = this.getString(R.string.layout_settings_pause_app_tracking_title)
        }

        // The database result replaces the empty bean; both DbEngine lookups use !!, so a null
        // instance or a null result throws here.
        bean = UserBean()
        val dbEngine = DbEngine.getInstance(mContext)!!
        bean = dbEngine.getUserEmergencyContacts(dbEngine.customerId)!!

        if (bean != null) {
            // Slots store "name,number" as built in onActivityResult. Only the part before the
            // first comma is shown, so "Home,12345" shows "Home". A null or blank slot hides its
            // row, hides its change button and shows its pick button and the add row.
            if (bean.emergencyContactOne != null && bean.emergencyContactOne!!.trim { it <= ' ' }.length > 0) {
                contact1 = true
                requireView().findViewById<ConstraintLayout>(R.id.layout_contactone).visibility = View.VISIBLE
                var numberfromDB = bean.emergencyContactOne!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                requireView().findViewById<TextView>(R.id.txt_contactone_phonenumber).text = numberfromDB[0]
                // Only slot one's filled branch, here and in onActivityResult, makes this frame
                // visible.
                requireView().findViewById<FrameLayout>(R.id.emergencyframelayout).visibility = View.VISIBLE
            } else {
                contact1 = false
                requireView().findViewById<ConstraintLayout>(R.id.layout_contactone).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_changecontact_one).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_one).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.VISIBLE
            }

            // Same handling as slot one, without the emergency frame.
            if (bean.emergencyContactTwo != null && bean.emergencyContactTwo!!.trim { it <= ' ' }.length > 0) {
                contact2 = true
                requireView().findViewById<ConstraintLayout>(R.id.layout_contacttwo).visibility = View.VISIBLE
                var numberfromDB = bean.emergencyContactTwo!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                requireView().findViewById<TextView>(R.id.txt_contacttwo_phonenumber).text = numberfromDB[0]
            } else {
                contact2 = false
                requireView().findViewById<ConstraintLayout>(R.id.layout_contacttwo).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_change_contacttwo).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_two).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.VISIBLE
            }

            // This block runs last, so its layout_contact setting wins: a filled slot three hides
            // the add row even when slot one or two is empty, and an empty slot three shows it.
            if (bean.emergencyContactThree != null && bean.emergencyContactThree!!.trim { it <= ' ' }.length > 0) {
                contact3 = true
                requireView().findViewById<ConstraintLayout>(R.id.layout_contactthree).visibility = View.VISIBLE
                var numberfromDB = bean.emergencyContactThree!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                requireView().findViewById<TextView>(R.id.txt_contactthree_phonenumber).text = numberfromDB[0]
                requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.GONE
            } else {
                contact3 = false
                requireView().findViewById<ConstraintLayout>(R.id.layout_contactthree).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_change_contactthree).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_three).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<Button>(R.id.btn_changecontact_one).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_change_contacttwo).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_change_contactthree).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_one).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_two).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_three).visibility = View.VISIBLE
        }

        // All these controls share onClick, which dispatches on view id; the add-row phone text
        // and imgbtn_pickcontact both mean fill the first free slot.
        requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_changecontact_one).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_change_contacttwo).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_change_contactthree).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_two).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_one).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_three).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_callemergencyassistance).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.settingssidemenu).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgbtn_notification).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_saveemergency).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_contact_phonenumber).setOnClickListener(this)

        // The listener below captures this manager and queries it on every toggle, so it always
        // sees the live access state rather than the state at load time.
        var notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager.isNotificationPolicyAccessGranted) {
            // Set before the listener is attached, so reflecting existing access does not open
            // system settings.
            this.requireView().findViewById<Switch>(R.id.switch_D_and_D).isChecked = true
        }
        this.requireView().findViewById<Switch>(R.id.switch_D_and_D).setOnCheckedChangeListener { compoundButton, check ->
            // Do-not-disturb access can only be granted or revoked by the user in system settings
            when (check) {
                // Settings open only when the switch disagrees with the actual access: on without
                // access, or off with access. When they already agree nothing happens.
                true -> {
                    if (!notificationManager.isNotificationPolicyAccessGranted) {
                        val intent = Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                        requireActivity().startActivity(intent)
                    }
                }

                false -> {
                    if (notificationManager.isNotificationPolicyAccessGranted) {
                        val intent = Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                        requireActivity().startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * The side menu and notification icons navigate through RootMenuActivity and return before the
     * permission check; every other control needs READ_CONTACTS. The casts require the host
     * activity to be a RootMenuActivity.
     */
    override fun onClick(view: View?) {

        // Navigates to the fragment registered under the achievement tag string, with no
        // arguments.
        if(view?.id == requireView().findViewById<ImageButton>(R.id.settingssidemenu).id){
            (this.activity as RootMenuActivity).changeFragment(this.getString(R.string.achievementtag), null)
            return
        }
        if(view?.id == requireView().findViewById<ImageButton>(R.id.imgbtn_notification).id){
            (this.activity as RootMenuActivity).changeFragment(this.getString(R.string.notifications_title), null)
            return
        }

        // While the permission is missing, any other click, including emergency assistance and
        // save, only requests it; the user must click again after granting it. The cast requires
        // mContext to be an Activity.
        if (!GSUtil.checkIfPermisionGranted(mContext, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.READ_CONTACTS), UtilConstants.READ_CONTACTS_CODE)
        } else if (view?.id == requireView().findViewById<TextView>(R.id.txt_contact_phonenumber).id ||
                view?.id == requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact).id) {

            // Fill the first free slot; with all three slots taken only the add row is hidden
            if (!contact1) {
                // Example: slot one filled and slot two empty gives contact_picked 2.
                contact_picked = 1
            } else if (!contact2) {
                contact_picked = 2
            } else if (!contact3) {
                contact_picked = 3
            } else {
                // With all three flags true the add row is hidden and no picker opens.
                requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.GONE
                return
            }
            // The picker opens only when a free slot was found above.
            val callPickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            // The result comes back to onActivityResult under PICK_CONTACT, which is why
            // contact_picked has to be set before this call.
            startActivityForResult(callPickContactIntent, PICK_CONTACT)

        } else if (view?.id == requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_one).id) {
            // The numbered pick and change controls target a fixed slot whether or not it is
            // filled, so a new pick replaces that slot's value.
            contact_picked = 1
            val callPickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(callPickContactIntent, PICK_CONTACT)
        } else if (view?.id == requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_two).id) {
            contact_picked = 2
            val callPickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(callPickContactIntent, PICK_CONTACT)
        } else if (view?.id == requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_three).id) {
            contact_picked = 3
            val callPickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(callPickContactIntent, PICK_CONTACT)
        } else if (view?.id == requireView().findViewById<Button>(R.id.btn_changecontact_one).id) {
            contact_picked = 1
            val callPickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(callPickContactIntent, PICK_CONTACT)
        } else if (view?.id == requireView().findViewById<Button>(R.id.btn_change_contacttwo).id) {
            contact_picked = 2
            val callPickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(callPickContactIntent, PICK_CONTACT)
        } else if (view?.id == requireView().findViewById<Button>(R.id.btn_change_contactthree).id) {
            contact_picked = 3
            val callPickContactIntent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(callPickContactIntent, PICK_CONTACT)
        } else if (view?.id == requireView().findViewById<Button>(R.id.btn_callemergencyassistance).id) {
            val emergencyassistancefragment = EmergencyAssistanceFragment()
            // The target fragment lets the dialog reach this fragment; fragmentManager!! throws if
            // the fragment is detached.
            emergencyassistancefragment.setTargetFragment(this, 0)
            emergencyassistancefragment.show(fragmentManager!!, "emergency")
        } else if (view?.id == requireView().findViewById<Button>(R.id.btn_saveemergency).id && flag) {
            // Saves the in-memory bean with the last picked slot; skipped while flag is false
            // after a rejected pick. The save button stays hidden until the next accepted pick
            // shows it again.
            DbEngine.getInstance(mContext)!!.updateEmergencyContacts(bean, contact_picked)
            requireView().findViewById<Button>(R.id.btn_saveemergency).visibility = View.GONE
            if (contact1 && contact2 && contact3) {
                requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.GONE
            }
        }
    }

    /**
     * Each branch compares the changed switch's id with an id looked up from the view;
     * switch_D_and_D has its own lambda listener and never reaches here.
     */
    override fun onCheckedChanged(switch: CompoundButton?, isChecked: Boolean) {
        when(switch?.id){
            this.requireView().findViewById<Switch>(R.id.switch_distractionalert).id ->{
                AppNotificationSettings.setDriverDistractionAlertStatus(mContext, isChecked)
                // activity!! throws if a switch changes while the fragment is detached.
                GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.SET_DISTRACTION_ALERT!!)
            }

            this.requireView().findViewById<Switch>(R.id.switch_fatiguealert).id ->{
                AppNotificationSettings.setDriverFatigueAlertStatus(mContext, isChecked)
            }

            this.requireView().findViewById<Switch>(R.id.switch_speedingalerts).id ->{
                // Stores the flag under the current customer id, then sends analytics and a
                // vibrate message to the wear device, whether the switch was checked or unchecked.
                AppSettings.setRealTimeNotification(mContext, isChecked, DbEngine.getInstance(activity)!!.customerId)
                GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.SET_SPEEDING_ALERT!!)
                WearCommunicator.sendDataToWear(mContext, "#" + GcmNotificationBuilder.VIBRATE, WearCommunicator.MESSAGE, WearCommunicator.VIBRATE_WATCH)}

            this.requireView().findViewById<Switch>(R.id.switch_uploadtripdata).id ->{
                AppNotificationSettings.setUploadOverWifi(mContext, isChecked)
            }

            this.requireView().findViewById<Switch>(R.id.switch_pausetracking).id ->{
                // Unchecking stores "0", the value onViewCreated and onPauseAppSelected treat as
                // not paused. Checking only opens the pause dialog; the label changes later
                // through onPauseAppSelected.
                if (!isChecked) {
                    requireView().findViewById<Switch>(R.id.switch_pausetracking).text = this.getString(R.string.layout_settings_pause_app_tracking_title)
                    PreferencesManager(mContext).setStringValue(FrameworkUtils.PREF_KEY_TRACK_PAUSE_TIME_TEXT, "0")
                } else {
                    val pausetripfragment = PauseTripFragment()
                    pausetripfragment.setTargetFragment(this, 0)
                    pausetripfragment.show(fragmentManager!!, "pause")
                }
            }

            // Runs on every change of this switch, on or off, so the switch acts as a navigation
            // trigger; the same holds for the odometer scan switch below.
            this.requireView().findViewById<Switch>(R.id.switch_enable_objectdetection).id ->{
                (mContext as RootMenuActivity).switchToObjectDetectionView()
            }

            this.requireView().findViewById<Switch>(R.id.switch_odoscan).id ->{
                // The odometer scanning fragment receives an empty bundle.
                var bundle = Bundle()
                (mContext as RootMenuActivity).changeFragment(this.getString(R.string.odo_scanning), bundle)
            }
        }
    }

    /**
     * A null result, such as a cancelled pick, skips all parsing; the check at the end that hides
     * the add row when all three slots are full runs in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == PICK_CONTACT) {
            try {
                val contactData = data.data
                // Reads the picked contact's id, display name and phone flag; for each row, a
                // second query fetches all phone rows whose CONTACT_ID matches that id.
                val contactCursor = activity?.getContentResolver()?.query(contactData!!, arrayOf<String>(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER), null, null, null)
                if (contactCursor != null) {
                    while (contactCursor.moveToNext()) {
                        val phone = activity?.contentResolver?.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID))), null)
                        if (phone!!.count > 0) {
                            // Every phone row is handled, all into the same slot. For a contact
                            // with numbers A and B picked for slot one, "name,A" is stored first,
                            // then "name,B" passes the duplicate check and overwrites it, so the
                            // last number stays and flag reflects the last row.
                            while (phone.moveToNext()) {
                                DbEngine.getInstance(mContext)
                                // Builds the "name,number" string that slots hold and that
                                // onViewCreated splits at commas.
                                var contact = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) + "," + phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                // Only an exact match of the whole string counts as a duplicate;
                                // the same name with another number is accepted.
                                if (checkContactDuplicate(contact)) {
                                    flag = true
                                    // Each accepted pick hides the slot's pick button, shows its
                                    // change button and shows the save button, so the user must
                                    // press save to store it.
                                    if (contact_picked == 1) {
                                        bean.emergencyContactOne = contact
                                        contact1 = true
                                        requireView().findViewById<ConstraintLayout>(R.id.layout_contactone).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.txt_contactone_phonenumber).text = contact.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                        requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_one).visibility = View.GONE
                                        requireView().findViewById<Button>(R.id.btn_changecontact_one).visibility = View.VISIBLE
                                        requireView().findViewById<FrameLayout>(R.id.emergencyframelayout).visibility = View.VISIBLE
                                        requireView().findViewById<Button>(R.id.btn_saveemergency).visibility = View.VISIBLE
                                    } else if (contact_picked == 2) {
                                        bean.emergencyContactTwo = contact
                                        contact2 = true
                                        requireView().findViewById<ConstraintLayout>(R.id.layout_contacttwo).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.txt_contacttwo_phonenumber).text = contact.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                        requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_two).visibility = View.GONE
                                        requireView().findViewById<Button>(R.id.btn_change_contacttwo).visibility = View.VISIBLE
                                        requireView().findViewById<Button>(R.id.btn_saveemergency).visibility = View.VISIBLE
                                    } else if (contact_picked == 3) {
                                        bean.emergencyContactThree = contact
                                        contact3 = true
                                        requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.GONE
                                        requireView().findViewById<ConstraintLayout>(R.id.layout_contactthree).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.txt_contactthree_phonenumber).text = contact.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                        requireView().findViewById<ImageButton>(R.id.imgbtn_pickcontact_three).visibility = View.GONE
                                        requireView().findViewById<Button>(R.id.btn_change_contactthree).visibility = View.VISIBLE
                                        requireView().findViewById<Button>(R.id.btn_saveemergency).visibility = View.VISIBLE
                                    }
                                } else {
                                    // A rejected pick leaves bean and the slot flags unchanged but
                                    // blocks saving until an accepted pick sets flag again.
                                    flag = false
                                    GSAlert.showAlert(mContext, mContext.resources.getString(com.carousel.R.string.app_name), mContext.resources.getString(R.string.contact_already_found))!!.show()
                                }
                            }
                        } else {
                            // The contact has no phone rows, so nothing is stored and saving is
                            // blocked in the same way as for a duplicate.
                            flag = false
                            GSAlert.showAlert(mContext, mContext.resources.getString(com.carousel.R.string.app_name), mContext.resources.getString(R.string.no_contactnumber_found))!!.show()

                        }
                        phone.close()
                    }
                    contactCursor.close()
                }
            } catch (e: Exception) {
                // Any exception in the lookup, such as a null URI or a missing column, is logged
                // and not rethrown.
                GSLogger.showLog(e.message)
            }
        }
        // Runs after every result, including a null one.
        if (contact1 && contact2 && contact3) {
            requireView().findViewById<ConstraintLayout>(R.id.layout_contact).visibility = View.GONE
        }
    }

    /**
     * Returns true when selectedContact equals none of the three stored strings and false on the
     * first exact match; null slots are skipped. Example: slot two holds "Home,12345" and the
     * selection is "Home,12345", so it returns false.
     */
    private fun checkContactDuplicate(selectedContact: String): Boolean {
        if (bean != null) {
            if (bean.emergencyContactOne != null) {
                if (bean.emergencyContactOne.equals(selectedContact)) {
                    return false
                }
            }
            if (bean.emergencyContactTwo != null) {
                if (bean.emergencyContactTwo.equals(selectedContact)) {
                    return false
                }
            }
            if (bean.emergencyContactThree != null) {
                if (bean.emergencyContactThree.equals(selectedContact)) {
                    return false
                }
            }
        }
        return true
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        @JvmStatic
        fun newInstance() =
                UserSettingsFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
    }
}

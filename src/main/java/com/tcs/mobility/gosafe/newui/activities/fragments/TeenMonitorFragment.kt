/*
 * Lets the user view and edit the driving rules of one secondary driver, kept as RulesDTO entries
 * in beanList: type 1 geofence, 2 time of drive, 3 speed limit, 4 distance limit. Rules are seeded
 * from the argument bundle or the DbEngine copy and drawn by loadPreviouslySetRules. They are then
 * replaced by the getPrimaryRules reply, which is also stored in the database. Switches, text
 * watchers and the time frame callback edit beanList in place. Save sends the whole list through
 * updaterules, and the setRules reply writes it to the database.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.GetPrimaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.GetPrimaryRulesServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.SetSecondaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.returnShortLocationAddress
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.SettingsCallbackListener
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_teen_monitor.*
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.RuleValueBean
import newframework.newdatamodel.SecondaryDriverBean
import retrofit2.Call

private const val ARG_PARAM2 = "param2"

private lateinit var teenuserBean: SecondaryDriverBean

class TeenMonitorFragment : Fragment(), WebServiceCallBack<Any>, View.OnClickListener, SettingsCallbackListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onAttach, which runs before onCreate, so the DbEngine lookups in onCreate can
     * use it.
     */
    lateinit var mContext: Context
    /**
     * Set when a time-of-drive rule is loaded, so that turning the switch on from loaded data does
     * not open the time frame dialog. onCheckedChanged clears it after using it once.
     */
    private var mIsPreviousdata: Boolean = false
    private var progressBar: CustomProgressBar? = null
    /**
     * The working rule set: edited by the listeners, sent on save and copied into the database.
     * Each edit removes any matching entry before adding a new one, so the list is meant to hold
     * one entry per rule type.
     */
    var beanList: ArrayList<RulesDTO> = ArrayList()
    private var secondaryDriverId: String? = ""

    /**
     * Each flag holds the negation of its switch's last checked state. onCheckedChanged writes it
     * into that rule as the isInactive string "true" or "false". The time flag is also used when
     * onTimeframeSelected builds a new time rule.
     */
    internal var mIsGeofenceAlertInactive: Boolean? = false
    internal var mIsTimeAlertInactive: Boolean? = false
    internal var mIsSpeedLimitInactive: Boolean? = false
    internal var mIsDistanceLimitInactive: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here because it needs the host activity, which is only available once the fragment
        // is attached.
        progressBar = CustomProgressBar(activity!!)
        val args = arguments
        if (args != null) {
            teenuserBean = args.getSerializable("teenbean") as SecondaryDriverBean
            secondaryDriverId = args.getString("driverId")
            // A "rules" list in the bundle takes priority over the database. The geofence click
            // below puts beanList into a bundle under this same key.
            if (args.getSerializable("rules") != null)
                beanList = args.getSerializable("rules") as ArrayList<RulesDTO>
            else {
                // Without a bundled list, and only when the database holds any rules, the stored
                // rules for this driver are copied through setSecondaryListToRuleList.
                if (DbEngine.getInstance(mContext)!!.rulesCount > 0) {
                    if (DbEngine.getInstance(mContext)!!.getRules(secondaryDriverId!!) != null) {
                        val sec = (DbEngine.getInstance(mContext)!!.getRules(secondaryDriverId!!)) as List<RulesDTO>
                        beanList = setSecondaryListToRuleList(sec)
                    }
                } else if (DbEngine.getInstance(mContext)!!.rulesCount > 0) {
                    beanList = DbEngine.getInstance(mContext)!!.getRules(teenuserBean.driverId!!) as ArrayList<RulesDTO>
                }
            }
        }
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens for the limit
        // fields.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Reloads the identity from the arguments on every resume. Rules come from the bundle or
     * database copy only while beanList is empty.
     */
    override fun onResume() {
        super.onResume()
        val bundle = arguments
        if (bundle != null) {

            teenuserBean = bundle.getSerializable("teenbean") as SecondaryDriverBean
            secondaryDriverId = bundle.getString("driverId")

            // The isEmpty guard keeps edits made before a pause, for example while the time frame
            // dialog was open, from being replaced by the bundle or the stored copy.
            if (beanList.isEmpty()) {
            if (bundle.getSerializable("rules") != null)
                beanList = bundle.getSerializable("rules") as ArrayList<RulesDTO>
            else {
                if (DbEngine.getInstance(mContext)!!.rulesCount > 0) {
                    if (DbEngine.getInstance(mContext)!!.getRules(secondaryDriverId!!) != null) {
                        val sec = (DbEngine.getInstance(mContext)!!.getRules(secondaryDriverId!!)) as List<RulesDTO>
                        beanList = setSecondaryListToRuleList(sec)
                    }
                } else if (DbEngine.getInstance(mContext)!!.rulesCount > 0) {
                    beanList = DbEngine.getInstance(mContext)!!.getRules(teenuserBean.driverId!!) as ArrayList<RulesDTO>
                }
            }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_teen_monitor, container, false)
    }

    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_saverules.setOnClickListener(this)
        txt_geofencelocation.setOnClickListener(this)
        spinner_timeofdrive.setOnClickListener(this)
        txt_distancelimitvalue.typeface = getMediumTypeface(mContext)
        txt_speedlimitvalue.typeface = getMediumTypeface(mContext)

        txt_geofencelocation.typeface = getMediumTypeface(mContext)
        switch_onoff_geofence.typeface = getMediumTypeface(mContext)
        txt_speedlimitvalue.typeface = getMediumTypeface(mContext)
        txt_distancelimitvalue.typeface = getMediumTypeface(mContext)
        switch_onoff_timeofdrive.typeface = getMediumTypeface(mContext)
        txt_distancelimit.typeface = getMediumTypeface(mContext)
        txt_speedlimit.typeface = getMediumTypeface(mContext)
        spinner_timeofdrive.typeface = getMediumTypeface(mContext)
        btn_saverules.typeface = getMediumTypeface(mContext)
        txt_speedlimit.typeface = getMediumTypeface(mContext)
        txt_distancelimit.typeface = getMediumTypeface(mContext)

        // Listeners are attached before loadPreviouslySetRules runs. Setting isChecked from stored
        // rules therefore fires onCheckedChanged, which shows the save button and rewrites the
        // matching beanList entries.
        switch_onoff_timeofdrive.setOnCheckedChangeListener(this)
        switch_onoff_geofence.setOnCheckedChangeListener(this)
        // txt_speedlimit and txt_distancelimit are checkable widgets; the limit numbers themselves
        // are held in txt_speedlimitvalue and txt_distancelimitvalue.
        txt_speedlimit.setOnCheckedChangeListener(this)
        txt_distancelimit.setOnCheckedChangeListener(this)

        // The progress bar is hidden again by onSuccess, updateui, onError or
        // onNetworkNotAvailable.
        progressBar?.show()

        // Shows the cached rules right away while the network request below is in flight.
        if (beanList.size > 0) {
            loadPreviouslySetRules(beanList)
        }
        val getRules = GetPrimaryRulesServiceRequestDTO()
        // The request names the logged-in customer as the primary driver and asks only for this
        // driver's rules.
        getRules.setPrimaryDriverId(DbEngine.getInstance(mContext)!!.customerId)
        val list = ArrayList<String>()
        list.add(teenuserBean.driverId!!)
        getRules.setSecondaryDriverIdList(list)
        ProfileCalls.getInstance().getRules(this, getRules)



        // The watchers are added after the initial load, so the setText calls in
        // loadPreviouslySetRules do not fire them. The setText calls that updateui makes for a
        // network reply do fire them.
        txt_speedlimitvalue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every text change replaces the speed rule with a new entry holding the full current
            // text, marked active whatever the switch state. An empty field stores an empty speed
            // string.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val b = RulesDTO()
                val rulesvalue = RuleValueBean()
                b.ruleType = 3
                b.setRuleUnit("miles")
                // Whether an existing entry matches depends on RulesDTO equality. A matching entry
                // is removed, so the new one replaces it instead of being added beside it.
                if (beanList.contains(b)) {
                    val position = beanList.indexOf(b)
                    beanList.removeAt(position)
                }

                rulesvalue.speed = txt_speedlimitvalue!!.text.toString()
                b.setRuleValue((rulesvalue))
                b.setIsInactive("false")

                beanList.add(b)
                // Moves the cursor back to the end of the text after each change.
                txt_speedlimitvalue!!.setSelection(txt_speedlimitvalue.text!!.length)

            }

            override fun afterTextChanged(s: Editable) {}
        })
        txt_distancelimitvalue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Uses the same replace-on-every-change scheme as the speed watcher, for rule type 4
            // and the distance field.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val b = RulesDTO()
                val rulesvalue = RuleValueBean()
                b.ruleType = 4
                b.setRuleUnit("miles")
                if (beanList.contains(b)) {
                    val position = beanList.indexOf(b)
                    beanList.removeAt(position)
                }

                rulesvalue.distance = txt_distancelimitvalue!!.text.toString()
                b.setRuleValue(rulesvalue)
                b.setIsInactive("false")
                beanList.add(b)
                txt_distancelimitvalue!!.setSelection(txt_distancelimitvalue.text!!.length)
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // The dialog receives the current time frame text under "chosentimeframe", and this
            // fragment is set as its target. The SettingsCallbackListener method
            // onTimeframeSelected handles a chosen frame.
            spinner_timeofdrive.id -> {
                val bn=Bundle()
                bn.putString("chosentimeframe",spinner_timeofdrive.text.toString())
                val dialog= TimeFrameFragment.newInstance(bn)
                dialog.arguments=bn
                dialog.setTargetFragment(this, 0)
                val manager = fragmentManager
                if (manager != null) {
                    dialog.show(manager, "timeframe")
                }
            }

            // Sends the whole beanList, including rules marked inactive. The local database is
            // only updated once the setRules reply reaches onSuccess.
            btn_saverules.id -> {
                progressBar?.show()
                val setRules = SetSecondaryRulesServiceRequestDTO()
                setRules.setPrimaryDriverId(DbEngine.getInstance(mContext)!!.customerId)
                setRules.setSecondaryDriverId(secondaryDriverId!!)
                setRules.setRules(beanList)
                ProfileCalls.getInstance().updaterules(this, setRules)

                GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
                    AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                    AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                    AnalyticsConstants.ScreenNameConstants.TEEN_RULE_SETTING_CLICK!!
                )
            }

            // Hands the current, possibly unsaved, beanList and the driver's identity to the
            // geofence screen, with a flag saying it was opened from settings.
            txt_geofencelocation.id -> {
                val bundle = Bundle()
                bundle.putSerializable("rules", beanList)
                bundle.putSerializable("teenbean", teenuserBean)
                bundle.putString("sec_name", teenuserBean.nickName)
                bundle.putString("driverId", secondaryDriverId)
                bundle.putBoolean("navigatedFromSettings", true)
                (mContext as RootMenuActivity).changeFragment(getString(R.string.caps_setgeofence), bundle)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Both requests share this callback, so the request URL decides how responseModel is cast. A
     * reply whose URL matches neither call only hides the progress bar.
     */
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        progressBar?.hide()
        val requestUrl = call.request()?.url?.toString()!!
        if (requestUrl.contains("rules/getPrimaryRules")) {
            val msg = responseModel as GetPrimaryRulesServiceResponseDTO
            val dbEngine = DbEngine.getInstance(mContext)

            // If no driver in the reply matches, beanList itself is stored unchanged. When a
            // driver matches, this is replaced by the freshly built list.
            var rulesToStore: ArrayList<RulesDTO> = beanList
            val size = msg.getData().getSecondaryDriverList()!!.size
            for (i in 0 until size) {
                val driverRules = msg.getData().getSecondaryDriverList()!!.get(i)
                val list = driverRules.getRules()
                // Driver ids are compared case-insensitively. A match clears beanList, so the
                // server's rules replace any local edits.
                if (teenuserBean.driverId != null && driverRules.getSecondaryDriverId().equals(teenuserBean.driverId, ignoreCase = true)) {
                    if (beanList.size > 0)
                        beanList.clear()
                    val stampedRules = ArrayList<RulesDTO>()
                    for (rules in list!!) {
                        // Each server rule is copied and stamped with the driver id, added to both
                        // beanList and the list to store, and drawn through updateui.
                        val alerts = RulesDTO()
                        alerts.setIsInactive(rules.getIsInactive()!!)
                        alerts.setRuleValue((rules.getRuleValue()!!))
                        alerts.ruleType = rules.ruleType
                        alerts.setRuleUnit(rules.getRuleUnit()!!)
                        alerts.setSecondaryDriverId(driverRules.getSecondaryDriverId()!!)
                        beanList.add(alerts)
                        stampedRules.add(alerts)
                        updateui(alerts)
                    }
                    rulesToStore = stampedRules

                    if (driverRules.getRewards() != null) {
                        if (driverRules.getRewards()!!.score != null) {
                            // Score is stored rounded to one decimal place
                            PreferencesManager.newInstance(mContext).setFloatValue(AppConstants.SharedPrefConstants.SECONDARY_SCORE + driverRules.getSecondaryDriverId(), java.lang.Float.parseFloat(String.format(Locale.ROOT, "%.1f", driverRules.getRewards()!!.score!!)))
                            // The text view shows the unrounded score. view is null after
                            // onDestroyView, so a late reply skips the UI update.
                            if (view != null) txt_teen_score.text = driverRules.getRewards()!!.score.toString()
                        }
                    }
                }
            }
            dbEngine!!.insertRules(rulesToStore)

        } else if (requestUrl.contains("rules/setRules")) {
            // Each saved rule is copied with the current secondaryDriverId stamped on it, so the
            // database mirrors what was just sent.
            val alertsToInsert = ArrayList<RulesDTO>()
            for (i in beanList.indices) {
                val alerts = RulesDTO()
                val b = beanList[i]
                alerts.setIsInactive(b.getIsInactive()!!)
                alerts.setRuleValue((b.getRuleValue()!!))
                alerts.ruleType = b.ruleType
                alerts.setRuleUnit(b.getRuleUnit()!!)
                alerts.setSecondaryDriverId(secondaryDriverId!!)
                alertsToInsert.add(alerts)
            }
            DbEngine.getInstance(mContext)!!.insertRules(alertsToInsert)
            if (view != null) btn_saverules.visibility = View.VISIBLE

        }

    }

    /**
     * Maps one rule onto its widgets by type. An active rule turns its switch on and shows its
     * value; an inactive rule turns the switch off and hides the value; any other type changes
     * nothing. Because listeners are attached, these changes also run onCheckedChanged and the
     * watchers, which replace that rule's entry in beanList.
     */
    private fun updateui(settingsBean: RulesDTO) {
        progressBar?.hide()
        if (view == null) return
        if (settingsBean.ruleType == 1) {
            // parseBoolean returns true only for "true" in any letter case, so any other
            // isInactive value is treated as active.
            if (!java.lang.Boolean.parseBoolean(settingsBean.getIsInactive()!!)) {
                switch_onoff_geofence.isChecked =true
                // The geofence label is a short address built from the rule's latitude and
                // longitude.
                txt_geofencelocation.text=returnShortLocationAddress(mContext,arrayOf(settingsBean.getRuleValue()!!.latitude,settingsBean.getRuleValue()!!.longitude))

            } else {
                switch_onoff_geofence.isChecked=false
                txt_geofencelocation.visibility = View.GONE
            }
        } else if (settingsBean.ruleType == 2) {
            if (!java.lang.Boolean.parseBoolean(settingsBean.getIsInactive()!!)) {
                // Tells onCheckedChanged that the time switch is being turned on from loaded data,
                // so it shows the label without opening the dialog.
                mIsPreviousdata = true
                switch_onoff_timeofdrive.isChecked=true
                spinner_timeofdrive.text=settingsBean.getRuleValue()!!.time

            } else {
                switch_onoff_timeofdrive.isChecked=false
                spinner_timeofdrive.visibility=View.GONE
            }
        } else if (settingsBean.ruleType == 3) {
            if (!java.lang.Boolean.parseBoolean(settingsBean.getIsInactive()!!)) {
                txt_speedlimit.isChecked=true
                layout_speedlimit.visibility=View.VISIBLE
                txt_speedlimitvalue.setText(settingsBean.getRuleValue()!!.speed!!)

            } else {
                txt_speedlimit.isChecked=false
                layout_speedlimit.visibility=View.GONE
            }
        } else if (settingsBean.ruleType == 4) {
            if (!java.lang.Boolean.parseBoolean(settingsBean.getIsInactive()!!)) {

                txt_distancelimit.isChecked = true
                layout_distancelimit.visibility=View.VISIBLE
                txt_distancelimitvalue.setText(settingsBean.getRuleValue()!!.distance!!.toString())
            } else {
                txt_distancelimit.isChecked = false
                layout_distancelimit.visibility=View.GONE

            }
        }
    }

    /**
     * A failure only hides the progress bar and logs the message; beanList and the UI keep their
     * current contents.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {

        progressBar?.hide()
        GSLogger.showLog(errorMessage)
    }

    override fun onNetworkNotAvailable(responseMessage: String) {
        progressBar?.hide()
        GSLogger.showLog(responseMessage)
    }



    /**
     * An empty selection turns the time switch off and leaves beanList alone. Otherwise the time
     * rule is replaced with one holding the chosen frame. For example, right after the user checks
     * the switch, mIsTimeAlertInactive is false, so the new entry stores "false".
     */
    override fun onTimeframeSelected(selectedFrame: String) {
        if (selectedFrame.length > 0) {
            val timeAlert = RulesDTO()
            timeAlert.ruleType = 2
            val timeAlertToDisplay = RuleValueBean()
            if (beanList.contains(timeAlert)) {
                val pos = beanList.indexOf(timeAlert)
                beanList.removeAt(pos)
            }
            timeAlertToDisplay.time = selectedFrame
            timeAlert.setRuleValue((timeAlertToDisplay))
            timeAlert.setRuleUnit("miles")
            timeAlert.setIsInactive(java.lang.Boolean.toString(mIsTimeAlertInactive as Boolean))
            beanList.add(timeAlert)

            switch_onoff_timeofdrive.visibility = View.VISIBLE
            spinner_timeofdrive.visibility = View.VISIBLE
            spinner_timeofdrive.text = selectedFrame

        } else {
            // Unchecking a checked switch here runs onCheckedChanged, which sets
            // mIsTimeAlertInactive to true and marks any existing time rule inactive.
            switch_onoff_timeofdrive.isChecked=false
            spinner_timeofdrive.visibility = View.GONE
        }

    }

    override fun onMetricSelected(selectedMetric: String, metricType: Int) {}
    override fun onFilteredRide(selectedAction: String, pos: Int) {

    }

    override fun onPauseAppSelected(selection: String, type: Int) {}

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Any switch change shows the save button, including changes caused by loading rules.
        btn_saverules.visibility = View.VISIBLE
        when (buttonView?.id) {
            switch_onoff_timeofdrive.id -> {
                mIsTimeAlertInactive = !isChecked
                if (isChecked) {
                    // When the user turns the switch on, the time frame dialog opens. When the
                    // switch turns on from loaded data, the label is shown and the flag is reset
                    // instead.
                    if (!mIsPreviousdata) {
                        spinner_timeofdrive.visibility = View.VISIBLE
                        val bn=Bundle()
                        bn.putString("chosentimeframe",spinner_timeofdrive.text.toString())
                        val dialog= TimeFrameFragment.newInstance(bn)
                        dialog.arguments=bn
                        dialog.setTargetFragment(this, 0)
                        val manager = fragmentManager
                        if (manager != null) {
                            dialog.show(manager, "timeframe")
                        }
                    } else {
                        mIsPreviousdata = false
                        spinner_timeofdrive.visibility = View.VISIBLE
                    }
                } else {
                    spinner_timeofdrive.visibility = View.GONE
                }

                // Time and geofence entries are edited in place, changing only their isInactive
                // string. If no such entry exists, nothing is added, so a time rule only appears
                // once onTimeframeSelected adds it.
                val b = RulesDTO()
                b.ruleType = 2
                if (beanList.contains(b)) {
                    val position = beanList.indexOf(b)
                    val alerts = beanList[position]
                    alerts.setIsInactive(java.lang.Boolean.toString(mIsTimeAlertInactive as Boolean))
                    beanList[position] = alerts
                }
            }
            switch_onoff_geofence.id -> {
                mIsGeofenceAlertInactive = !isChecked
                if (isChecked) {
                    txt_geofencelocation.visibility = View.VISIBLE
                } else {
                    txt_geofencelocation.visibility = View.GONE
                }
                val b = RulesDTO()
                b.ruleType = 1
                if (beanList.contains(b)) {
                    val position = beanList.indexOf(b)
                    val alerts = beanList[position]
                    alerts.setIsInactive(java.lang.Boolean.toString(mIsGeofenceAlertInactive as Boolean))
                    beanList[position] = alerts
                }
            }
            // Speed and distance entries are instead rebuilt from the current field text. Turning
            // one off keeps the typed value and marks the entry "true" (inactive).
            txt_speedlimit.id -> {

                mIsSpeedLimitInactive = !isChecked
                if (isChecked) {
                    layout_speedlimit.visibility = View.VISIBLE
                } else {
                    layout_speedlimit.visibility = View.GONE
                }
                val b = RulesDTO()
                val rulesvalue = RuleValueBean()
                b.ruleType = 3
                b.setRuleUnit("miles")
                if (beanList.contains(b)) {
                    val position = beanList.indexOf(b)
                    beanList.removeAt(position)
                }

                rulesvalue.speed = txt_speedlimitvalue.text.toString()
                b.setRuleValue(rulesvalue)
                if (mIsSpeedLimitInactive == true)
                    b.setIsInactive("true")
                else
                    b.setIsInactive("false")

                beanList.add(b)
            }

            txt_distancelimit.id -> {
                mIsDistanceLimitInactive = !isChecked
                if (isChecked) {
                    layout_distancelimit.visibility = View.VISIBLE
                } else {
                    layout_distancelimit.visibility = View.GONE
                }
                val b = RulesDTO()
                val rulesvalue = RuleValueBean()
                b.ruleType = 4
                b.setRuleUnit("miles")
                if (beanList.contains(b)) {
                    val position = beanList.indexOf(b)
                    beanList.removeAt(position)
                }

                rulesvalue.distance = txt_distancelimitvalue.text.toString()
                b.setRuleValue(rulesvalue)
                if (mIsDistanceLimitInactive == true)
                    b.setIsInactive("true")
                else
                    b.setIsInactive("false")

                beanList.add(b)
            }

        }

    }

    /**
     * Draws the rules taken from the bundle or the database before the network reply arrives.
     * Unlike updateui, it compares isInactive with the exact string "false", so any other value
     * counts as inactive. It also parses the geofence coordinates as doubles to get a geocoded
     * address.
     */
    private fun loadPreviouslySetRules(beanList: List<RulesDTO>) {
            val size = beanList.size
            for (i in 0 until size) {
                if (beanList[i].ruleType == 1) {
                    if (beanList[i].getIsInactive() == "false") {
                        switch_onoff_geofence.isChecked = true
                        txt_geofencelocation.text = GuiUtils.getGeoCodedAddress(mContext, java.lang.Double.parseDouble(beanList[i].getRuleValue()!!.latitude), java.lang.Double.parseDouble(beanList[i].getRuleValue()!!.longitude))
                    } else {
                        switch_onoff_geofence.isChecked = false
                        txt_geofencelocation.visibility = View.GONE
                    }
                } else if (beanList[i].ruleType == 2) {
                    // Set for any stored time rule, active or not. The next time the switch turns
                    // on, it is therefore treated as loaded data once, and the dialog is not
                    // opened.
                    mIsPreviousdata = true
                    if (beanList[i].getIsInactive() == "false") {
                        switch_onoff_timeofdrive.isChecked = true
                        spinner_timeofdrive.text = beanList[i].getRuleValue()!!.time
                    } else {
                        switch_onoff_timeofdrive.isChecked=false
                        spinner_timeofdrive.visibility=View.GONE

                    }
                } else if (beanList[i].ruleType == 3) {
                    if (beanList[i].getIsInactive() == "false") {

                        txt_speedlimit.isChecked=true
                        txt_speedlimitvalue.setText(beanList[i].getRuleValue()!!.speed)

                    } else {

                        txt_speedlimit.isChecked= false
                        layout_speedlimit.visibility=View.GONE
                    }
                } else if (beanList[i].ruleType == 4) {
                    if (beanList[i].getIsInactive() == "false") {
                        txt_distancelimit.isChecked = true
                        txt_distancelimitvalue.setText(beanList[i].getRuleValue()!!.distance)
                    } else {
                        txt_distancelimit.isChecked=false
                        layout_distancelimit.visibility=View.GONE
                    }
                }
            }



    }

    /**
     * Builds fresh RulesDTO entries carrying type, unit, value and isInactive, without setting a
     * secondary driver id. A null input gives an empty list.
     */
    private fun setSecondaryListToRuleList(sec: List<RulesDTO>?): ArrayList<RulesDTO> {

        val rulesList = ArrayList<RulesDTO>()

        if (sec != null) {
            for (dto in sec) {
                val b = RulesDTO()
                b.setIsInactive(dto.getIsInactive()!!)
                b.setRuleValue(dto.getRuleValue()!!)
                b.ruleType = dto.ruleType
                b.setRuleUnit(dto.getRuleUnit()!!)
                rulesList.add(b)
            }
        }
        return rulesList
    }
    companion object {
        @JvmStatic
        fun newInstance(bn: Bundle?): TeenMonitorFragment {
            val fragment= TeenMonitorFragment()
            fragment.arguments=bn
            return fragment
        }
    }

}

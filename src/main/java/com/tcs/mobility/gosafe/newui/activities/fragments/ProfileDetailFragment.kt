/*
 * Shows one secondary driver's profile: a header with the driver's nickname and stored score,
 * above a two-tab pager holding the rules editor and the violations list. The bundle given to
 * newInstance becomes the arguments, is read in onCreate and is passed unchanged to both tab
 * fragments, so it should carry the "teenbean" driver and the "driverId" key the tabs read. The
 * header score comes from the float preference that TeenMonitorFragment writes after it fetches
 * rules. Tab switches are logged to analytics, and the header buttons navigate through
 * RootMenuActivity.changeFragment.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.ViewViolationsFragment
import com.tcs.mobility.gosafe.newui.activities.adapters.ProfileDetailTabPagerAdapter
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatamodel.SecondaryDriverBean

class ProfileDetailFragment : Fragment(), View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Assigned in onAttach; onViewCreated reads it for typefaces and preferences, so it is only
     * usable once the fragment is attached.
     */
    lateinit var mContext: Context
    private var mIsPreviousdata = false
    private var progressBar: CustomProgressBar? = null


    private lateinit var teenuserBean: SecondaryDriverBean

    var beanList:ArrayList<RulesDTO> = ArrayList<RulesDTO>()
    private var secondaryDriverId: String? = ""
    private var score: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null && arguments != null) {
            // onViewCreated reads teenuserBean, so the bundle is expected to hold a
            // SecondaryDriverBean under "teenbean".
            teenuserBean = arguments!!.getSerializable("teenbean") as SecondaryDriverBean

            secondaryDriverId = arguments!!.getString("driverId")
            score = arguments!!.getString("score")
        }

        // Runs once per fragment creation, so recreating only the view does not log the screen
        // load again.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
            AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
            AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.TEEN_PROFILE_PAGE!!)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_detail, container, false)
    }

    companion object {

        @JvmStatic
        fun newInstance(bn: Bundle) =
            ProfileDetailFragment().apply {
                arguments = bn
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.imgbtn_notification).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.teenmonitorsidemenu).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.txt_teen_fragmentitle).setTypeface(getboldtypeface(mContext))
        requireView().findViewById<TextView>(R.id.txt_teenname).text = teenuserBean.nickName
        requireView().findViewById<TextView>(R.id.txt_teenname).setTypeface(getboldtypeface(mContext))
        requireView().findViewById<TextView>(R.id.txt_teen_score).setTypeface(getboldtypeface(mContext))
        // The key is SECONDARY_SCORE followed by the driver id. TeenMonitorFragment stores the
        // value rounded to one decimal, so a score of 7.46 is shown here as 7.5.
        requireView().findViewById<TextView>(R.id.txt_teen_score).text = PreferencesManager.newInstance(mContext).getFloatValue(AppConstants.SharedPrefConstants.SECONDARY_SCORE + teenuserBean.driverId).toString()


        // Registered so that onPageSelected can log each tab switch.
        requireView().findViewById<ViewPager>(R.id.viewpager_profile).addOnPageChangeListener(this)

        requireView().findViewById<ViewPager>(R.id.viewpager_profile).apply {
            // A limit of 3 is more than the two pages, so both tab fragments stay alive while the
            // user swipes and keep any unsaved rule edits.
            offscreenPageLimit = 3
            setupViewPager(this)
        }
        // Runs after setupViewPager has set the adapter, so the tabs take their titles from the
        // adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(requireView().findViewById(R.id.viewpager_profile))
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // childFragmentManager ties both tab fragments to this fragment's lifecycle.
        val adapter = ProfileDetailTabPagerAdapter(childFragmentManager)
        adapter.cleardata()
        // Order matters: position 0 is the rules tab and position 1 the violations tab.
        // onPageSelected relies on the same order when it names tabs for analytics.
        adapter.addFragment(TeenMonitorFragment.newInstance(arguments), getString(R.string.layout_profile_view_rules_title))
        // Unlike the first tab, this one needs a non-null bundle, so missing arguments throw a
        // NullPointerException here.
        val bundle = arguments ?: throw NullPointerException("null cannot be cast to non-null type android.os.Bundle")
        adapter.addFragment(ViewViolationsFragment.newInstance(bundle), getString(R.string.view_violations))
        viewPager.adapter = adapter
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

        // Only positions 0 and 1 exist, matching the two pages added in setupViewPager.
        lateinit var tabname: String

        when (position) {
            0 -> {
                tabname = getString(R.string.layout_profile_view_rules_title)
            }
            1 -> {
                tabname = getString(R.string.view_violations)
            }
        }

        // The event name is the tab-switch prefix followed by the localized tab title.
        GoogleAnalyticsHelper.getInstance(activity!!).trackEvent(
            AnalyticsConstants.ActionNameConstants.ACTION_TAB_SWITCH!!,
            AnalyticsConstants.EventNameConstants.PROFILE_TAB_SWITCH + tabname,
            AnalyticsConstants.LabelIdConstants.TAB_SWITCH
        )
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The clicked id is compared with the ids of this layout's buttons; a null view or id
        // matches neither branch, so nothing happens.
        if (id != null && id == requireView().findViewById<ImageButton>(R.id.teenmonitorsidemenu).id) {
            // The "IsProfile" preference decides whether the menu button returns to the profile
            // screen or the family screen.
            if (PreferencesManager.newInstance(activity!!.applicationContext).getBooleanValue("IsProfile")) {
                (activity as RootMenuActivity).changeFragment(getString(R.string.nav_drawer_menu_profile), null)
            } else {
                (activity as RootMenuActivity).changeFragment(getString(R.string.menu_family), null)
            }
        } else if (id != null && id == requireView().findViewById<ImageButton>(R.id.imgbtn_notification).id) {
            (activity as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
        }
    }


}

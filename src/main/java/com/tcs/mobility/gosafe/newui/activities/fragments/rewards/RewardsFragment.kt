/*
 * Shows the rewards screen: the current points in a header, and a tabbed ViewPager holding a
 * wallet page and the brand list page. onViewCreated reads the points from PreferencesManager,
 * shows them, writes them into the fragment's arguments and passes that same Bundle, with the
 * header TextView, to the brand list child, which uses both later. Analytics events are sent when
 * the fragment is created and on each tab switch. The side-menu and notification buttons navigate
 * through the hosting RootMenuActivity.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.rewards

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
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.ProfileDetailTabPagerAdapter
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [RewardsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RewardsFragment : Fragment(), View.OnClickListener, ViewPager.OnPageChangeListener  {
    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per onCreate, so recreating the fragment logs another screen-loading event;
        // activity is attached by this point.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.REWARDS_SCREEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rewards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header shows the stored value, a space and the R.string.points text, so a stored 120
        // appears as 120 followed by that text.
        requireView().findViewById<TextView>(R.id.txt_rewardsvalue).text = PreferencesManager.newInstance(mContext).getValue(UtilConstants.REWARD_POINTS).toString()+" "+ getString(R.string.points)
        // toInt throws NumberFormatException if the stored value's text is not an integer; the key
        // must match the one the brand list reads.
        arguments!!.putInt("rewardpoints", PreferencesManager.newInstance(mContext).getValue(UtilConstants.REWARD_POINTS).toString().toInt())
        // With only the two pages added in setupViewPager, both stay within this limit, so paging
        // does not destroy either one.
        requireView().findViewById<ViewPager>(R.id.viewpager_rewards).offscreenPageLimit=2
        requireView().findViewById<ViewPager>(R.id.viewpager_rewards).addOnPageChangeListener(this)
        setupViewPager(requireView().findViewById(R.id.viewpager_rewards), requireView().findViewById<TextView>(R.id.txt_rewardsvalue),arguments!!)
        // Runs after setupViewPager so the pager already has its adapter when the tabs are linked
        // to it.
        requireView().findViewById<TabLayout>(R.id.pager_title_strip).setupWithViewPager(requireView().findViewById(R.id.viewpager_rewards))

        requireView().findViewById<ImageButton>(R.id.rewardssidemenu).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_fragmentitles).typeface = getboldtypeface(mContext)
        requireView().findViewById<TextView>(R.id.txt_rewardsvalue).typeface = getboldtypeface(mContext)
        requireView().findViewById<TextView>(R.id.txt_rewardstitle).typeface = getMediumTypeface(mContext)
        requireView().findViewById<ImageButton>(R.id.imgbtn_notificationrewards).setOnClickListener(this)
    }


    private fun setupViewPager(viewPager: ViewPager,txtRewardsValue:View,bn:Bundle) {
        val adapter = ProfileDetailTabPagerAdapter(childFragmentManager)
        adapter.cleardata()
        // Adding order fixes the positions, wallet at 0 and brand list at 1, which onPageSelected
        // relies on.
        adapter.addFragment(RewardswalletFragment.newInstance(), getString(R.string.reward_wallet_tab))
        adapter.addFragment(RewardBrandItemsListFragment.newInstance(txtRewardsValue,bn), getString(R.string.rewards_tab))
        viewPager.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * v!! throws on a null view; the clicked id is compared with the ids of the two buttons looked
     * up in this view.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            requireView().findViewById<ImageButton>(R.id.rewardssidemenu).id -> (activity as RootMenuActivity).changeFragment(getString(R.string.achievementtag), null)
            requireView().findViewById<ImageButton>(R.id.imgbtn_notificationrewards).id -> (activity as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
        }

    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Only positions 0 and 1 exist, matching the two pages added in setupViewPager.
     */
    override fun onPageSelected(position: Int) {
        lateinit var tabname: String
        when (position) {
            0 -> {
                tabname=(getString(R.string.reward_wallet_tab))
            }
            1 -> {
                tabname=(getString(R.string.rewards_tab))
            }
        }
        // The event name is REWARDS_TAB_SWITCH with the tab's label appended directly.
        GoogleAnalyticsHelper.getInstance(activity!!).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_TAB_SWITCH!!, AnalyticsConstants.EventNameConstants.REWARDS_TAB_SWITCH+tabname, AnalyticsConstants.LabelIdConstants.TAB_SWITCH)

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
    /**
     * onViewCreated uses arguments!! and writes into it, so the Bundle passed here must not be
     * null.
     */
    companion object {
        @JvmStatic
        fun newInstance(bn:Bundle) =
            RewardsFragment().apply {
                arguments = bn
            }
    }
}

/*
 * Shows the rewards of one gift card brand as a two-column grid of redeemable amounts. onAttach
 * keeps the context. onViewCreated then reads the brand, point balance and transition name from
 * the arguments, builds a two-size points label, and hands the brand and an expanded item list to
 * RewardsBrandDetailAdapter. That list comes from getvalidRedeemList, which normalises fixed face
 * values and turns a maximum value into one entry per preset amount. The close button returns to
 * the reward points screen with the same arguments.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.rewards

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.GiftCardItemBrand
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.Items
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.rewards.RewardsBrandDetailAdapter
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GridItemSpaceSetter
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface

class RewardBrandDetailFragment : Fragment() {

    lateinit var giftItem: GiftCardItemBrand
    lateinit var mContext: Context


    /**
     * Preset amounts, in ascending order, that an item with only a maxValue is split into; the
     * first and last entries bound the range where splitting happens.
     */
    internal var amountsplitupArray = intArrayOf(
        50,
        100,
        500,
        1000,
        1500,
        2000,
        2500,
        3000,
        3500,
        4000,
        4500,
        5000,
        5500,
        6000,
        6500,
        7000,
        7500,
        8000,
        8500,
        9000,
        9500,
        10000
    )


    /**
     * Builds a new fragment around the given bundle; it is called on an existing instance and does
     * not change that instance.
     */
    fun newInstance(bn: Bundle): RewardBrandDetailFragment {

        val rewarbranddetailnew = RewardBrandDetailFragment()
        rewarbranddetailnew.arguments = bn
        return rewarbranddetailnew

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shared-element transition animates the brand name view, which is matched by the
        // transition name set in onViewCreated.
        sharedElementEnterTransition =
            TransitionInflater.from(activity).inflateTransition(R.transition.change_transition)
        enterTransition =
            TransitionInflater.from(activity).inflateTransition(android.R.transition.fade)

        //Google Analytics
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
            AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
            AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
            AnalyticsConstants.ScreenNameConstants.REWARDS_BRAND_DETAIL!!
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_redeem_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // mContext is set in onAttach, which runs before this, so it is ready here.
        requireView().findViewById<RecyclerView>(R.id.recyclerView_redeemdetail).layoutManager =
            GridLayoutManager(mContext, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_redeemdetail).addItemDecoration(
            GridItemSpaceSetter(2, 25, false)
        )

        // redeemvalue is required, because its length is taken with !! below when sizing the span.
        val redeemvalue = arguments!!.getString("redeemvalue")
        // The lines below read giftItem, so the arguments are expected to carry redeem_item.
        if (arguments!!.containsKey("redeem_item"))
            giftItem = arguments!!.getSerializable("redeem_item") as GiftCardItemBrand

        requireView().findViewById<TextView>(R.id.txt_coupondetail).transitionName =
            arguments!!.getString("transitionname")
        requireView().findViewById<TextView>(R.id.txt_coupondetail).text =
            giftItem.brandName
        requireView().findViewById<TextView>(R.id.txt_coupondetail).typeface =
            getboldtypeface(mContext)


        val spannable1 = SpannableString(redeemvalue)
        spannable1.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.medium_text)),
            0,
            redeemvalue!!.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )


        // 13 is the length of "Reward Points", so the small size covers the whole label. The
        // result reads as the value in medium text over this smaller line.
        val spannable = SpannableString("Reward Points")
        spannable.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.small_text)), 0, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE)



        requireView().findViewById<TextView>(R.id.txt_detailrewards).text =
            TextUtils.concat(spannable1, "\n", spannable)
        requireView().findViewById<TextView>(R.id.txt_detailrewards).typeface =
            getboldtypeface(mContext)




        // The adapter gets the fragment, the full arguments and the expanded list rather than
        // giftItem.items, so one maxValue item can yield several cards.
        val adapter: RewardsBrandDetailAdapter =
            RewardsBrandDetailAdapter(
                this,
                mContext,
                giftItem,
                arguments!!, getvalidRedeemList()
            )

        requireView().findViewById<RecyclerView>(R.id.recyclerView_redeemdetail).adapter =
            adapter


        val btnclose = view.findViewById<ImageButton>(R.id.imgbtn_close)
        // Closing swaps RootMenuActivity back to the reward points fragment and passes on this
        // fragment's arguments.
        btnclose.setOnClickListener {
            (mContext as RootMenuActivity).changeFragment(
                getString(R.string.reward_points),
                arguments
            )
        }
    }


    // Items with a fixed face value are kept as they are; items with only a max value are split
    // into the preset amounts not above that max, unless the max lies outside the preset range.
    private fun getvalidRedeemList(): java.util.ArrayList<Items> {

        // Items with neither a faceValue nor a maxValue are left out of the result.
        var validredemlemplist: java.util.ArrayList<Items> =
            java.util.ArrayList<Items>()
        for (i in giftItem.items!!.indices) {

            if (giftItem.items!![i].faceValue != null) {

                var faceval: Double? = null;
                // A value without a dot goes through toLong, so "25" and "25.5" both end as
                // doubles; writing them back gives "25.0" and "25.5".
                if (giftItem.items!![i].faceValue!!.contains(".")) {

                    faceval = giftItem.items!![i].faceValue!!.toDouble()

                } else {
                    faceval = giftItem.items!![i].faceValue!!.toLong().toDouble()

                }


                // This rewrites faceValue on the item inside giftItem itself, not on a copy, so
                // later readers of giftItem see the normalised string.
                giftItem.items!![i].faceValue = "" + faceval

                validredemlemplist.add(giftItem.items!![i])

            } else if (giftItem.items!![i].maxValue != null) {

                val amount: Double = giftItem.items!![i].maxValue!!.toDouble()
                // Inside the range 50 to 10000 the item is split. For example, maxValue 1200 gives
                // four new items of 50, 100, 500 and 1000, each copying the name, currency and
                // utid.
                if (amount >= amountsplitupArray[0] && amount <= amountsplitupArray[amountsplitupArray.size - 1]) {
                    // No break is needed: every preset not above amount is added, in ascending
                    // order.
                    for (index in amountsplitupArray.indices) {
                        if (amount >= amountsplitupArray[index]) {

                            val item = Items()
                            item.faceValue = "" + amountsplitupArray[index]
                            item.rewardName = giftItem.items!![i].rewardName
                            item.currencyCode = giftItem.items!![i].currencyCode
                            item.utid = giftItem.items!![i].utid
                            validredemlemplist.add(item)
                        }
                    }
                } else {
                    if (amount >= amountsplitupArray[0] && amount <= amountsplitupArray[amountsplitupArray.size - 1]) {
                    } else {
                        // Outside the preset range, for example maxValue 30 or 20000, the item is
                        // kept once with its max as its face value, such as "20000.0".
                        giftItem.items!![i].faceValue = "" + amount
                        validredemlemplist.add(giftItem.items!![i])

                    }
                }
            }
        }

        return validredemlemplist
    }

    /**
     * Stores the context that onViewCreated and the close button use, including the cast to
     * RootMenuActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
    }
}

/*
 * Shows gift-card brands in a two-column grid inside the rewards screen and receives the catalogue
 * request's results through WebServiceCallBack. Once the view exists, onViewCreated sets up the
 * grid, recovers the points TextView from the parent fragment if needed, and starts the request
 * with itself as the callback. onSuccess then builds the brand adapter from the response, the
 * points in the arguments and the shared view, while onError and onNetworkNotAvailable reveal a
 * no-data message. changeContentFragmentShared forwards a shared-element transition to the hosting
 * RootMenuActivity.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments.rewards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.GiftCardResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.GiftBrandAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import kotlin.jvm.JvmStatic

import retrofit2.Call

class RewardBrandItemsListFragment : Fragment(),WebServiceCallBack<Any> {
    var sharedView: View? =null
    lateinit var mContext:Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? =inflater.inflate(R.layout.fragment_reward_brand_items_list, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val brands=requireView().findViewById<RecyclerView>(R.id.recycler_rewardbrands)
        // mContext is set in onAttach, which runs before onViewCreated, so the lateinit field is
        // initialised here.
        brands.layoutManager = GridLayoutManager(mContext,2)
        // requireParentFragment and requireView throw IllegalStateException unless this fragment
        // is a child of a fragment whose view exists.
        if (sharedView == null) sharedView = requireParentFragment().requireView().findViewById(R.id.txt_rewardsvalue)
        ProfileCalls.getInstance().getGiftCatalogues(this)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context
    }

    override fun onDetach() {
        super.onDetach()
    }


    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        // A response can arrive after the view is gone, and requireView would then throw, so the
        // result is dropped.
        if (getView() == null) return
        // The callback is typed Any, so the request URL decides which response this is, and only
        // getGiftCards results are handled.
        if(call.request().url.toString().contains("getGiftCards")) {
            val view = requireView().findViewById<RecyclerView>(R.id.recycler_rewardbrands)
            var giftCardResponse= responseModel as GiftCardResponse
            var giftbrandsList=giftCardResponse.data.brands

            // arguments!! throws if no Bundle was set, and getInt returns 0 when the key is
            // absent.
            var points= arguments!!.getInt("rewardpoints")
            // sharedView is set through newInstance, or after recreation from the parent
            // RewardsFragment in onViewCreated. The points from the arguments are handed to the
            // adapter with the brand list.
            view.adapter=GiftBrandAdapter(giftbrandsList,mContext,sharedView!!,this,points)
            // Stores the response's redeemed gift-card count under REDEEMED_COUPON_COUNT for
            // reading elsewhere through PreferencesManager.
            PreferencesManager.newInstance(mContext).setValue(AppConstants.REDEEMED_COUPON_COUNT, giftCardResponse.getRedeemedGiftCarlistCount())
        }
    }

    override fun onError(call: Call<Any>, errorMessage: String?) {
        GSLogger.showLog(errorMessage)
        if (getView() == null) return
        // findViewById returns null when the layout has no view with this id, so the message is
        // shown only if it exists.
        if(requireView().findViewById<TextView>(R.id.txt_rewardsnodatafound)!=null) {
            val view = requireView().findViewById<TextView>(R.id.txt_rewardsnodatafound)
            view.visibility=View.VISIBLE
        }
    }

    override fun onNetworkNotAvailable(message: String) {
        GSLogger.showLog(message)
        if (getView() == null) return
        if(requireView().findViewById<TextView>(R.id.txt_rewardsnodatafound)!=null) {
            val view = requireView().findViewById<TextView>(R.id.txt_rewardsnodatafound)
            view.visibility=View.VISIBLE
        }
    }


    /**
     * The cast throws ClassCastException if the attached activity is not a RootMenuActivity; the
     * call passes 0 and the reward_points string together with the given views and transition
     * name.
     */
    fun changeContentFragmentShared(mFragmentClass: androidx.fragment.app.Fragment, mBundle: Bundle, addToHistory: Boolean,sharedView: View,staticsharedView: View,mDynamicTransitionName:String) {
        (mContext as RootMenuActivity)
                .changecontentwithsharedtransition(
                        mFragmentClass,
                        mBundle,
                        addToHistory,
                        0,
                        sharedView ,
                        staticsharedView,
                        mDynamicTransitionName,
                        getString(R.string.reward_points)
                )
    }

    override fun onCallbackSuccess(tag: String) {

    }
    /**
     * Both values are set on the new instance before it is returned, so callers get a fragment
     * ready for onSuccess.
     */
    companion object {
        @JvmStatic
        fun newInstance(sharedView: View,bn: Bundle) =
            RewardBrandItemsListFragment().apply {
                // sharedView is kept only in a field, not in the arguments Bundle; after
                // recreation onViewCreated takes it from the parent again.
                this.sharedView=sharedView
                arguments = bn
            }
    }
}

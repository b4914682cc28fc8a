/*
 * Shows the user's challenges in a list, or locked badges in their place, by starting calls
 * through DashboardCalls and handling the replies through the WebServiceCallBack methods.
 * onViewCreated picks the first request from the stored challenge config count. onSuccess tells
 * the two kinds of reply apart by the request URL. When a call fails or there is no network,
 * stored config leads to the cached active challenges, and no stored config leads to locked
 * badges. mContext is set in onAttach and read by every later step, so attachment must come first.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.setAnalyticsTag
import com.tcs.mobility.gosafe.newui.activities.adapters.ChallengesAdapter
import com.tcs.mobility.gosafe.newui.activities.adapters.rewards.MyRewardswalletRecyclerViewAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine
import newframework.newdatamodels.requestresponsemodels.getchallengeservice.ChallengeResponseDTO
import newframework.newdatamodels.requestresponsemodels.newgetchallengeconfigservice.GetChallengeConfigServiceResponseDTO
import newframework.newwebservice.newrequestmodels.ChallengeBean
import retrofit2.Call

/**
 * A fragment showing the user's challenges, or the locked badges when there are none.
 */
class UserChallengesFragment : Fragment(), WebServiceCallBack<Any?> {
    /**
     * Set from the arguments in onCreate; newInstance passes none, so it stays 1.
     */
    private var columnCount = 1
    /**
     * Reading this before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Passed to every ChallengesAdapter this fragment creates.
     */
    var instance = this
    /**
     * One list shared with each new ChallengesAdapter; it is cleared before being refilled, so a
     * second response replaces rows rather than appending to them.
     */
    internal var beanDataList: java.util.ArrayList<ChallengeBean> = ArrayList()
    /**
     * Number of stored challenge config rows, read once when the view is created.
     */
    internal var cachedChallengeCount: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When a bundle is present but lacks the key, getInt yields 0 instead of the default
            // 1.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_userchallenges_list, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws a NullPointerException if no engine instance is returned.
        val dbEngine = DbEngine.getInstance(mContext)!!
        cachedChallengeCount = dbEngine.getChallengeDataCount()
        with(requireView().findViewById<RecyclerView>(R.id.recycler_challenges)) {
            // Only the layout is set here; the adapter comes later from the callbacks or
            // fetchDataFromCache.
            layoutManager = LinearLayoutManager(mContext)
        }
        // With challenge config already stored, the user's challenges are requested; otherwise
        // the config is requested first, and the user's challenges are requested once it is stored.
        if(DbEngine(mContext).getChallengeDataCount() > 0){
            DashboardCalls.getInstance()
                .loadUserChallenges(fragment = this@UserChallengesFragment)
        }else{
            DashboardCalls.getInstance()
                .loadChallenges(fragment = this@UserChallengesFragment)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The cast requires the host activity to be a RootMenuActivity, otherwise a
        // ClassCastException is thrown; the screen view is tagged on every attach.
        setAnalyticsTag(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.ScreenNameConstants.CHALLENGES_SCREEN, mContext as RootMenuActivity, "0")

    }

    override fun onDetach() {

        super.onDetach()
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        /**
         * Builds the fragment without an arguments bundle.
         */
        @JvmStatic
        fun newInstance(): UserChallengesFragment {
            val fragment = UserChallengesFragment()
            return fragment
        }
    }

    /**
     * Shows stored active challenges with the empty-state text hidden; a null or empty cache shows
     * locked badges instead. It is reached only from onError and onNetworkNotAvailable when
     * challenge config is stored.
     */
    private fun fetchDataFromCache() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_challenges)
        if (recyclerView != null) {
            val dbEngine = DbEngine.getInstance(mContext)!!
            val challengesFromCache = dbEngine.activeChallenges
            if (challengesFromCache != null && challengesFromCache.size > 0) {
                beanDataList.clear()
                beanDataList.addAll(challengesFromCache)
                if (requireView().findViewById<TextView>(R.id.noChallengeText) != null) {
                    val noChallenges = requireView().findViewById<TextView>(R.id.noChallengeText)
                    noChallenges.visibility = View.GONE
                }
                recyclerView.adapter = ChallengesAdapter(
                    mContext = mContext,
                    instance = instance,
                    beanDataList = beanDataList,
                    ispeerchallenge = false
                )
            } else {
                recyclerView.adapter =
                    MyRewardswalletRecyclerViewAdapter(
                        DbEngine.getInstance(mContext)!!.getLockedBadges(),
                        mContext
                    )
            }
        }
    }

    override fun onSuccess(call: Call<Any?>, responseModel: Any?) {
        // The challenge list response is shown; any other response is the challenge config, which is stored
        if(call.request().url.toString().endsWith("challenges/get")){
            val responseChallengeModel = responseModel as? ChallengeResponseDTO
            // A challenge response with null data falls back to the locked badges.
            val challengeDetails = responseChallengeModel?.data?.challengeDetails
            // A response arriving after the view is destroyed is ignored.
            if (view == null) return
            if (challengeDetails != null && challengeDetails.size > 0) {
                val noChallenges = requireView().findViewById<TextView>(R.id.noChallengeText)
                if( noChallenges != null) noChallenges.visibility = View.GONE
                beanDataList.clear()
                beanDataList.addAll(challengeDetails)
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_challenges)
                recyclerView.adapter = ChallengesAdapter(
                    mContext = mContext,
                    instance = instance,
                    beanDataList = beanDataList,
                    ispeerchallenge = false
                )
            } else {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_challenges)
                recyclerView.adapter =
                    MyRewardswalletRecyclerViewAdapter(
                        DbEngine.getInstance(mContext)!!.getLockedBadges(),
                        mContext
                    )
            }
        }else{
            // This is a hard cast, so a reply on another URL that is not a
            // GetChallengeConfigServiceResponseDTO throws a ClassCastException.
            val challengeConfigResponse = responseModel as GetChallengeConfigServiceResponseDTO
            // Any status other than SUCCESS stores nothing and starts no follow-up call, leaving
            // the list without an adapter.
            if(challengeConfigResponse.status.equals(LogConstants.SUCCESS)){
                // The !! on data and challengeDetails throws if either is null; once the config is
                // stored, later view creations go straight to loadUserChallenges.
                DbEngine.getInstance(mContext)!!.insertChallenges(challengeConfigResponse.data!!.challengeDetails!!)
                // A config arriving after the view is gone must not start a call for a detached fragment.
                if (view != null) DashboardCalls.getInstance().loadUserChallenges(fragment = this@UserChallengesFragment)
            }
        }

    }

    /**
     * Falls back to locked badges when no challenge config is stored, otherwise to the cached
     * active challenges.
     */
    override fun onError(call: Call<Any?>, errorMessage: String?) {
        if (view == null) return
        if(DbEngine.getInstance(mContext)!!.getChallengeDataCount()<=0){
            val lockedBadges = DbEngine.getInstance(mContext)!!.getLockedBadges()
            // Null badges leave whatever adapter is already set in place.
            if(lockedBadges == null) return
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_challenges)
            if (recyclerView != null) {
                recyclerView.adapter = MyRewardswalletRecyclerViewAdapter(
                    DbEngine.getInstance(mContext)!!.getLockedBadges(),
                    mContext
                )
            }
        } else {
            // Stored config but no active challenges still ends in locked badges, through
            // fetchDataFromCache's else branch.
            fetchDataFromCache()
        }
    }

    /**
     * Intentionally empty; this callback is not used by this screen.
     */
    override fun onCallbackSuccess(tag: String) {
    }

    /**
     * Same fallback choice as onError, made by the stored config count, but without the
     * destroyed-view check.
     */
    override fun onNetworkNotAvailable(message: String) {
        if(DbEngine.getInstance(mContext)!!.getChallengeDataCount()<=0){
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_challenges)
            recyclerView.adapter = MyRewardswalletRecyclerViewAdapter(
                DbEngine.getInstance(mContext)!!.getLockedBadges(),
                mContext
            )
        } else {
            fetchDataFromCache()
        }
    }
}

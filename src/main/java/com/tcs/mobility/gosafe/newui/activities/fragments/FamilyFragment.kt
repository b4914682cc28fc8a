/*
 * Shows the user's secondary drivers in a vertical list and lets the user open one of them, go to
 * notifications or go to achievements. When the view is built, any drivers already stored in
 * DbEngine are shown first. ProfileCalls.getSecondaryDrivers then calls back into onSuccess,
 * onError or onNetworkNotAvailable. A non-empty server list replaces the adapter, has its scores
 * saved to preferences and is written back to the database. mContext is set in onAttach and used
 * from onCreateView on, so the fragment must be attached before its view is built.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getsecondarydriversservice.kotlin.GetSecondaryDriversResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.ResideMenu
import com.tcs.mobility.gosafe.newui.activities.adapters.FamilyAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.RecyclerItemClickListener
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.Locale

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.SecondaryDriverBean

import retrofit2.Call

/**
 * Acts as the web-service callback and the click listener for its own header buttons, so responses
 * and taps all update the same fields.
 */
class FamilyFragment : Fragment(), WebServiceCallBack<Any>, View.OnClickListener {
    lateinit var resideMenu: ResideMenu
    lateinit var mRecyclerView: RecyclerView
    lateinit var mView: View
    /**
     * Row taps index into this list at tap time, so it must hold the list the current adapter
     * shows: the cached list first, then the server list.
     */
    internal var mDriverList: ArrayList<SecondaryDriverBean>? = ArrayList()
    private var mAdapter: FamilyAdapter? = null
    lateinit var mContext: Context
    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
        // Clears the "IsProfile" preference each time the fragment is created. onCreate runs after
        // attach, so activity is non-null here.
        PreferencesManager.newInstance(activity!!.applicationContext)!!.setBooleanValue("IsProfile", false)
        val googleAnalyticsHelper = GoogleAnalyticsHelper.getInstance(activity!!.applicationContext)
        // Records one screen-load analytics event per fragment creation, not per view rebuild.
        googleAnalyticsHelper!!.trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.FAMILY_FRAGMENT!!)
    }

    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_family, container, false)

        mRecyclerView = mView!!.findViewById<RecyclerView>(R.id.recycler_family)
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.setOrientation(RecyclerView.VERTICAL)
        // The title id comes from a different R class, so the lookup may return null for this
        // layout. The bold typeface is applied only when the view is found.
        val txt_title = mView.findViewById<TextView>(com.tcs.mobility.gosafe.gui.R.id.txt_fragmentitle)
        if (txt_title != null) {
            txt_title.setTypeface(getboldtypeface(mContext))
        }

        mLayoutManager.scrollToPosition(0)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.setLayoutManager(mLayoutManager)
        // mContext must already be set by onAttach at this point, or the lateinit read throws.
        val dbEngine = DbEngine.getInstance(mContext)
        // Show cached drivers until the server responds
        if (dbEngine!!.secondaryDriversCount > 0) {
            mDriverList = DbEngine.getInstance(mContext)!!.secondaryDriverDetails as ArrayList<SecondaryDriverBean>
            mAdapter = FamilyAdapter(mContext, mDriverList)
            mRecyclerView.setAdapter(mAdapter)
        }
        // Asked after the cache is shown: offline, the call answers at once and finds the cached list.
        ProfileCalls.getInstance()!!.getSecondaryDrivers(this)
        // Tapping a row opens the driver's detail fragment with a bundle. It holds driverId, the
        // score stored under SECONDARY_SCORE plus driverId, and the whole bean under "teenbean".
        val onItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, isLongPress: Boolean) {
                val bundle = Bundle()
                val driverId = mDriverList?.get(position)?.driverId
                bundle.putString("driverId", driverId)
                // Reads the float written in onSuccess and turns it into text. For example, a
                // stored 7.5f becomes "7.5".
                val score = PreferencesManager.newInstance(mContext)!!.getFloatValue(AppConstants.SharedPrefConstants.SECONDARY_SCORE + mDriverList?.get(position)?.driverId).toString()
                bundle.putString("score", score)
                bundle.putSerializable("teenbean", mDriverList?.get(position))
                (mContext as RootMenuActivity).changeFragment(getString(R.string.title_family), bundle)
            }
        }
        mRecyclerView.addOnItemTouchListener(RecyclerItemClickListener(mContext, onItemClickListener))
        return mView
    }

    /**
     * Compares the clicked id with ids looked up in the fragment's view. This works only while
     * that view exists, and it does, because listeners are set in onViewCreated.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == view!!.findViewById<ImageButton>(R.id.imgbtn_familynotification).id) {
            (activity as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
        } else if (id == view!!.findViewById<ImageButton>(R.id.familysidemenu).id) {
            (activity as RootMenuActivity).changeFragment(getString(R.string.achievementtag), null)
        }
    }

    /**
     * Runs right after onCreateView returns, so getView() is the view inflated there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnfamnotification = getView()!!.findViewById<ImageButton>(R.id.imgbtn_familynotification)
        btnfamnotification.setOnClickListener(this)
        val btn_family_hamburger = getView()!!.findViewById<ImageButton>(R.id.familysidemenu)
        btn_family_hamburger.setOnClickListener(this)
    }

    /**
     * Keeps the context for the lateinit mContext that onCreateView and the callbacks use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    /**
     * The request URL picks out the getSecondaryDrivers response. Responses to any other URL are
     * ignored here.
     */
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        if (call.request().url.toString().contains("driver/getSecondaryDrivers")) {
            val getSecondaryDriversResponseDTO = responseModel as GetSecondaryDriversResponseDTO
            // A null or empty server list falls to the else branch. The cached rows and
            // mDriverList then stay as they were, but the list is hidden.
            if (getSecondaryDriversResponseDTO.getData()!!.driverList != null && getSecondaryDriversResponseDTO.getData()!!.driverList!!.size > 0) {
                mDriverList = getSecondaryDriversResponseDTO.getData()!!.driverList
                // Scores are written to preferences for every server list. A new adapter is built
                // for the server list, replacing any adapter created from the cache.
                for (i in mDriverList!!.indices) {
                    if (mDriverList!![i].rewards != null && mDriverList!![i].rewards!!.score != null) {
                        // Rounds each score to one decimal before storing it. Locale.US keeps '.'
                        // as the separator so toFloat can parse it; for example, 7.46 becomes
                        // "7.5" and then 7.5f. Drivers with no rewards or no score keep whatever
                        // value was stored earlier.
                        PreferencesManager.newInstance(mContext)!!.setFloatValue(AppConstants.SharedPrefConstants.SECONDARY_SCORE + mDriverList?.get(i)?.driverId, String.format(Locale.US, "%.1f", mDriverList!![i].rewards!!.score!!).toFloat()).toString()
                    }
                }
                // Both branches build a fresh adapter around the new list, so the list shown and
                // mDriverList stay the same object.
                if (mAdapter == null) {
                    mAdapter = FamilyAdapter(mContext, mDriverList)
                    mRecyclerView.setAdapter(mAdapter)
                } else {
                    if (mAdapter != null) {
                        mAdapter = FamilyAdapter(mContext, mDriverList)
                        mRecyclerView.setAdapter(mAdapter)
                    }
                }
                // Saves the server list so the next onCreateView can show it from the cache before
                // the network answers.
                DbEngine.getInstance(mContext)!!.insertSecondaryDriverDetails(mDriverList!!)
            } else {
                // Hides the list, shows the no-data text and hides the progress bar.
                mRecyclerView.setVisibility(View.GONE)
                view!!.findViewById<TextView>(R.id.txt_nodatafound).setVisibility(View.VISIBLE)
                showProgress(false)
            }
        }
    }
    /**
     * Unlike onNetworkNotAvailable, this shows the no-data views even when cached rows are on
     * screen, and it leaves the list visible.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
        GSLogger.showLog(errorMessage)
        if (view!!.findViewById<TextView>(R.id.txt_nodatafound) != null) {
            view!!.findViewById<TextView>(R.id.txt_nodatafound).setVisibility(View.VISIBLE)
            view!!.findViewById<ConstraintLayout>(R.id.txt_nodatafound_layout).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Reads through mView rather than view, so it uses the view inflated in onCreateView. The
     * callback can come back at once, before onCreateView has returned.
     */
    override fun onNetworkNotAvailable(message: String) {
        GSLogger.showLog(message)
        // Offline, the no-data views appear only when mDriverList is null or empty, so cached or
        // earlier results stay on screen.
        if (mDriverList.isNullOrEmpty() && mView.findViewById<TextView>(R.id.txt_nodatafound) != null) {
            mView.findViewById<TextView>(R.id.txt_nodatafound).setVisibility(View.VISIBLE)
            mView.findViewById<ConstraintLayout>(R.id.txt_nodatafound_layout).setVisibility(View.VISIBLE)
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private fun showProgress(show: Boolean) {
        // From API 13 on, the bar fades over the platform's short animation time. Older versions
        // only switch its visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            mView.findViewById<ProgressBar>(R.id.profile_progress)?.setVisibility(if (show) View.VISIBLE else View.GONE)
            mView.findViewById<ProgressBar>(R.id.profile_progress)?.animate()!!.setDuration(shortAnimTime).alpha(
                if (show) 1f else 0f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Sets the visibility again when the fade ends, so a bar that faded out stays
                    // GONE rather than sitting invisible at alpha 0.
                    mView.findViewById<ProgressBar>(R.id.profile_progress).setVisibility(if (show) View.VISIBLE else View.GONE)
                }
            })
        } else {
            mView.findViewById<ProgressBar>(R.id.profile_progress).setVisibility(if (show) View.VISIBLE else View.GONE)
        }
    }
    companion object {

        @JvmStatic
        fun newInstance()=
            FamilyFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}

/*
 * Shows the user's badges in a three-column grid, grouped under level headers and always read from
 * the local database. When the view is created it first draws whatever the database already holds.
 * If a network is available, it then asks for unlock updates when badges are stored, or downloads
 * the badge catalogue when none are. Replies come back through the WebServiceCallBack methods:
 * onSuccess tells the two kinds apart by request URL, writes to the database and redraws. mContext
 * is set in onAttach and is read by most other methods, while listItems and mAdapter are rebuilt
 * on each redraw.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getbadgeupdatesservice.kotlin.GetBadgesUpdatedServiceResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin.BadgesWebService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.setAnalyticsTag
import com.tcs.mobility.gosafe.newui.activities.adapters.UserBadgesAdapter
import com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses.EventItem
import com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses.LevelHeader
import com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses.ListItem
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.RecyclerItemClickListener
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.Serializable

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean
import newframework.newdatamodels.requestresponsemodels.newgetbadgeservice.BadgesGetAllResponseDTO

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call

class UserBadgesListFragment : Fragment(), WebServiceCallBack<Any> {

    /**
     * Assigned in onAttach; reading it before attachment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    /**
     * Holds the result of the latest database read and is replaced on every updateUi call.
     */
    private var mBadgesList1: List<BadgeBean>? = ArrayList()

    /**
     * Stays 1 when the fragment has no arguments bundle, as with newInstance.
     */
    private var columnCount = 1

    private var progBarTips: ProgressBar? = null
    /**
     * Flat list of level headers and badge rows whose indexes match adapter positions; the click
     * listener indexes into it directly.
     */
    var listItems: MutableList<ListItem>? = null
     var mAdapter: UserBadgesAdapter? = null

    internal var size: ArrayList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_badge_list_page, container, false)
        // The spinner stays visible until a draw, a response, an error or a no-network callback
        // hides it.
        progBarTips = view.findViewById<View>(R.id.progressBarDriving) as ProgressBar
        progBarTips?.visibility = View.VISIBLE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        val mRecyclerViewLevel1: RecyclerView? = this.view!!.findViewById(R.id.recycler_view_badges_level1)
        mRecyclerViewLevel1?.isNestedScrollingEnabled = false
        // Draws the cached badges right away, so the screen is filled before any network reply.
        updateUi()
        if (GuiUtils.isNetworkAvailable(mContext)) {
            val dbEngine = DbEngine.getInstance(mContext)
            // A non-zero badge count means the catalogue is stored, so only the user's unlock
            // state is requested.
            if (dbEngine!!.badgeCount > 0) {
                DashboardCalls.getInstance().fetchUserBadges(this)
            } else {
                val badgesWebService = BadgesWebService()
                // Both downloads are started here; the "badges/get" reply stores the catalogue and
                // then chains fetchUserBadges.
                badgesWebService.getAllBadges(this.activity!!)
                DashboardCalls.getInstance().loadBadges(this)
            }
        }
        val mRecyclerView: RecyclerView? = this.view!!.findViewById(R.id.recycler_view_badges_level1)
        if (mRecyclerView != null) {
            mRecyclerView?.addOnItemTouchListener(RecyclerItemClickListener(mContext,object: RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, isSelected: Boolean) {
                    val bundle = Bundle()
                    // Only badge rows open the detail dialog; taps on level headers are ignored.
                    if (listItems!![position].getType() == ListItem.BADGE) {
                        val badge : EventItem = listItems?.get(position) as EventItem
                        bundle.putSerializable("badge_item", badge.getBadge() as Serializable)
                        val frag: BadgeDetailFragment = BadgeDetailFragment.newInstance(bundle)
                        frag.arguments = bundle
                        // The target fragment lets the detail dialog refer back to this list.
                        frag.setTargetFragment(this@UserBadgesListFragment, 0)
                        val fm = fragmentManager
                        fm?.let { frag.show(it, "badge") }
                    }
                }
            }))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Records the screen view for analytics; the cast requires the host activity to be a
        // RootMenuActivity.
        setAnalyticsTag(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.ScreenNameConstants.BADGE_SCREEN, (mContext as RootMenuActivity), "0")
    }

    override fun onDetach() {
        super.onDetach()
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance() =
                UserBadgesListFragment()
    }

    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        // The update check must come first, because a "badges/getOnDemandUpdates" URL also
        // contains "badges/get" and would otherwise be cast to BadgesGetAllResponseDTO.
        if (call.request()?.url.toString().contains("badges/getOnDemandUpdates")) {
            val baseResponseModel = responseModel as GetBadgesUpdatedServiceResponseDTO
            val data = baseResponseModel.data
            if (data?.getBadgeIds() != null) {
                val badgeIds = data.getBadgeIds()!!
                if (badgeIds.isNotEmpty()) {
                    try {
                        // badgeIds is parsed as a JSON array string; a parse failure lands in the
                        // outer catch, which logs it and stores nothing.
                        val trgItem = JSONArray(badgeIds)
                        var badgeIdstring = ""
                        val dbEngine = DbEngine.getInstance(mContext)
                        val mItems: ArrayList<BadgeBean> = ArrayList()
                        for (i in 0 until trgItem.length()) {
                            var idString = arrayOf<String>()
                            try {
                                // For example, "12_500_77" yields badge id "12", unlock time "500"
                                // and trip "77". Trailing empty parts are dropped, so "12_500_"
                                // has only two parts; idString[2] then throws and the outer catch
                                // ends the whole batch.
                                val strItem = trgItem.getString(i)
                                // Entry format: badgeId_unlockTime_tripId
                                idString =
                                        strItem.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                            } catch (e1: JSONException) {
                                // idString stays empty here, so idString[0] below throws and the
                                // outer catch ends the loop.
                                e1.printStackTrace()
                            }

                            val badgeId = idString[0]

                            // Entries with a blank badge id are skipped and count for nothing.
                            if (badgeId.trim { it <= ' ' }.isNotEmpty()) {
                                val unlockModel = BadgeBean()
                                unlockModel.badgeId = badgeId
                                unlockModel.driverID = dbEngine!!.customerId
                                unlockModel.unlockStatus = "1"
                                unlockModel.setUnlockTime(idString[1])
                                unlockModel.tripID = idString[2]
                                mItems.add(unlockModel)

                                // Builds a log text such as "12, 15, " for the pseudo log below.
                                badgeIdstring = badgeIdstring + badgeId + ", "
                            }
                        }

                        GSLogger.savePseudoLog(LogConstants.BADGE_TAG, "",LogConstants.BADGE_UNLOCK_LIST + badgeIdstring, false)

                        if (mItems.size > 0) {
                            // BADGE_COUNT is set to the number of unlocks in this reply, not to a
                            // running total.
                            dbEngine!!.updateUnlockedBadges(mItems)
                            PreferencesManager.newInstance(mContext).setValue(FrameworkUtils.BADGE_COUNT,mItems.size.toLong())
                        }
                    } catch (e: Exception) {
                        GSLogger.showLog(e.message)
                    }
                }
            }
        } else if (call.request()?.url.toString().contains("badges/get")) {
            val badgesGetAllService = responseModel as BadgesGetAllResponseDTO
            // The status must match LogConstants.SUCCESS exactly, including case.
            if (badgesGetAllService.status.equals(LogConstants.SUCCESS, ignoreCase = false)) {
                val badges = badgesGetAllService.data.badges
                val totalCount = badgesGetAllService.data.totalCount
                // An empty or "0" count skips storing; a non-numeric count makes toInt throw
                // NumberFormatException.
                if (totalCount != null && totalCount != "" && totalCount.toInt() > 0) {
                    val dbEngine = DbEngine.getInstance(mContext)
                    dbEngine!!.insertBadgeList(badges!!)
                    // The unlock request's reply comes back into the first branch of this method.
                    DashboardCalls.getInstance().fetchUserBadges(this)
                }

            }
        }
        // Any successful response hides the spinner and, while the view exists, redraws from the
        // database, whatever was stored.
        progBarTips?.visibility = View.GONE
        // The reply can arrive after the view is destroyed, and updateUi dereferences view with
        // !!, so it is only called while the view exists.
        if (view != null) updateUi()
    }

    private fun updateUi() {
        mBadgesList1 = getAllBadgesFromDB(mContext)
        // An empty database leaves the grid untouched.
        if (mBadgesList1 != null && mBadgesList1!!.size > 0) {
            val mRecyclerViewLevel1: RecyclerView? = view!!.findViewById(R.id.recycler_view_badges_level1)
            showLevelWiseBadges(mRecyclerViewLevel1, mBadgesList1!!)
        }
    }

    fun getAllBadgesFromDB(context: Context): List<BadgeBean> {
        val dbEngine = DbEngine.getInstance(context)
        // The order of this list decides the grouping, because showLevelWiseBadges starts a new
        // header on every level change.
        return dbEngine!!.allBadges
    }

    inner class MySpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * The grid has three columns, so a span of 3 makes a header fill its row, while each badge
         * takes one cell.
         */
        override fun getSpanSize(position: Int): Int {
            // Level headers take the full row
            return if (mAdapter?.getItemViewType(position) == ListItem.LEVEL) {
                3
            } else 1
        }
    }

    /**
     * Rebuilds listItems and the adapter from scratch. A header is added whenever levelId differs
     * from the previous badge's, so levels 1,1,2,1 give headers 1, 2, 1. tempState starts at -1,
     * so the first badge gets a header unless its level is -1.
     */
    private fun showLevelWiseBadges(
            mRecyclerView: RecyclerView?,
            badgeList: List<BadgeBean>
    ) {
        //Clearing older items
        listItems = ArrayList()

        //Preparing events
        var tempState = -1

        for (badgeObject in badgeList) {
            if (badgeObject.levelId!!.toInt() != tempState) {
                val header = LevelHeader()
                header.level = badgeObject.levelId!!.toInt()
                listItems?.add(header)
                tempState = badgeObject.levelId!!.toInt()
            }
            val eventItem = EventItem()
            // The image field is overwritten with the drawable resource id, as text, on every
            // draw.
            badgeObject.image =
                    GuiUtils.getBadgeImageResourceId(badgeObject.badgeId!!).toString()
            eventItem.setBadge(badgeObject)
            listItems?.add(eventItem)
        }
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        gridLayoutManager.spanSizeLookup = MySpanSizeLookup()
        mRecyclerView?.layoutManager = gridLayoutManager
        // A new adapter is created on each draw, so MySpanSizeLookup always reads the current one.
        mAdapter = UserBadgesAdapter(this,listItems!!)
        mRecyclerView?.adapter = mAdapter
        progBarTips?.visibility = View.GONE
    }

    /**
     * On a failed call, only the spinner is hidden; the last drawn badges stay on screen.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
        progBarTips?.visibility = View.GONE
    }

    /**
     * As with an error, the grid keeps showing what the database held.
     */
    override fun onNetworkNotAvailable(message: String) {
        progBarTips?.visibility = View.GONE
    }

    override fun onCallbackSuccess(tag: String) {
    }
}

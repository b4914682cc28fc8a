/*
 * Shows a friends leaderboard in a RecyclerView, using a cached copy when the network call fails.
 * onViewCreated asks DashboardCalls for the leaderboard with this fragment as the
 * WebServiceCallBack, and the reply arrives in onSuccess, onError or onNetworkNotAvailable.
 * onSuccess stores the list in DbEngine's secondary leaderboard and saves a "LastUpdatedTime"
 * preference, which the two failure callbacks read back. All of them share leaderboardList, which
 * onResume scans to scroll to the user's own row. The companion's MyAsyncTask filters a list by
 * distance from the stored coordinates and may start one wider second pass.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.icu.util.Calendar
import android.location.Location
import android.location.LocationManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.Utils.getTripDateFull
import com.tcs.mobility.gosafe.newui.activities.adapters.UserLeaderBoardAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.LeaderboardBean
import newframework.newdatamodels.requestresponsemodels.newgetleaderboardservice.GetLeaderboardServiceResponseDTO

import retrofit2.Call

class UserLeaderBoardFragment : Fragment(),
    WebServiceCallBack<Any> {

    /**
     * Public, so a caller may set it before the view exists; onViewCreated scrolls the list to
     * this position.
     */
    var curr_position = 0
    /**
     * Set in onAttach, which runs before onCreateView, so every later callback can read it.
     */
    lateinit var mContext: Context
    private lateinit var mView: View

    private var progressBar : CustomProgressBar? = null
    /**
     * newInstance passes an empty Bundle, so getInt finds no ARG_COLUMN_COUNT key and this becomes
     * 0.
     */
    private var columnCount = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_userleaderboard_list, container, false)
        // Relies on mContext, which onAttach has already set by the time the view is created.
        progressBar = CustomProgressBar(mContext)

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The reply comes back through one of this fragment's callbacks, which fill the list and
        // hide progressBar.
        DashboardCalls.getInstance().fetchUserLeaderBoard(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_leaderboard).smoothScrollToPosition(curr_position)
    }

    /**
     * Empty until a callback replaces it, so an onResume before any reply scans nothing, because
     * 0..-1 is an empty range.
     */
    internal var leaderboardList: ArrayList<LeaderboardBean> = ArrayList()
    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    /**
     * Required because android.icu.util.Calendar exists only from API 24.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        if (progressBar != null) {
            progressBar!!.hide()
        }

        mView.findViewById<RecyclerView>(R.id.recycler_leaderboard).visibility = View.VISIBLE
        // Expects the reply to be a GetLeaderboardServiceResponseDTO; any other type makes this
        // cast throw ClassCastException.
        val getLeaderboardServiceResponseDTO = responseModel as GetLeaderboardServiceResponseDTO
        val leaderboardlist = getLeaderboardServiceResponseDTO.getData().friendDetails

        // A null or empty friend list takes the else branch, which shows the no-data text and
        // leaves the cache and the stored time unchanged.
        if (leaderboardlist != null && leaderboardlist.size > 0) {


            // An unchecked cast, so the list must be an ArrayList at runtime.
            leaderboardList =
                leaderboardlist as ArrayList<LeaderboardBean>

            val dbEngine = DbEngine.getInstance(mContext)!!
            // Fills the secondary leaderboard that onError and onNetworkNotAvailable read back
            // when the request fails.
            dbEngine.insertSecondaryLeaderboard(leaderboardList)
            val c = Calendar.getInstance()
            val time = c.getTime()
            val timeFormat = android.text.format.DateFormat.getTimeFormat(mContext)
            // Stores the date from getTripDateFull followed by the time in the device's time
            // format, so the failure paths can show the same stamp later.
            PreferencesManager.newInstance(mContext).setStringValue("LastUpdatedTime", getTripDateFull(System.currentTimeMillis(), mContext) + " " + timeFormat.format(System.currentTimeMillis()) )
            val timeView = requireView().findViewById<LinearLayout>(R.id.updated_time)
            timeView.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.last_update).text = "Updated " +  PreferencesManager.newInstance(mContext).getStringValue("LastUpdatedTime")
            mView.findViewById<RecyclerView>(R.id.recycler_leaderboard).adapter =
                UserLeaderBoardAdapter(
                    mContext,
                    leaderboardList
                )

            // Scrolls to the user's index plus 3 for each match, so the rows after the user's own
            // also come into view; a user at index 10 gives target 13.
            for (i in 0..leaderboardList.size-1) {
                if (leaderboardList.get(i)?.friendID == dbEngine.customerId) {
                    requireView().findViewById<RecyclerView>(R.id.recycler_leaderboard).smoothScrollToPosition(i +3)
                }
            }
            mView.findViewById<TextView>(R.id.noDataText).visibility = View.GONE

        } else {
        // With no data the list is hidden and the no-data text is shown in its place.
        mView.findViewById<RecyclerView>(R.id.recycler_leaderboard).visibility = View.GONE
        mView.findViewById<TextView>(R.id.noDataText).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.noDataText).text = getString(R.string.no_data_found)
        }
    }

    /**
     * Falls back to the cache only while the view exists, since view is null once it is destroyed;
     * the progress bar is hidden in every case.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
        GSLogger.showLog(errorMessage)
        if (view?.findViewById<TextView>(R.id.noDataText) != null) {
            // Reads back the list that onSuccess or MyAsyncTask last stored in the secondary
            // leaderboard.
            val leaderboardList = DbEngine.getInstance(mContext)!!.secondaryLeaderboardDetails

            this.leaderboardList =
                leaderboardList as ArrayList<LeaderboardBean>
            mView.findViewById<RecyclerView>(R.id.recycler_leaderboard).adapter =
                UserLeaderBoardAdapter(
                    mContext,
                    leaderboardList
                )
            val timeView = requireView().findViewById<LinearLayout>(R.id.updated_time)
            timeView.visibility = View.VISIBLE
            // Shows the stamp from the last successful fetch, not the current time.
            requireView().findViewById<TextView>(R.id.last_update).text = "Updated " + PreferencesManager.newInstance(mContext).getStringValue("LastUpdatedTime")
            requireView().findViewById<TextView>(R.id.noDataText).visibility = View.GONE
        }
        if (progressBar != null) {
            progressBar!!.hide()
        }
    }


    /**
     * Does the same fallback as onError but reaches the view through requireView, so it expects
     * the view to exist.
     */
    override fun onNetworkNotAvailable(message: String) {
        GSLogger.showLog(message)
        if (requireView().findViewById<TextView>(R.id.noDataText) != null) {
            val leaderboardList = DbEngine.getInstance(mContext)!!.secondaryLeaderboardDetails

            this.leaderboardList =
                leaderboardList as ArrayList<LeaderboardBean>
            mView.findViewById<RecyclerView>(R.id.recycler_leaderboard).adapter =
                UserLeaderBoardAdapter(
                    mContext,
                    leaderboardList
                )

            val timeView = requireView().findViewById<LinearLayout>(R.id.updated_time)
            timeView.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.last_update).text = "Updated " +  PreferencesManager.newInstance(mContext).getStringValue("LastUpdatedTime")
            requireView().findViewById<TextView>(R.id.noDataText).visibility = View.GONE
        }
        if (progressBar != null) {
            progressBar!!.hide()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Repeats the scroll to the user's row, using whatever list the last callback stored.
     */
    override fun onResume() {
        val dbEngine = DbEngine.getInstance(mContext)
        super.onResume()
        for (i in 0..leaderboardList.size-1) {
            if (leaderboardList.get(i)?.friendID == dbEngine!!.customerId) {
                requireView().findViewById<RecyclerView>(R.id.recycler_leaderboard).smoothScrollToPosition(i +3 )
            }
        }
    }

    companion object {


        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(): UserLeaderBoardFragment {
            val fragment = UserLeaderBoardFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * The radius is added, in metres, to GSUtil.RADIUS_FOR_NEARBYPEERS_INMETRE; 0 marks the
         * first pass and a positive value marks the widened retry.
         */
        class MyAsyncTask(
            var mContext: Context,
            leaderboardnearbyList: ArrayList<LeaderboardBean>,
            var radius: Int,
            var mView: View
        ) :

            AsyncTask<Int, String, String?>() {


            /**
             * Keeps the caller's unfiltered list so that a retry filters the full list again
             * rather than the first pass's result.
             */
            var leaderboardnearbysList =
                leaderboardnearbyList
            /**
             * A copy of the list passed in, so iterator removals leave the caller's list whole for
             * a widened retry and never touch a list an adapter already shows.
             */
            var leaderboardnearByList =
                ArrayList(leaderboardnearbysList) // this is the list which is actually going to be rendered by the adapter and loaded in the recyclerview

            /**
             * Reads "location_coordinates" as "latitude,longitude"; for example "12.5,77.6" gives
             * latitude 12.5 and longitude 77.6. Blank coordinates skip filtering, and the whole
             * list is shown.
             */
            override fun doInBackground(vararg params: Int?): String? {

                val currentLatitudeLongitude = PreferencesManager.newInstance(
                    mContext
                ).getStringValue("location_coordinates")
                if (currentLatitudeLongitude.trim().length > 0) {

                    val currentLocation =
                        Location(LocationManager.GPS_PROVIDER)
                    val pointToBeCompared =
                        Location(LocationManager.GPS_PROVIDER)
                    val latLongs1 =
                        PreferencesManager.newInstance(mContext)
                            .getStringValue("location_coordinates").split(",")
                    // When the stored latitude is the text "null" the location is unknown, so, as with
                    // no stored coordinates, nothing is filtered.
                    if (latLongs1[0].equals("null") || !latLongs1.isNotEmpty()) {
                        return ""
                    } else
                        {
                    currentLocation.latitude = latLongs1[0].toDouble()
                    currentLocation.longitude = latLongs1[1].toDouble()}

                    // Uses the iterator's remove so entries can be dropped during the loop without
                    // a ConcurrentModificationException.
                    val iterator: MutableIterator<LeaderboardBean> =
                        leaderboardnearByList.iterator()
                    while (iterator.hasNext()) {

                        // drop other users outside the search radius or without a known location; the user's own entry stays
                        val leaderboardBean: LeaderboardBean = iterator.next()
                        // Entries with a null friendID are never removed.
                        if (leaderboardBean.friendID != null) {
                            if (leaderboardBean.friendID != DbEngine.getInstance(mContext)!!.customerId ) {
                                currentLocation.latitude

                                if (leaderboardBean.lastLocation != null &&
                                    leaderboardBean.lastLocation.trim().length > 0
                                ) {
                                    var latLongs =
                                        leaderboardBean.lastLocation.split(",")
                                    pointToBeCompared.latitude =
                                        latLongs[0].toDouble()
                                    pointToBeCompared.longitude =
                                        latLongs[1].toDouble()
                                    // Location.distanceTo returns metres, so with radius 10000 an
                                    // entry is kept when it lies within the base radius plus 10000
                                    // metres.
                                    if (currentLocation.distanceTo(pointToBeCompared) > (GSUtil.RADIUS_FOR_NEARBYPEERS_INMETRE + radius)) {
                                        iterator.remove()
                                    }
                                    // Entries with a location end here, so only entries without a
                                    // usable lastLocation reach the removal below.
                                    continue
                                }
                                iterator.remove()
                            }
                        }
                    }
                }
                // The result is passed to onPostExecute, which does not use it; the filtered list
                // is read from the field instead.
                return ""
            }

            /**
             * Runs on the main thread once filtering is done, so it can replace the RecyclerView's
             * adapter directly.
             */
            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)

                // A positive radius marks a widened pass, which only installs a new adapter with its
                // list; the first pass (radius 0) also rewrites the cache.
                if(radius>0){
                    (mView!!.findViewById(R.id.recycler_leaderboard) as androidx.recyclerview.widget.RecyclerView).adapter = UserLeaderBoardAdapter(mContext,leaderboardnearByList)
                }
                else{
                    (mView!!.findViewById(R.id.recycler_leaderboard) as androidx.recyclerview.widget.RecyclerView).adapter = UserLeaderBoardAdapter(mContext,leaderboardnearByList)
                    val dbEngine = DbEngine.getInstance(mContext)!!
                    // Clears the cache before the insert, so the cache then holds only the nearby
                    // entries.
                    dbEngine.deleteAllFriendFromSecondary()
                    dbEngine.insertSecondaryLeaderboard(leaderboardnearByList)
                    mView!!.findViewById<TextView>(R.id.noDataText).visibility = View.GONE
                }
                // Fewer than 5 nearby entries with GPS on after the first pass starts one more pass
                // with 10000 metres added to the search radius.
                if(radius == 0 && leaderboardnearByList.size<5 && GuiUtils.isGPSEnabled(mContext)){

                    // The retry gets the original unfiltered list and radius 10000, so its own
                    // radius==0 check fails and no third pass can start.
                    MyAsyncTask(mContext,leaderboardnearbysList,10000,mView!!).execute()

                }
            }
        }
    }
}

/*
 * Shows the user's trips from DbEngine in a RecyclerView and lets them be opened, deleted or
 * answered. populateTask runs from onViewCreated and the refresh methods. It loads the trips into
 * getAllTripData and builds a TripsAdapter over that list. When the paired device is a watch, it
 * also sends the trips to the wear side on a background thread. A row tap hands the TripBean to
 * RootMenuActivity for the ride detail screen. A deletion marks the trip in the database, removes
 * it from the shared list and broadcasts TRIP_UPDATE, which this fragment's own receiver answers
 * by reloading through populatetrips while it is resumed.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.DeleteTripDriverFeedbackService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.Interfaces.RecyclerViewClickListener
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.CustomScrollListener
import com.tcs.mobility.gosafe.newui.activities.Utils.MIsSelectedIndex
import com.tcs.mobility.gosafe.newui.activities.Utils.VIEWCLICKED
import com.tcs.mobility.gosafe.newui.activities.adapters.TripsAdapter
import com.tcs.mobility.gosafe.newui.activities.dialogs.DeleteTripReasonDialog
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.RecyclerItemClickListener
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.wear.kotlin.WearCommunicator

import java.util.Calendar

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

/**
 * Acts as its own delete-reason callback, adapter click listener and header button listener, so
 * all of these callbacks read and change the same getAllTripData list.
 */
class TripsFragment : Fragment(), DeleteTripReasonDialog.TripDeleteCallBack, RecyclerViewClickListener,
    View.OnClickListener {
    lateinit var mView: View
    var progressBar: CustomProgressBar? = null
    lateinit var mContext: Context
    private var loadingPD: ProgressDialog? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Rebuilt on each populate call and cleared in onDestroy; refreshAllTripsOnDelete only calls
     * notifyDataSetChanged on it.
     */
    private var mAdapter: RecyclerView.Adapter<TripsAdapter.ViewHolder>? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Replaced by each delete or response call; its callbacks only hide progressBar.
     */
    private var mTripDelete: DeleteTripDriverFeedbackService? = null
    private var mFragment: Fragment? = null
    /**
     * Shared list behind the adapter, and row positions index straight into it, so removals must
     * stay in step with what the adapter shows. Starts as an empty list rather than null.
     */
    private var getAllTripData: MutableList<TripBean>? = mutableListOf()
    /**
     * Action string used both to send and to receive the local refresh broadcast, so the sender
     * and receiver must keep the same value.
     */
    private val TRIP_UPDATE = "TRIP_UPDATE"

    /**
     * onAttach has already run, so activity is non-null here; the progress bar must exist before
     * onCreateView shows it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressBar = CustomProgressBar(activity!!)
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
            AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
            AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
            AnalyticsConstants.ScreenNameConstants.MYTRIPS_SCREEN
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_trips, container, false)
        val typeFaceTextView = mView.findViewById(com.tcs.mobility.gosafe.gui.R.id.txt_fragmentitle) as TextView
        // mContext is already set by onAttach, which runs before this method.
        typeFaceTextView.typeface = getboldtypeface(mContext)
        mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView = mView.findViewById<View>(R.id.recycler_trips) as RecyclerView
        mRecyclerView?.setHasFixedSize(false)
        // Keeps up to 20 off-screen row views bound instead of handing them straight back to the
        // recycled pool.
        mRecyclerView?.setItemViewCacheSize(20)
        mRecyclerView?.layoutManager = mLayoutManager
        mRecyclerView?.addOnScrollListener(CustomScrollListener())
        // The load in onViewCreated runs synchronously on this thread. populateTask hides the bar on
        // both its success and error paths.
        progressBar?.show()
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded once the view is returned: with no trips, populateTask shows txt_notrips through requireView
        populateTask()
        requireView().findViewById<ImageButton>(R.id.imgbtn_notification).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.tripsidemenu).setOnClickListener(this)
        mRecyclerView?.addOnItemTouchListener(
            RecyclerItemClickListener(
                mContext,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, isSelected: Boolean) {
                        // VIEWCLICKED is a shared mutable flag; when it is set, this row tap is
                        // dropped and the flag cleared, so exactly one tap is skipped.
                        if (!VIEWCLICKED) {
                            val bundle = Bundle()
                            // The TripBean at the tapped position goes to the detail screen; this
                            // relies on the adapter showing getAllTripData in the same order.
                            bundle.putSerializable("tripBean", getAllTripData?.get(position))
                            // A row view tagged under default_tag passes that tag's text along as
                            // bottomtext; an untagged row sends no such key.
                            if (view.getTag(R.string.default_tag) != null) {
                                bundle.putString(
                                    "bottomtext",
                                    view.getTag(R.string.default_tag).toString()
                                )
                            }
                            (mContext as RootMenuActivity).changeFragment(
                                mContext.getString(R.string.last_ride_info),
                                bundle
                            )
                        } else {
                            VIEWCLICKED = false
                        }
                    }
                }
            )
        )
    }

    /**
     * Dispatches on the clicked view's id; v is asserted non-null, so a null view throws.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            com.tcs.mobility.gosafe.gui.R.id.imgbtn_notification -> {
                ((activity) as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
            }
            com.tcs.mobility.gosafe.gui.R.id.tripsidemenu -> {
                // Closes the keyboard for whichever view has focus before the fragment changes;
                // with no focused view the window token passed is null.
                val immHide = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                immHide.hideSoftInputFromWindow(activity?.currentFocus?.getWindowToken(), 0)
               (activity as RootMenuActivity).changeFragment(getString(R.string.achievementtag), null)

            }
            com.tcs.mobility.gosafe.gui.R.id.imgbtn_edit -> {
                Log.d("imgbtn", "btn clicked imgbtn")
            }
        }
    }


    /**
     * Stores the context used by the later callbacks; onAttach runs before onCreate, onCreateView
     * and onViewCreated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    companion object {
        @JvmStatic
        fun newInstance(): TripsFragment {
            return TripsFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    /**
     * Reloads the list in answer to TRIP_UPDATE. Unlike populateTask, it reads the database and
     * builds the adapter in one try block, so a failed read shows the no-trips text. It also
     * leaves progressBar alone.
     */
    private fun populatetrips() {
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_DATABASE_CALL,
            "FetchingUndeletedTrips",
            AnalyticsConstants.ScreenNameConstants.MYTRIPS_SCREEN);

        try {

            getAllTripData = DbEngine.getInstance(mContext)!!.getTrips() as MutableList<TripBean>
            if (getAllTripData != null && getAllTripData!!.size > 0) {
                // Besides the list, the adapter gets three comma-separated preference strings
                // split into lists. For example "a,b" gives ["a","b"], while a missing value falls
                // back to the default and gives a list with one empty element.
                mAdapter = TripsAdapter(
                    mContext, this,
                    getAllTripData!!,
                    mContext.getSharedPreferences(
                        FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                        Context.MODE_PRIVATE
                    ).getString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
                        .split(","),
                    mContext.getSharedPreferences(
                        FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                        Context.MODE_PRIVATE
                    ).getString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
                        .split(","),
                    mContext.getSharedPreferences(
                        FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME,
                        Context.MODE_PRIVATE
                    ).getString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "")!!.split(",")
                )
                requireView().findViewById<View>(R.id.txt_notrips).visibility = View.GONE
                mAdapter?.setHasStableIds(true)
                mRecyclerView?.adapter = mAdapter


                // The trips go to the wear side only when the BluetoothConnected preference equals
                // WATCH, ignoring case.
                if (PreferencesManager(mContext).getStringValue("BluetoothConnected")
                        .equals("WATCH", true)
                ) {
                    // AsyncTask.execute runs the block on AsyncTask's serial background executor,
                    // so the database read and the wear send stay off the UI thread; failures
                    // there are only logged.
                    AsyncTask.execute {
                        try {
                            // The field is replaced by the list with events attached, and that
                            // list is what setTripDetails hands to the wear side.
                            getAllTripData =
                                DbEngine.getInstance(mContext)!!.getUnDeletedTripsWithEvents(
                                    getAllTripData!!
                                ) as MutableList<TripBean>;
                            WearCommunicator.setTripDetails(getAllTripData);
                            WearCommunicator.sendDataToWear(
                                mContext, "", WearCommunicator.DATA_LAYER,
                                WearCommunicator.PATH_TRIP_DETAILS
                            );
                            GSLogger.showLog("trips to wear" + getAllTripData?.size)
                        } catch (e: Exception) {
                            GSLogger.savePseudoLog(
                                "AllTrips",
                                "Send To Wear",
                                LogConstants.WEAR_EXCEPTION, true
                            );
                        }
                    }

                }
            } else {
                // An empty trip list shows the no-trips text in the medium typeface; any adapter
                // set by an earlier load stays attached.
                val textview = requireView().findViewById(R.id.txt_notrips) as TextView
                textview.typeface = getMediumTypeface(mContext)
                (requireView().findViewById<View>(R.id.txt_notrips) as TextView).visibility =
                    View.VISIBLE
            }
            if (loadingPD != null && loadingPD!!.isShowing) {
                loadingPD!!.cancel()
            }

        } catch (ex: Exception) {
            GSLogger.showLog("ERROR WHILE LOADING TRIPS : " + ex.message)
            val textview = requireView().findViewById(R.id.txt_notrips) as TextView
            textview.typeface = getMediumTypeface(mContext)
            (requireView().findViewById<View>(R.id.txt_notrips) as TextView).visibility =
                View.VISIBLE
            if (loadingPD != null && loadingPD!!.isShowing) {
                loadingPD!!.cancel()
            }
        }
    }

    /**
     * Main loader. The database read and the adapter build sit in separate try blocks. If getTrips
     * throws, the error is logged and the list keeps whatever it held before, so the value the
     * refresh methods set from allTrips is what gets shown.
     */
    fun populateTask() {
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_DATABASE_CALL,
            "FetchingUndeletedTrips",
            AnalyticsConstants.ScreenNameConstants.MYTRIPS_SCREEN);

        try {
            val dbEngine = DbEngine.getInstance(mContext)
            val size = getAllTripData?.size as Int
            getAllTripData = dbEngine!!.getTrips() as MutableList<TripBean>

        } catch (e: java.lang.Exception) {
            GSLogger.showLog(e.message)
        }

        try {

            if (getAllTripData != null && getAllTripData!!.size > 0) {
                mAdapter = TripsAdapter(
                    mContext, this,
                    getAllTripData!!,
                    mContext.getSharedPreferences(
                        FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                        Context.MODE_PRIVATE
                    ).getString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
                        .split(","),
                    mContext.getSharedPreferences(
                        FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                        Context.MODE_PRIVATE
                    ).getString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
                        .split(","),
                    mContext.getSharedPreferences(
                        FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME,
                        Context.MODE_PRIVATE
                    ).getString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "")!!.split(",")
                )

                // Hidden here because an earlier empty load or failed reload may have made it
                // visible.
                requireView().findViewById<View>(R.id.txt_notrips).visibility = View.GONE
                mAdapter?.setHasStableIds(true)
                mRecyclerView?.adapter = mAdapter



                if (PreferencesManager(mContext).getStringValue("BluetoothConnected")
                        .equals("WATCH", true)
                ) {
                    AsyncTask.execute {
                        try {
                            getAllTripData =
                                DbEngine.getInstance(mContext)!!.getUnDeletedTripsWithEvents(
                                    getAllTripData!!
                                ) as MutableList<TripBean>;
                            WearCommunicator.setTripDetails(getAllTripData);
                            WearCommunicator.sendDataToWear(
                                mContext, "", WearCommunicator.DATA_LAYER,
                                WearCommunicator.PATH_TRIP_DETAILS
                            );
                            GSLogger.showLog("trips to wear" + getAllTripData?.size)
                        } catch (e: Exception) {
                            GSLogger.savePseudoLog(
                                "AllTrips",
                                "Send To Wear",
                                LogConstants.WEAR_EXCEPTION, true
                            );
                        }
                    }

                }
            } else {
                val textview = requireView().findViewById(R.id.txt_notrips) as TextView
                textview.typeface = getMediumTypeface(mContext)
                (requireView().findViewById<View>(R.id.txt_notrips) as TextView).visibility =
                    View.VISIBLE
            }

            progressBar?.hide()
        } catch (ex: Exception) {
            // The null check guards only the lookup result; requireView itself throws if the
            // fragment has no view.
            if (requireView().findViewById<View>(R.id.txt_notrips) != null) {
                (requireView().findViewById<View>(R.id.txt_notrips) as TextView).visibility =
                    View.VISIBLE
                val textview = requireView().findViewById(R.id.txt_notrips) as TextView
                textview.typeface = getMediumTypeface(mContext)
            }

            progressBar?.hide()
            println(ex.message)
        }
    }


    /**
     * The row comes from the shared MIsSelectedIndex, not from the dialog, so that index must
     * still point at the trip the dialog was opened for.
     */
    override fun onConfirmDeleteTrip(reasonID: Int) {
        GSLogger.savePseudoLog(
            "Tripsfragment",
            "confirmDelete",
            "Trip In Progress,Stop Trip called reason : $reasonID", false
        )
        ConfirmTripDelete(MIsSelectedIndex, reasonID)
    }


    /**
     * Sends the delete with acceptance fixed to true and an empty reject type. It then removes the
     * trip locally at once, without waiting for the server response; the callbacks only hide
     * progressBar.
     */
    fun ConfirmTripDelete(
        position: Int,
        reasonID: Int
    ) {
        // position must lie within getAllTripData, and the trip's tripId is asserted non-null in
        // the request below.
        val bean = getAllTripData?.get(position);
        mTripDelete = object : DeleteTripDriverFeedbackService(mContext) {
            override fun onResponseSuccess(isSuccess: Boolean) {
                progressBar?.hide()
            }

            override fun onResponseError(errMsg: String) {
                progressBar?.hide()
            }
        }
        if (mTripDelete != null) {
            mTripDelete?.setIsTripDelete(true)
            mTripDelete?.anomalousTipDelete(
                DbEngine.getInstance(mContext)!!.customerId,
                bean?.tripId!!, true, reasonID, ""
            )

        }
        refreshAllTripsOnDelete(bean?.tripId as String, reasonID)


    }

    /**
     * Sends the same request as ConfirmTripDelete but with the caller's acceptance flag and reject
     * type. The trip leaves the list only when isAccepted is true, so a rejected trip stays shown.
     * progressBar is hidden right away as well as in the callbacks.
     */
    fun respondtoPublicTransitorAnomalous(
        position: Int,
        acceptreason: Int,
        isAccepted: Boolean,
        rejectType: String
    ) {
        val bean = getAllTripData?.get(position);
        mTripDelete = object : DeleteTripDriverFeedbackService(mContext) {
            override fun onResponseSuccess(isSuccess: Boolean) {
                progressBar?.hide()
            }

            override fun onResponseError(errMsg: String) {
                progressBar?.hide()
            }
        }
        if (mTripDelete != null) {
            mTripDelete?.setIsTripDelete(true)
            mTripDelete?.anomalousTipDelete(
                DbEngine.getInstance(mContext)!!.customerId,
                bean?.tripId!!,
                isAccepted,
                acceptreason,
                rejectType
            )
        }
        if (isAccepted)
            refreshAllTripsOnDelete(bean?.tripId as String, acceptreason);
        progressBar!!.hide()
    }


    /*
    * We always notify and store the tripid to db
    * */
    fun notifyTripRemovalToDb(tripId: String, reason: Int) {
        // Sets the removal flag for tripId in the trip table and stores the reason code as text,
        // so reason 3 is saved as "3".
        DbEngine.getInstance(activity!!)!!.updateTripRemovalStatus(true, tripId, reason.toString())
    }

    /*
    * we refresh the list as well as the table
    * */
    fun refreshAllTripsOnDelete(tripId: String, reasonID: Int) {
        // The database is marked first, then the in-memory list. getIndexById returns -1 for an id
        // not in the list, and removeAt(-1) throws, so the trip must still be present.
        notifyTripRemovalToDb(tripId, reasonID)
        val index: Int = getIndexById(tripId)
        getAllTripData?.removeAt(index)
        // LocalBroadcastManager queues delivery to the main thread. The receiver's populatetrips
        // reload therefore runs after this method returns, and only while the receiver is
        // registered between onResume and onPause.
        val intent = Intent(TRIP_UPDATE)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
        if (getAllTripData?.size == 0) {
            val textview = requireView().findViewById(R.id.txt_notrips) as TextView
            textview.typeface = getMediumTypeface(mContext)
            (requireView().findViewById<View>(R.id.txt_notrips) as TextView).visibility =
                View.VISIBLE
        }
        // A full refresh is needed because the removed position is not passed to the adapter.
        mAdapter?.notifyDataSetChanged()

    }


    /**
     * allTrips is loaded first, but populateTask replaces it with getTrips, so the allTrips value
     * is what remains only when getTrips throws.
     */
    fun refreshTrips() {
        getAllTripData = DbEngine.getInstance(mContext)!!.allTrips!!.toMutableList()
        populateTask()
    }

    /*
   * Reloads all trips from the db and repopulates the list
   * */
    fun refreshafterStitch() {
        // Follows the same steps as refreshTrips, with the same fallback to allTrips when getTrips
        // throws.
        getAllTripData = DbEngine.getInstance(mContext)!!.allTrips!!.toMutableList()
        populateTask()

    }

    /*
    * Returns the index of the trip based on the id
    * */
    fun getIndexById(tripId: String): Int {
        // Scans linearly and stops at the first bean whose tripId matches. indexOf then finds that
        // bean's position using TripBean equality. Returns -1 when nothing matches.
        var index = -1
        for (t: TripBean in getAllTripData!!) {
            if (t.tripId == tripId) {
                index = getAllTripData!!.indexOf(t)
                break
            }
        }
        return index
    }

    /**
     * Answers this fragment's own TRIP_UPDATE broadcasts by reloading. Any exception from the
     * reload is swallowed, so a failed refresh leaves the current list on screen.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action == TRIP_UPDATE) {

                try {
                    populatetrips()
                } catch (e: Exception) {
                }


            }
        }
    }

    /**
     * Called from onResume, so updates arrive only while the fragment is in the foreground.
     */
    private fun registerListener() {
        val filter = IntentFilter()
        filter.addAction(TRIP_UPDATE)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter)
    }

    override fun onResume() {
        super.onResume()
        registerListener();
        // Gives getIndexById and the row click handler a non-null list to work on.
        if (getAllTripData == null) {
            getAllTripData = ArrayList()
        }
    }

    override fun onPause() {
        super.onPause()

        if (receiver != null)
            // Paired with registerListener in onResume, so each resume starts from no
            // registration.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        // The last visit time is written as Date.toString text in onPause, onStop and onDestroy,
        // and the latest of these writes wins.
        PreferencesManager(mContext).setStringValue(
            FrameworkUtils.LAST_VISITED_TIME,
            Calendar.getInstance().getTime().toString()
        )
    }

    override fun onStop() {
        super.onStop()
        if (receiver != null)
            // Runs again after onPause; LocalBroadcastManager ignores a receiver that is not
            // registered.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        PreferencesManager(mContext).setStringValue(
            FrameworkUtils.LAST_VISITED_TIME,
            Calendar.getInstance().getTime().toString()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mRecyclerView != null)
            mRecyclerView!!.adapter = null
        PreferencesManager(mContext).setStringValue(
            FrameworkUtils.LAST_VISITED_TIME,
            Calendar.getInstance().getTime().toString()
        )
    }

    /**
     * Adapter click callback that swaps the trip title text for an editable field and shows the
     * save button; position is not used.
     */
    override fun onItemClick(position: Int) {
        (requireView().findViewById(R.id.etxt_triptitle) as EditText).visibility = View.VISIBLE
        (requireView().findViewById(R.id.txt_triptitle) as TextView).visibility = View.GONE
        (requireView().findViewById(R.id.imgbtn_savetriptag) as ImageButton).visibility =
            View.VISIBLE
    }
}

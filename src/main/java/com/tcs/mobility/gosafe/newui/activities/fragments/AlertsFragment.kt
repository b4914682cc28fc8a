/*
 * Shows the alerts stored in DbEngine in a RecyclerView and lets the user act on them. On view
 * creation it marks alerts as seen in preferences, then either fills an AlertsAdapter or shows an
 * empty-state layout. It also wires a tap listener that opens a RootMenuActivity screen chosen by
 * alert category, and a swipe handler that deletes the alert and reloads the list. Both handlers
 * map a row position to a list index counted from the end. mContext is set in onAttach and used
 * throughout.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.AlertsAdapter
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.RecyclerItemClickListener
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import newframework.newdatabase.SqlLiteHelper
import newframework.newdatamodel.TripAlertBean

class AlertsFragment : Fragment(), View.OnClickListener {

    /**
     * Null until alerts are loaded; after a swipe deletion it is replaced by a fresh read from the
     * database rather than edited in place.
     */
    var alertList: List<TripAlertBean>? = null
    /**
     * Assigned in onAttach, which runs before onCreateView and onViewCreated; reading it earlier
     * throws because it is lateinit.
     */
    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs one screen-load analytics event each time the fragment is created.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
                AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.PAGEALERT!!)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_alerts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SqlLiteHelper(mContext)

        val layoutManager = LinearLayoutManager(activity)
        val mRecyclerView = view.findViewById(com.tcs.mobility.gosafe.gui.R.id.recycler_notifications) as RecyclerView
        mRecyclerView.setHasFixedSize(false)
        mRecyclerView.setItemViewCacheSize(20)
        mRecyclerView.isDrawingCacheEnabled = true
        // use a linear layout manager
        mRecyclerView.layoutManager = layoutManager
        // Opening the screen clears the newAlerts flag and records the current notification count
        // under lastseencount.
        PreferencesManager.newInstance(mContext).setBooleanValue("newAlerts", false)
        PreferencesManager.newInstance(mContext).setValue("lastseencount", DbEngine.getInstance(mContext)!!.notificationsCount)
        // With no notifications the list is hidden and the empty-state text and its layout are
        // shown instead, leaving alertList null.
        if (DbEngine.getInstance(mContext)!!.notificationsCount > 0) {
            alertList = DbEngine.getInstance(mContext)!!.getalerts()
            mRecyclerView.adapter = AlertsAdapter(alertList!!, mContext)
        } else {
            requireView().findViewById<TextView>(R.id.txt_no_notificationsfound).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.txt_no_notificationsfound_layout).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_notifications).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.txt_fragment_title).typeface = mContext.getboldtypeface()
        requireView().findViewById<ImageButton>(R.id.alertssidemenu).setOnClickListener(this)


        mRecyclerView?.let {
            it.addOnItemTouchListener(RecyclerItemClickListener(mContext,
                    object : RecyclerItemClickListener.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int, isSelected: Boolean) {

                            // Rows are counted from the end of the alert list
                            val pos = (alertList!!.size) - (position+1)
                            // With 5 alerts, a tap on row 0 reads index 4 and row 4 reads index 0.
                            // The category then picks the target: feedback responses open the
                            // feedback_report screen; anomalous-trip, public-transport and
                            // trip-stitching alerts open the my-trips screen; anything else opens
                            // the achievementtag screen.
                            when {
                                alertList!![pos].alertCategory.equals(GcmNotificationBuilder.FEEDBACK_RESPONSE) -> {
                                    (mContext as RootMenuActivity).changeFragment(mContext.getString(R.string.feedback_report), null)
                                }
                                alertList!![pos].alertCategory.equals(GcmNotificationBuilder.GCM_ANOMALOUS_TRIP_NOTIFICATION)
                                        || alertList!![pos].alertCategory.equals(GcmNotificationBuilder.GCM_PUBLIC_TRANSPORT_NOTIFICATION)
                                        || alertList!![pos].alertCategory.equals(GcmNotificationBuilder.TRIP_STITCHING) -> {
                                    (mContext as RootMenuActivity).changeFragment(mContext.getString(R.string.nav_drawer_menu_my_trips), null)
                                }
                                else -> {
                                    (mContext as RootMenuActivity).changeFragment(mContext.getString(R.string.achievementtag), null)
                                }
                            }


                        }
                    }

            ))
        }

        // Drag directions are 0 and swipe directions are left and right, so a swipe either way
        // deletes.
        val callback: ItemTouchHelper.Callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)

        {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                TODO("not implemented")
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                if(alertList!=null){
                    // Same end-relative mapping as taps: swiping row 1 of 3 alerts deletes index
                    // 1, since 3 - (1 + 1) = 1.
                    val pos = (alertList!!.size) - (viewHolder.adapterPosition+1)

                    // The alert is removed from the database by its id; alertList itself is not
                    // changed here.
                    DbEngine.getInstance(mContext)!!.deleteAlert(alertList!![pos].alertId.toString())

                if (alertList != null) {
                    // The list is reread and a new adapter is set only while notifications remain,
                    // so the deleted row goes away through that reload.
                    if (DbEngine.getInstance(mContext)!!.notificationsCount > 0) {
                        alertList = DbEngine.getInstance(mContext)!!.getalerts()
                        mRecyclerView.adapter = AlertsAdapter(alertList!!, mContext)
                    }

                }

                }
            }

        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
    }

    /**
     * Only the side-menu button registers this listener, so every click handled here opens the
     * achievementtag screen.
     */
    override fun onClick(v: View?) {
        (mContext as RootMenuActivity).changeFragment(getString(R.string.achievementtag), null)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.mContext = context
    }

    companion object {
        @JvmStatic
        fun newInstance() = AlertsFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}

/*
 * Shows a list of feedback entries in a RecyclerView and sends the two header buttons to other
 * screens of the host activity. The list arrives in a bundle under "feedbackarray": newInstance
 * sets it on the field and copies it into the arguments, and onCreate reads it back from the
 * arguments when the field is empty. onAttach must store the context before onViewCreated uses it
 * to build the adapter. Clicks are handed to RootMenuActivity.changeFragment with a screen title
 * string.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import java.util.ArrayList
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.GetFeedbackbean

class FeedBackListFragment : Fragment(), View.OnClickListener {
    private lateinit var mView: View
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Must be non-null by onViewCreated, or the adapter setup throws a NullPointerException.
     */
    var feedbacks: ArrayList<GetFeedbackbean>? = null
    /**
     * Assigned in onAttach, which runs before onCreate and onViewCreated, so reading it there is
     * valid.
     */
    lateinit var mContext: Context

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.feedback_list_layout, container, false)
        return mView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment starts with a null field, so the list is read back from the
        // arguments; an instance from newInstance already holds it.
        if (feedbacks == null) {
            feedbacks = arguments?.getSerializable("feedbackarray") as ArrayList<GetFeedbackbean>?
        }
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // activity!! throws if the fragment is detached; onCreate runs after onAttach, so a host
        // is present here.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
                AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.FEEDBACK_SCREEN!!
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DbEngine.getInstance(mContext)!!.allFaqs

        mLayoutManager = LinearLayoutManager(activity)
        mView.findViewById<RecyclerView>(R.id.recycler_feedbacklist).apply {
            setHasFixedSize(false)
            // Up to 20 off-screen item views are kept before they are recycled.
            setItemViewCacheSize(20)
            layoutManager = mLayoutManager
        }
        mView.findViewById<RecyclerView>(R.id.recycler_feedbacklist).apply {
            adapter = feedBackAdapter(mContext, feedbacks!!)
        }

        // Both header buttons share this fragment's onClick, which switches on the view id.
        requireView().findViewById<ImageButton>(R.id.feedbacksidemenu).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgbtn_notification_feed)
                .setOnClickListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    override fun onClick(v: View?) {
        // Click ids come from the gui module's resource class
        when (v!!.id) {
            // Casting the host throws ClassCastException if the fragment is placed in any activity
            // other than RootMenuActivity.
            com.tcs.mobility.gosafe.gui.R.id.imgbtn_notification_feed -> (activity as RootMenuActivity).changeFragment(
                    getString(R.string.notifications_title),
                    null
            )
            com.tcs.mobility.gosafe.gui.R.id.feedbacksidemenu -> (activity as RootMenuActivity).changeFragment(
                    getString(R.string.feedback_report), null
            )
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bn: Bundle): FeedBackListFragment {
            // A new bundle is used, so only the list is carried forward; other entries in bn are
            // dropped.
            val args = Bundle()
            val fragment = FeedBackListFragment().apply {
                // The passed bundle must hold a serializable list under "feedbackarray"; the cast
                // throws if it holds another type. The list is kept in a field and also stored in
                // the fresh arguments bundle so it is available when the fragment is recreated.
                feedbacks = bn.getSerializable("feedbackarray") as ArrayList<GetFeedbackbean>

                args.putSerializable("feedbackarray", feedbacks)
                arguments = args
            }
            return fragment
        }
    }
}

/*
 * Shows the questions of one FAQ category in an expandable list. The category index comes from the
 * "position" argument that newInstance copies in. onViewCreated first refreshes FAQ data through
 * GuiUtils.loadFAQ when the stored FAQ language differs from the current locale. It then copies
 * that category's questions from DbEngine into faqQuestions and hands them to FaqDetailAdapter.
 * The header controls navigate by calling RootMenuActivity.changeFragment, so the host must be
 * that activity.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqQuestions
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.FaqDetailAdapter
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import kotlinx.android.synthetic.main.fragment_faq.*
import newframework.newdatabase.DbEngine

class FaqFragment : Fragment(), View.OnClickListener {

    /**
     * The same list instance is given to FaqDetailAdapter, so the adapter shows whatever
     * onViewCreated appended here.
     */
    private val faqQuestions = ArrayList<FaqQuestions>()
    lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext)
            .trackEvent(
                AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.FAQ_SCREEN
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pref = PreferencesManager.newInstance(mContext)
        val userStatus = pref.getStringValue(FrameworkUtils.PREF_USERSTATUS)

        // Fetch FAQ contents from database and show in the list
        val localFaqLang = PreferencesManager(mContext).getStringValue("faq_language")
        // A refresh happens only when the stored language string is not equal to the current
        // locale; when they match, the existing database contents are used as they are.
        if (localFaqLang != GSUtil.getCurrentLocale(mContext)) {
            GuiUtils.loadFAQ(mContext)
        }
        // Bundle.getInt returns 0 when "position" is absent, so a missing argument selects the
        // first category. An index past the end of allFaqs throws, and a null database instance or
        // FAQ list fails on !!.
        faqQuestions.addAll(DbEngine.getInstance(mContext)!!.allFaqs!![arguments!!.getInt("position")].questions)

        val listview = requireView().findViewById<ExpandableListView>(R.id.faqlist)
        listview.setAdapter(FaqDetailAdapter(mContext, faqQuestions, arguments!!.getInt("position")))
        (requireView().findViewById(R.id.faqlist) as ExpandableListView).setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            if (parent.isGroupExpanded(groupPosition)) {
                // Tapping a child toggles its group: an expanded group collapses, and a collapsed
                // one expands with animation.
                parent.collapseGroup(groupPosition)
            } else {
                parent.expandGroup(groupPosition, true)
            }
            // Returning true marks the click as handled.
            true
        }

        // These views are registered with this fragment as their listener, and onClick matches
        // them by id.
        faqsidemenu.setOnClickListener(this)
        helpimgbtn_notification.setOnClickListener(this)

        txt_helpfragmentitle.typeface = getboldtypeface(mContext)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
    }

    fun onButtonPressed(uri: Uri) {
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        // Both branches cast the host to RootMenuActivity, which throws ClassCastException under
        // any other activity. The side menu opens the help screen by its title string, and the
        // notification button opens notifications.
        if (id == faqsidemenu.id) {
            (mContext as RootMenuActivity).changeFragment(getString(R.string.menu_help), null)
        } else if (id == helpimgbtn_notification.id) {
            (activity as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment FaqFragment.
         */
        @JvmStatic
        fun newInstance(bn: Bundle?): FaqFragment {
            return FaqFragment().apply {
                arguments = Bundle().apply {
                    // Every entry of the caller's bundle is copied. With a null bundle the
                    // arguments stay empty, and "position" then reads as 0.
                    if (bn != null) putAll(bn)
                }
            }
        }
    }

}

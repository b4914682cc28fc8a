/*
 * Shows the user's projected discount as a percentage read from preferences and handles the
 * screen's two header controls: the side menu control goes back, and the notification button asks
 * the hosting RootMenuActivity to switch to the notifications screen. A screen-loading event is
 * sent to analytics in onCreate. The context captured in onAttach is what onViewCreated uses for
 * typefaces and the preference lookup.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import kotlinx.android.synthetic.main.fragment_discountpage.*

class DiscountpageFragment : Fragment(), View.OnClickListener {
    // Assigned in onAttach; reading it before that throws UninitializedPropertyAccessException.
    lateinit var mContext: Context

    private lateinit var progressBar: CustomProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }

        // activity!! throws if the fragment has no host, but by onCreate the fragment is already
        // attached.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
            AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
            AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
            AnalyticsConstants.ScreenNameConstants.RESET_PIN!!
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_discountpage, container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These synthetic view references resolve against the view returned by onCreateView, so
        // they are only usable from here on.
        txt_discountvalue.typeface = getboldtypeface(mContext)
        txt_discounttitle.typeface = getMediumTypeface(mContext)

        discountsidemenu.setOnClickListener(this)
        imgbtn_notificationrewards.setOnClickListener(this)
        txt_fragmentitles.text = getString(R.string.discount_title)
        txt_fragmentitles.typeface = getboldtypeface(mContext)
        // display discount here
        val value = PreferencesManager.newInstance(mContext).getValue(UtilConstants.PROJECTED_DISCOUNT)
        // The stored number maps to the label as follows: exactly 0 shows "5%", any negative value
        // shows "0%", and anything else is printed with a percent sign, so 12 becomes "12%".
        txt_discountvalue.text = when {
            value == 0L -> "5%"
            value < 0 -> "0%"
            else -> value.toString() + "%"
        }
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onClick(v: View?) {
        // A null view throws here; ids are compared against the two views registered in
        // onViewCreated, and any other id is ignored.
        val id = v!!.id
        if (id == discountsidemenu.id) {
            activity!!.onBackPressed()
        } else if (id == imgbtn_notificationrewards.id) {
            (activity as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
        }
    }
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment DiscountpageFragment.
         */
        @JvmStatic
        fun newInstance() =
            DiscountpageFragment().apply {
                // An empty Bundle is attached so that arguments is non-null on every instance made
                // here.
                arguments = Bundle().apply {

                }
            }
    }
}

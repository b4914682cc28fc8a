/*
 * Shows a trip's four sub-scores (acceleration, braking, cornering and speeding) from a TripBean.
 * newInstance places the bean in the arguments Bundle, and onCreate reads it back from there, so
 * the bean is still available when the fragment is recreated from its arguments. onViewCreated
 * then applies a bold typeface, writes each score rounded to a whole number, colors the score
 * text, hides the four icons and fills in the label texts from string resources.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface

import newframework.newdatamodel.TripBean

import kotlin.jvm.JvmStatic

class TripSubScoreDetailsFragment : Fragment() {
    lateinit var mContext: Context
    /**
     * Set by newInstance, which also puts the bean into the arguments Bundle; onCreate reads it
     * back from there.
     */
    private var mTripBean: TripBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The nullable cast yields null when no bean was stored, instead of throwing.
            mTripBean = arguments!!.getSerializable("tripBean") as TripBean?
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView: View = inflater.inflate(R.layout.tripdetailscore, container, false)
        return rootView
    }

    /**
     * requireView() returns the view inflated in onCreateView, the same one passed in as itemView.
     */
    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        //typeface set
        val acclstrdisp = requireView().findViewById<TextView>(R.id.txt_acceleration)
        if (acclstrdisp != null) {
            acclstrdisp.setTypeface(getboldtypeface(mContext))
        }
        val braking = requireView().findViewById<TextView>(R.id.txt_braking)
        if (braking != null) {
            braking.setTypeface(getboldtypeface(mContext))
        }
        val cornering = requireView().findViewById<TextView>(R.id.txt_cornering)
        if (cornering != null) {
            cornering.setTypeface(getboldtypeface(mContext))
        }
        val speeding = requireView().findViewById<TextView>(R.id.txt_speeding)
        if (speeding != null) {
            speeding.setTypeface(getboldtypeface(mContext))
        }
        // If mTripBean is null, the first `!!` throws and the catch logs the error. The remaining
        // scores and colors are then skipped, but icon hiding and labels below still run.
        try {
            val acceleration = requireView().findViewById<TextView>(R.id.txt_acceleration)
            if (acceleration != null) {
                // rint rounds to the nearest whole number, with halves going to the even
                // neighbour, and keeps it as a Double. For example, 86.5 becomes "86.0" and 87.5
                // becomes "88.0".
                acceleration.setText("" + java.lang.Math.rint(mTripBean!!.accelerationScore))
            }
            // The score color is applied even when the text above was not set.
            requireView().findViewById<TextView>(R.id.txt_acceleration).setTextColor(Color.parseColor("#BC2F9F"))
            val Braking_Score = requireView().findViewById<TextView>(R.id.txt_braking)
            if (Braking_Score != null) {
                Braking_Score.setText("" + java.lang.Math.rint(mTripBean!!.brakingScore))
            }
            requireView().findViewById<TextView>(R.id.txt_braking).setTextColor(Color.parseColor("#BC2F9F"))
            val Cornering_Score = requireView().findViewById<TextView>(R.id.txt_cornering)
            if (Cornering_Score != null) {
                Cornering_Score.setText("" + java.lang.Math.rint(mTripBean!!.corneringScore))
            }
            requireView().findViewById<TextView>(R.id.txt_cornering).setTextColor(Color.parseColor("#BC2F9F"))
            val Speeding_Score = requireView().findViewById<TextView>(R.id.txt_speeding)
            if (Speeding_Score != null) {
                Speeding_Score.setText("" + java.lang.Math.rint(mTripBean!!.speedViolationScore))
            }
            requireView().findViewById<TextView>(R.id.txt_speeding).setTextColor(Color.parseColor("#BC2F9F"))
        } catch (e: NullPointerException) {
            GSLogger.showLog("error issue")
        }
        // All four icons are always hidden, whatever the score values.
        val accelerationImage = requireView().findViewById<ImageView>(R.id.img_acceleration)
        accelerationImage.visibility = View.GONE
        val speedingImage = requireView().findViewById<ImageView>(R.id.img_speeding)
        speedingImage.visibility = View.GONE
        val brakingImage = requireView().findViewById<ImageView>(R.id.img_braking)
        brakingImage.visibility = View.GONE
        val corneringImage = requireView().findViewById<ImageView>(R.id.img_cornering)
        corneringImage.visibility = View.GONE


        // Label text comes from string resources, so it follows the device locale.
        val accelerationLabel = requireView().findViewById<TextView>(R.id.lbl_acceleration)
        if (accelerationLabel != null) {
            accelerationLabel.setText(getString(R.string.acceleration_scores))
        }
        val brakingLabel = requireView().findViewById<TextView>(R.id.lbl_braking)
        if (brakingLabel != null) {
            brakingLabel.setText(getString(R.string.braking_score))
        }
        val corneringLabel = requireView().findViewById<TextView>(R.id.lbl_cornering)
        if (corneringLabel != null) {
            corneringLabel.setText(getString(R.string.cornering_score))
        }
        val speedingLabel = requireView().findViewById<TextView>(R.id.lbl_speeding)
        if (speedingLabel != null) {
            speedingLabel.setText(getString(R.string.speeding_score))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(tripBean: TripBean): TripSubScoreDetailsFragment {
            val newFragment = TripSubScoreDetailsFragment()
            val args = Bundle()
            newFragment.mTripBean = tripBean
            args.putSerializable("tripBean", tripBean)
            newFragment.arguments = args
            return newFragment
        }
    }
}

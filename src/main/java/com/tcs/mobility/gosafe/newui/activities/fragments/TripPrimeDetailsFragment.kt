/*
 * Shows two distances for a trip in miles: one summed from the trip's speed-range array, the other
 * from two entries of its miles-time array. newInstance stores the trip both in the field and in
 * the arguments, onCreate reloads it from the arguments, and onAttach keeps the context for the
 * typeface. onViewCreated does all the arithmetic and formatting once the view exists. Each sum
 * goes through DEUtilities.converstMeterIntoMiles and is then formatted by one of two rules,
 * depending on whether it rounds to zero.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import newframework.newdatamodel.TripBean

/**
 * A fragment to populate the primary details of a given trip.
 *
 * Use the [TripPrimeDetailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TripPrimeDetailsFragment : Fragment() {

    /**
     * Filled by newInstance and, from the arguments it sets, by onCreate. onViewCreated requires
     * it to be non-null.
     */
    var mTripBean: TripBean? = null
    /**
     * Set in onAttach; onViewCreated reads it for the bold typeface.
     */
    lateinit var mContext: Context

    companion object {
        @JvmStatic
        fun newInstance(tripBean: TripBean) =
            TripPrimeDetailsFragment().apply {
                arguments = Bundle().apply {
                    // Resolves to the fragment's field through the outer receiver, since Bundle
                    // has no such member.
                    mTripBean =tripBean
                    putSerializable("tripBean", tripBean)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        arguments?.let {
            mTripBean = it.getSerializable("tripBean") as TripBean?
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.tripdistance_detail_layout, container, false)
        return rootView
    }

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)

        requireView().findViewById<TextView>(R.id.txt_score)?.setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.txt_distance)?.setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.labelscore)?.setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.labeldistance)?.setTypeface(mContext.getboldtypeface())

        // Unlike the safe calls around it, the double-bang throws if the layout lacks this view.
        requireView().findViewById<TextView>(R.id.txt_score)!!.visibility=View.VISIBLE

        var miles = 0.0
        val format = DecimalFormat("#.##")
        // CEILING rounds up at the second decimal, so 12.341 formats as 12.35; the pattern also
        // drops trailing zeros, so 3.5 stays 3.5.
        format.roundingMode = RoundingMode.CEILING
        // Adds every element of the speed-range array; an empty array leaves the sum at 0.0.
        for (i in 0 until mTripBean!!.getArrMilesSpeedRange().size) {
            miles += mTripBean!!.getArrMilesSpeedRange()[i].toDouble()
        }
        // Math.rint rounds to the nearest whole number with ties to even, so any converted value
        // up to 0.5 becomes 0.0 and takes the first branch.
        val speedRangeMeters = Math.rint(DEUtilities.converstMeterIntoMiles(miles))
        val speedRangeZero = 0.toDouble()
        if (speedRangeMeters <= speedRangeZero) {

            // Small values keep exactly two decimals with half-even rounding, so 0 shows as 0.00
            // Mi, where the pattern in the other branch would give 0.
            requireView().findViewById<TextView>(R.id.txt_score)?.text = BigDecimal(DEUtilities.converstMeterIntoMiles(miles)).setScale(2, RoundingMode.HALF_EVEN).toString() + " Mi"
            requireView().findViewById<TextView>(R.id.txt_score)?.setTextColor(Color.parseColor("#BC2F9F"))

        } else {

            requireView().findViewById<TextView>(R.id.txt_score)?.text = format.format(DEUtilities.converstMeterIntoMiles(miles).toDouble()).toString() + " Mi"
            requireView().findViewById<TextView>(R.id.txt_score)?.setTextColor(Color.parseColor("#BC2F9F"))

        }

        var driveTripDistanceInMiles = 0.0
        // Only indices 3 and 4 are added, so the array must be non-null and hold at least five
        // entries, or this throws.
        for (i in 3..4) {
            driveTripDistanceInMiles += mTripBean!!.getArrTripMilesTime()!![i]
        }
        val driveTripDistanceInMiles1 = Math.rint(DEUtilities.converstMeterIntoMiles(driveTripDistanceInMiles))
        val tripDistanceZero = 0.toDouble()
        // Uses the same two-way formatting as the first value.
        if (driveTripDistanceInMiles1 <= tripDistanceZero) {

            requireView().findViewById<TextView>(R.id.txt_distance)?.text = BigDecimal(DEUtilities.converstMeterIntoMiles(driveTripDistanceInMiles)).setScale(2, RoundingMode.HALF_EVEN).toString() + " Mi"
            requireView().findViewById<TextView>(R.id.txt_distance)?.setTextColor(Color.parseColor("#BC2F9F"))

        } else {

            requireView().findViewById<TextView>(R.id.txt_distance)?.text = format.format(DEUtilities.converstMeterIntoMiles(driveTripDistanceInMiles).toDouble()).toString() + " Mi"
            requireView().findViewById<TextView>(R.id.txt_distance)?.setTextColor(Color.parseColor("#BC2F9F"))

        }


    }

}

/*
 * Shows a trip's driving-event counts by category in a table, and tells the parent
 * TripDetailFragment the total number of events and whether any distraction occurred. newInstance
 * writes the trip and callback straight into the fields, and also puts the trip in the arguments
 * so onCreate can reload it after the fragment is recreated. onAttach keeps the context and, if
 * the callback field is empty, looks up the parent fragment again. onViewCreated needs the trip
 * and its event list to be non-null; it tallies the events, calls back to the parent, then fills
 * the value and label views.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventConstants
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import newframework.newdatamodel.TripBean

/**
 * A fragment to populate the event details of the trip in a tabular manner.
 *
 * Use the [TripEventDetailsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TripEventDetailsFragment : Fragment() {

    /**
     * The fragment's own fields hold the trip and the callback. The trip is also kept in the
     * arguments bundle, and the callback is the parent TripDetailFragment.
     */
    private var mTripBean: TripBean? = null

    /**
     * Null until newInstance sets it or onAttach finds a TripDetailFragment parent; while it stays
     * null, onViewCreated skips the update.
     */
    var callBack: TripDetailFragment? = null
    /**
     * Set in onAttach and read by onViewCreated for the bold typeface, so it must not be read
     * before the fragment is attached.
     */
    lateinit var mContext: Context


    companion object {
        @JvmStatic
        fun newInstance(tripBean: TripBean, callBacks: TripDetailFragment) =
            TripEventDetailsFragment().apply {
                arguments = Bundle().apply {
                    // These assignments go to the fragment's fields through the outer receiver;
                    // the trip also goes into the Bundle, for onCreate after recreation.
                    mTripBean = tripBean
                    callBack = callBacks
                    putSerializable("tripBean", tripBean)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        arguments?.let {
            // Replaces the field with the copy in the arguments; the callback has no copy there,
            // which is why onAttach looks it up again.
            mTripBean = it.getSerializable("tripBean") as TripBean?
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // A recreated fragment comes back through the no-argument constructor with callBack null;
        // the safe cast leaves it null when the parent is missing or of another type.
        if (callBack == null) callBack = parentFragment as? TripDetailFragment
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_tripdetaileventandsubscore, container, false)
        return rootView
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_acceleration)?.setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.txt_braking)?.setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.txt_cornering)?.setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.txt_speeding)?.setTypeface(mContext.getboldtypeface())
        requireView().findViewById<TextView>(R.id.txt_distraction)?.setTypeface(mContext.getboldtypeface())
        // One counter per table row; each event raises at most one of them.
        var azelerat= 0
        var brak = 0
        var cornr = 0
        var distrac = 0
        var speed = 0
        // The double-bang operators throw unless both the trip and its event list are non-null.
        // The if-else chain stops at the first category that matches, and events of any other type
        // go to no counter. Acceleration, braking and cornering match an inclusive range from the
        // TYPE1 to the TYPE5 constant; speeding and distraction match listed constants. Example:
        // acceleration type 1, braking type 3 and a phone unlock give counts of 1, 1, 0, 0 and 1.
        for (event in mTripBean!!.eventList!!){
            if(event.eventType>=GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE1 && event.eventType<=GSEventConstants.EventTypeConstants.GPS_ACCELERATION_TYPE5)
                azelerat++
           else if(event.eventType>=GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE1 && event.eventType<=GSEventConstants.EventTypeConstants.GPS_BRAKING_TYPE5)
                brak++
            else if(event.eventType>=GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE1 && event.eventType<=GSEventConstants.EventTypeConstants.GPS_CORNERING_TYPE5)
                cornr++
            else if(event.eventType==GSEventConstants.EventTypeConstants.OVERSPEEDING_1 || event.eventType==GSEventConstants.EventTypeConstants.OVERSPEEDING_2 || event.eventType==GSEventConstants.EventTypeConstants.OVERSPEEDING_3 || event.eventType==GSEventConstants.EventTypeConstants.OVERSPEEDING_4 || event.eventType==GSEventConstants.EventTypeConstants.OVERSPEEDING_5)
                speed++
             else if(event.eventType==GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_PHONE_UNLOCK || event.eventType==GSEventConstants.EventTypeConstants.DRIVER_DISTRACTION_CALL)
                 distrac++
        }

        // Passes the full list size, which includes events that no counter took, and true if at
        // least one distraction was found; for the example above the parent receives 3 and true.
        callBack?.updateEvents(mTripBean!!.eventList?.size as Int,distrac>0)
        requireView().findViewById<TextView>(R.id.txt_acceleration)?.text = azelerat.toString()
        requireView().findViewById<TextView>(R.id.txt_acceleration)?.setTextColor(Color.parseColor("#BC2F9F"))

        requireView().findViewById<TextView>(R.id.txt_braking)?.text = brak.toString()
        requireView().findViewById<TextView>(R.id.txt_braking)?.setTextColor(Color.parseColor("#BC2F9F"))

        requireView().findViewById<TextView>(R.id.txt_cornering)?.text = cornr.toString()
        requireView().findViewById<TextView>(R.id.txt_cornering)?.setTextColor(Color.parseColor("#BC2F9F"))

        requireView().findViewById<TextView>(R.id.txt_speeding)?.text = speed.toString()
        requireView().findViewById<TextView>(R.id.txt_speeding)?.setTextColor(Color.parseColor("#BC2F9F"))

        requireView().findViewById<TextView>(R.id.txt_distraction)?.text = distrac.toString()
        requireView().findViewById<TextView>(R.id.txt_distraction)?.setTextColor(Color.parseColor("#BC2F9F"))

        // Only four labels are set here; the distraction label keeps the text the layout gives it.
        requireView().findViewById<TextView>(R.id.lbl_acceleration)?.text = getString(R.string.acceleration_event)
        requireView().findViewById<TextView>(R.id.lbl_braking)?.text = getString(R.string.braking_event)
        requireView().findViewById<TextView>(R.id.lbl_cornering)?.text = getString(R.string.cornering_event)
        requireView().findViewById<TextView>(R.id.lbl_speeding)?.text = getString(R.string.speeding_event)
    }

}

/*
 * Displays the family's secondary drivers in a RecyclerView. Each row shows a driver's nickname
 * and a score. The constructor keeps the context and the driver list. onCreateViewHolder inflates
 * frag_family_row, and TeenViewHolder looks up the row's text views once per inflated row.
 * onBindViewHolder then fills those views for each position. The nickname comes from the
 * SecondaryDriverBean, but the score is read from PreferencesManager under a key built from
 * SECONDARY_SCORE plus the driver's id.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatamodel.SecondaryDriverBean

class FamilyAdapter(context: Context, secDriverResponse: List<SecondaryDriverBean>?) : androidx.recyclerview.widget.RecyclerView.Adapter<FamilyAdapter.TeenViewHolder>() {
    var mContext: Context
    var secDriverResponse: List<SecondaryDriverBean>? = null

    init {
        this.mContext = context
        this.secDriverResponse = secDriverResponse
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyAdapter.TeenViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.frag_family_row, parent, false)
        return TeenViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null when the RecyclerView asks for the count, because the !!
        // throws on null.
        return secDriverResponse!!.size
    }

    override fun onBindViewHolder(holder: FamilyAdapter.TeenViewHolder, position: Int) {
        val bean = if (secDriverResponse != null) secDriverResponse!![position] else null
        // A null nickName leaves the name view empty. The score on the next line is fetched from
        // preferences again on every bind and shown through Float.toString, so a stored 82.5f
        // displays as "82.5".
        holder.txtUserName.text = bean?.nickName
        // The stored score is keyed by the secondary driver's id
        holder.txt_teen_score.text = PreferencesManager.newInstance(mContext).getFloatValue(AppConstants.SharedPrefConstants.SECONDARY_SCORE + bean?.driverId).toString()

        // Typefaces are applied on every bind rather than once in the holder, so every row that is
        // shown gets the medium typeface.
        holder.txtUserName.setTypeface(getMediumTypeface(this.mContext))
        holder.labelscore.setTypeface(getMediumTypeface(this.mContext))
        holder.txt_teen_score.setTypeface(getMediumTypeface(this.mContext))

    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never hands one
     * position's holder to another position. For example, the row at position 3 is only ever
     * recycled back into position 3.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class TeenViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        internal var txtUserName: TextView
        internal var txtteenscore: TextView
        internal var labelscore: TextView
        internal var txt_teen_score: TextView

        /**
         * The view ids come from the gui R class, while the layout is inflated from the ui R
         * class, so both must describe the same row layout.
         */
        init {
            labelscore = itemView.findViewById<View>(com.tcs.mobility.gosafe.gui.R.id.labelscore) as TextView
            txt_teen_score = itemView.findViewById<View>(com.tcs.mobility.gosafe.gui.R.id.txt_teen_score) as TextView
            txtUserName = itemView.findViewById<View>(com.tcs.mobility.gosafe.gui.R.id.txt_teenname) as TextView
            // This uses the same id as txt_teen_score, so both fields refer to one TextView.
            txtteenscore = itemView.findViewById<View>(com.tcs.mobility.gosafe.gui.R.id.txt_teen_score) as TextView
        }

    }
}

/*
 * Shows each BadgeBean as a row inflated from fragment_rewardswallet, with its unlock message, its
 * points followed by a localized points label, and a badge image that GuiUtils picks from the
 * badge id. Rows are inflated with the parent's context, while the label string and typefaces come
 * from the Context passed in. The message uses the medium typeface and the points use the bold
 * one.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils

import newframework.newdatamodel.BadgeBean

class MyRewardswalletRecyclerViewAdapter (private val mValues: List<BadgeBean>, private val mContext : Context) : androidx.recyclerview.widget.RecyclerView.Adapter<MyRewardswalletRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_rewardswallet, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues.get(position)
        holder.mIdView.text = item.unlockMessage
        // Joins the points and the label with two spaces: 50 points gives "50", then two spaces,
        // then the redeem_label_text_points string.
        holder.mContentView.text = item.points.toString() + "  " + mContext?.getString(R.string.redeem_label_text_points)
        // A null badgeId throws from !!.
        holder.mImage.setImageResource(GuiUtils.getBadgeImageResourceId(item.badgeId!!))

        holder.mIdView.typeface= getMediumTypeface(mContext)
        holder.mContentView.typeface=getboldtypeface(mContext)
    }

    override fun getItemCount(): Int = mValues.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Gives each position its own view type, which onCreateViewHolder ignores.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(val mView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {
        val mIdView: TextView = mView.findViewById(R.id.txt_description)
        val mContentView: TextView = mView.findViewById(R.id.txt_points)
        val mImage: ImageView = mView.findViewById(R.id.img_badge)
        /**
         * Adds the points text, in single quotes, to the default ViewHolder string.
         */
        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }
}

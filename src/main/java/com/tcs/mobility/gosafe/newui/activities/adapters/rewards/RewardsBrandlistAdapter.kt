/*
 * Shows a fixed list of ten coupon rows, using the same layout as the brand detail list, with
 * backgrounds alternating green and yellow by position and no item data bound. Tapping a row's
 * Redeem button opens a RedeemDialog with no arguments through RootMenuActivity's fragment
 * manager, so context must be that activity. Taps elsewhere on the row reach the same handler and
 * do nothing.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters.rewards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.dialogs.RedeemDialog
import com.tcs.mobility.gosafe.ui.R

class RewardsBrandlistAdapter(val mfragment: Fragment, val context: Context) : RecyclerView.Adapter<RewardsBrandlistAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.redeem_grid_detail_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.setData(position)

        // Even positions get the green coupon and odd positions the yellow one.
        if (position % 2 == 0) {
            holder.mRelativeLayout.setBackgroundResource(R.drawable.coupon_green)
        } else {
            holder.mRelativeLayout.setBackgroundResource(R.drawable.coupon_yellow)
        }


    }

    override fun getItemCount(): Int {
        // The count is always ten and does not depend on any data.
        return 10
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position as the view type means a holder is reused only for that same
        // position.
        return position
    }

    inner class ViewHolder(var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {

        var mRecyclerView: RecyclerView? = null
        var mRelativeLayout: RelativeLayout
        var mRedeem: Button


        init {
            mView.setOnClickListener(this)
            mRelativeLayout = mView.findViewById(R.id.relativelyt_couponparent) as RelativeLayout
            mRedeem = mView.findViewById(R.id.btn_redeem) as Button
            mRedeem.setOnClickListener(this)
        }


        fun setData(position: Int) {


        }

        override fun onClick(view: View) {

            if (view.id == mRedeem.id) {
                val redeem = RedeemDialog()
                // The cast throws ClassCastException if context is not a RootMenuActivity.
                redeem.show((context as RootMenuActivity).supportFragmentManager, "Redeem")
            }
        }
    }
}

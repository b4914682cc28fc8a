/*
 * Shows one brand's gift-card items as a list of coupon rows, binding each row from itemList by
 * its position. The bind step derives each item's points cost from its face value and the redeem
 * threshold. It compares that cost with the reward point balance read from PreferencesManager to
 * decide whether the Redeem button appears. The bound position is kept as a tag on the button. The
 * holder's click handler reads it back, bundles that item with the brand and the transition name,
 * and opens a RedeemDialog through RootMenuActivity's fragment manager.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters.rewards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.GiftCardItemBrand
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.Items
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.dialogs.RedeemDialog
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.math.BigDecimal

class RewardsBrandDetailAdapter(val mfragment: Fragment,
                                val mContext: Context,
                                val mMainGiftItem: GiftCardItemBrand,
                                val arguments: Bundle,
                                var itemList: ArrayList<Items>) : RecyclerView.Adapter<RewardsBrandDetailAdapter.ViewHolder>() {

    /**
     * The balance is read once, when the adapter is built, so a balance saved later is not seen by
     * rows bound afterwards.
     */
    internal var rewardpoints = PreferencesManager.newInstance(mContext).getValue(UtilConstants.REWARD_POINTS)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.redeem_grid_detail_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(position)

        // Backgrounds alternate by position: 0 is green, 1 yellow, 2 green again.
        if (position % 2 == 0) {
            holder.mRelativeLayout.setBackgroundResource(R.drawable.coupon_green)
        } else {
            holder.mRelativeLayout.setBackgroundResource(R.drawable.coupon_yellow)
        }

        // When faceValue is null the amount stays 0.0, so the cost is 0 points and the Redeem
        // button is shown; a non-numeric faceValue makes parseDouble throw NumberFormatException.
        var amount = 0.0
        if (itemList[position].faceValue != null) {
            amount = java.lang.Double.parseDouble(itemList[position].faceValue!!)

            holder.giftDiscount.text = itemList[position].faceValue
            holder.giftCurrency.text = itemList[position].currencyCode
        }
        // The cost in points is amount divided by the threshold. For example, if the threshold
        // were 2, a face value of 500 would cost 250 points, and the button would show only when
        // the balance is at least 250.
        if (amount / FrameworkBuildSettings.REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY <= rewardpoints) {
            holder.mRedeem.visibility = View.VISIBLE
        } else {
            holder.mRedeem.visibility = View.GONE
        }
        holder.giftDescription.text = itemList[position].rewardName

        // toLong drops any fraction, so a cost of 250.75 reads as "250" between the two strings.
        holder.giftItemDate.text = mContext.getString(R.string.redeemfortext) + " " + BigDecimal.valueOf(amount / FrameworkBuildSettings.REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY).toLong() + " " + mContext.getString(R.string.points)
        // The position is stored on the button so the click handler can find the item
        holder.mRedeem.setTag(R.string.contact_key, position)


        // The medium typeface is applied again on every bind, to all five text views.
        holder.giftDiscount.typeface = getMediumTypeface(mContext)
        holder.giftDescription.typeface = getMediumTypeface(mContext)
        holder.giftItemDate.typeface = getMediumTypeface(mContext)
        holder.giftCurrency.typeface = getMediumTypeface(mContext)
        holder.mRedeem.typeface = getMediumTypeface(mContext)


    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position, and
     * onCreateViewHolder inflates a fresh row for each position the first time it is shown.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Both the row and its Redeem button report to onClick, which acts only when the button's id
     * matches.
     */
    inner class ViewHolder(internal var mView: View) : RecyclerView.ViewHolder(mView), View.OnClickListener {

        var mRecyclerView: RecyclerView? = null
        var mRelativeLayout: RelativeLayout
        var mRedeem: Button
        var giftDescription: TextView
        var giftDiscount: TextView
        var giftItemDate: TextView
        var giftCurrency: TextView

        init {
            mView.setOnClickListener(this)
            mRelativeLayout = mView.findViewById(R.id.relativelyt_couponparent) as RelativeLayout
            mRedeem = mView.findViewById(R.id.btn_redeem) as Button
            giftDescription = mView.findViewById(R.id.giftitem_description) as TextView
            giftDiscount = mView.findViewById(R.id.giftitem_amount) as TextView
            giftItemDate = mView.findViewById(R.id.giftitem_date) as TextView
            giftCurrency = mView.findViewById(R.id.giftitem_currency) as TextView
            mRedeem.setOnClickListener(this)
        }


        fun setData(position: Int) {


        }

        override fun onClick(view: View) {

            if (view.id == mRedeem.id) {
                val redeem = RedeemDialog()
                val args = Bundle()
                // Bundle.getString returns null when the adapter's arguments hold no
                // "transitionname", and that null is passed on.
                args.putString("transitionname", arguments.getString("transitionname"))
                // Both the item (Items) and the brand (GiftCardItemBrand) are Serializable, so
                // they go into the bundle as they are.
                args.putSerializable("giftitem", itemList.get(Integer.parseInt(view.getTag(R.string.contact_key).toString())))
                args.putSerializable("maingiftitem", mMainGiftItem)
                redeem.setArguments(args)
                // The cast throws ClassCastException unless mContext is a RootMenuActivity.
                redeem.show((mContext as RootMenuActivity).supportFragmentManager, "Redeem")
            }
        }
    }
}

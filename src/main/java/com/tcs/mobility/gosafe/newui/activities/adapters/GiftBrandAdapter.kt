/*
 * Shows gift brands as a RecyclerView grid of images and, when one is tapped, opens a detail
 * fragment for that brand with a shared-element transition. onBindViewHolder loads each brand's
 * image, stores the row position as a tag and gives the image its own transition name. The adapter
 * is the click listener for these images. onClick reads the tag back to pick the brand and packs
 * it into a Bundle with the reward points, the transition name and the shown bitmap. It then sets
 * the host fragment's return and exit transitions and hands off to that host, which must be a
 * RewardBrandItemsListFragment.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.GiftCardItemBrand
import com.tcs.mobility.gosafe.newui.activities.Utils.kotlinutils.ImageManager
import com.tcs.mobility.gosafe.newui.activities.fragments.rewards.RewardBrandDetailFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.rewards.RewardBrandItemsListFragment
import com.tcs.mobility.gosafe.ui.R

class GiftBrandAdapter(var brandlist:List<GiftCardItemBrand>, var mContext:Context, val sharedView:View, val mFragment:Fragment,val rewardpoints:Int):RecyclerView.Adapter<GiftBrandAdapter.GiftViewHolder>(),View.OnClickListener
{
    class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val brandimage = itemView.findViewById<ImageView>(R.id.img_coupon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder
    {
        val v = LayoutInflater.from(mContext).inflate(R.layout.frag_rewards_griditem, parent, false)
        val holder = GiftViewHolder(v);
        return holder;
    }
    override fun getItemCount(): Int {
        return brandlist.size
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {

        if(brandlist[position].imageUrls!=null)
        {
            // An image load starts only when both imageUrls and its threehundredw URL are
            // non-null; otherwise nothing is loaded for this row.
            if(brandlist[position].imageUrls!!.threehundredw!=null) {
                ImageManager.loadImageAsync(
                    brandlist[position].imageUrls!!.threehundredw!!,
                    holder.brandimage,
                    ImageManager.IMAGE_CATEGORY_GALLERY,
                    R.drawable.product_img,
                    true
                );
            }
        }
        // the position is kept on the view so the click handler can find its item
        holder.brandimage.setTag(R.string.contact_key, position)
        // Names such as transition0 and transition1 are unique per row, so the name passed on in
        // onClick identifies this exact image.
        holder.brandimage.transitionName="transition"+position
        holder.brandimage.setOnClickListener(this)
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position
    }

    override fun onClick(v: View?) {
        val bundle:Bundle=Bundle()
        // The view must be non-null, since the !! throws otherwise.
        bundle.putString("transitionname",v!!.transitionName)
        bundle.putString("redeemvalue",rewardpoints.toString())
        // The clicked view must be an ImageView whose drawable is a BitmapDrawable, or one of
        // these casts throws.
        bundle.putParcelable("bitmap",((v as ImageView).getDrawable() as BitmapDrawable).bitmap)
        // The tag was stored as an Int, so going through toString and toInt turns a tag of 3 back
        // into index 3 of brandlist.
        bundle.putSerializable("redeem_item",brandlist[v.getTag(R.string.contact_key).toString().toInt()])
        mFragment.sharedElementReturnTransition=TransitionInflater.from(mContext).inflateTransition(R.transition.change_transition)
        mFragment.exitTransition=TransitionInflater.from(mContext).inflateTransition(android.R.transition.fade)
        (mFragment as RewardBrandItemsListFragment).changeContentFragmentShared(RewardBrandDetailFragment().newInstance(bundle),bundle,true,v,sharedView,v.transitionName)
    }
}

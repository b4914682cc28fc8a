/*
 * Lists secondary drivers by nickname in a RecyclerView. The adapter takes a list that may be
 * null, and a null list shows no rows. Binding a row writes the driver's nickname in a medium
 * typeface and also appends it to the public nickNameList. That list therefore grows with every
 * bind, including repeated binds of the same row.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import newframework.newdatamodel.SecondaryDriverBean

class SecondaryDriverListAdapter(context: Context,secDriverResponse: List<SecondaryDriverBean>?) : androidx.recyclerview.widget.RecyclerView.Adapter<SecondaryDriverListAdapter.SecDriverHolder>() {

    inner class SecDriverHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        internal var muserIcon: ImageView = itemView.findViewById<View>(R.id.imgprofile) as ImageView
        internal var txtUserName: TextView = itemView.findViewById<View>(R.id.txt_secondary_name) as TextView
        internal var parentlayout: RelativeLayout = itemView.findViewById<View>(R.id.secondary_drivers_lyt) as RelativeLayout

    }

    internal var mContext: Context = context
    private val mList :List<SecondaryDriverBean>?= secDriverResponse
    var  driverIdList : ArrayList<String> = ArrayList()
    var nickNameList : ArrayList<String> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecDriverHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.frag_secondary_driver_list_item, parent, false)
        val holder = SecDriverHolder(v);
        return holder;
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never called while the list is
        // null.
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: SecDriverHolder, position: Int) {
        val mData = mList?.get(position)
        // Both the entry and its nickName must be non-null; either !! throws a
        // NullPointerException during binding otherwise.
        val mNickName = mData!!.nickName!!
        nickNameList.add(mNickName)




            holder.txtUserName.text=mData.nickName
            holder.txtUserName.typeface=getMediumTypeface(mContext)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // A distinct view type for each position means a holder is recycled only for that same
        // position, and a new view is inflated for each position that has not yet been shown.
        return position
    }
}

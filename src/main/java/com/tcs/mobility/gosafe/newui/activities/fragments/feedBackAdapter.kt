/*
 * Feeds a RecyclerView from a list of GetFeedbackbean entries, with one feedbacklist_single row
 * per entry. Each row shows the query title and description, a reply or a placeholder, two
 * slash-separated dates and the user's nickname. It also shows a circular profile picture when a
 * stored local image path points to an existing file. The nickname and picture come from
 * preferences on each bind, so every row shows the same user. Each position has its own view type,
 * so holders are not shared between positions.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import newframework.newdatamodel.GetFeedbackbean

class feedBackAdapter(context: Context,
                      val list: ArrayList<GetFeedbackbean>) : RecyclerView.Adapter<feedBackAdapter.ViewHolder>() {

    val mContext: Context = context

    /**
     * Looks up the row's views once per holder, mixing ids from the gui and ui R classes.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtquery: TextView
        internal var txtreply: TextView
        internal var querydate: TextView
        internal var replydate: TextView
        internal var username: TextView
        internal var profileimage: ImageView

        init {

            txtquery = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.query) as TextView
            txtreply = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.reply) as TextView
            querydate = itemView.findViewById(R.id.query_date) as TextView
            replydate = itemView.findViewById(R.id.reply_date) as TextView
            username = itemView.findViewById(R.id.username) as TextView
            profileimage = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.profile_Image) as ImageView

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): feedBackAdapter.ViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.feedbacklist_single, parent, false)

        return ViewHolder(v)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SdCardPath", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Title and description share one text view, split by a newline.
        holder.txtquery.text = list[position].title + "\n" + list[position].description
        // Read from preferences on every bind rather than from the feedback item.
        holder.username.text = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.USER_NICK_NAME)
        // "dd/MM/yy" gives two-digit day, month and year in the device's default time zone.
        val format = SimpleDateFormat("dd/MM/yy")
        // createdTimeStamp is treated as epoch milliseconds, and a null value throws here.
        holder.querydate.text = format.format(Date(list[position].createdTimeStamp!!))
        // A null response means no reply yet, so the wewillgetbacktoyou string is shown instead.
        if (list[position].response != null) {
            holder.txtreply.text = list[position].response
        } else {
            holder.txtreply.text = mContext.resources.getString(R.string.wewillgetbacktoyou)

        }
        // createdOn is converted with toLong into milliseconds for the reply date. Without it the
        // reply date view is removed from the layout.
        if (list[position].createdOn != null) {
            val createdon: Long = list[position].createdOn!!.toLong()
            holder.replydate.text = format.format(Date(createdon))

        } else {
            holder.replydate.visibility = View.GONE
        }

        // The preference key is the profilepicavailable resource string, and its value is a local
        // image path.
        if (PreferencesManager.newInstance(mContext).getStringValue(mContext.resources.getString(R.string.profilepicavailable)) != null) {
            var profilepiclocalpath: String? = null
            profilepiclocalpath = PreferencesManager(mContext).getStringValue(mContext.resources.getString
            (R.string.profilepicavailable))

            var file: File? = null
            file = File(profilepiclocalpath)
            // The image is only replaced when the file exists, otherwise the layout's default
            // image stays.
            if (file!!.exists()) {
                val d = BitmapDrawable(mContext.resources, GuiUtils.getCircleBitmap(0, 0, BitmapFactory
                        .decodeFile(file.absolutePath), mContext))
                holder.profileimage.setImageDrawable(d)
            }
        }

    }


    /**
     * Ids equal positions, so they change if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row a distinct view type, so RecyclerView recycles a
     * holder only into the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


}

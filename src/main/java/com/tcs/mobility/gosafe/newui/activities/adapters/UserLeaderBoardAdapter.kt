/*
 * Lists leaderboard entries in a RecyclerView in the order given, with each rank taken from the
 * row's position. Each bind reads the current customer id from DbEngine. A row whose friendID
 * matches that id, or is null, is drawn as the user's own highlighted row with the name from
 * preferences, while other rows show the entry's nickname on white. The first three positions get
 * their own prize images and later ones hide the prize.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.LeaderboardBean

class UserLeaderBoardAdapter(context: Context, leaderboardList: List<LeaderboardBean>) : RecyclerView.Adapter<UserLeaderBoardAdapter.ViewHolder>() {
    var mContext: Context
    val mList: List<LeaderboardBean>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.secondary_leaderboard_single, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val leaderboardBean = mList[position]
        val dbEngine = DbEngine.getInstance(mContext)

        // Points render as the total with a " pts" suffix, for example 120 becomes "120 pts".
        holder.txtPoints?.text = leaderboardBean.totalPoints.toString() + " pts"

        // Ranks ending in 1, 2 or 3 get "st", "nd" and "rd", except those ending in 11 to 13; every other rank gets "th".
        if ((position + 1) % 10 == 1 && (position + 1) % 100 != 11)
            holder.txtRank?.text = (position + 1).toString() + "st"
        else if ((position + 1) % 10 == 2 && (position + 1) % 100 != 12)
            holder.txtRank?.text = (position + 1).toString() + "nd"
        else if ((position + 1) % 10 == 3 && (position + 1) % 100 != 13)
            holder.txtRank?.text = (position + 1).toString() + "rd"
        else
            holder.txtRank?.text = (position + 1).toString() + "th"


        // The current user's own row is highlighted and shows the stored user name
        val uid = mList[position].friendID
        // A null friendID is treated as the current user too, so such a row also takes the stored
        // name and highlight.
        if (uid == dbEngine!!.customerId || uid == null) {
            val name = com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.USER_NAME)
            holder.txtName?.text = name
            holder.txtName?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.txtRank?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.txtPoints?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.layoutParent.setBackgroundResource(R.drawable.bg_leaderboardposition)
            holder.bottomline.visibility = View.GONE
        } else {
            // Text colors are not reset in this branch. That holds because each position has its
            // own view type, so a holder styled as the user's row is not rebound to a different
            // position in this list.
            holder.txtName?.text = leaderboardBean.nickName
            holder.layoutParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
        }

        // Positions 0, 1 and 2 each get their own prize drawable. From position 3 on, the image is
        // set but made invisible, which keeps its space in the row.
        when (position) {
            0 -> holder.imgPrize?.setImageResource(R.drawable.price_a)

            1 -> holder.imgPrize?.setImageResource(R.drawable.price_b)

            2 -> holder.imgPrize?.setImageResource(R.drawable.price_c)

            else -> {
                holder.imgPrize?.setImageResource(R.drawable.price_c)
                holder.imgPrize?.visibility = View.INVISIBLE
            }
        }
        holder.txtName.setTypeface(getMediumTypeface(mContext))
        holder.txtRank.setTypeface(getMediumTypeface(mContext))
        holder.txtPoints.setTypeface(getMediumTypeface(mContext))
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    // Each row gets its own view type, so holders are not shared between rows
    override fun getItemViewType(position: Int): Int {
        // With one type per position, a list of 50 entries creates 50 view types and a holder for
        // each row.
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtRank: TextView
        internal var txtName: TextView
        internal var txtPoints: TextView
        lateinit var imgPrize: ImageView
        var layoutParent: LinearLayout
        lateinit var bottomline: View

        init {
            txtRank = itemView.findViewById(R.id.txt_sec_leaderboard_rank) as TextView
            txtName = itemView.findViewById(R.id.txt_sec_leaderboard_name) as TextView
            txtPoints = itemView.findViewById(R.id.txt_sec_leaderboard_points) as TextView
            imgPrize = itemView.findViewById(R.id.img_leaderboardprizeimage) as ImageView
            layoutParent = itemView.findViewById<LinearLayout>(R.id.lyt_leaderboard_single)
            bottomline = itemView.findViewById(R.id.bottomline) as View
        }
    }

    /**
     * The list is held as passed and read by index on every bind.
     */
    init {
        this.mContext = context
        this.mList = leaderboardList
    }

}

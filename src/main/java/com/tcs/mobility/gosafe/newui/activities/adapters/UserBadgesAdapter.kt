/*
 * Shows a user's badges in a RecyclerView as a mixed list of level headers and badge cells. Each
 * item's getType() drives both onCreateViewHolder, which picks the layout, and onBindViewHolder,
 * which casts the item to LevelHeader or EventItem. Badge cells show an image, a name split over
 * lines and a lock that depends on unlock status. Level rows show the level number, with a divider
 * above every header except the first.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses.EventItem
import com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses.LevelHeader
import com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses.ListItem
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface

class UserBadgesAdapter(fragment: Fragment, badges: List<ListItem?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mFragment: Fragment
    private var mBadgesList: List<ListItem?>?
    private var mIndex = 0
    private val mContext: Context


    override fun onBindViewHolder(mholder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)

        if (itemViewType == ListItem.BADGE) {
            val badge = (mBadgesList?.get(position) as EventItem).getBadge()
            val holder = mholder as BadgeViewHolder
            // The badge image is stored as text holding a resource id. It is parsed to Int and set
            // only when positive, so zero leaves the holder's current image in place.
            val imgResourceId = badge.image!!.toInt()
            if (imgResourceId > 0) {
                holder.img?.setImageResource(imgResourceId)
            }
            // Long badge names are wrapped onto a second line
            val splitStringArray = badge?.name!!.split(" ")
            if (splitStringArray.size > 2)
                // Three or more words put the first on line one and the rest, space-separated, on
                // line two, so "Safe Road Hero Gold" shows as "Safe" over "Road Hero Gold".
                holder.text?.text = splitStringArray[0] + "\n" + splitStringArray.drop(1).joinToString(" ")
            else if (splitStringArray.size > 1)
                // Exactly two words go one per line, so "Road Hero" shows as "Road" over "Hero".
                holder.text?.text = splitStringArray[0] + "\n" + splitStringArray[1]
            else
                holder.text?.text = badge?.name.toString()

            holder.text?.setTypeface(getMediumTypeface(mContext))

            // Only an unlockStatus whose text form is exactly "1" hides the lock; null, "0" or any
            // other value keeps the lock icon visible.
            if (badge?.unlockStatus == null || badge?.unlockStatus.toString() != "1") {
                holder.lock?.visibility = View.VISIBLE
            } else {
                holder.lock?.visibility = View.GONE
            }


            if (mIndex == 1) {
                mIndex = 0
            }
        } else {
            val holder = mholder as UserBadgesAdapter.LevelViewHolder
            // The header at position 0 hides its divider so no line sits above the first level,
            // and every later header shows one to separate it from the badges above.
            if (position == 0) {
                holder.levelseperator.visibility = View.GONE
            } else {
                holder.levelseperator.visibility = View.VISIBLE
            }
            // The label joins the localized Level string and the header's level, for example
            // "Level 3".
            holder.leveltext.text = mContext.getString(R.string.Level) + " " + (mBadgesList?.get(position) as LevelHeader).level
            if (holder.leveltext != null)
                holder.leveltext.setTypeface(getMediumTypeface(mContext))

            mIndex = 1
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mholder: RecyclerView.ViewHolder
        // Only LEVEL gets the header layout; every other view type, BADGE included, gets the badge
        // cell.
        if (viewType == ListItem.LEVEL) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.levelitem, parent, false)
            mholder = LevelViewHolder(view, viewType)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_grid_badge_item, parent, false)
            mholder = BadgeViewHolder(view, viewType)
        }

        return mholder
    }

    override fun getItemCount(): Int {
        return mBadgesList?.size as Int
    }

    override fun getItemViewType(position: Int): Int {

        // The type is read from the item itself, and both holder creation and binding branch on
        // it, so an item's type must match the class it is cast to.
        return mBadgesList?.get(position)?.getType() as Int
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class LevelViewHolder(itemView: View, itemtype: Int) : RecyclerView.ViewHolder(itemView) {
        lateinit var leveltext: TextView
        lateinit var levelseperator: View

        init {
            leveltext = itemView.findViewById(R.id.txt_level) as TextView
            levelseperator = itemView.findViewById(R.id.view_badgerowline) as View
        }

    }

    inner class BadgeViewHolder(itemView: View, itemtype: Int) : RecyclerView.ViewHolder(itemView) {
        lateinit var img: ImageView
        lateinit var lock: ImageView
        lateinit var text: TextView
        lateinit var mLayoutItem: LinearLayout

        init {
            img = itemView.findViewById(R.id.imageview_badge) as ImageView
            lock = itemView.findViewById(R.id.imageview_badge_locked) as ImageView
            text = itemView.findViewById(R.id.txt_badgename) as TextView
            mLayoutItem = itemView.findViewById(R.id.layout_badge_item) as LinearLayout
        }
    }

    init {
        // The application context is taken from the fragment's activity, so the fragment must be
        // attached when the adapter is built or the !! throws.
        mContext = fragment.activity!!.applicationContext
        mBadgesList = badges
        mFragment = fragment
    }
}

/*
 * Binds a list of ViolationBean records to rows of frag_rules_violated_list_item in a
 * RecyclerView. Each bind reads the bean at that position, maps its numeric rule type to a label
 * and an icon, and turns the violation timestamp into a date string and a time string. It then
 * applies the app's bold typeface to the name and the medium typeface to the date and time.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface

import java.text.SimpleDateFormat
import java.util.Date

import newframework.newdatamodel.ViolationBean

class ViolationsAdapter(val mContext: Context, violationResponse : List<ViolationBean>) : RecyclerView.Adapter<ViolationsAdapter.RulesViolatedHolder>(){

    val violationResponse : List<ViolationBean> ;
    val mcontext : Context ;

    init {
        this.violationResponse = violationResponse ;
        mcontext = mContext ;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RulesViolatedHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.frag_rules_violated_list_item, parent, false)
        return RulesViolatedHolder(view)
    }

    override fun onBindViewHolder(holder: RulesViolatedHolder, position: Int) {

        val violationBean = violationResponse.get(position)
        holder.ruleLoctn.text = violationBean.location
        // Formats the date as day-month-year using the device's default locale and time zone.
        val sdf = SimpleDateFormat("dd-MM-yyyy")

        // Stays empty when ruleType is not 1 to 4, so the name view is blank and this bind sets no
        // icon.
        var type = ""
        // ruleType must be a numeric string: null throws from !!, and a non-number throws
        // NumberFormatException. For example, "3" picks the speed label and the rulespeed icon.
        if (Integer.parseInt(violationBean.ruleType!!) == 3) {
            type = "Speed violation"
            holder.ruleIcon.setImageResource(R.drawable.rulespeed)
        } else if (Integer.parseInt(violationBean.ruleType!!) == 1) {
            type = "GeoFence Violation"
            holder.ruleIcon.setImageResource(R.drawable.rulegeofence)
        } else if (Integer.parseInt(violationBean.ruleType!!) == 4) {
            type = "Milege Violation"
            holder.ruleIcon.setImageResource(R.drawable.ruledistance)
        } else if (Integer.parseInt(violationBean.ruleType!!) == 2) {
            type = "Time Frame Violation"
            holder.ruleIcon.setImageResource(R.drawable.ruletime)
        }

        holder.ruleName.text = type

        // Follows the device's 12- or 24-hour setting, so the same instant may read 2:30 PM or
        // 14:30.
        val tf = android.text.format.DateFormat.getTimeFormat(mContext)

        // violatedTime is read as epoch milliseconds and parsed once for the date and again for
        // the time. Null or non-numeric values throw.
        holder.ruleDate.text = sdf.format(Date(java.lang.Long.parseLong(violationBean.violatedTime!!)))
        holder.ruleTime.text = tf.format(java.lang.Long.parseLong(violationBean.violatedTime!!))
        holder.ruleName.setTypeface(getboldtypeface(mcontext) )
        holder.ruleDate.typeface = getMediumTypeface(mcontext)
        holder.ruleTime.typeface = getMediumTypeface(mcontext)

    }

    override fun getItemCount(): Int {
       return violationResponse.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Gives each position its own view type. onCreateViewHolder receives it but does not use it.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up and caches the five row views by id. A missing id, or a view of the wrong class,
     * makes the cast throw.
     */
    class RulesViolatedHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val ruleName = itemView.findViewById<View>(R.id.txt_ruleName) as TextView
        val ruleDate = itemView.findViewById<View>(R.id.txt_ruleDate) as TextView
        val ruleTime = itemView.findViewById<View>(R.id.txt_ruleTime) as TextView
        val ruleLoctn = itemView.findViewById<View>(R.id.txt_ruleLocation) as TextView
        val ruleIcon = itemView.findViewById<View>(R.id.img_violation_icon) as ImageView
    }
}

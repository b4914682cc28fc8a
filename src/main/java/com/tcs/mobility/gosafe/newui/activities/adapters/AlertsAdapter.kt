/*
 * Shows trip alerts in a RecyclerView, one row per TripAlertBean with its description, an
 * elapsed-time label and an icon chosen by alert category. The list is reversed once in the
 * constructor, so the last bean passed in appears at position 0. Rows reuse the
 * fragment_rewardswallet layout, and its points field holds the elapsed time. getTimeDifference
 * turns the stored epoch-millisecond alert date into a label in its largest unit, using unit
 * strings from the context.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.framework.gcm.kotlin.GcmNotificationBuilder
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getLightTypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import newframework.newdatamodel.TripAlertBean
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AlertsAdapter(alertsList: List<TripAlertBean>, mcontext : Context) : RecyclerView.Adapter<AlertsAdapter.ViewHolder>() {


    /**
     * Assigning this property later does not reverse the new list.
     */
    var alertsList: List<TripAlertBean> = alertsList.reversed()
    var mcontext = mcontext
    override fun getItemCount(): Int {
        return alertsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mIdView.text = alertsList.get(position).alertDesc
        // alertDate holds epoch milliseconds as text. A null value throws here, and so does a
        // non-numeric one, with NumberFormatException.
        holder.mtimevalue.text = getTimeDifference(alertsList.get(position).alertDate!!.toLong())
        val category = alertsList.get(position).alertCategory

        // Alternate-route, trip-stitching, public-transport and feedback-response categories get
        // the message icon. Every other category, including null, gets the alert icon.
        if((category == GcmNotificationBuilder.GCM_ALTERNATE_ROUTE_NOTIFICATION) || (category == GcmNotificationBuilder.TRIP_STITCHING)
            || (category == GcmNotificationBuilder.GCM_PUBLIC_TRANSPORT_NOTIFICATION)
            || (category == GcmNotificationBuilder.FEEDBACK_RESPONSE)
        ){
            holder.mImage.setImageResource(R.drawable.icn_message)
        }else{
            holder.mImage.setImageResource(R.drawable.icon_alert)
        }
        holder.mIdView.typeface = getMediumTypeface(mcontext)
        holder.mtimevalue.typeface = getLightTypeface(mcontext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_rewardswallet, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mIdView: TextView = mView.findViewById(R.id.txt_description)
        val mtimevalue: TextView= mView.findViewById(R.id.txt_points)
        val mImage: ImageView=mView.findViewById(R.id.img_badge)




    }

    /**
     * Picks the largest whole unit of the time elapsed since alerttime. For an alert 90 minutes
     * old the difference is 5,400,000 ms, which is 0 whole days, so it returns "1 " plus the hours
     * string. Differences under one second, and alert times in the future, fall through to the
     * empty string.
     */
    fun getTimeDifference(alerttime: Long): String {
        val sd = SimpleDateFormat("dd-MM-yyyy hh:mm")
        val currentTime = Calendar.getInstance()
        currentTime.timeInMillis = alerttime

        val currentCal = Calendar.getInstance()
        currentCal.timeInMillis = System.currentTimeMillis()

        try {
            val finalDate = currentCal.timeInMillis - currentTime.timeInMillis

            if (finalDate / (1000 * 60 * 60 * 24) > 0)
                return (finalDate / (1000 * 60 * 60 * 24)).toString() + " " + mcontext.getString(R.string.day)
            else if (finalDate / (1000 * 60 * 60) > 0)
                return (finalDate / (1000 * 60 * 60)).toString() + " " + mcontext.getString(R.string.hours)
            else if (finalDate / (1000 * 60) > 0)
                return (finalDate / (1000 * 60)).toString() + " " + mcontext.getString(R.string.minutes)
            else if (finalDate / 1000 > 0)
                return (finalDate / 1000).toString() + " " + mcontext.getString(R.string.seconds)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    @SuppressWarnings("all")
    fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm")
        return format.format(date)
    }


    fun currentTimeToLong(): Long {
        return System.currentTimeMillis()
    }


    @Throws(ParseException::class)
    fun convertDateToLong(date: String): Long {
        val df = SimpleDateFormat("yyyy.MM.dd HH:mm")
        return df.parse(date).time
    }

}

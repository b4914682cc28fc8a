package com.tcs.mobility.gosafe.newui.activities.fragments

import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.DeleteTripDriverFeedbackService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine

/**
 * Asks a user who says they were not the driver of an anomalous trip why, and sends that answer
 * (the trip rejected, with the chosen REASON_* index) for the trip in the "tripID" argument.
 * When the server takes it the root menu opens and the hosting activity closes; until a reason is
 * chosen the send button does nothing.
 */
@Suppress("DEPRECATION")
class NotTheDriverDialogFragment : DialogFragment() {

    /**
     * Holds -1 until a reason is chosen.
     */
    private var reason: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_not_the_driver, container, false)

        view.findViewById<RadioGroup>(R.id.radiogroup_notdriver_reason).setOnCheckedChangeListener { _, checkedId ->
            reason = when (checkedId) {
                R.id.radio_notdriver_reason1 -> UtilConstants.REASON_ONE
                R.id.radio_notdriver_reason2 -> UtilConstants.REASON_TWO
                R.id.radio_notdriver_reason3 -> UtilConstants.REASON_THREE
                R.id.radio_notdriver_reason4 -> UtilConstants.REASON_FOUR
                R.id.radio_notdriver_reason5 -> UtilConstants.REASON_FIVE
                else -> -1
            }
        }

        view.findViewById<Button>(R.id.button_notdriver_send).setOnClickListener {
            val tripId = arguments?.getString("tripID")
            if (reason != -1 && tripId != null) {
                sendReason(tripId, reason)
            }
        }
        return view
    }

    private fun sendReason(tripId: String, reason: Int) {
        val activity = activity ?: return
        val service = object : DeleteTripDriverFeedbackService(activity) {

            override fun onResponseSuccess(isSuccess: Boolean) {
                // As on the driver branch of NotificationHandlerActivity, only a success leaves
                // the screen.
                if (isSuccess) {
                    activity.startActivity(Intent(activity, RootMenuActivity::class.java))
                    dismissAllowingStateLoss()
                    activity.finish()
                }
            }

            override fun onResponseError(errMsg: String) {
            }
        }
        val customerId = DbEngine.getInstance(activity.applicationContext)!!.customerId
        service.anomalousTipDelete(customerId, tripId, false, reason, "AT")
    }
}

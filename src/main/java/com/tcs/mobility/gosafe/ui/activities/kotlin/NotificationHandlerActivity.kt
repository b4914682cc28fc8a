/*
 * Handles the tap on a trip notification: it cancels notification id 1, then branches on the
 * isTheDriver extra. The driver branch shows a blocking progress dialog and sends a delete request
 * through DeleteTripDriverFeedbackService. That request's callbacks dismiss the dialog, and only a
 * successful response opens RootMenuActivity and closes this screen. Any other case opens
 * NotTheDriverDialogFragment with the trip id so the user can give a reason. The pgD field is
 * shared between showProgressDialog and those callbacks.
 */
package com.tcs.mobility.gosafe.ui.activities.kotlin

import android.app.DialogFragment
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.DeleteTripDriverFeedbackService
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.fragments.NotTheDriverDialogFragment
import com.tcs.mobility.gosafe.ui.R
import newframework.newdatabase.DbEngine

class NotificationHandlerActivity : AppCompatActivity() {

    /**
     * Stays null until the driver branch creates it; the callbacks null-check it before
     * dismissing.
     */
    private var pgD: ProgressDialog? = null

    private val TRIP_ID = "tripID"
    private val IS_THE_DRIVER = "isTheDriver"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_handler)

        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(1)

        /**
         *  If the user is the driver
         *  Then delete anomalous on server and close the activity
         *  Else open a dialog to collect reason from user
         */

        val isTheDriverFlag = intent.getBooleanExtra(IS_THE_DRIVER, false)
        val tripID = intent.getStringExtra(TRIP_ID)

        if (isTheDriverFlag) {

            showProgressDialog()
            val serviceObj = object : DeleteTripDriverFeedbackService(this@NotificationHandlerActivity) {

                // A false isSuccess only dismisses the dialog and leaves this activity open.
                override fun onResponseSuccess(isSuccess: Boolean) {
                    if (pgD != null) {
                        try {
                            pgD!!.dismiss()
                        } catch (ignored: Exception) {

                        }

                    }
                    if (isSuccess) {
                        startActivity(Intent(this@NotificationHandlerActivity, RootMenuActivity::class.java))
                        finish()
                    }
                }

                // Errors are not shown to the user; the activity stays open with the dialog
                // dismissed.
                override fun onResponseError(errMsg: String) {
                    if (pgD != null) {
                        try {
                            pgD!!.dismiss()
                        } catch (ignored: Exception) {

                        }

                    }
                }
            }
            // The !! throws if DbEngine.getInstance returns null.
            val customerID = DbEngine.getInstance(applicationContext)!!.customerId
            var reason = intent.getStringExtra("reason")
            // A missing reason defaults to "-1", which passes the isNotEmpty check; a non-numeric
            // reason makes Integer.parseInt throw.
            if (reason == null) reason = "-1"
            if (tripID != null && reason.isNotEmpty()) {
                serviceObj.anomalousTipDelete(customerID, tripID, true, Integer.parseInt(reason), "AT")
            }

        } else {

            val ft = NotTheDriverDialogFragment()
            val bundle = Bundle()
            // The flag passed here is always false, because this branch runs only when
            // isTheDriverFlag is false.
            bundle.putString(TRIP_ID, tripID)
            bundle.putBoolean(IS_THE_DRIVER, isTheDriverFlag)
            ft.arguments = bundle
            ft.show(fragmentManager, "feedbackDialog")
            ft.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)

        }

    }

    private fun showProgressDialog() {
        pgD = ProgressDialog(this@NotificationHandlerActivity)
        pgD!!.setMessage("Please wait...")
        // Non-cancelable, so the user cannot dismiss it while the request runs; an exception from
        // show() is ignored.
        pgD!!.setCancelable(false)

        if (pgD != null) {
            try {
                pgD!!.show()
            } catch (ignored: Exception) {

            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_notification_handler, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The settings item is consumed without any action.
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)

    }
}

/*
 * Offers the user an app update from a dialog fragment. On attach, it records the host activity
 * and builds a market URI from that activity's package name. The yes button logs an analytics
 * event and sends an ACTION_VIEW intent to that URI. Both buttons go through one click handler
 * that dismisses the dialog afterwards, and every dismissal clears the session flag for showing
 * the update dialog.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager

class AppNewVersionDialog : DialogFragment(), View.OnClickListener {

    lateinit var dialogActivity : Activity
    lateinit var mContext : Context
    lateinit var url : String

    /**
     * An ordinary method, not a constructor. It must run before the yes button is tapped, because
     * onClick reads dialogActivity and url; onAttach runs it with the host activity.
     */
    fun AppNewVersionDialog(activity: Activity) {
        this.dialogActivity = activity
        url = "market://details?id=" + this.dialogActivity.packageName
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Runs the setup method on every attach, so dialogActivity and url refer to the current
        // host activity before any click can read them.
        AppNewVersionDialog(requireActivity())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every way of closing the dialog ends here, so the session flag is set to false whichever
        // button was pressed, or if neither was.
        SessionManager(context!!).setAppUpdateDialogToBeShown(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val dynamicView = inflater.inflate(R.layout.dialog_newversionupgrade, container, false)
        val window = dialog!!.window

        val wlp = window!!.attributes
        // The title feature is requested before onCreateView returns the view. At that point the
        // dialog's content has not been set yet, so the window still accepts the request.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.attributes = wlp

        dynamicView.findViewById<View>(R.id.btn_yes).setOnClickListener(this)
        dynamicView.findViewById<View>(R.id.btn_no).setOnClickListener(this)

        return dynamicView
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The no branch does no work of its own and relies on the shared dismiss call below.
            R.id.btn_no -> {
            }
            R.id.btn_yes -> {
                GoogleAnalyticsHelper.getInstance(dialogActivity).trackEvent(
                    AnalyticsConstants.ActionNameConstants.ACTION_APP_UPDATE,
                    AnalyticsConstants.EventNameConstants.APP_UPDATION_EVENT,
                    AnalyticsConstants.LabelIdConstants.APP_UPDATION_LABEL
                )

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                dialogActivity.startActivity(intent)
            }
        }
        dismiss()
    }
}

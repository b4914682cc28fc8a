/*
 * Shows a bottom-anchored dialog listing up to three stored emergency contacts of the current
 * customer, and places a phone call to the one the user taps. onAttach keeps the context that
 * onCreateDialog and onViewCreated later use, and the framework calls it before both.
 * onCreateDialog builds an untitled full-width dialog. onCreateView inflates the layout, widens
 * and clears the window and logs a screen-view event. onViewCreated reads the contacts from
 * DbEngine, fills or hides each of the three text views, and tags each with its number, which
 * onClick reads to start a call or to request the CALL_PHONE permission first.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.UserBean

class EmergencyAssistanceFragment : DialogFragment(), View.OnClickListener {
    lateinit var mContext: Context
    /**
     * Lets a caller learn when the dialog closes; onDismiss forwards to it after the framework's
     * own dismissal handling.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
        this.onDismissListener = onDismissListener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no listener set, the dismissal is handled by the superclass alone.
        if (null != onDismissListener)
            onDismissListener!!.onDismiss(dialog)
    }

    lateinit var mdialog: Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout to use as dialog or embedded fragment
        val contentView = inflater.inflate(R.layout.frag_emergency_assistance, container, false)
        // The dialog from onCreateDialog already exists here, so its window can be adjusted;
        // FILL_HORIZONTAL with MATCH_PARENT width stretches it from edge to edge at the bottom.
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT

        // Replacing the default window background with a transparent one leaves only the inflated
        // layout's own drawing visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.attributes = wlp

        // Every time the view is created, one screen-loading event for the emergency screen is
        // tracked.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext)
                .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                        AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                        AnalyticsConstants.ScreenNameConstants.EMERGENCY_SCREEN)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The medium typeface is applied to all three views before their contents are known, so
        // hidden entries get it too.
        val t1 = requireView().findViewById<View>(R.id.txt_contactNumberOne) as TextView
        t1.typeface = getMediumTypeface(mContext)
        val t2 = requireView().findViewById<View>(R.id.txt_contactNumberTwo) as TextView
        t2.typeface = getMediumTypeface(mContext)
        val t3 = requireView().findViewById<View>(R.id.txt_contactNumberThree) as TextView
        t3.typeface = getMediumTypeface(mContext)

        // Creating a instance of UserBean class.
        var mEmergencyContactDataBean = UserBean()
        // Creating a instance of DBEngine class.
        val mDbEngine = DbEngine.getInstance(mContext)!!

        // Getting the emergency contact details of the current customer from database.
        mEmergencyContactDataBean = mDbEngine.getUserEmergencyContacts(mDbEngine.customerId)!!

        // Each contact is stored as "name,number".
        if (null != mEmergencyContactDataBean.emergencyContactOne) {
            if (mEmergencyContactDataBean.emergencyContactOne!!.trim({ it <= ' ' }).isNotEmpty()) {
                // Example: "Home,5551234" splits into ["Home", "5551234"], so the text becomes
                // "Call Home" and the tag "5551234". The value must hold a non-empty part after
                // the comma, because parts[1] is read; dropLastWhile strips trailing empty parts,
                // so "Home," yields only one.
                val parts = mEmergencyContactDataBean.emergencyContactOne!!.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()

                (requireView().findViewById<View>(R.id.txt_contactNumberOne) as TextView).text = "Call " + parts[0]
                (requireView().findViewById<View>(R.id.txt_contactNumberOne) as TextView).setTag(R.string.contact_key, parts[1])

            } else {
                // A value made only of whitespace or control characters (all at or below ' ')
                // hides the entry, just as null does.
                requireView().findViewById<View>(R.id.txt_contactNumberOne).visibility = View.GONE

            }
        } else
            requireView().findViewById<View>(R.id.txt_contactNumberOne).visibility = View.GONE

        // The second contact follows the same rules and "name,number" format as the first.
        if (null != mEmergencyContactDataBean.emergencyContactTwo) {
            if (mEmergencyContactDataBean.emergencyContactTwo!!.trim({ it <= ' ' }).isNotEmpty()) {
                val parts = mEmergencyContactDataBean.emergencyContactTwo!!.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                (requireView().findViewById<View>(R.id.txt_contactNumberTwo) as TextView).text = "Call " + parts[0]
                (requireView().findViewById<View>(R.id.txt_contactNumberTwo) as TextView).setTag(R.string.contact_key, parts[1])
            } else {
                requireView().findViewById<View>(R.id.txt_contactNumberTwo).visibility = View.GONE
            }
        } else
            requireView().findViewById<View>(R.id.txt_contactNumberTwo).visibility = View.GONE

        // The third contact is handled the same way as the first two.
        if (null != mEmergencyContactDataBean.emergencyContactThree) {
            if (mEmergencyContactDataBean.emergencyContactThree!!.trim({ it <= ' ' }).isNotEmpty()) {
                val parts = mEmergencyContactDataBean.emergencyContactThree!!.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                (requireView().findViewById<View>(R.id.txt_contactNumberThree) as TextView).text = "Call " + parts[0]
                (requireView().findViewById<View>(R.id.txt_contactNumberThree) as TextView).setTag(R.string.contact_key, parts[1])
            } else {
                requireView().findViewById<View>(R.id.txt_contactNumberThree).visibility = View.GONE
            }
        } else
            requireView().findViewById<View>(R.id.txt_contactNumberThree).visibility = View.GONE
        mdialog = dialog as Dialog
        // Listeners go on all three views, hidden ones included; GONE views take no taps, so only
        // the shown contacts can start a call.
        requireView().findViewById<View>(R.id.txt_contactNumberOne).setOnClickListener(this)
        requireView().findViewById<View>(R.id.txt_contactNumberTwo).setOnClickListener(this)
        requireView().findViewById<View>(R.id.txt_contactNumberThree).setOnClickListener(this)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Built from mContext, which onAttach has already set.
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val wlp = dialog.window!!.attributes
        // Only BOTTOM gravity is set here; onCreateView later adds FILL_HORIZONTAL to the same
        // window.
        wlp.gravity = Gravity.BOTTOM
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = wlp
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onClick(v: View) {

        // When the permission is denied, only the request is made and no call starts, so the user
        // has to tap again after granting it; the activity receives the result under
        // UtilConstants.CALL_PHONE.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity
                    ?: throw NullPointerException("null cannot be cast to non-null type android.app.Activity"), arrayOf(Manifest.permission.CALL_PHONE), UtilConstants.CALL_PHONE)
        } else {

            // The tag holds the number stored in onViewCreated, giving for example "tel:5551234";
            // dismiss then closes the dialog, which also runs onDismiss and the outer listener.
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + v.getTag(R.string.contact_key))))
            dismiss()

        }

    }

    companion object {

        /**
         * Returns a new fragment with an empty argument bundle; the contacts come from the
         * database in onViewCreated, not from the arguments.
         */
        @JvmStatic
        fun newInstance(): EmergencyAssistanceFragment {
            val emergencyassistancefragment = EmergencyAssistanceFragment()

            val args = Bundle()
            emergencyassistancefragment.arguments = args
            return emergencyassistancefragment

        }
    }

}

/*
 * Shows a dialog fragment with a caller-supplied message and one button that may lead the user to
 * grant permissions before the dialog closes. The message is set in newInstance and kept in the
 * arguments so onCreate can restore it after recreation. onViewCreated then shows it, and onResume
 * sizes the window. Clicking the button may open an alert that sends the user to the app's
 * settings screen, and on Android Q and later may request READ_PHONE_STATE. The host activity must
 * be a RootMenuActivity, since both paths cast the attached context to it.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class PhonePermissionDialog : DialogFragment(), View.OnClickListener {

    /**
     * Must be assigned through newInstance (which also puts it into the arguments, read back in
     * onCreate) before onViewCreated reads it, or a lateinit exception is thrown.
     */
    lateinit var contentMessage: String
    /**
     * Set in onAttach, so it is ready before onCreateDialog and any click; it is used for the
     * dialog, the preference lookup and the settings intent.
     */
    lateinit var contxt : Context
    private var newDialog: Dialog? = null

    companion object {
        @JvmStatic
        fun newInstance(contentText: String): PhonePermissionDialog {

            var newDialog = PhonePermissionDialog()
            newDialog.contentMessage = contentText
            // The arguments outlive recreation, while the field set on the line above does not.
            newDialog.arguments = Bundle().apply { putString("contentMessage", contentText) }
            return newDialog;

        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        contxt = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var phonePermissionLayout = inflater.inflate(R.layout.phone_permission_dialog, container, false) as View

        return phonePermissionLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment gets a new instance, and only this line refills the message before
        // onViewCreated reads it.
        arguments?.getString("contentMessage")?.let { contentMessage = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.txt_permissioncontent).text = contentMessage
        requireView().findViewById<Button>(R.id.btn_showpermissionalert).setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        newDialog = Dialog(contxt)
        newDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Tapping outside closes the dialog without running any of the permission steps in
        // onClick.
        newDialog!!.setCanceledOnTouchOutside(true)
        return newDialog!!
    }

    override fun onResume() {
        super.onResume()
        // Stops before sizing when the dialog has no window yet.
        val window = dialog!!.window ?: return
        val params = window.attributes
        val displayMetrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenHeight = displayMetrics.heightPixels

        val factorWidth = 0.85
        // The width is 85 percent of the screen, so a 1080-pixel-wide display gives (1080 ×
        // 0.85).toInt() = 918 pixels, while the height follows the content.
        params.width = (displayMetrics.widthPixels * factorWidth).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.getWindow()!!.setBackgroundDrawableResource(R.drawable.shape)
        window!!.setAttributes(params)
    }

    override fun onClick(view: View?) {
        if (view!!.id == requireView().findViewById<Button>(R.id.btn_showpermissionalert).id) {
            // The check is case-sensitive, so only a message containing lowercase "location" opens
            // the settings alert.
            if(contentMessage.contains("location")){
                showbackgroundLocationAlert()
            }

            // The phone-state request runs only on API 29 and later, and it runs whether or not
            // the location alert was shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!GSUtil.checkIfPermisionGranted(contxt, Manifest.permission.READ_PHONE_STATE)) {
                    // The request is skipped if the stored flag says the user denied it for good,
                    // because the system would not show the prompt again.
                    if (!PreferencesManager.newInstance(contxt)!!
                            .getBooleanValue("permissiondeniedforever")
                    ) {
                        // The request is made on the activity, so that activity receives the
                        // result under READ_PHONE_STATE_CODE.
                        ActivityCompat.requestPermissions(
                            contxt as RootMenuActivity, arrayOf(Manifest.permission.READ_PHONE_STATE),
                            UtilConstants.READ_PHONE_STATE_CODE
                        )
                    }

                }
            }
            // The fragment closes right away, but the alert and the system prompt belong to the
            // activity and stay on screen.
            dismiss()
        }

    }

    /**
     * Asks the user to grant the location permission from the app settings screen.
     */
    private fun showbackgroundLocationAlert() {

        val inflater = (contxt as RootMenuActivity).getLayoutInflater()
        val dialogView = inflater.inflate(R.layout.alert_locationpermission, null)

        val btn_cancel = dialogView.findViewById<Button>(R.id.btn_cancelalert)
        val btn_gotoSettings = dialogView.findViewById<Button>(R.id.btn_gotosettings)

        val dialogBuilder = AlertDialog.Builder(contxt)

        dialogBuilder.setTitle("")
        dialogBuilder.setView(dialogView)
        // The alert can only be closed with one of its two buttons.
        dialogBuilder.setCancelable(false)
        val b = dialogBuilder.create()

        btn_cancel.setOnClickListener { b.dismiss() }

        btn_gotoSettings.setOnClickListener {
            // The alert is closed before the settings screen opens.
            b.cancel()
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory("android.intent.category.DEFAULT")
            // The "package:" URI opens the details screen for this app only.
            intent.data = Uri.parse("package:" + contxt.getPackageName())
            // These flags start settings in its own task and keep it out of the back stack and the
            // recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            contxt.startActivity(intent)
            Toast.makeText(contxt,contxt.getResources().getString(R.string.acess_location_text),Toast.LENGTH_LONG).show()
            GSLogger.savePseudoLog(LogConstants.BATTERY_OPTIMIZATIONS,"checkbackgroundlocationforR",contxt.getResources().getString(R.string.acess_location_text),false)
        }

        b.show()
    }

}

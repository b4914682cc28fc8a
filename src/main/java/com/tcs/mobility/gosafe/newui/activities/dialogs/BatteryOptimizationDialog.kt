/*
 * Shows a dialog that sends the user to the system battery-optimization settings. onCreateDialog
 * builds a titleless dialog from the attached context, onCreateView inflates its layout, and
 * onViewCreated sizes the window and routes both buttons to onClick. The "BatteryOptimization"
 * preference is set true when the view is created and false on every dismissal. mContext is
 * assigned in onAttach, before the dialog is built.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

class BatteryOptimizationDialog : DialogFragment(), View.OnClickListener {

    /**
     * Kept so onClick can dismiss the dialog that onCreateDialog built.
     */
    private var newDialog: Dialog? = null
    /**
     * Assigned in onAttach. onCreateDialog, onDismiss and onClick read it, so they fail if called
     * before attachment.
     */
    lateinit var mContext:Context


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context;
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.battery_optimization_dialog, container, false)

    }

    companion object {

        @JvmStatic
        fun newInstance() = BatteryOptimizationDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("bt","ondetach")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the flag set in onViewCreated. Button clicks and outside touches all reach here,
        // so the flag is true only while the dialog is up.
        PreferencesManager.newInstance(mContext).setBooleanValue("BatteryOptimization", false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        layoutParams.width = (resources.displayMetrics.widthPixels * 1).toInt()
        // Height is taken from the screen width, not the height. A 1080px-wide screen gives 1080 ×
        // 0.90 = 972px.
        layoutParams.height = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.shape)
        // Reassigning the attributes applies the width and height changed above.
        dialog!!.window!!.attributes = layoutParams
        PreferencesManager.newInstance(mContext).setBooleanValue("BatteryOptimization", true)
        requireView().findViewById<TextView>(R.id.optimization_settings_allow).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        newDialog = Dialog(mContext)
        newDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // An outside touch dismisses the dialog, which also runs onDismiss.
        newDialog!!.setCanceledOnTouchOutside(true)
        return newDialog as Dialog
    }

    override fun onClick(v: View?) {
        // Checks which button was tapped by comparing the clicked view with the view looked up by
        // id.
        if (v == requireView().findViewById<TextView>(R.id.optimization_settings_allow)) {
            // Dismissing first also resets the preference flag through onDismiss before the
            // settings screen opens.
            newDialog!!.dismiss()
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            mContext.startActivity(intent)
            val toastBattery = Toast.makeText(activity, "Choose all option and then disable the switch for Gosafe", Toast.LENGTH_LONG)
            toastBattery.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            // Showing the toast repeatedly keeps the hint visible longer
            repeat(31) { toastBattery.show() }
            GSLogger.savePseudoLog(LogConstants.BATTERY_OPTIMIZATIONS,"checkBatteryOptimized", mContext.resources.getString(R.string.battery_optimization_message), false)
        } else if (v == requireView().findViewById<TextView>(R.id.cancel)) {
            newDialog!!.dismiss()
        }
    }
}

/*
 * Prompts the user to give the app Do Not Disturb access. onCreateDialog builds a dialog with no
 * title bar that ignores taps outside it, onCreateView inflates the layout, and onViewCreated
 * stretches the window to the full screen width with wrap-content height and wires the two text
 * buttons. Allow opens the system notification-policy access settings, shows a centred hint toast
 * and dismisses the dialog; Cancel only dismisses it. Instances come from newInstance.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.DialogFragment
import com.tcs.mobility.gosafe.ui.R

/**
 * Allow access for do not disturb.
 * Use the [DndDialog.newInstance] factory method to
 * create an instance of this fragment.
 */
class DndDialog : DialogFragment(), View.OnClickListener {

    /**
     * Set in onAttach, which runs before onCreateDialog uses it to build the dialog.
     */
    lateinit var mContext: Context
    /**
     * This is the same object that the dialog property returns, so the Allow and Cancel branches
     * close the same window.
     */
    private var newDialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("bt", "ondetach")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.do_not_disturb_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wlp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        val displayMetrics = resources.displayMetrics
        // Multiplying by 1 keeps the full width, so a 1080 px screen gives a 1080 px dialog.
        wlp.width = displayMetrics.widthPixels * 1
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.shape)
        dialog!!.window!!.attributes = wlp
        requireView().findViewById<TextView>(R.id.dnd_settings_allow).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.dnd_cancel).setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * The settings action needs API 23 (M); the annotation only informs lint and does not check
     * the version at runtime.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onClick(v: View?) {
        // Each click looks the views up again by id and compares them by reference with the
        // clicked view.
        if (v == requireView().findViewById<TextView>(R.id.dnd_settings_allow)) {
            val intent = Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            startActivity(intent)
            val toast: Toast = Toast.makeText(activity, "Choose Gosafe and enable the switch", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)

                // Show repeatedly so the hint stays visible longer
                for (i in 0..30) {
                    // The range 0..30 is inclusive, so show is called 31 times.
                    toast.show()
                }

            dialog!!.dismiss()
        } else if (v == requireView().findViewById<TextView>(R.id.dnd_cancel)) {
            newDialog!!.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        newDialog = Dialog(mContext)
        //Removes the dialog's title bar
        newDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newDialog!!.setCanceledOnTouchOutside(false)
        return newDialog!!
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment DndDialog.
         */
        @JvmStatic
        fun newInstance(): DndDialog {
            // Takes no arguments and sets nothing, so it is the same as calling the constructor.
            return DndDialog()
        }
    }
}

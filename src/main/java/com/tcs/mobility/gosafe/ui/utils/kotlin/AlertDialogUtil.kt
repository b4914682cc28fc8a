package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

import com.tcs.mobility.gosafe.ui.R

class AlertDialogUtil {
    companion object {
        private var mContext: Context? = null
        /**
         * to display Error.
         *
         * @param title       title for display.
         * @param context       context for display.
         * @param errorString   error message body.
         * @return [Dialog] instance to be displayed.
         */
        fun createErrorDialog(title : String, context: Context, errorString: String): Dialog? {
            // The context is held in the companion object only while the dialog is built, and
            // both the builder and the button label read it from there.
            mContext = context
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage(errorString)

            // Back and outside taps do not close the dialog; only the OK button does.
            builder.setCancelable(false)
            builder.setIcon(R.drawable.ic_launcher)
            builder.setPositiveButton(
                    mContext!!.resources
                            .getString(R.string.ok)
            ) { dialog, _ -> dialog.dismiss() }

            builder.setTitle(title)
            // Returns the dialog without showing it. The caller must call show().
            val dialog = builder.create()
            mContext = null
            return dialog
        }

    }
}

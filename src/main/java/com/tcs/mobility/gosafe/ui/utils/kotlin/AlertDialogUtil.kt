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
            // The context is kept in the companion object, and both the builder and the button
            // label read it from there. Each call replaces it with the latest context.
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
            return builder.create()
        }

    }
}

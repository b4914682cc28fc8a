package com.tcs.mobility.gosafe.utilities.newutils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.text.util.Linkify
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tcs.mobility.gosafe.gsbuildsettings.R

/**
 * Builds its AlertDialog up front. The shorter constructors default to an "OK" button that
 * dismisses, and no negative button.
 */
class GSAlert
    (mActivity: Activity, title: String?, message: String, positiveButtonName: String, positiveClickListener: DialogInterface.OnClickListener, negativeButtonName: String?, negativeClickListener: DialogInterface.OnClickListener?) {

    val dialog: AlertDialog
    // A BadTokenException from show means the activity window is gone. It is swallowed, so the
    // dialog just does not appear.
    private inner class CustomAlertDialog
    constructor(mActivity: Activity) : AlertDialog(mActivity) {

        override fun show() {
            try {
                super.show()
            } catch (e: WindowManager.BadTokenException) {
                // The activity window is no longer valid; the dialog is not shown
            }

        }
    }

    /**
     * This constructor will initialize an alert dialog with message, ok button and with default listener
     * @param mActivity
     * @param message
     */
    constructor(mActivity: Activity, message: String) : this(mActivity, null, message, "OK", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null, null) {}

    /**
     * This constructor will initialize an alert dialog with title, message, ok button and with default listener
     * @param mActivity
     * @param title
     * @param message
     */
    constructor(mActivity: Activity, title: String, message: String) : this(mActivity, title, message, "OK", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, null, null) {}

    /**
     * This constructor will initialize an alert dialog with message, ok button and with provided OK click listener
     * @param mActivity
     * @param message
     * @param okClickListener
     */
    constructor(mActivity: Activity, message: String, okClickListener: DialogInterface.OnClickListener) : this(mActivity, null, message, "OK", okClickListener, null, null) {}

    /**
     * This constructor will initialize an alert dialog with title, message, ok button and with provided OK click listener
     * @param mActivity
     * @param title
     * @param message
     */
    constructor(mActivity: Activity, title: String, message: String, okClickListener: DialogInterface.OnClickListener) : this(mActivity, title, message, "OK", okClickListener, null, null) {}

    /**
     * This constructor will initialize an alert dialog with title, message, positive button and with provided click listener
     * @param mActivity
     * @param title
     * @param message
     * @param postiveButtonName
     * @param positiveButtonClickListener
     */
    constructor(mActivity: Activity, title: String, message: String, postiveButtonName: String, positiveButtonClickListener: DialogInterface.OnClickListener) : this(mActivity, title, message, postiveButtonName, positiveButtonClickListener, null, null) {}

    init {
        // Built on the activity because a dialog needs its window token.
        dialog = CustomAlertDialog(mActivity)

        // A null or empty title leaves the dialog untitled.
        if (!TextUtils.isEmpty(title))
            dialog.setTitle(title)

        dialog.setMessage(message)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonName, positiveClickListener)

        // The negative button is added only when it has a non-empty name. Its listener may be
        // null.
        if (!TextUtils.isEmpty(negativeButtonName))
            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonName, negativeClickListener)
    }

    // Goes through CustomAlertDialog, so a dead window does not throw here.
    fun show() {
        dialog.show()
    }

    companion object {

        /**
         * Plain AlertDialog.Builder, so a BadTokenException is not caught on this path. The
         * message is parsed as HTML. Back and outside taps do not close the dialog; OK cancels it.
         */
        fun showAlert(context: Context, title: String, message: String): Dialog {
            return AlertDialog.Builder(context).setMessage(Html.fromHtml(message)).setTitle(title).setPositiveButton(context.resources.getString(android.R.string.ok), DialogInterface.OnClickListener { dialog, id -> dialog.cancel() }).setCancelable(false).show().also { dialog ->
                val messageText = dialog.findViewById<View>(android.R.id.message) as TextView
                messageText.setLinkTextColor(ContextCompat.getColor(context, R.color.blue))
                // Linkify.addLinks with a mask removes existing URL spans, so links from the HTML
                // are replaced by phone links.
                Linkify.addLinks(messageText, Linkify.PHONE_NUMBERS)
                // The font is loaded from assets on every call. This throws if the file is
                // missing.
                messageText.typeface = Typeface.createFromAsset(context.assets, "fonts/Quicksand-Medium.ttf")
            }
        }
    }
}

package com.tcs.mobility.gosafe.ui.customviews.kotlin

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.AlertDialogInterface

class GSAlert {
    /**
     * This is built once in the primary constructor. Every other constructor delegates to it, with
     * "OK" as the default positive label.
     */
    private val mDialog: AlertDialog

    /**
     * Constructs an Alertdialog which has a message, title , positive and negative button to handle the clicks.
     * @param mActivity Activity in which the dialog should be shown
     * *
     * @param title Title of the dialog
     * *
     * @param message Message of the dialog
     * *
     * @param positiveButtonName name of the positive button shown
     * *
     * @param positiveClickListener listener to handle the positive button click
     * *
     * @param negativeButtonName name of the negative button shown.
     * *
     * @param negativeClickListener listener to handle the negative button click
     */
    constructor(mActivity: Activity, title: String?, message: String, positiveButtonName: String, positiveClickListener: DialogInterface.OnClickListener, negativeButtonName: String?, negativeClickListener: DialogInterface.OnClickListener?) {
        // CustomAlertDialog is used so that show() on this dialog cannot throw.
        mDialog = CustomAlertDialog(mActivity)
        // A null or empty title leaves the dialog without a title instead of an empty one.
        if (!TextUtils.isEmpty(title))
            mDialog.setTitle(title)
        mDialog.setMessage(message)
        // The positive button is always added, so every GSAlert has at least one button.
        mDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonName, positiveClickListener)
        // The negative button is added only for a non-empty name. Otherwise negativeClickListener
        // is ignored, even if given.
        if (!TextUtils.isEmpty(negativeButtonName))
            mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonName, negativeClickListener)
    }

    /**
     * Shows an alert
     * @param mActivity Activity in which the dialog shown
     * *
     * @param message Message of the dialog
     */
    constructor(mActivity: Activity, message: String) : this(mActivity, null, message, "OK", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null, null)

    /**
     * Shows an alert
     * @param mActivity Activity in which the dialog should be shown
     * *
     * @param title Title of the dialog
     * *
     * @param message Message to be shown
     */
    constructor(mActivity: Activity, title: String, message: String) : this(mActivity, title, message, "OK", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null, null)

    /**
     * Shows an alert
     * @param mActivity Activity in which the dialog shown
     * *
     * @param message Message of the dialog
     */
    constructor(mActivity: Activity, message: String, okClickListener: DialogInterface.OnClickListener) : this(mActivity, null, message, "OK", okClickListener, null, null)

    /**
     * Constructs an Alertdialog which has a message, title , and button which handles the click
     * @param mActivity Activity in which the dialog should be shown
     * *
     * @param title Title of the dialog
     * *
     * @param message Message of the dialog
     * *
     * @param okClickListener the listener to handle the button click
     */
    constructor(mActivity: Activity, title: String, message: String, okClickListener: DialogInterface.OnClickListener) : this(mActivity, title, message, "OK", okClickListener, null, null)

    /*
        * Constructs an Alertdialog which has a message, title and positive button to handle the click.
        * @param mActivity Activity in which the dialog should be shown
        * @param title Title of the dialog
        * @param message Message of the dialog
        * @param postiveButtonName name of the positive button shown
        * @param positiveButtonClickListener listener to handle the positive button click
        */
    constructor(mActivity: Activity, title: String, message: String, postiveButtonName: String, positiveButtonClickListener: DialogInterface.OnClickListener) : this(mActivity, title, message, postiveButtonName, positiveButtonClickListener, null, null)

    val dialog: AlertDialog
        get() = mDialog

    fun show() {
        mDialog.show()
    }

    private class CustomAlertDialog constructor(mActivity: Activity) : AlertDialog(mActivity) {

        override fun show() {
            // Any exception thrown by super.show() is dropped here, so show() never throws to
            // callers and the dialog simply stays hidden when showing fails.
            try {
                super.show()
            } catch (e: Exception) {

            }

        }
    }

    companion object {

        /**
         * This dialog is for no network handling
         * @param mActivity Activity in which the dialog shown
         */
        fun showNoNetworkDialog(mActivity: Activity) {
            val title = mActivity.resources.getString(R.string.no_network_title)
            val message = mActivity.resources.getString(R.string.no_network_message)
            // The helpers that build their own GSAlert show it at once and keep no reference, so
            // the caller cannot dismiss it later.
            GSAlert(mActivity, title, message).show()
        }

        /**
         * This dialog is for handling an invalid trip
         * @param mActivity Activity in which the dialog shown
         */
        fun showInvalidTripDialog(mActivity: Activity) {
            val title = mActivity.resources.getString(R.string.app_name)
            val message = mActivity.resources.getString(R.string.trip_invalid)
            GSAlert(mActivity, title, message).show()
        }

        /**
         * This dialog shown if there is no google plus enabled
         * @param mActivity Activity in which the dialog shown
         */
        fun showNoGooglePlusEnabled(mActivity: Activity) {
            val title = mActivity.resources.getString(R.string.no_google_plus_enabled)
            val message = mActivity.resources.getString(R.string.no_google_plus_message)
            GSAlert(mActivity, title, message).show()
        }

        /**
         * This dialog is if there is no sd card found
         * @param mActivity Activity in which the dialog shown
         */
        fun showNoSdCardDialog(mActivity: Activity) {
            val title = mActivity.resources.getString(R.string.Sd_card_alert_title)
            val message = mActivity.resources.getString(R.string.sd_card_notfound)
            GSAlert(mActivity, title, message).show()
        }

        /**
         * This dialog is shown if there is a server error
         * @param mActivity Activity in which the dialog shown
         */
        fun showServerErrorDialog(mActivity: Activity) {
            val title = mActivity.resources.getString(R.string.no_content)
            // Title and message both read R.string.no_content.
            val message = mActivity.resources.getString(R.string.no_content)
            GSAlert(mActivity, title, message).show()
        }

        fun showNoMemoryDialog(mActivity: Activity) {
            val title = mActivity.resources.getString(R.string.Sd_card_alert_title)
            val message = mActivity.resources.getString(R.string.sd_card_limit_space)
            GSAlert(mActivity, title, message).show()
        }

        fun showNoGPSDialog(mActivity: Activity) {
            val title = mActivity.resources.getString(R.string.enableGPSAlertTitle)
            val message = mActivity.resources.getString(R.string.enableGPSMsg)
            GSAlert(mActivity, title, message).show()
        }

        /**
         * Shows an error dialog corresponding to the connection error given by google play servies
         * @param mActivity activity in which the dialog is to be shown
         * *
         * @param connectionResultCode Errors given by google play services for api connectivity
         */
        fun showPlayServicesDialog(mActivity: Activity, connectionResultCode: Int) {
            val errorMessage = getErrorMessage(mActivity, connectionResultCode)
            val title = mActivity.resources.getString(R.string.install_play_services)
            val message = mActivity.resources.getString(R.string.install_services)

            // The OK click only launches the Play Store intent, and the button's default dismissal
            // closes the dialog.
            val okListener = DialogInterface.OnClickListener { _, _ -> googlePlayStoreIntent(mActivity) }

            val cancelText = mActivity.resources.getString(R.string.cancelString)
            val cancelListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            // Arguments are positional: errorMessage becomes the dialog body and the
            // install_services text becomes the positive button label, whose click opens the Play
            // Store page.
            GSAlert(mActivity, title, errorMessage, message, okListener, cancelText, cancelListener).show()
        }

        // Codes are the google play services ConnectionResult values
        private fun getErrorMessage(context: Context, connectionResultCode: Int): String {
            // The numbers are matched as given. Codes 9 and 2 share the incorrect-version message,
            // and any unlisted code gets the not-available message.
            return when (connectionResultCode) {
                5 -> {
                    context.resources.getString(R.string.play_services_date_incorrect_message)
                    context.resources.getString(R.string.play_services_not_available_message)
                }
                9 -> context.resources.getString(R.string.play_services_incorrect_version_message)
                1 -> context.resources.getString(R.string.play_services_install_message)
                2 -> context.resources.getString(R.string.play_services_incorrect_version_message)
                3 -> context.resources.getString(R.string.play_services_disabled_message)
                else -> {
                    context.resources.getString(R.string.play_services_not_available_message)
                }
            }
        }

        /**
         * Shows an Alert regarding the enable GPS
         * @param mActivity activity in which the dialog is shown
         * *
         * @return GSAlert object of the GPS alert dialog
         */
        fun showEnableGPSDialog(mActivity: Activity): GSAlert {
            // Unlike the show* helpers, this returns the alert without showing it, so the caller
            // decides when to call show().
            val title = mActivity.resources.getString(R.string.enableGPSAlertTitle)
            val message = mActivity.resources.getString(R.string.enableGPSMsg)

            val positiveText = mActivity.resources.getString(R.string.enableString)
            // Enable opens the system location settings. The dialog closes on its own because
            // AlertDialog buttons dismiss it after their listener runs.
            val positiveListener = DialogInterface.OnClickListener { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                mActivity.startActivity(intent)
            }

            val cancelText = mActivity.resources.getString(R.string.cancelString)
            val cancelListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            return GSAlert(mActivity, title, message, positiveText, positiveListener, cancelText, cancelListener)
        }

        /**
         * Shows an Alert regarding the high accuracy location mode
         * @param mActivity activity in which the dialog is shown
         * *
         * @return GSAlert object of the location mode alert dialog
         */
        fun enableHighAccuracyMode(mActivity: Activity): GSAlert {
            // This is built like showEnableGPSDialog and opens the same location settings screen,
            // but with the location-mode texts. It is also returned unshown.
            val title = mActivity.resources.getString(R.string.location_mode)
            val message = mActivity.resources.getString(R.string.location_mode_text)

            val positiveText = mActivity.resources.getString(R.string.enableString)
            val positiveListener = DialogInterface.OnClickListener { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                mActivity.startActivity(intent)
            }

            val cancelText = mActivity.resources.getString(R.string.cancelString)
            val cancelListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            return GSAlert(mActivity, title, message, positiveText, positiveListener, cancelText, cancelListener)
        }

        /**
         * Intent to play store for the google play services installation
         * @param context Activity in which the intent resides
         */
        internal fun googlePlayStoreIntent(context: Context) {
            val uri = Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // The fallback retries the same Play Store URI, adding FLAG_ACTIVITY_NEW_DOCUMENT.
                // If this start also finds no activity, the exception is caught and the toast
                // below is still shown.
                val intent1 = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms"))
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                try {
                    context.startActivity(intent1)
                } catch (e2: ActivityNotFoundException) {
                }
                // This toast appears after the fallback start, whether or not it found an activity.
                GSLogger.showToast(context, context.resources.getString(R.string.no_play_store_installed))
            }

        }

        /**
         * Method to show an alert
         * @param context activity in which the dialog shown
         * *
         * @param title title of the dialog
         * *
         * @param message message of the dialog
         */
        fun showAlert(context: Context, title: String?, message: String): Dialog? {
            // The dialog is only created, not shown, so the caller must call show(). It cannot be
            // cancelled by back or outside touch, so OK is the only way to close it.
            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setIcon(R.drawable.ic_stat_onesignal_default)
            builder.setPositiveButton(context.resources.getString(R.string.ok)) { dialog, which -> dialog.dismiss() }
            // A null or empty title falls back to the app name, so this dialog always has a title.
            if (title != null && title != "")
                builder.setTitle(title)
            else
                builder.setTitle(context.resources.getString(R.string.app_name))
            return builder.create()
        }

        fun showAlert(context: Context, title: String, message: String, alertDialogInterface: AlertDialogInterface): Dialog {
            // show() is called inside the chain because the dialog's message TextView is looked up
            // straight after. The message is parsed as HTML, the dialog cannot be cancelled, and
            // only the OK button, through alertDialogInterface, closes it.
            val dialog = AlertDialog.Builder(context)
                    .setMessage(Html.fromHtml(message))
                    .setTitle(title)
                    .setPositiveButton(R.string.ok) { dialog, which -> alertDialogInterface.OkPressed() }
                    .setCancelable(false)
                    .show()
            val mTextView = dialog.findViewById<View>(android.R.id.message) as TextView
            mTextView.setLinkTextColor(ContextCompat.getColor(context, R.color.blue))
            // Phone numbers in the message become tappable, drawn in R.color.blue set just above.
            Linkify.addLinks(mTextView, Linkify.PHONE_NUMBERS)
            // The font file must exist under assets, or createFromAsset throws. It is loaded anew
            // on every call.
            mTextView.typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
            return dialog
        }
    }
}

/*
 * Runs a PIN change as three steps on one screen: current PIN, then new PIN, then confirm PIN. The
 * step in progress is not stored in any field; onClick works it out each time from which of the
 * three entry views is visible. On the confirm step the fragment passes itself as the callback to
 * ProfileCalls.updatePasswordServiceCall. Exactly one of onSuccess, onError or
 * onNetworkNotAvailable is then expected to hide the progress bar and move the screen on. Two
 * preference flags, RESET_PIN_RECEIVED and the forget_pin key, decide whether the back button
 * shows and whether the current-PIN step is skipped.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.CustomPinEntryTwo
import com.tcs.mobility.gosafe.newui.activities.Utils.checkPinValidity
import com.tcs.mobility.gosafe.newui.activities.Utils.hideKeyboard
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import retrofit2.Call

/**
 * The fragment is its own click listener and its own service callback, so button clicks and
 * network results all come back to this one instance.
 */
class ChangePinFragment : Fragment, View.OnClickListener, WebServiceCallBack<Any?> {
    /**
     * Created in onViewCreated. It is shown just before the service call and hidden in each of the
     * three callback methods, so it must exist before the confirm step is reached.
     */
    private var progressBar: CustomProgressBar? = null
    /**
     * Set in onAttach, which runs before onViewCreated, so every later use sees it initialised.
     * The back button and onSuccess cast it to RootMenuActivity, so the host must be that
     * activity.
     */
    lateinit var mContext: Context

    constructor() {
        // Required empty public constructor
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {}
        // Logs a screen-view analytics event each time the fragment is created. It uses
        // activity!!, so it assumes the fragment is already attached here.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN, AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.RESET_PIN!!)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here and not in onCreate, so a new progress bar is made each time the view is
        // recreated.
        progressBar = CustomProgressBar(activity!!)
        requireView().findViewById<Button>(R.id.btn_pin_save).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_pin_save).typeface = getMediumTypeface(mContext)
        requireView().findViewById<TextView>(R.id.txt_hints)
                .setTypeface(com.tcs.mobility.gosafe.ui.utils.getMediumTypeface(mContext))
        requireView().findViewById<ImageButton>(R.id.imgbtn_back).setOnClickListener(this)

        // When a reset PIN has been received, the back button is hidden so the user cannot leave
        // before finishing the change.
        if (PreferencesManager.newInstance(mContext).getBooleanValue(UtilConstants.RESET_PIN_RECEIVED)) {
            requireView().findViewById<ImageButton>(R.id.imgbtn_back).visibility = View.INVISIBLE
        }
        // The preference key is the text of the forget_pin string resource. When that flag is set,
        // the current-PIN step is skipped and the screen opens on the new-PIN step with the
        // reset_temppassword hint.
        if (PreferencesManager.newInstance(mContext).getBooleanValue(mContext.resources.getString(R.string.forget_pin))) {
            requireView().findViewById<ImageButton>(R.id.imgbtn_back).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.reset_temppassword)
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).visibility = View.GONE
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_pin_save).text = getString(R.string.next)
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).requestFocus()
        }
        // These three listeners only hide the keyboard once a PIN is fully entered. Moving between
        // steps happens only in onClick, when the save button is pressed.
        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).setOnPinEnteredListener { str ->
            val txtPin = requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin)
            hideKeyboard(txtPin, mContext)

        }
        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).setOnPinEnteredListener { str ->
            val txtPin = requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin)
            hideKeyboard(txtPin, mContext)

        }
        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).setOnPinEnteredListener { str ->
            val txtPin = requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin)
            hideKeyboard(txtPin, mContext)

        }
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onClick(view: View?) {
        // Clicks reach this method only from the two views registered in onViewCreated, so the
        // view is never expected to be null.
        val viewId = view!!.id

        // The ids compared here come from the gui R class, while the listeners were set on views
        // found through the ui R class. These branches run only if both classes give the same id
        // values.
        if (viewId == com.tcs.mobility.gosafe.gui.R.id.btn_pin_save) {
            // Which step is active is read from visibility. If the current-PIN field is visible,
            // it is step one. Otherwise, if the new-PIN field is visible, it is step two.
            // Otherwise it is the confirm step.
            if (requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).text)) {
                    requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.password_field_empty)
                    requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).requestFocus()
                } else {
                    /*
                     * Checking the input current pin is matching with the exising pin saved in preference.
                     */
                    if (PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_PIN) != requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).text.toString()) {
                        // A wrong current PIN clears the field and keeps the user on step one.
                        // Nothing limits how many times the user can try.
                        requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.pin_missmatch)
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).requestFocus()
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).setText("")
                    }
                    /*
                     * If pin is matching then enabling the new pin panel to accept the new pin
                     */
                    else  {
                        // The current PIN matched, so the screen moves to step two: the new-PIN
                        // field slides in and the button text changes to next.
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_current_pin).visibility = View.GONE
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.btn_pin_save).text = getString(R.string.next)
                        requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.enter_new_pin)
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lefttorightanimation))
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).requestFocus()
                    }
                }
            }
            else if (requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).text)) {
                    requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.password_field_empty)
                    requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).requestFocus()
                } else {
                    // checkPinValidity alone decides whether the new PIN is accepted. If it
                    // returns false, the pin_repeat_error hint is shown and the field is cleared.
                    if (checkPinValidity(requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).text.toString())) {
                        var existingPIn = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_PIN)
                        //check new pin and existing pin have no change
                        var newPin = requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).text.toString()
                        // Removes leading and trailing characters at or below the space character
                        // before comparing. For example, " 1234" becomes "1234". The trimmed value
                        // is used only for this check.
                        newPin = newPin.trim { it <= ' ' }
                        // A new PIN equal to the stored one shows a dialog and returns early, so
                        // the user stays on step two with an empty field.
                        if (existingPIn == newPin) {
                            val errorString = mContext.resources.getString(R.string.password_no_change_error)
                            val dailog = createDialog(errorString)
                            dailog!!.show()
                            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).requestFocus()
                            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).setText("")
                            return
                        }


                        // Moves to the confirm step and changes the button text to save. This step
                        // is only reached through the visibility checks above.
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).visibility = View.GONE
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.btn_pin_save).text = getString(R.string.save)
                        requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.prompt_confirmpassword)
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lefttorightanimation))
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).requestFocus()
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.pin_repeat_error)
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).requestFocus()
                        requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).setText("")
                    }
                }
            }
            else if (!TextUtils.isEmpty(PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_PIN))) {
                // The confirmed pin is matched against the new pin used as a pattern
                if (requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).text.toString().trim { it <= ' ' }.matches(Regex(requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).text.toString().trim { it <= ' ' }))) {
                    // Both texts are trimmed, the new PIN is compiled as a Regex, and the confirm
                    // PIN must match it in full. For a new PIN "1234" only "1234" matches, while
                    // "12345" fails.
                    val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager
                            .hideSoftInputFromWindow(view.windowToken, 0)
                    progressBar!!.show()
                    // Sends the stored old PIN, the new PIN text without trimming, and the stored
                    // email. The progress bar stays visible until one of the callbacks hides it.
                    ProfileCalls.getInstance().updatePasswordServiceCall(
                            mContext, this,
                            PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_PIN),
                            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).text.toString(),
                            PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_EMAIL))
                } else {
                    // On a mismatch both entry fields are cleared and the screen goes back to step
                    // two, not step one.
                    val errorString = mContext.resources.getString(R.string.password_mismatch)
                    val dailog = createDialog(errorString)
                    dailog!!.show()
                    requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).setText("")
                    requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).setText("")
                    requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.enter_new_pin)
                    requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).visibility = View.GONE
                    requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_pin_save).text = getString(R.string.next)
                    requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lefttorightanimation))
                }
            }
        } else if (viewId == com.tcs.mobility.gosafe.gui.R.id.imgbtn_back) {
            (mContext as RootMenuActivity).changeFragment(getString(R.string.nav_drawer_menu_profile), null)
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and has one ok button that only dismisses it.
     * Callers must call show themselves.
     */
    private fun createDialog(errorString: String): Dialog? {
        val alterDialog = AlertDialog.Builder(mContext)
        alterDialog.setMessage(errorString)
        alterDialog.setCancelable(false)

        alterDialog.setIcon(com.special.ResideMenu.R.drawable.ic_launcher)
        alterDialog.setPositiveButton("ok") { dialog, which -> dialog.dismiss() }
        alterDialog.setTitle(mContext.resources.getString(com.carousel.R.string.app_name))
        return alterDialog.create()
    }

    /**
     * Runs after the service call succeeds. It stores the confirm field's text, without trimming,
     * as the new PIN, and clears RESET_PIN_RECEIVED so the back button shows again next time.
     */
    override fun onSuccess(call: Call<Any?>, responseModel: Any?) {
        progressBar!!.hide()
        //save new pin
        PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.PREF_PIN, requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).text.toString())
        PreferencesManager(mContext).setBooleanValue(UtilConstants.RESET_PIN_RECEIVED, false)

        val alterDialog = AlertDialog.Builder(mContext)
        alterDialog.setMessage(R.string.password_changed)
        alterDialog.setCancelable(false)

        alterDialog.setIcon(com.special.ResideMenu.R.drawable.ic_launcher)
        alterDialog.setPositiveButton(mContext.resources.getString(R.string.ok)) { dialog, which ->
            dialog.dismiss()
            // In the forget-PIN flow the flag is cleared, a new RootMenuActivity is started, and
            // the current one is finished. Otherwise the host switches to the profile fragment.
            if (PreferencesManager.newInstance(context!!).getBooleanValue(mContext.resources.getString(R.string.forget_pin))) {
                PreferencesManager.newInstance(context!!).setBooleanValue(mContext.resources.getString(R.string.forget_pin), false)
                startActivity(Intent(mContext as RootMenuActivity, RootMenuActivity::class.java))
                (mContext as RootMenuActivity).finish()
            } else {
                (mContext as RootMenuActivity).changeFragment(getString(R.string.nav_drawer_menu_profile), null)

            }
        }
        alterDialog.setTitle(mContext.resources.getString(com.carousel.R.string.app_name))
        // The dialog cannot be cancelled, so pressing ok is the only way to leave the success
        // screen.
        val dailig = alterDialog.create()
        dailig.show()
    }

    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    /**
     * errorMessage!! throws if the service reports a null message. After showing the alert, the
     * screen always goes back to step two, never step one. Only the hint text depends on the
     * forget-PIN flag.
     */
    override fun onError(call: Call<Any?>, errorMessage: String?) {
        val alterDialog = GSAlert.showAlert(mContext, null, errorMessage!!)
        alterDialog!!.show()
        progressBar!!.hide()
        // The forget-PIN flag is read again here, so the hint matches the flow the screen opened
        // in.
        if (PreferencesManager.newInstance(context!!).getBooleanValue(mContext.resources.getString(R.string.forget_pin))) {
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).setText("")
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).setText("")
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).visibility = View.VISIBLE
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_pin_save).text = getString(R.string.next)
            requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.reset_temppassword)
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lefttorightanimation))
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).requestFocus()
        } else {
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).visibility = View.GONE
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).setText("")
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_confirmpin).setText("")
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_pin_save).text = getString(R.string.next)
            requireView().findViewById<TextView>(R.id.txt_hints).text = getString(R.string.enter_new_pin)
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lefttorightanimation))
            requireView().findViewById<CustomPinEntryTwo>(R.id.txt_pin).requestFocus()
        }
    }

    /**
     * Only shows the message and hides the progress bar. The fields stay on the confirm step, so
     * pressing save again repeats the call with the same PINs.
     */
    override fun onNetworkNotAvailable(message: String) {
        val alterDialog = GSAlert.showAlert(mContext, null, message)
        alterDialog!!.show()
        progressBar!!.hide()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChangePinFragment {
            val ChangePinFragment = ChangePinFragment()
            val args = Bundle()

            ChangePinFragment.arguments = args
            return ChangePinFragment
        }
    }

}

/*
 * Asks the user to pick one of six reasons for deleting a trip and passes the pick to the fragment
 * that set itself as this dialog's target. onCreate reads that target as a TripDeleteCallBack.
 * onCreateDialog builds a dialog with no title bar that ignores taps outside it. onCreateView
 * sizes the window, wires both buttons and keeps the checked radio button in reason, and
 * onViewCreated then sets the fonts. Confirm does nothing until a reason is checked; after that it
 * dismisses the dialog, logs the reason and calls onConfirmDeleteTrip with a zero-based code.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface

class DeleteTripReasonDialog : DialogFragment(), View.OnClickListener {

    private var mBtnConfirmDelete: Button? = null
    private var mImgClosePopup: ImageButton? = null
    private var tripDeleteCallback: TripDeleteCallBack? = null
    /**
     * -1 means nothing is checked, and confirmDelete ignores taps while it holds; otherwise it is
     * 0 to 5, matching radio_reason1 to radio_reason6.
     */
    private var reason: Int = -1
    /**
     * Set in onAttach, which runs before onCreateDialog and onViewCreated, both of which read it.
     */
    lateinit var mContext: Context
    /**
     * This is the dialog built in onCreateDialog; the close button dismisses it directly.
     */
    private var newDialog: Dialog? = null

    /**
     * The codes are zero-based, so checking radio_reason3 sends 2 to the callback.
     */
    companion object {
        private const val REASON_ONE = 0
        private const val REASON_TWO = 1
        private const val REASON_THREE = 2
        private const val REASON_FOUR = 3
        private const val REASON_FIVE = 4
        private const val REASON_SIX = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must set a target fragment that implements TripDeleteCallBack before showing
        // the dialog; the cast is done once here, so the listener stays fixed for the dialog's
        // lifetime.
        this.tripDeleteCallback = targetFragment as TripDeleteCallBack
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    interface TripDeleteCallBack {

        fun onConfirmDeleteTrip(reasonID: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.delete_trips_reason_dialog_fragment, container, false)
        // The window already exists here because onCreateDialog runs before onCreateView; on a
        // 1080 px wide screen the width becomes 972 px.
        val wlp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        val dislayMetrics = resources.displayMetrics
        wlp.width = (dislayMetrics.widthPixels * 0.9).toInt()
        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.shape)
        dialog!!.window!!.attributes = wlp
        mBtnConfirmDelete = view.findViewById<View>(R.id.button_confirm_delete) as Button
        mImgClosePopup = view.findViewById<View>(R.id.imageview_close_popup) as ImageButton
        val mRadioGroupDeleteReason = view.findViewById<View>(R.id.radiogroup_delete_reason) as RadioGroup

        mBtnConfirmDelete!!.setOnClickListener(this)
        mImgClosePopup!!.setOnClickListener(this)

        // Each change overwrites reason; an id outside the six buttons resets it to -1, which
        // blocks confirm again.
        mRadioGroupDeleteReason.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_reason1 -> reason = REASON_ONE
                R.id.radio_reason2 -> reason = REASON_TWO
                R.id.radio_reason3 -> reason = REASON_THREE
                R.id.radio_reason4 -> reason = REASON_FOUR
                R.id.radio_reason5 -> reason = REASON_FIVE
                R.id.radio_reason6 -> reason = REASON_SIX
                else -> reason = -1
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.delete_question).typeface = getboldtypeface(mContext)
        requireView().findViewById<RadioButton>(R.id.radio_reason1).typeface = getMediumTypeface(mContext)
        requireView().findViewById<RadioButton>(R.id.radio_reason2).typeface = getMediumTypeface(mContext)
        requireView().findViewById<RadioButton>(R.id.radio_reason3).typeface = getMediumTypeface(mContext)
        requireView().findViewById<RadioButton>(R.id.radio_reason4).typeface = getMediumTypeface(mContext)
        requireView().findViewById<RadioButton>(R.id.radio_reason5).typeface = getMediumTypeface(mContext)
        requireView().findViewById<RadioButton>(R.id.radio_reason6).typeface = getMediumTypeface(mContext)

    }

    /**
     * The dialog is dismissed before the callback runs; any exception from the callback, including
     * an unset listener hitting the !!, is caught and logged rather than crashing.
     */
    internal fun confirmDelete() {
        if (reason != -1) {
            this.dismiss()
            try {
                GSLogger.savePseudoLog("DeleteTripReasonDialog", "confirmDelete", "Trip In Progress,Stop Trip called reason : $reason", false)
                this.tripDeleteCallback!!.onConfirmDeleteTrip(reason)
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }

        }
    }

    override fun onClick(v: View) {
        // Matches by reference against the views stored in onCreateView.
        if (v == mBtnConfirmDelete) {
            confirmDelete()
        } else if (v == mImgClosePopup) {
            if (newDialog != null) {
                newDialog!!.dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        newDialog = Dialog(mContext)
        //Removes the dialog's title bar
        newDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newDialog!!.setCanceledOnTouchOutside(false)
        return newDialog!!
    }
}

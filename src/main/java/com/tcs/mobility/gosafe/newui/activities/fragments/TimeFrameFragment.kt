/*
 * Shows a dialog of eight toggle rows, four for weekday and four for weekend time frames, and
 * reports the picked set back as one comma-joined string. The starting string arrives in the
 * arguments under "chosentimeframe". onViewCreated copies it into mSelection and calls updateview
 * on each row so its check icon matches. Each row tap goes to onClick, which adds or removes that
 * row's entry in mSelection and flips the icon at once. When the dialog is dismissed, onDismiss
 * hands mSelection, minus one leading comma, to the SettingsCallbackListener taken from the target
 * fragment in onCreate.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.SettingsCallbackListener

import kotlin.jvm.JvmStatic

/**
 * Acts as its own click listener for the done button and all eight rows, so one onClick dispatches
 * on the clicked view's id.
 */
class TimeFrameFragment : DialogFragment(), View.OnClickListener {

    /**
     * Holds entries joined by commas, each being the word Weekday or Weekend, a space, then a
     * row's string resource text; with texts T1 and T5 it may read "Weekday T1,Weekend T5". As a
     * lateinit it gets a value only when onViewCreated finds the "chosentimeframe" argument, and
     * updateview, onClick and onDismiss all read it after that.
     */
    lateinit var mSelection : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener comes from the fragment set as this dialog's target, so the caller sets a
        // target implementing SettingsCallbackListener before the dialog is created; the result is
        // kept in callBack for onDismiss.
        callBack = targetFragment as SettingsCallbackListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates without attaching to the container; the DialogFragment puts the returned view
        // into its dialog.
        return inflater.inflate(R.layout.fragment_time_frame, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The done button shares this listener; its branch in onClick only dismisses, and
        // reporting happens in onDismiss.
        val donBtn = requireView().findViewById<Button>(R.id.btntimeframechosen)
        donBtn.setOnClickListener( this);
        // The saved selection is restored only when the bundle carries a non-null
        // "chosentimeframe" string; otherwise no icon is refreshed here and mSelection stays
        // unassigned.
        if (arguments!=null) {
            if (arguments!!.getString("chosentimeframe") !=null) {
                mSelection = arguments!!.getString("chosentimeframe") as String
                // mSelection must be assigned before these calls because updateview tests against
                // it; each call passes the row layout, whose id chooses the branch, not the icon
                // itself.
                updateview(view.findViewById(R.id.chktxtweekday1))
                updateview(view.findViewById(R.id.chktxtweekday2))
                updateview(view.findViewById(R.id.chktxtweekday3))
                updateview(view.findViewById(R.id.chktxtweekday4))
                updateview(view.findViewById(R.id.chktxtweekend1))
                updateview(view.findViewById(R.id.chktxtweekend2))
                updateview(view.findViewById(R.id.chktxtweekend3))
                updateview(view.findViewById(R.id.chktxtweekend4))
            }
        }
        // Row listeners are attached whether or not a selection was restored, so every row tap
        // reaches onClick.
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekday1).setOnClickListener( this)
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekday2).setOnClickListener( this)
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekday3).setOnClickListener( this)
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekday4).setOnClickListener( this)
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekend1).setOnClickListener( this)
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekend2).setOnClickListener( this)
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekend3).setOnClickListener( this)
        requireView().findViewById<RelativeLayout>(R.id.chktxtweekend4).setOnClickListener( this)
    }

    /**
     * Sets one row's check icon from mSelection without changing the string: the row id picks the
     * resource text and the ImageButton, and a substring test on mSelection picks the checked or
     * unchecked drawable. An id outside the eight row ids matches no branch and nothing happens.
     */
    fun updateview(view:View)
    {
        when(view.id) {

            R.id.chktxtweekday1 -> {
                // The test is contains, not a match on comma-split parts, so with mSelection
                // "Weekend T5,Weekday T1" and this row's text T1 the icon is checked; the entry's
                // position in the list does not matter.
                if(mSelection.contains("Weekday ${resources.getString(R.string.weekday_timeframe1)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday1).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday1).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }

            // The other branches differ from the first only in string and ImageButton ids, so
            // adding a row means a branch here, a branch in onClick and a listener in
            // onViewCreated.
            R.id.chktxtweekday2 -> {
                if(mSelection.contains("Weekday ${resources.getString(R.string.weekeday_timeframe2)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday2).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday2).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }
            R.id.chktxtweekday3 -> {
                if(mSelection.contains("Weekday ${resources.getString(R.string.weekeday_timeframe3)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday3).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday3).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }
            R.id.chktxtweekday4 ->{
                if(mSelection.contains("Weekday ${resources.getString(R.string.weekeday_timeframe4)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday4).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday4).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }
            // Weekend rows build their key from the timeframe strings; because the leading word is
            // part of the key, equal text under Weekday and under Weekend still gives two
            // different keys.
            R.id.chktxtweekend1 -> {
                if(mSelection.contains("Weekend ${resources.getString(R.string.timeframe1)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend1).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend1).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }
            R.id.chktxtweekend2 -> {
                if(mSelection.contains("Weekend ${resources.getString(R.string.timeframe2)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend2).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend2).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }
            R.id.chktxtweekend3 -> {
                if(mSelection.contains("Weekend ${resources.getString(R.string.timeframe3)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend3).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend3).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }
            R.id.chktxtweekend4 -> {
                if(mSelection.contains("Weekend ${resources.getString(R.string.timeframe4)}" ))
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend4).setImageResource(
                        R.drawable.btn_check_on_focused_holo_dark
                    )
                }
                else
                {
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend4).setImageResource(
                        R.drawable.btn_check_on_disabled_focused_holo_light
                    )
                }
            }
        }
    }
    fun onButtonPressed(uri: Uri) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }


    override fun onDetach() {
        super.onDetach()

    }
    /**
     * A row tap toggles that row: the same key that updateview tests is checked here, then
     * appended or removed, and the icon is set directly rather than through updateview.
     */
    override fun onClick(view: View) {
        when(view.id) {

            R.id.chktxtweekday1 -> {
                // When the key is absent it is appended after a comma, or stands alone when
                // mSelection is empty; for example "Weekend T5" becomes "Weekend T5,Weekday T1",
                // while "" becomes "Weekday T1".
                if(!mSelection.contains("Weekday ${resources.getString(R.string.weekday_timeframe1)}" )) {
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekday ${resources.getString(R.string.weekday_timeframe1)}" else "Weekday ${resources.getString(
                            R.string.weekday_timeframe1
                        )}"
                    // This drawable pair must stay the same as the one updateview uses, or a row
                    // would look different after a tap than after a restore.
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday1).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    // Remove the comma-prefixed form first so that an entry after the first one
                    // takes its separator with it. The bare form on the next line then handles an
                    // entry at the start of the string, and onDismiss drops any comma it leaves.
                    mSelection = mSelection.replace(",Weekday ${resources.getString(R.string.weekday_timeframe1)}", "")
                    mSelection = mSelection.replace("Weekday ${resources.getString(R.string.weekday_timeframe1)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday1).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }
            }

            R.id.chktxtweekday2 -> {
                if(!mSelection.contains("Weekday ${resources.getString(R.string.weekeday_timeframe2)}" )) {
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekday ${resources.getString(R.string.weekeday_timeframe2)}" else "Weekday ${resources.getString(
                            R.string.weekeday_timeframe2
                        )}"
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday2).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    // For an entry later in the list the comma form matches, so "Weekday
                    // T1,Weekday T2,Weekend T5" loses ",Weekday T2" and becomes "Weekday
                    // T1,Weekend T5"; the bare replace after it then finds nothing.
                    mSelection = mSelection.replace(",Weekday ${resources.getString(R.string.weekeday_timeframe2)}", "")
                    mSelection = mSelection.replace("Weekday ${resources.getString(R.string.weekeday_timeframe2)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday2).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }
            }
            R.id.chktxtweekday3 -> {
                if(!mSelection.contains("Weekday ${resources.getString(R.string.weekeday_timeframe3)}" )){
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekday ${resources.getString(R.string.weekeday_timeframe3)}" else "Weekday ${resources.getString(
                            R.string.weekeday_timeframe3
                        )}"
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday3).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    // Removing the first entry leaves a leading comma, as in ",Weekday T4" after
                    // "Weekday T3,Weekday T4" loses T3. Once the string starts with a comma, every
                    // entry carries one, so a later removal of T4 takes the comma form and leaves
                    // "". Starting from a well-formed string, there is never more than one leading
                    // comma.
                    mSelection = mSelection.replace(",Weekday ${resources.getString(R.string.weekeday_timeframe3)}", "")
                    mSelection = mSelection.replace("Weekday ${resources.getString(R.string.weekeday_timeframe3)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday3).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }

            }
            R.id.chktxtweekday4 -> {
                if(!mSelection.contains("Weekday ${resources.getString(R.string.weekeday_timeframe4)}" ))
                {
                    // Appending to a string that already has a leading comma keeps that comma in
                    // front, as in ",Weekday T2" turning into ",Weekday T2,Weekday T4".
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekday ${resources.getString(R.string.weekeday_timeframe4)}" else "Weekday ${
                            resources.getString(
                                R.string.weekeday_timeframe4
                            )
                        }"
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday4).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    mSelection = mSelection.replace(",Weekday ${resources.getString(R.string.weekeday_timeframe4)}", "")
                    mSelection = mSelection.replace("Weekday ${resources.getString(R.string.weekeday_timeframe4)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekday4).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }
            }
            // Weekend branches follow the weekday ones with the Weekend word and the timeframe
            // strings; the same append and removal rules apply.
            R.id.chktxtweekend1 -> {
                if(!mSelection.contains("Weekend ${resources.getString(R.string.timeframe1)}" )) {
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekend ${resources.getString(R.string.timeframe1)}" else "Weekend ${
                            resources.getString(R.string.timeframe1)
                        }"
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend1).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    mSelection = mSelection.replace(",Weekend ${resources.getString(R.string.timeframe1)}", "")
                    mSelection = mSelection.replace("Weekend ${resources.getString(R.string.timeframe1)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend1).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }
            }
            R.id.chktxtweekend2 -> {
                if(!mSelection.contains("Weekend ${resources.getString(R.string.timeframe2)}" )) {
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekend ${resources.getString(R.string.timeframe2)}" else "Weekend ${resources.getString(
                            R.string.timeframe2
                        )}"
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend2).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    mSelection = mSelection.replace(",Weekend ${resources.getString(R.string.timeframe2)}", "")
                    mSelection = mSelection.replace("Weekend ${resources.getString(R.string.timeframe2)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend2).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }
            }
            R.id.chktxtweekend3 -> {
                if(!mSelection.contains("Weekend ${resources.getString(R.string.timeframe3)}" )) {
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekend ${resources.getString(R.string.timeframe3)}" else "Weekend ${resources.getString(
                            R.string.timeframe3
                        )}"
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend3).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    mSelection = mSelection.replace(",Weekend ${resources.getString(R.string.timeframe3)}", "")
                    mSelection = mSelection.replace("Weekend ${resources.getString(R.string.timeframe3)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend3).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }
            }
            R.id.chktxtweekend4 -> {
                if(!mSelection.contains("Weekend ${resources.getString(R.string.timeframe4)}" )) {
                    mSelection =
                        if (mSelection.isNotEmpty()) "$mSelection,Weekend ${resources.getString(R.string.timeframe4)}" else "Weekend ${resources.getString(
                            R.string.timeframe4
                        )}"
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend4).setImageResource(R.drawable.btn_check_on_focused_holo_dark)
                }
                else
                {
                    mSelection = mSelection.replace(",Weekend ${resources.getString(R.string.timeframe4)}", "")
                    mSelection = mSelection.replace("Weekend ${resources.getString(R.string.timeframe4)}", "")
                    requireView().findViewById<ImageButton>(R.id.imgbtn_weekend4).setImageResource(R.drawable.btn_check_on_disabled_focused_holo_light)
                }
            }
            // dismiss() leads to onDismiss, which is where the selection is reported; this branch
            // sends nothing itself.
            R.id.btntimeframechosen ->
            {
                dismiss()
            }

        }

    }
    /**
     * Null until onCreate assigns it; the safe call in onDismiss skips reporting while it is null.
     */
    private var callBack: SettingsCallbackListener? = null

    /**
     * DialogFragment calls this on any dismissal of its dialog, including a cancel by back press
     * or an outside touch, so the current selection is reported even when the done button was not
     * pressed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // removePrefix drops a single leading comma left by removing the first entry, so ",Weekday
        // T4" is reported as "Weekday T4", and an empty selection is reported as "".
        callBack?.onTimeframeSelected(mSelection.removePrefix(","))
    }


    companion object {
        @JvmStatic
        fun newInstance(bn: Bundle) =
            TimeFrameFragment().apply {
                arguments = bn
            }
    }
}

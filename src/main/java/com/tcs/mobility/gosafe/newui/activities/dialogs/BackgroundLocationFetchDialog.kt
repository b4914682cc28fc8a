/*
 * Asks for the phone-state permission from a dialog fragment. It builds its own untitled dialog
 * from the attached context, inflates the permission layout and wires one button. That button
 * requests READ_PHONE_STATE through the host activity and then closes the dialog. The host must be
 * a RootMenuActivity, because the click casts the stored context to it, so the permission result
 * is delivered to that activity under UtilConstants.READ_PHONE_STATE_CODE. On every resume, the
 * window is resized to 85 percent of the display width and given the shape background.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.ui.R

class BackgroundLocationFetchDialog : DialogFragment(), View.OnClickListener {

    lateinit var mContext : Context
    private var newDialog: Dialog? = null

    override fun onClick(v: View?) {
        // Compares the clicked view's id with the permission button's id, looked up in this
        // fragment's view. A click on any other view is ignored and leaves the dialog open.
        if (v!!.id == view!!.findViewById<Button>(R.id.btn_showpermissionalert).id) {
            ActivityCompat.requestPermissions(
                mContext as RootMenuActivity, arrayOf(Manifest.permission.READ_PHONE_STATE), UtilConstants.READ_PHONE_STATE_CODE)
            dismiss()
        }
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
        return inflater.inflate(R.layout.phone_permission_dialog, container, false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_showpermissionalert).setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Relies on mContext, which is set in onAttach; the fragment lifecycle runs onAttach
        // before onCreateDialog.
        newDialog = Dialog(mContext)

        // request a window without the title
        newDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A tap outside the dialog cancels it without requesting the permission.
        newDialog!!.setCanceledOnTouchOutside(true)
        return newDialog!!
    }

    override fun onResume() {
        super.onResume()

        // Sizing happens in onResume because the dialog window exists by then. If there is no
        // window, the method returns and leaves the layout unchanged.
        val window = dialog!!.window ?: return
        val layoutParams = window.attributes
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        val displayHeight = metrics.heightPixels
        // The width is a share of the display width. For example, 1080 pixels gives 0.85 × 1080 =
        // 918, and toInt truncates any fraction.
        layoutParams.width = (0.85 * metrics.widthPixels).toInt()
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        window.setBackgroundDrawableResource(R.drawable.shape)
        window.attributes = layoutParams
    }

    companion object {
        @JvmStatic
        fun newInstance(): BackgroundLocationFetchDialog {
            return BackgroundLocationFetchDialog()
        }
    }

}

/*
 * Announces an unlocked badge in a dialog fragment. The badge id travels in the fragment arguments
 * under "badge_id" and is looked up in the database when the view is built. The result fills the
 * name, the points line, the message and the image. Outside taps do not close the dialog. The done
 * button dismisses it and records in the database that this badge was shown, then handles the
 * other unshown badges. The window is stretched to full width on a transparent background, so the
 * inflated layout draws everything visible.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean

class BadgeUnlockedDialog : DialogFragment() {

    lateinit var mContext : Context
    private var mBadge: BadgeBean? = null

    /**
     * Puts the id into the arguments bundle of a new instance, which lets the id survive fragment
     * re-creation. The instance this is called on is not changed.
     */
    fun newInstance(badgeId: String): BadgeUnlockedDialog {
        val frag = BadgeUnlockedDialog()
        val args = Bundle()
        args.putString("badge_id", badgeId)
        frag.arguments = args
        return frag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside taps are ignored, so the badge stays on screen until the done button is used.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout to use as dialog or embedded fragment
        val new_view = inflater.inflate(R.layout.frag_badge_detail_dialog, container, false)
        // The window can be adjusted here because DialogFragment has already created the dialog
        // from onCreateDialog by the time onCreateView runs.
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.setBackgroundDrawable(ColorDrawable(
            Color.TRANSPARENT))
        window.attributes = wlp
        val arguments = arguments
        // The code below requires both the key and a matching database row, because it
        // dereferences mBadge with the non-null operator.
        if (arguments!!.containsKey("badge_id")) {
            val badgeId = arguments.getString("badge_id")
            mBadge = DbEngine.getInstance(activity!!)!!.getBadgeById(badgeId!!)
        }
        new_view.findViewById<TextView>(R.id.textview_badge_name).text =
            mBadge!!.name

        new_view.findViewById<TextView>(R.id.textview_badge_name).setTypeface(
            getboldtypeface(
                mContext
            )
        )
        // Builds the points line from the badge's points; for example, 500 gives "For acheiving
        // 500 points".
        new_view.findViewById<TextView>(R.id.textview_badge_score).text =
            "For acheiving " + mBadge!!.points + " points"

        new_view.findViewById<TextView>(R.id.textview_badge_score).setTypeface(
            getMediumTypeface(
                mContext
            )
        )
        val badgeMessage = mBadge!!.unlockMessage
        // A non-empty unlock message is shown. If the message is null or empty, the badge's
        // general description is shown instead.
        if (badgeMessage != null && badgeMessage != "") {
            new_view.findViewById<TextView>(com.tcs.mobility.gosafe.gui.R.id.textview_badge_desc).text =
                badgeMessage
        } else {
            new_view.findViewById<TextView>(com.tcs.mobility.gosafe.gui.R.id.textview_badge_desc).text =
                mBadge!!.description
        }

        new_view.findViewById<TextView>(com.tcs.mobility.gosafe.gui.R.id.textview_badge_desc).setTypeface(
            getMediumTypeface(mContext)
        )

        val drawable_id = GuiUtils.getBadgeImageResourceId(mBadge!!.badgeId!!)
        // A resource id of zero or below means no image is known for this badge, so the image view
        // keeps whatever the layout inflated.
        if (drawable_id > 0) new_view.findViewById<ImageView>(R.id.imageview_badge_image)
            .setImageResource(drawable_id)

        new_view.findViewById<Button>(R.id.button_done).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                val db : DbEngine = DbEngine.getInstance(activity!!)!!
                // Marks this badge as shown first, then passes its id as the exception to
                // unLockUnshownBadgesExcept, so that call leaves this badge out.
                db.setBadgeAsShown(mBadge!!.badgeId!!)
                db.unLockUnshownBadgesExcept(mBadge!!.badgeId!!)
            }
        })

        new_view.findViewById<Button>(R.id.button_done).typeface = getMediumTypeface(mContext)
        return new_view
    }

}

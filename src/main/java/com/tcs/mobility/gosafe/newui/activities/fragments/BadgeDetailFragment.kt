/*
 * Shows one badge's details in a dialog that is 90% of the screen wide. onAttach stores the
 * context, onCreate logs a screen-view event, and onViewCreated reads a serialized BadgeBean from
 * the arguments to fill in the points, icon, description and lock icon. Unlocked badges get their
 * description from getUnlockedBadgeDescription, which totals one event type's scores for the trip
 * that earned the badge. Locked BB006–BB008 badges, once there are at least 10 trips, get it from
 * getBadgeDescription, which averages one subscore over all trips. Both helpers fill the "<<xx>>"
 * and "<<badge name>>" placeholders and pass the result to updatebadgeDescription.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean

/**
 * Dialog for showing details of badge earned and locked.
 */

class BadgeDetailFragment : DialogFragment(), View.OnClickListener {

    /**
     * Assigned in onAttach; since it is lateinit, reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    companion object {

        @JvmStatic
        fun newInstance(bn: Bundle): BadgeDetailFragment {
            // The bundle should hold a serializable BadgeBean under "badge_item"; without that
            // key, onViewCreated only wires the close button.
            val fragment = BadgeDetailFragment()
            fragment.arguments = bn
            return fragment
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after onAttach, so activity is non-null here; one screen-view event is sent per
        // fragment creation.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING, AnalyticsConstants.ScreenNameConstants.BADGE_DETAILS_SCREEN)


    }

    override fun onResume() {

        super.onResume()

        // Window attributes are applied in onResume, once the dialog window exists; a 1080 px wide
        // screen gives a 972 px dialog.
        val params = dialog!!.window!!.attributes
        // calculates the width as per the current screen
        params.width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog!!.window!!.setBackgroundDrawableResource(R.drawable.shape)
        dialog!!.window!!.attributes = params
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_badge_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // If the key is missing, every badge view keeps its layout defaults.
        if (arguments!!.containsKey("badge_item")) {
            val badgeBean = arguments!!.getSerializable("badge_item") as BadgeBean
            requireView().findViewById<TextView>(R.id.textview_badge_points).typeface = getMediumTypeface(
                    mContext
            )
            requireView().findViewById<TextView>(R.id.textview_badge_desc).typeface = getMediumTypeface(
                    mContext
            )

            requireView().findViewById<TextView>(R.id.textview_badge_points).text = "${badgeBean.points} Points"

            // A positive resource id means a known badge image; otherwise the generic badge
            // drawable is used.
            if (GuiUtils.getBadgeImageResourceId(badgeBean.badgeId!!) > 0) {
                requireView().findViewById<ImageView>(R.id.imageview_badge_icon)
                        .setImageResource(GuiUtils.getBadgeImageResourceId(badgeBean.badgeId!!))

            } else
                requireView().findViewById<ImageView>(R.id.imageview_badge_icon).setImageDrawable(
                        ContextCompat.getDrawable(
                                mContext,
                                R.drawable.badge
                        )
                )


            // Unlocked means status "1" with a non-empty unlock message, yet the text shown comes
            // from the badge description, not that message.
            if (badgeBean.unlockStatus != null && badgeBean.unlockStatus == "1" && badgeBean.unlockMessage != null && badgeBean.unlockMessage != "") {
                requireView().findViewById<TextView>(R.id.textview_badge_desc).text = getUnlockedBadgeDescription(
                        mContext, badgeBean
                )
                requireView().findViewById<ImageView>(R.id.imageview_badge_lockedicon).visibility = View.GONE
            } else {
                // ignoreCase is true, so the id matches in any letter case.
                if (badgeBean.badgeId.equals("BB006", true)
                        || badgeBean.badgeId.equals("BB007", true)
                        || badgeBean.badgeId.equals("BB008", true)) {

                    // Below 10 trips a fixed string is shown instead of a computed average.
                    if (DbEngine.getInstance(mContext)!!.getTripsCount() < 10) {
                        requireView().findViewById<TextView>(R.id.textview_badge_desc).text = mContext.resources.getString(
                                R.string.layout_badge_BB006
                        )

                    } else
                        requireView().findViewById<TextView>(R.id.textview_badge_desc).text = getBadgeDescription(
                                mContext, badgeBean
                        )
                } else {
                    // Other locked badges show the stored unlock message; the !! throws if it is
                    // null.
                    requireView().findViewById<TextView>(R.id.textview_badge_desc).text = badgeBean.unlockMessage!!
                }
                requireView().findViewById<ImageView>(R.id.imageview_badge_lockedicon).visibility = View.VISIBLE
            }

        }

        // This is the only view registered with onClick.
        requireView().findViewById<ImageView>(R.id.imageview_badge_close).setOnClickListener(this)

    }

    override fun onClick(v: View?) = dismiss()

    /**
     * Sums the badge's matching subscore over every trip and divides by the trip count; an empty
     * list makes the BigDecimal divide throw ArithmeticException.
     */
    private fun getBadgeDescription(mcontxt: Context, badgeBean: BadgeBean): String {
        val dbEngine = DbEngine.getInstance(mcontxt)!!
        val triplist = dbEngine.getSubScoresOfTrips()
        var totalEvent = 0.0
        if (badgeBean.badgeId == "BB006") {
            for (i in triplist!!.indices)
                totalEvent += triplist[i].accelerationScore
        } else if (badgeBean.badgeId == "BB007") {
            for (i in triplist!!.indices)
                totalEvent += triplist[i].corneringScore
        } else if (badgeBean.badgeId == "BB008") {
            for (i in triplist!!.indices)
                totalEvent += triplist[i].brakingScore
        }
        // average score per trip; a fixed precision keeps non-terminating quotients from throwing
        val averageScore = BigDecimal.valueOf(totalEvent).divide(BigDecimal.valueOf(triplist!!.size.toLong()), MathContext.DECIMAL128)
        // The factor is 5/100 = 0.05. For acceleration scores 80, 90 and 100, the total of 270
        // gives an average of 90, which yields 4.50; HALF_EVEN turns 4.125 into 4.12.
        var finalscore = (averageScore).multiply(BigDecimal.valueOf(5).divide(BigDecimal.valueOf(100)))
                .setScale(2, BigDecimal.ROUND_HALF_EVEN)
        val goSafeDbEngine = DbEngine.getInstance(mContext)!!
        // The template is read from the stored badge record; if it lacks "<<xx>>", it is returned
        // as is and nothing is written back.
        var unlockMessage: String = goSafeDbEngine.getBadgeById(badgeBean.badgeId!!)!!.unlockMessage!!
        if (unlockMessage.contains("<<xx>>")) {
            unlockMessage = goSafeDbEngine.getBadgeById(badgeBean.badgeId!!)!!.unlockMessage!!.replace(
                    "<<xx>>",
                    finalscore.toString()
            )
            unlockMessage = unlockMessage.replace(
                    "<<badge name>>",
                    badgeBean.name!!
            )
            // The filled text replaces the bean's unlock message before it is passed to
            // updatebadgeDescription.
            badgeBean.unlockMessage = unlockMessage
            goSafeDbEngine.updatebadgeDescription(badgeBean)
        }
        return unlockMessage
    }

    /**
     * The template is the bean's description; only when it contains "<<xx>>" are the scores of the
     * earning trip (tripID) read and summed.
     */
    private fun getUnlockedBadgeDescription(
            mcontxt: Context,
            badgeBean: BadgeBean
    ): String {
        val goSafeDbEngine = DbEngine.getInstance(mContext)
        val unlockMessage: String = badgeBean.description!!
        if (unlockMessage.contains("<<xx>>")) {
            val dbEngine = DbEngine.getInstance(mcontxt)!!
            // Only rows whose eventType matches the badge's event (acceleration, cornering or
            // braking) are added; any other badge id leaves the total at 0.0.
            val scores = dbEngine.getScores(badgeBean.tripID!!)
            var totalEvent = 0.0
            if (badgeBean.badgeId == "BB006") {
                for (i in scores!!.indices) {
                    if (scores[i].eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_ACCELERATION)
                        totalEvent += scores[i].eventScore
                }
            } else if (badgeBean.badgeId == "BB007") {
                for (i in scores!!.indices) {
                    if (scores[i].eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_CORNERING)
                        totalEvent += scores[i].eventScore
                }
            } else if (badgeBean.badgeId == "BB008") {
                for (i in scores!!.indices) {
                    if (scores[i].eventType == FrameworkConstants.EventScoreConstants.EVENT_TYPE_BRAKING)
                        totalEvent += scores[i].eventScore
                }
            }
            // Unlike getBadgeDescription, this is a raw sum with no averaging or scaling: braking
            // scores 1.5 and 2.25 give "3.75".
            val finalscore = BigDecimal.valueOf(totalEvent)
                    .setScale(2, RoundingMode.HALF_EVEN)
            // Replacement uses the description from the stored badge record, not the bean text
            // checked above.
            var badgeDescription: String = goSafeDbEngine!!.getBadgeById(badgeBean.badgeId!!)!!.description!!
            badgeDescription = badgeDescription.replace("<<xx>>", finalscore.toString())
            badgeDescription = badgeDescription.replace(
                    "<<badge name>>",
                    badgeBean.name!!
            )
            // The filled description is written back to the bean and passed to
            // updatebadgeDescription before being returned.
            badgeBean.description = badgeDescription
            goSafeDbEngine.updatebadgeDescription(badgeBean)
            return badgeDescription
        } else return unlockMessage

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored here because onAttach runs before onCreate and the view callbacks that read
        // mContext.
        mContext = context
    }

}

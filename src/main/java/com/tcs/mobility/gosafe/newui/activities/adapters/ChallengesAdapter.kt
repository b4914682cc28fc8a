package com.tcs.mobility.gosafe.newui.activities.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.acceptchallengeservice.kotlin.AcceptChallengeServiceRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.AcceptChallengeService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.fragments.UserChallengesFragment
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BadgeBean
import newframework.newwebservice.newrequestmodels.ChallengeBean

/**
 * Lists individual and peer challenges, sets each row's text and buttons from the challenge
 * status, and sends accept or decline choices to the server.
 */
class ChallengesAdapter(var mContext: Context, var instance: UserChallengesFragment, beanDataList: ArrayList<ChallengeBean>, ispeerchallenge: Boolean): RecyclerView.Adapter<ChallengesAdapter.ChallengeHolder>(){

    /**
     * This holds the caller's list itself, not a copy, so the removal in onChallengeRejected also
     * changes the list the caller passed in.
     */
    var mBeanList: MutableList<ChallengeBean> = beanDataList

    var mIsPeerChallenge: Boolean = ispeerchallenge

    class ChallengeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val challengeIcon: ImageView = itemView.findViewById<ImageView>(R.id.img_challengeicon)
        val txtProgress: TextView = itemView.findViewById<TextView>(R.id.txt_challengeprogress)
        val challengeName: TextView = itemView.findViewById<TextView>(R.id.txt_challengetitle)
        val challengeDesc: TextView = itemView.findViewById<TextView>(R.id.txt_challengedetail)
        val acceptButton: Button = itemView.findViewById<Button>(R.id.btn_acceptchallenge)
        val dropButton: Button = itemView.findViewById<Button>(R.id.btn_dropchallenge)
        val declineButton: Button = itemView.findViewById<Button>(R.id.btn_declinechallenge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.userchallengelistitem, parent, false)
        return ChallengeHolder(view!!)
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ChallengeHolder, position: Int) {
        val bean: ChallengeBean = mBeanList[position]
        var challengeDescription = ""
        // Any exception thrown while binding, including a failed non-null assertion on bean or
        // lookup data, is logged below. The row then keeps whatever was set before the throw, and
        // no click listeners, icon or typefaces are applied.
        try {
            holder.challengeIcon.visibility = View.VISIBLE
            holder.challengeName.visibility = View.VISIBLE
            holder.challengeDesc.visibility = View.VISIBLE
            holder.acceptButton.setOnClickListener(null)
            holder.dropButton.setOnClickListener(null)
            holder.declineButton.setOnClickListener(null)

            if (bean!!.percCompletion != null && bean.challengeActiveDrivingDays != null){
                // Days shown are the completion percentage of the active driving days, truncated.
                // For example, 40 percent of 15 days gives 6.0, shown as "6" plus the days-left
                // text, and 33 percent of 10 gives 3.3, shown as "3". The text is only set when
                // both values are present.
                holder.txtProgress.text = ((bean.percCompletion!!.toFloat() / 100
                                * bean.challengeActiveDrivingDays!!.toFloat()).toInt())
                        .toString() + " " + mContext.getResources()
                        .getString(com.tcs.mobility.gosafe.ui.R.string.days_left)
            }

            // This first pass sets button visibility for every row. The type-specific branches
            // below then override it per status.
            if (bean.status != null && bean!!.status == ChallengeBean.STATUS_INPROGRESS.toLong()) {
                holder.acceptButton.visibility = View.GONE
                holder.declineButton.visibility = View.GONE
            } else {
                holder.acceptButton.visibility = View.VISIBLE
                holder.declineButton.visibility = View.VISIBLE
                holder.dropButton.visibility = View.GONE
            }

            var badgeData: BadgeBean?
            val instance: DbEngine?
            var badgeDetails: BadgeBean?


            instance = DbEngine.getInstance(mContext)
            // This record supplies the badge id, challenge condition, fallback description and
            // icon key used throughout the bind.
            val challengeDescriptionData: ChallengeBean?
            challengeDescriptionData = instance!!.getChallengeDescriptionByID(bean)

                // A challenge type other than "P", ignoring case, takes the individual-challenge
                // path, and "P" takes the peer path. A null type throws and lands in the catch.
                if (!bean?.challengeType!!.equals("P", ignoreCase = true)) {
                    holder.challengeName!!.text = bean.challengeName
                    when {
                        bean.status != null && bean.status == ChallengeBean.STATUS_INPROGRESS.toLong()//Individual challenge - InProgress
                        -> {
                            holder.acceptButton.visibility = View.GONE
                            holder.declineButton.visibility = View.GONE
                            holder.dropButton.visibility = View.VISIBLE
                            holder.txtProgress.visibility = View.VISIBLE
                        }

                        bean.status != null && bean.status == ChallengeBean.STATUS_REJECTED.toLong()     // Individual challenge - Rejected
                        -> {
                            challengeDescription = mContext!!.getString(R.string.challenge_rejected)
                            holder.acceptButton.visibility = View.GONE
                            holder.declineButton.visibility = View.GONE
                            holder.txtProgress.visibility = View.GONE
                        }

                    // A generated or given individual challenge marks a pending challenge in
                    // preferences. Nothing in this adapter sets that flag back to false.
                    bean.status != null && bean.status == ChallengeBean.STATUS_GENERATED.toLong() || bean.status != null && bean.status == ChallengeBean.STATUS_GIVEN.toLong()//generated
                    -> {
                        val preferencesManager = PreferencesManager.newInstance(mContext!!)
                        preferencesManager.setBooleanValue("isPendingChallengePresent", true)
                        holder.acceptButton.visibility = View.VISIBLE
                        holder.declineButton.visibility = View.VISIBLE
                        holder.dropButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE

                    }

                    bean.status != null && bean.status == ChallengeBean.STATUS_EXPIRED.toLong() // expired
                    -> {
                        challengeDescription = mContext!!.getString(R.string.challenge_expired1)
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE
                    }

                    bean.status != null && bean.status == ChallengeBean.CHALLENGE_STATUS_ACHIEVED.toLong() // achieved

                    -> {
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE
                        challengeDescription = mContext!!.getResources().getString(R.string.challenge_achieved)
                        val badgeInstance = DbEngine.getInstance(mContext)
                        // The achieved text names the badge linked to the challenge description,
                        // not to the bean.
                        badgeData = badgeInstance!!.getBadgeById(challengeDescriptionData!!.badgeId!!)
                        challengeDescription =
                            challengeDescription.replace("<<badge name>>", "" + badgeData!!.name, false)
                    }

                    else -> challengeDescription = ""
                }
                // The stored description is used only when no status branch produced text.
                // "<<xx>>" becomes the challenge condition, then "<<badge name>>" becomes the
                // badge name when a badge id exists.
                if (bean != null && challengeDescriptionData!!.challengeDescription != null && (challengeDescription == null || challengeDescription.isEmpty())) {
                    challengeDescription = challengeDescriptionData.challengeDescription!!.replace(
                        "<<xx>>",
                        "" + challengeDescriptionData.challengeCondition, false
                    )
                    if (challengeDescriptionData.badgeId != null) {
                        val badgeInstance = DbEngine.getInstance(mContext)
                        badgeData = badgeInstance!!.getBadgeById(challengeDescriptionData.badgeId!!)
                        badgeDetails = badgeData
                        challengeDescription =
                            challengeDescription.replace("<<badge name>>", badgeDetails!!.name!!, false)
                    }

                }
                holder.challengeDesc!!.text = "" + challengeDescription
            } else {
                // Every peer challenge shows the same fixed title instead of its own name.
                holder.challengeName!!.text = "" + mContext!!.getString(R.string.peer_challenge)
                // The peer path needs a non-empty driver id containing "_U" (ignoring case) here,
                // or "_F" in the branch below. With neither, only the name is set and the
                // description text is not set in this bind.
                if (bean.status != null && bean!!.driverId != null && bean!!.driverId!!.length > 0 && bean.driverId!!.contains(
                        "_U",
                        true
                    )
                ) {
                    if (bean.status != null && bean.status == ChallengeBean.STATUS_INPROGRESS.toLong()) {
                        // Peer-side state always comes from the first peer only.
                        if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus()!!
                                .toInt() == ChallengeBean.STATUS_GIVEN)
                        {
                            holder.dropButton.visibility = View.VISIBLE
                            holder.txtProgress.visibility = View.VISIBLE
                            holder.declineButton.visibility = View.GONE
                            holder.acceptButton.visibility = View.GONE
                            holder.challengeDesc.text = "" + bean.challengeDescription!!.replace(
                                "<<badge name>>",
                                "" + DbEngine.getInstance(mContext)!!
                                    .getBadgeById(challengeDescriptionData!!.badgeId!!)!!
                                    .name, false
                            )
                        } else if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus()!!
                                .toInt() == ChallengeBean.STATUS_GENERATED) {
                            holder.declineButton.visibility = View.VISIBLE
                            holder.acceptButton.visibility = View.VISIBLE
                            holder.acceptButton.hint = mContext!!.getResources().getString(R.string.btn_dialog_accept)
                            holder.dropButton.hint = mContext!!.getResources().getString(R.string.btn_dialog_decline)
                            holder.dropButton.visibility = View.GONE
                            holder.txtProgress.visibility = View.GONE
                            holder.challengeDesc.text = "" + bean.challengeDescription!!.replace(
                                "<<badge name>>",
                                "" + DbEngine.getInstance(mContext)!!
                                    .getBadgeById(challengeDescriptionData!!.badgeId!!)!!
                                    .name, false
                            )
                        } else if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus()!!
                                .toInt() == ChallengeBean.STATUS_INPROGRESS)
                        // In Progress
                        {
                            holder.dropButton.hint = mContext!!.getResources().getString(R.string.callback)
                            holder.acceptButton.visibility = View.GONE
                            holder.declineButton.visibility = View.GONE
                            holder.challengeDesc.text =
                                mContext!!.getResources().getString(R.string.challenge_goingon) + bean!!.challengeDescription!!
                                    .replace(
                                        "<<badge name>>",
                                        "" + DbEngine.getInstance(mContext)!!
                                            .getBadgeById(challengeDescriptionData!!.badgeId!!)!!
                                            .name, false
                                    )
                        } else if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus()!!
                                .toInt() == ChallengeBean.STATUS_REJECTED)
                        // Rejected
                        {
                            holder.dropButton.visibility = View.GONE
                            holder.acceptButton.visibility = View.GONE
                            holder.declineButton.visibility = View.GONE
                            holder.txtProgress.visibility = View.GONE
                            holder.challengeDesc.text =
                                mContext!!.getResources().getString(R.string.PEER_REJECTED_text)
                        } else if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus() == ChallengeBean.CHALLENGE_STATUS_EXPIRED)
                        // Expired
                        {
                            holder.dropButton.visibility = View.GONE
                            holder.acceptButton.visibility = View.GONE
                            holder.declineButton.visibility = View.GONE
                            holder.txtProgress.visibility = View.GONE
                            holder.challengeDesc.text =
                                mContext!!.getResources().getString(R.string.PEER_EXPIRED_text)
                        } else if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus() == ChallengeBean.CHALLENGE_STATUS_ACHIEVED) {
                            //Achieved
                            holder.dropButton.visibility = View.GONE
                            holder.acceptButton.visibility = View.GONE
                            holder.declineButton.visibility = View.GONE
                            holder.txtProgress.visibility = View.GONE
                            holder.challengeDesc.text =
                                mContext!!.getResources().getString(R.string.peer_acheived_challenge).replace(
                                    "<<badge name>>",
                                    "" + DbEngine.getInstance(mContext)!!
                                        .getBadgeById(challengeDescriptionData!!.badgeId!!)!!
                                        .name, false
                                )
                        }
                        // Runs after every peer-status branch above, so any "<<friend>>" left in
                        // the text becomes the first peer's nickname. Texts without the token are
                        // unchanged.
                        holder.challengeDesc.text = (holder.challengeDesc.text.toString()
                            .replace("<<friend>>", "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false))
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_GIVEN.toLong()) {
                        holder.dropButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE
                        holder.dropButton.hint = mContext!!.getResources().getString(R.string.cancel)
                        holder.acceptButton.hint = mContext!!.getResources().getString(R.string.challenge)
                        holder.challengeDesc.visibility = View.VISIBLE
                        holder.challengeDesc.text =
                            bean.challengeDescription!!.replace("<<friend>>", "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false)
                                .replace(
                                    "<<badge name>>",
                                    "" + DbEngine.getInstance(mContext)!!
                                        .getBadgeById(challengeDescriptionData!!.badgeId!!)!!
                                        .name, false
                                )
                        PreferencesManager.newInstance(mContext!!)
                            .setBooleanValue("isPendingChallengePresent", true)
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_ACHIEVED.toLong()) {
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE
                        // Tokens are replaced exactly as spelled here, including the space inside
                        // "<< score value>>".
                        holder.challengeDesc.text =
                            mContext!!.getResources().getString(R.string.challenge_gotback).replace(
                                "<<Friend name>>",
                                "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false
                            ).replace("<< score value>>", "" + challengeDescriptionData!!.challengeCondition, false)
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_EXPIRED.toLong()) {
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.challengeDesc.visibility = View.VISIBLE
                        holder.challengeDesc.text =
                            mContext!!.getResources().getString(R.string.challenge_expired1).replace(
                                "<<friend name>>",
                                "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false
                            ).replace("<<score value>>", "" + challengeDescriptionData!!.challengeCondition, false)
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_REJECTED.toLong()) {
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE
                        holder.challengeDesc.text =
                            mContext!!.getResources().getString(R.string.challenge_REJECTED_text)
                    }
                } else if (bean.status != null && bean.driverId != null && bean.driverId!!.length > 0 && bean.driverId!!
                        .contains("_F", true)) {
                    // In-progress and given challenges share the trip-based text. Only the buttons
                    // differ between them.
                    if (bean.status != null && bean.status == ChallengeBean.STATUS_INPROGRESS.toLong() || bean.status != null && bean.status == ChallengeBean.STATUS_GIVEN.toLong()) {
                        if (bean.status == ChallengeBean.STATUS_INPROGRESS.toLong()) {
                            holder.dropButton.hint = mContext!!.getResources().getString(R.string.cancel)
                            holder.dropButton.visibility = View.VISIBLE
                            holder.acceptButton.visibility = View.GONE
                            holder.declineButton.visibility = View.GONE
                        } else if (bean.status == ChallengeBean.STATUS_GIVEN.toLong()) {
                            holder.dropButton.visibility = View.GONE
                            holder.acceptButton.visibility = View.VISIBLE
                            holder.declineButton.visibility = View.VISIBLE
                        }
                        var challengeText = mContext!!.getResources().getString(R.string.peer_challenged_text)
                            .replace("<<friend>>", "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false)
                        // When no trip is found, the start and end location tokens stay in the
                        // text as they are.
                        val trip = DbEngine.getInstance(mContext)!!.getTripById(bean.challengedRoute!!)
                        if (trip != null) {
                            // Without a stored address the raw comma separated location is shortened
                            val startText = if (trip.startLocationAddress.isNullOrEmpty()) {
                                challengeText.replace(
                                    "<<start location>>",
                                    "" + FrameworkUtils.returnShortLocationAddress(
                                        mContext,
                                        trip.startLocation!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    ), false
                                )
                            } else {
                                challengeText.replace("<<start location>>", "" + trip.startLocationAddress, false)
                            }
                            challengeText = if (trip.endLocationAddress.isNullOrEmpty()) {
                                startText.replace(
                                    "<<end location>>",
                                    "" + FrameworkUtils.returnShortLocationAddress(
                                        mContext,
                                        trip.endLocation!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    ), false
                                )
                            } else {
                                startText.replace("<<end location>>", "" + trip.endLocationAddress, false)
                            }
                        }
                        holder.challengeDesc.text = challengeText
                            .replace("<<score value>>", "" + challengeDescriptionData!!.challengeCondition, false)
                            .replace(
                                "<<badge name>>",
                                "" + DbEngine.getInstance(mContext)!!
                                    .getBadgeById(challengeDescriptionData.badgeId!!)!!
                                    .name, false
                            )
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_ACHIEVED.toLong()) {
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.challengeDesc.text =
                            mContext!!.getResources().getString(R.string.challenge_achieved_text).replace(
                                "<<badge name>>",
                                "" + DbEngine.getInstance(mContext)!!
                                    .getBadgeById(challengeDescriptionData!!.badgeId!!)!!
                                    .name, false
                            )
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_GENERATED.toLong() || bean.status != null && bean.status == ChallengeBean.STATUS_GIVEN.toLong()) {
                        holder.declineButton.visibility = View.VISIBLE
                        holder.acceptButton.visibility = View.VISIBLE
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.hint = mContext.getResources().getString(R.string.btn_dialog_accept)
                        holder.dropButton.hint = mContext.getResources().getString(R.string.btn_dialog_decline)
                        val preferencesManager = PreferencesManager.newInstance(mContext!!)
                        preferencesManager.setBooleanValue("isPendingChallengePresent", true)
                        var challengeText = challengeDescriptionData!!.challengeDescription!!
                            .replace("<<friend>>", "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false)
                        // This branch requires a stored trip for the challenged route.
                        val trip = DbEngine.getInstance(mContext)!!.getTrip(bean.challengedRoute!!)!!
                        // Only a null address falls back to the shortened location. An empty
                        // address replaces the token with an empty string.
                        challengeText = if (trip.startLocationAddress == null) {
                            challengeText.replace(
                                "<<start location>>",
                                "" + FrameworkUtils.returnShortLocationAddress(
                                    mContext,
                                    trip.startLocation!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                ), false
                            )
                        } else {
                            challengeText.replace("<<start location>>", "" + trip.startLocationAddress, false)
                        }
                        challengeText = if (trip.endLocationAddress == null) {
                            challengeText.replace(
                                "<<end location>>",
                                "" + FrameworkUtils.returnShortLocationAddress(
                                    mContext,
                                    trip.endLocation!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                ), false
                            )
                        } else {
                            challengeText.replace("<<end location>>", "" + trip.endLocationAddress, false)
                        }
                        // Both "<<score value>>" and "<<xx>>" take the challenge condition, so
                        // either token works in the stored description.
                        challengeText = challengeText.replace("<<score value>>", "" + challengeDescriptionData.challengeCondition, false)
                        if (bean != null && challengeDescriptionData.challengeDescription != null) {
                            challengeText = challengeText.replace("<<xx>>", "" + challengeDescriptionData.challengeCondition, false)
                        }
                        holder.challengeDesc.text = challengeText
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_EXPIRED.toLong()) {
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE
                        // An expired challenge's text depends on the first peer's state: in
                        // progress means taken, given hides the row, and anything else shows the
                        // failed text.
                        if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus()!!
                                .toInt() == ChallengeBean.STATUS_INPROGRESS)
                        {
                            holder.challengeDesc.text =
                                mContext!!.getResources().getString(R.string.challenge_peer_taken).replace(
                                    "<<friend>>",
                                    "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false
                                ).replace("<< score value>>", "" + challengeDescriptionData!!.challengeCondition, false)
                        } else if (bean.getPeerId()!!.getPeers()!![0]!!.getStatus()!!.toInt() == ChallengeBean.STATUS_GIVEN)
                        {
                            // In this case the row's icon, name and description are all hidden,
                            // while its buttons stay hidden from above.
                            holder!!.challengeDesc!!.visibility = View.GONE
                            holder!!.challengeName!!.visibility = View.GONE
                            holder!!.challengeIcon!!.visibility = View.GONE
                        } else {     //Fail
                            holder.challengeDesc.text =
                                mContext!!.getResources().getString(R.string.challenge_peer_failed).replace(
                                    "<<friend>>",
                                    "" + bean.getPeerId()!!.getPeers()!![0]!!.getNickName(), false
                                ).replace("<< score value>>", "" + challengeDescriptionData!!.challengeCondition, false)
                        }
                    } else if (bean.status != null && bean.status == ChallengeBean.STATUS_REJECTED.toLong()) {
                        holder.dropButton.visibility = View.GONE
                        holder.acceptButton.visibility = View.GONE
                        holder.declineButton.visibility = View.GONE
                        holder.txtProgress.visibility = View.GONE
                        holder.challengeDesc.text =
                            mContext!!.getResources().getString(R.string.challenge_REJECTED_text)
                    }
                }
            }
            // Listeners are reattached on every bind so they capture this bind's bean and holder,
            // replacing any from an earlier bind.
            holder.acceptButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The row switches to the in-progress look before the server answers.
                    // onAcceptError puts the accept and decline buttons back if the request fails.
                    holder.dropButton.visibility = View.VISIBLE
                    holder.acceptButton.visibility = View.GONE
                    holder.declineButton.visibility = View.GONE
                    holder.txtProgress.visibility = View.VISIBLE
                    // The days-left figure is recomputed with the same formula used when binding.
                    if (bean!!.percCompletion != null && bean.challengeActiveDrivingDays != null) holder.txtProgress.text =
                        ((bean?.percCompletion!!.toFloat() / 100 * bean.challengeActiveDrivingDays!!.toFloat()).toInt()
                                ).toString() + " " + mContext!!.getResources()
                            .getString(R.string.days_left)
                    acceptOrRejectChallenge(true, bean, holder)
                }
            })

            // Drop and decline both send acceptChallenge "false" and hide the whole row at once.
            // The bean leaves the list only when onChallengeRejected runs.
            holder.dropButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    holder.acceptButton.visibility = View.GONE
                    holder.challengeIcon.visibility = View.GONE
                    holder.challengeName.visibility = View.GONE
                    holder.challengeDesc.visibility = View.GONE
                    holder.declineButton.visibility = View.GONE
                    holder.dropButton.visibility = View.GONE
                    holder.txtProgress.visibility = View.GONE
                    acceptOrRejectChallenge(false, bean, holder)
                }
            })

            holder.declineButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    holder.acceptButton.visibility = View.GONE
                    holder.challengeIcon.visibility = View.GONE
                    holder.challengeName.visibility = View.GONE
                    holder.challengeDesc.visibility = View.GONE
                    holder.declineButton.visibility = View.GONE
                    holder.dropButton.visibility = View.GONE
                    holder.txtProgress.visibility = View.GONE
                    acceptOrRejectChallenge(false, bean, holder)
                }
            })

            // Button labels are set as hints, which show only while the button text is empty, so
            // the hint colour is the visible label colour.
            holder.acceptButton.setHintTextColor(ContextCompat.getColor(mContext, R.color.button_text_color))
            holder.dropButton.setHintTextColor(ContextCompat.getColor(mContext, R.color.button_text_color))
            // The icon is picked only when a badge id exists, by case-sensitive substring of the
            // challenge id. The first match wins in the order BR, AC, COR, PCH. With no match, the
            // icon set by the layout or an earlier bind stays.
            if (challengeDescriptionData!!.badgeId != null && challengeDescriptionData.badgeId!!.length > 0) {
                if (challengeDescriptionData.challengeId!!.contains("BR", ignoreCase = false)) holder!!.challengeIcon!!.setImageResource(
                    R.drawable.icon_challenge_breaking
                ) else if (challengeDescriptionData.challengeId!!.contains("AC", ignoreCase = false)) holder.challengeIcon.setImageResource(
                    R.drawable.icon_challenge_acceleration
                ) else if (challengeDescriptionData.challengeId!!.contains("COR", ignoreCase = false)) holder!!.challengeIcon!!.setImageResource(
                    R.drawable.icon_challenge_cornering
                ) else if (challengeDescriptionData.challengeId!!.contains("PCH", ignoreCase = false)) holder.challengeIcon.setImageResource(
                    R.drawable.icon_peer_challenge
                )
            }

            // Typefaces are applied on every bind, but only when nothing above threw.
            holder.challengeName!!.setTypeface(getboldtypeface(mContext))
            holder.challengeDesc!!.setTypeface(getMediumTypeface(mContext))
            holder.txtProgress!!.setTypeface(getMediumTypeface(mContext))
            holder.declineButton!!.setTypeface(getMediumTypeface(mContext))
            holder.acceptButton!!.setTypeface(getMediumTypeface(mContext))
            holder.dropButton!!.setTypeface(getMediumTypeface(mContext))

        } catch (e: Exception) {
            GSLogger.savePseudoLog(
                "CUStomchallengeAdapter",
                "onBindViewHolder",
                "challenge display error " + e.message,
                false
            )
        }
    }

    /**
     * Getter method for item count.
     * @return item count of the list array adapter.
     */
    override fun getItemCount(): Int {
        return mBeanList.size
    }

    /**
     * Method to check accept or decline and sends the status to back end to change the the status.
     * @param accept to accept/decline the status
     * @param mBean instance of individual challenge.
     */
    private fun acceptOrRejectChallenge(accept: Boolean, mBean: ChallengeBean?, holder: ChallengeHolder) {
        // The application context lets database access here avoid holding the activity.
        val instance: DbEngine? = DbEngine.getInstance(mContext.applicationContext)
        // The progress dialog cannot be dismissed by the user, so only the service callbacks close
        // it.
        val dialog = ProgressDialog(mContext)
        dialog.setCancelable(false)
        dialog.setMessage("Please wait...")
        val dto = AcceptChallengeServiceRequestDTO()
        dto.setAcceptChallenge(accept.toString())
        // A non-null challengeId is required before the request is built. This runs from a click
        // listener, outside the try in onBindViewHolder.
        dto.setChallengeId(mBean?.challengeId!!)
        // A peer id is sent only when at least one peer exists, and it is always taken from the
        // first peer.
        if (mBean?.getPeerId()?.getPeers() != null) {
            if (mBean?.getPeerId()?.getPeers()!!.size > 0) {
                dto.setPeerId(mBean?.getPeerId()!!.getPeers()!![0]!!.getPeerid()!!)
            }
        }

        // The callbacks post to the UI thread through the context, so mContext must be an Activity
        // or the cast throws.
        object : AcceptChallengeService() {


            override fun onChallengeAccepted() {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        // Dismiss failures are swallowed so the database update and reload below
                        // still run.
                        if (dialog != null) {
                            try {
                                dialog.dismiss()
                            } catch (e: Exception) {

                            }

                        }
                        val challenge = ArrayList<ChallengeBean>()
                        // The bean is stored as in progress so the local table matches the
                        // accepted state before the lists reload.
                        mBean!!.status = ChallengeBean.STATUS_INPROGRESS.toLong()
                        challenge.add(mBean)
                        instance!!.insertChallenges(challenge)
                        val count = DbEngine(mContext!!).getChallengeDataCount()
                        // If stored challenge data remains, the user's challenge list is reloaded,
                        // otherwise the general challenge list is loaded. Both go through the
                        // fragment passed to this adapter.
                        if (count > 0) {
                            DashboardCalls.getInstance().loadUserChallenges(this@ChallengesAdapter.instance)
                        } else {
                            DashboardCalls.getInstance().loadChallenges(this@ChallengesAdapter.instance)
                        }
                    }
                })


            }

            override fun onChallengeRejected() {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (dialog != null) {
                            try {
                                dialog.dismiss()
                            } catch (e: Exception) {

                            }

                        }
                        // The challenge is removed from the database, then from this list by
                        // object equality, and the whole list is redrawn.
                        instance!!.removeChallenge(mBean!!.challengeId!!)
                        mBeanList.remove(mBean)
                        notifyDataSetChanged()
                    }
                })
            }

            /**
             * The row goes back to the state it had before the tap, and a server
             * error alert follows.
             */
            override fun onAcceptError(errorString: String) {
                (mContext as Activity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if(dialog != null){
                            try {
                                dialog.dismiss()
                                holder.challengeIcon.visibility = View.VISIBLE
                                holder.challengeName.visibility = View.VISIBLE
                                holder.challengeDesc.visibility = View.VISIBLE
                                val running = !accept && mBean?.status == ChallengeBean.STATUS_INPROGRESS.toLong()
                                holder.dropButton.visibility = if (running) View.VISIBLE else View.GONE
                                holder.acceptButton.visibility = if (running) View.GONE else View.VISIBLE
                                holder.declineButton.visibility = if (running) View.GONE else View.VISIBLE
                                holder.txtProgress.visibility = if (running) View.VISIBLE else View.GONE
                            }catch (e :Exception){

                            }
                         }


                        if(mContext == null){
                            return
                        }
                        val dialog =
                            GSAlert.showAlert(mContext, mContext!!.resources.getString(com.carousel.R.string.app_name), mContext!!.resources.getString(R.string.server_error))
                        dialog!!.show()
                    }
                })


            }
        }.acceptChallengeStatus(mContext, dto)
    }


    /**
     * The item id equals the position, so ids shift when an earlier item is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so RecyclerView only hands a recycled holder back to
     * the same position and never shares one between rows. The cost is one inflate per position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

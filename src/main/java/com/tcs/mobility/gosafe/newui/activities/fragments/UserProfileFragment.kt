/*
 * Runs the user profile screen: a privacy switch, a security entry that opens password change, and
 * a horizontal card list of secondary drivers. onAttach stores the context that onCreateView and
 * every later callback depend on. onCreateView first fills the list from the local database when
 * it has rows, then requests secondary drivers over the network. Replies come back into onSuccess,
 * which picks a branch by request URL: the driver-list reply replaces mDriverList, stores scores
 * and saves to the database, while the primary-rules reply merges nicknames into that list and
 * stores badges, points and scores per driver. Toggling the switch saves the privacy flag and
 * sends a profile update.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getsecondarydriversservice.kotlin.GetSecondaryDriversResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.GetPrimaryRulesServiceResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin.UpdateUserProfileRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.SecondaryDriverListAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.RecyclerItemClickListener
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.SecondaryDriverBean

import retrofit2.Call

import java.util.Locale

/**
 * Serves as its own click listener and web service callback, so view clicks and network replies
 * all return to this instance and share its fields.
 */
class UserProfileFragment : Fragment(), View.OnClickListener , WebServiceCallBack<Any> {

    /**
     * Card around the driver list; made visible when a reply brings drivers and hidden when the
     * driver-list reply is empty.
     */
    lateinit var mFamilyLayout: CardView
    /**
     * Set in onAttach; onCreateView and the callbacks read it, and clicks cast it to
     * RootMenuActivity, so the host must be that activity.
     */
    lateinit var mContext: Context
    lateinit var mRecyclerView: RecyclerView

    /**
     * Null until fetchDataFromDb or a reply binds a list; each driver-list reply replaces it with
     * a new adapter.
     */
    private var mAdapter: RecyclerView.Adapter<*>? = null
    private var mLayoutManager: LinearLayoutManager? = null

    internal var driverId: String? = ""
    internal var msecndryName: String? = ""
    /**
     * Item taps index into this list by position; it starts empty, is replaced by the driver-list
     * reply and is edited in place by the rules reply.
     */
    internal var mDriverList: ArrayList<SecondaryDriverBean>? = ArrayList<SecondaryDriverBean>()

    lateinit var mview: View

    /**
     * Marks the "IsProfile" preference as true each time the fragment is created; activity must
     * already be attached here.
     */
    override fun onCreate (savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        PreferencesManager.newInstance(activity!!.applicationContext).setBooleanValue("IsProfile",true)

    }

    /**
     * The side menu button switches to the achievement fragment and hides the keyboard using the
     * focused view's window token.
     */
    override fun onViewCreated (view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.commonsidemenu).setOnClickListener(object :View.OnClickListener{
            override fun onClick (view: View) {
                (activity as RootMenuActivity).changeFragment(getString(R.string.achievementtag),null)
                var imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity?.getCurrentFocus()?.getWindowToken(),0)
            }

        })


        // Both the text and its arrow route to onClick, which opens the change password fragment.
        view.findViewById<TextView>(R.id.txt_security).setOnClickListener(this)
        view.findViewById<View>(R.id.security_arrow).setOnClickListener(this)
    }

    override fun onCreateView (inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mview = inflater.inflate(R.layout.fragment_userprofile, container, false)

        mview.findViewById<TextView>(com.tcs.mobility.gosafe.gui.R.id.txt_fragmentitle).text = getString(R.string.nav_drawer_menu_profile)

        mview.findViewById<TextView>(com.tcs.mobility.gosafe.gui.R.id.txt_fragmentitle).typeface=getboldtypeface(mContext)

        mFamilyLayout = mview.findViewById<View>(R.id.layout_family) as CardView

        mview.findViewById<Switch>(R.id.switch_setprofilepublic).setOnClickListener(this)

        // Only "1", in any case, checks the switch; any other value or null leaves it as the
        // layout sets it.
        var isProfilePrivate = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.IS_PROFILE_PRIVATE)
        if (isProfilePrivate.equals("1",true))
            mview.findViewById<Switch>(R.id.switch_setprofilepublic).isChecked = true
        mRecyclerView = mview.findViewById<View>(R.id.recycler_family) as RecyclerView
        // Lays the drivers out left to right, starting at the first card.
        mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = mLayoutManager
        mLayoutManager!!.scrollToPosition(0)
        mRecyclerView.setHasFixedSize(true)

        mRecyclerView.layoutManager = mLayoutManager

        // A tap passes the driver's id and the whole bean as a Serializable to the family
        // fragment.
        mRecyclerView.addOnItemTouchListener(RecyclerItemClickListener(mContext,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, isSelected: Boolean) {
                        val bundle = Bundle()
                        bundle.putString("driverId",mDriverList?.get(position)?.driverId)
                        bundle.putSerializable("teenbean",mDriverList?.get(position))
                        (mContext as RootMenuActivity).changeFragment(getString(R.string.title_family), bundle)

                    }
                }))

        // Stored drivers are shown at once when present; the network request below is made either
        // way and refreshes the list when it answers.
        if(DbEngine.getInstance(mContext)!!.secondaryDriversCount> 0){
            fetchDataFromDb()
        }

        ProfileCalls.getInstance().getSecondaryDrivers(this)
        mview.findViewById<TextView>(com.tcs.mobility.gosafe.gui.R.id.txt_security).typeface=getboldtypeface(mContext)
        mview.findViewById<TextView>(R.id.switch_setprofilepublic).typeface=getboldtypeface(mContext)
        mview.findViewById<TextView>(R.id.txt_familytitle).typeface=getboldtypeface(mContext)
        return mview
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onSuccess(call: Call<Any>, responseModel: Any?) {

        // Picks the branch by a substring of the request URL, so a reply whose URL matches neither
        // does nothing here.
        if(call.request()?.url?.toString()!!.contains("driver/getSecondaryDrivers")) {
            responseModel.let {
                val dto = responseModel as GetSecondaryDriversResponseDTO
                // Only a non-empty list replaces mDriverList; a null or empty one hides the card
                // and the progress bar and keeps the old list.
                if ((null != dto.data!!.driverList && dto.data!!.driverList!!.size > 0)) {
                    mDriverList = dto.data!!.driverList
                    // Each response brings a new list, so the adapter is built again for it and
                    // the per-driver scores are stored.
                    mAdapter = null
                    if (null == mAdapter) {
                        mAdapter = SecondaryDriverListAdapter(mContext, mDriverList)
                        for (i in 0 until mDriverList!!.size) {
                            // Formats each score with one decimal in Locale.US so the dot
                            // separator parses back, e.g. 7.46 becomes "7.5" and then 7.5f, stored
                            // under SECONDARY_SCORE plus the driver id.
                            PreferencesManager.newInstance(mContext).setFloatValue(AppConstants.SharedPrefConstants.SECONDARY_SCORE+mDriverList?.get(i)?.driverId,"%.1f".format(Locale.US, mDriverList!![i].rewards!!.score!!).toFloat())
                        }
                        mRecyclerView.adapter = mAdapter
                    } else
                        mAdapter!!.notifyDataSetChanged()
                    mFamilyLayout.visibility = View.VISIBLE
                    // Saves the list so fetchDataFromDb can show it on the next open.
                    DbEngine.getInstance(mContext)!!.insertSecondaryDriverDetails(mDriverList!!)
                } else {
                    mFamilyLayout.visibility = View.GONE
                    showProgress(false)
                }
            }

    }else if(call.request()?.url?.toString()!!.contains("rules/getPrimaryRules")) {
            responseModel.let {
                val dto = responseModel as GetPrimaryRulesServiceResponseDTO
                val db = DbEngine.getInstance(mContext)
                // For each driver in the rules reply, copies its nickname onto the matching bean,
                // then stores its badges, points and score.
                for (i in 0 until dto.data!!.secondaryDriverList!!.size) {
                    val secDto = dto.data!!.secondaryDriverList!![i]
                    val rewardDto = secDto.rewards
                    for (i in 0 until mDriverList!!.size) {
                        // Ids are compared ignoring case, and beans with no driverId are skipped.
                        if ((mDriverList!![i].driverId != null) && (secDto.secondaryDriverId.equals(mDriverList!![i].driverId, true))) {
                            mDriverList!![i].userId = secDto.nickName!!
                        }
                    }
                    // Keeps the part before the first "_" of each comma-separated badge and joins
                    // them with commas, e.g. "a_x,b_y" becomes "a,b"; a comma is added only once
                    // the built string is non-blank.
                    if(null != rewardDto!!.getBadges() && rewardDto!!.getBadges()!!.length > 0){
                        val badgesFormatWithDrvIdAndCnt: String = rewardDto!!.getBadges()!!
                        val badges =  badgesFormatWithDrvIdAndCnt.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var badgesStr=""
                        for(i in badges){
                            if(badgesStr.trim { it <= ' ' }.isNotEmpty()){
                                badgesStr+=","
                            }
                            badgesStr+=i.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        }
                        PreferencesManager.newInstance(mContext).setStringValue(AppConstants.SharedPrefConstants.SECONDARY_BADGEIDS+secDto.secondaryDriverId,badgesStr)
                    }
                    // Points are stored as a Long and the score with one decimal, both under keys
                    // suffixed by the driver id.
                    PreferencesManager.newInstance(mContext).setValue(AppConstants.SharedPrefConstants.SECONDARY_POINTS+secDto.secondaryDriverId,rewardDto.rewardPoints!!.toLong())
                    PreferencesManager.newInstance(mContext).setFloatValue(AppConstants.SharedPrefConstants.SECONDARY_SCORE+secDto.secondaryDriverId,"%.1f".format(Locale.US, rewardDto!!.score!!).toFloat())
                }
                // Saves the merged list, then binds a new adapter or refreshes the existing one
                // over the same list.
                db!!.insertSecondaryDriverDetails(mDriverList!!)
                if (null == mAdapter) {
                    mAdapter = SecondaryDriverListAdapter(mContext, mDriverList)
                    mRecyclerView.adapter = mAdapter
                } else
                    mAdapter!!.notifyDataSetChanged()
                mFamilyLayout.visibility = View.VISIBLE
                showProgress(false)
            }
        }

    }

    /**
     * Failures are only logged: the list, card and progress bar stay as they were.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
        GSLogger.showLog(errorMessage)
    }

    override fun onNetworkNotAvailable(message: String) {
        GSLogger.showLog(message)
    }

    fun onButtonPressed(uri: Uri) {
    }


    override fun onCallbackSuccess(tag: String) {

    }

    /**
     * Shows the secondary drivers stored in the local database.
     */
    fun fetchDataFromDb() {
        // Binds the stored drivers to a new adapter without setting mDriverList, which item taps
        // read from.
        val secondaryDriverDetails = DbEngine.getInstance(mContext)!!.secondaryDriverDetails
        mAdapter = SecondaryDriverListAdapter(mContext, secondaryDriverDetails)
        mRecyclerView.adapter = mAdapter
    }


    /**
     * Shows or hides the progress UI.
     * @param show whether the progress spinner is shown
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private fun showProgress(show: Boolean) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The fade length comes from the platform's short animation time.
            val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
            // Visibility is set before the fade starts, and again in the listener once it ends.
            mview.findViewById<ProgressBar>(R.id.profile_progress).setVisibility(if (show) View.VISIBLE else View.GONE)
            mview.findViewById<ProgressBar>(R.id.profile_progress).animate().setDuration(shortAnimTime.toLong()).alpha(
                    (if (show) 1 else 0).toFloat()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mview.findViewById<ProgressBar>(R.id.profile_progress).setVisibility(if (show) View.VISIBLE else View.GONE)

                }

            })
        } else {
            mview.findViewById<ProgressBar>(R.id.profile_progress).setVisibility(if (show) View.VISIBLE else View.GONE)
        }
    }


    override fun onClick(v: View?) {
        when(v?.id){
            com.tcs.mobility.gosafe.gui.R.id.txt_security, com.tcs.mobility.gosafe.gui.R.id.security_arrow ->{
                (mContext as RootMenuActivity).changeFragment(getString(R.string.changepassword), null)
            }

            R.id.switch_setprofilepublic ->{
                    // Reads isChecked after the click has toggled it, so the value is the switch's
                    // new state.
                    updateUserVisibility(mview.findViewById<Switch>(R.id.switch_setprofilepublic).isChecked)
            }
        }
    }



    /**
     * Builds a profile update carrying the customer id, the current nickname, updateKey
     * "isPrivate" and isPrivate as "1" when checked or "0" otherwise.
     */
    private fun updateUserVisibility(profileStatus :Boolean){
        val requestDto =UpdateUserProfileRequestDTO()
        val db = DbEngine.getInstance(mContext)
        requestDto.driverId = db!!.customerId
        requestDto.isPrivate = (if(profileStatus) 1 else 0).toString()
        requestDto.nickName = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.USER_NICK_NAME)
        requestDto.updateKey ="isPrivate"
        // Saved before the request is sent, so the local flag keeps the new value even if the call
        // fails; onCreateView reads it back to set the switch.
        PreferencesManager.newInstance(mContext).setStringValue(FrameworkUtils.IS_PROFILE_PRIVATE,requestDto.isPrivate)
        ProfileCalls.getInstance().updateNickname(this,requestDto)
    }

    companion object {

        @JvmStatic
        fun newInstance(): UserProfileFragment {
            // Gives the fragment an empty arguments bundle.
            val fragment = UserProfileFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}

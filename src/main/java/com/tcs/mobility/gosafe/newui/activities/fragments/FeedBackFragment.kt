/*
 * Shows the user's feedback screen: once its view exists it requests the stored feedback list, and
 * the reply fills a card with the newest entry. Submitting a non-empty title and description sends
 * new feedback; on success the fields are cleared and the list is fetched again. Replies to both
 * requests arrive through the same onSuccess and onError methods, which tell them apart by a
 * substring of the request URL. The header buttons and the load-more link ask the host
 * RootMenuActivity to switch fragments. mContext is assigned in onAttach, and onCreateView needs
 * it already set to build the progress bar.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.datamodel.FeedbackBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.GetFeedbackbean
import newframework.newdatamodels.requestresponsemodels.getFeedbacksService.GetFeedBackResponseDTO

import retrofit2.Call

/**
 * A simple [Fragment] subclass.
 * Use the [FeedBackFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class FeedBackFragment : Fragment(), WebServiceCallBack<Any?>, View.OnClickListener {
    /**
     * Assigned in onAttach, which runs before onCreate and onCreateView. It is used for the
     * progress bar, alerts, resources and preferences.
     */
    lateinit var mContext: Context
    /**
     * Created in onCreateView. It is shown when a request starts and hidden in every callback and
     * in onDetach.
     */
    private var customProgressBar: CustomProgressBar? = null
    /**
     * Holds the list from the latest successful getFeedbacks reply. It stays null until then, so a
     * load-more click before that puts null in the bundle.
     */
    var feedbackArray: ArrayList<GetFeedbackbean>? = null

    /**
     * The progress bar is built here, not as a field initializer, because it needs mContext, which
     * exists only after onAttach.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        customProgressBar = CustomProgressBar(mContext)
        return inflater.inflate(R.layout.fragment_feed_back, container, false)
    }

    @SuppressLint("NewApi")
    @TargetApi(3)
    @RequiresApi(3)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        // Pan mode shifts the window instead of resizing it, so the focused text field stays
        // visible above the keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Logs one screen-load analytics event each time the fragment is created. It needs an
        // attached activity because of activity!!.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
                AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.FEEDBACK_SCREEN!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is the click listener for all five clickable views, and onClick picks the
        // action by view id.
        requireView().findViewById<Button>(R.id.btn_submitfeedback).setOnClickListener(this)

        // custom email compose
        requireView().findViewById<TextView>(R.id.txt_sendmail).setOnClickListener(this)

        requireView().findViewById<ImageButton>(R.id.feedbacksidemenu).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.contactus_imgbtn_notification).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.loadmore).setOnClickListener(this)
        // A transparent background with zero elevation leaves the card looking empty until a
        // non-empty list arrives and onSuccess gives it a drawable background.
        requireView().findViewById<CardView>(R.id.card_feedback).setCardBackgroundColor(Color.parseColor("#00000000"))
        requireView().findViewById<CardView>(R.id.card_feedback).cardElevation = 0F
        // Starts the first list request. The spinner shown next is hidden by whichever callback
        // answers.
        ProfileCalls.getInstance().getFeedBacks(this)
        customProgressBar!!.show()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

    }

    override fun onDetach() {
        super.onDetach()
        // Hides the spinner when the fragment leaves its activity, so it cannot stay on screen
        // while a request is still running.
        customProgressBar?.hide()
    }

    /**
     * For example, a request URL containing "submitFeedback" is cast to BaseResponseDTO, and one
     * containing "/getFeedbacks" is cast to GetFeedBackResponseDTO. Any other URL is ignored.
     */
    override fun onSuccess(call: Call<Any?>, responseModel: Any?) {
        customProgressBar?.hide()
        // The spinner is hidden first. The method then stops if the fragment is detached or its
        // view is gone, because requireView would throw.
        if (!isAdded || view == null) return
        if ("${call.request()?.url}".contains("submitFeedback")) {
            val response: BaseResponseDTO = responseModel as BaseResponseDTO
            // Success means the status equals the responsesuccess string resource. Any other
            // status changes nothing and shows no alert.
            if (response.status == (mContext.resources.getString(R.string.responsesuccess))) {
                val alert = GSAlert.showAlert(mContext, null, getString(R.string.feedback_success))
                alert!!.show()
                requireView().findViewById<TextInputEditText>(R.id.etxt_feedbacktitle).text!!.clear()
                requireView().findViewById<TextInputEditText>(R.id.etxt_feedbackdescription).text!!.clear()
                // Fetches the list again so the entry just sent can appear in the card, with the
                // spinner shown until that reply arrives.
                ProfileCalls.getInstance().getFeedBacks(this)
                customProgressBar!!.show()
            }
        } else if ("${call.request()?.url}".contains("/getFeedbacks")) {
            val response: GetFeedBackResponseDTO = responseModel as GetFeedBackResponseDTO
            // Only a successful, non-empty list updates the views. A failed status or an empty
            // list leaves them as they were.
            if (response.status == (mContext.resources.getString(R.string.responsesuccess)) && response.data != null && response.data.size > 0) {
                if (response.data != null && response.data.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.loadmore).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.feedbacklist).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.card_feedback).setBackgroundResource(R.drawable.shape)


                    // The avatar is replaced only when a stored picture path exists and the file
                    // is on disk. The image is decoded and made circular by
                    // GuiUtils.getCircleBitmap.
                    if (PreferencesManager.newInstance(mContext).getStringValue(getString(R.string.profilepicavailable)) != null) {
                        val picture_uri = PreferencesManager(mContext).getStringValue(getString(R.string.profilepicavailable))
                        val imgFile = File(picture_uri);
                        if (imgFile.exists()) {
                            requireView().findViewById<ImageView>(R.id.profile_Image).setImageDrawable(BitmapDrawable(resources, GuiUtils.getCircleBitmap(0, 0, BitmapFactory.decodeFile(imgFile.absolutePath), mContext)))
                        }
                    }
                    // The whole list is kept for the load-more screen, but only element 0 is shown
                    // here.
                    feedbackArray = response.data!!
                    requireView().findViewById<TextView>(R.id.query).setText(feedbackArray!![0].title + "\n" +
                            feedbackArray!![0].description)
                    // If the first entry has no reply (null or empty), a placeholder message
                    // saying the team will respond is shown instead.
                    if (feedbackArray!![0].response == null || feedbackArray!![0].response!!.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.reply).setText(getString(R.string.wewillgetbacktoyou))
                    } else {
                        requireView().findViewById<TextView>(R.id.reply).setText(feedbackArray!![0].response)
                    }
                    requireView().findViewById<TextView>(R.id.txt_user_name).text = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.USER_NICK_NAME)
                    // The pattern prints two digits each for day, month and year, in the device's
                    // default time zone.
                    val sdf = SimpleDateFormat("dd/MM/yy")
                    // createdTimeStamp is read as epoch milliseconds. The !! throws if the first
                    // entry lacks it.
                    val date = Date(feedbackArray!![0].createdTimeStamp!!)
                    requireView().findViewById<TextView>(R.id.txt_date).text = sdf.format(date)
                    // The reply-date label is shown only when createdOn is present and hidden
                    // otherwise, so no stale date stays visible.
                    if (feedbackArray!![0].createdOn != null) {
                        val replydate = Date(feedbackArray!![0].createdOn!!)
                        requireView().findViewById<TextView>(R.id.txt_replydate).text = sdf.format(replydate)
                        requireView().findViewById<TextView>(R.id.txt_replydate).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_replydate).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * A failed submit shows an error alert. A failed list fetch is only logged, and the card keeps
     * its earlier state.
     */
    override fun onError(call: Call<Any?>, errorMessage: String?) {
        customProgressBar?.hide()
        // Only isAdded is checked here because this path touches resources but no views.
        if (!isAdded) return
        if ("${call.request()?.url}".contains("submitFeedback")) {
            val alert = GSAlert.showAlert(mContext, null, getString(R.string.feedback_error))
            alert!!.show()
        } else if ("${call.request()?.url}".contains("/getFeedbacks")) {
            Log.d("feedback", errorMessage.toString())
        }
    }

    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    /**
     * Hides the spinner and shows a fixed no-network alert for whichever request could not be
     * sent.
     */
    override fun onNetworkNotAvailable(message: String) {
        customProgressBar?.hide()
        val alert = GSAlert.showAlert(mContext, null, AppConstants.NO_NETWORK)
        alert!!.show()
    }

    /**
     * Each branch reads its id from the current view, so a click needs the view to exist. v.id is
     * compared against the ids in order.
     */
    override fun onClick(v: View) {

        when (v.id) {
            requireView().findViewById<Button>(R.id.btn_submitfeedback).id -> {
                // Both fields must be non-empty. A title or description made only of spaces still
                // counts as content.
                if (requireView().findViewById<TextInputEditText>(R.id.etxt_feedbacktitle).text.toString().isNotEmpty() && requireView().findViewById<TextInputEditText>(R.id.etxt_feedbackdescription).text.toString().isNotEmpty()) {

                    val feedback = FeedbackBean()
                    feedback.title = requireView().findViewById<TextInputEditText>(R.id.etxt_feedbacktitle).text.toString()
                    feedback.description = requireView().findViewById<TextInputEditText>(R.id.etxt_feedbackdescription).text.toString()
                    // The timestamp is the device clock in epoch milliseconds, stored as a string.
                    feedback.timestamp = System.currentTimeMillis().toString()
                    customProgressBar!!.show()
                    // The reply is handled by the submitFeedback branch of onSuccess or onError.
                    ProfileCalls.getInstance().sendfeedback(this, feedback)

                } else {
                    val alert = GSAlert.showAlert(mContext, null, getString(R.string.feedback_no_content))
                    alert!!.show()
                }
            }

            requireView().findViewById<TextView>(R.id.txt_sendmail).id -> {
                showBugReportOption()
            }

            // The side-menu button opens the achievement screen. Like the next two branches, it
            // needs the host to be a RootMenuActivity.
            requireView().findViewById<ImageButton>(R.id.feedbacksidemenu).id -> {
                (mContext as RootMenuActivity).changeFragment(getString(R.string.achievementtag), null)
            }
            requireView().findViewById<ImageButton>(R.id.contactus_imgbtn_notification).id -> {
                (activity as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
            }
            // The list is passed under the key "feedbackarray". If no list has loaded yet, the
            // value is null.
            requireView().findViewById<TextView>(R.id.loadmore).id -> {
                val bundle = Bundle()
                bundle.putSerializable("feedbackarray", feedbackArray)
                (activity as RootMenuActivity).changeFragment(getString(R.string.feedbacklist), bundle)
            }
        }
    }

    /**
     * Builds a mail-compose intent whose subject is the app name followed by the customer id from
     * the local database. Any exception along the way is logged rather than shown to the user.
     */
    protected fun showBugReportOption() {
        val dbEngine = DbEngine.getInstance(mContext.applicationContext)
        try {
            val custID = dbEngine!!.customerId
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.resources.getString(com.carousel.R.string.app_name) + custID)
            startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), 0);
        } catch (e: Exception) {
            GSLogger.showLog("contact error" + e.message)
        }
    }

    /**
     * newInstance returns a fragment with an empty, non-null arguments bundle.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment FeedBackFragment.
         */
        @JvmStatic
        fun newInstance() =
                FeedBackFragment().apply {
                    arguments = Bundle().apply {
                    }
                }
    }
}

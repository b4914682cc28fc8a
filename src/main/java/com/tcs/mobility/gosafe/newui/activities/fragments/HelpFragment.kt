/*
 * Shows a help screen with a list of FAQs and links to other screens, and keeps a local FAQ store
 * in step with the device locale. When the view is created, it either fills the list from the
 * database or asks ProfileCalls for fresh FAQs, passing itself as the callback. onSuccess stores
 * the reply through saveFAQ and then rebuilds the adapter from the database, while the two failure
 * callbacks hide the list and show an alert. Taps go to RootMenuActivity.changeFragment, so the
 * host activity must be a RootMenuActivity, and mContext must be set in onAttach before any of
 * this runs.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfaqservice.kotlin.FaqResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.AppwalkThroughActivity
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.adapters.FaqListAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.RecyclerItemClickListener
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import kotlinx.android.synthetic.main.fragment_help.*
import newframework.newdatabase.DbEngine
import retrofit2.Call

class HelpFragment : Fragment(), WebServiceCallBack<Any>, View.OnClickListener {
    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    /**
     * Set in onAttach. Reading it earlier throws UninitializedPropertyAccessException, because it
     * is lateinit.
     */
    lateinit var mContext: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help,container,false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

    }

    override fun onDetach() {
        super.onDetach()
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.scrollToPosition(0)
        faq_list.setHasFixedSize(true)

        faq_list.setLayoutManager(layoutManager)
        faq_list.addOnItemTouchListener(
                RecyclerItemClickListener(
                    mContext,
                        object : RecyclerItemClickListener.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int, isSelected: Boolean) {
                                val bundle = Bundle()
                                // The tapped row index goes under the "position" key, so the FAQ
                                // detail screen, which is picked by the layout_more_faq_title
                                // string, can open that same entry.
                                bundle.putInt("position", position)
                                (mContext as RootMenuActivity).changeFragment(mContext.getString(com.tcs.mobility.gosafe.ui.R.string.layout_more_faq_title), bundle)

                            }
                        })
        )


        // Use the cached FAQs when they were stored for the current locale, otherwise fetch them
        var language = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.FAQ_LANGUAGE)
        // The stored language is written only by saveFAQ, after a successful reply with data. So
        // the first visit always fetches, and so does a visit after the user switches locale. The
        // !! on allFaqs throws if the engine or its list is null.
        if (language == GSUtil.getCurrentLocale(mContext)) {

            faq_list.adapter = FaqListAdapter(mContext,
                    DbEngine.getInstance(mContext)?.allFaqs!!)
        } else {
            faq_list.visibility = View.VISIBLE


            // The reply arrives later on this fragment through onSuccess, onError or
            // onNetworkNotAvailable.
            ProfileCalls.getInstance().getFaq(this)

        }


        this.txt_faqtitle.setTypeface(mContext.getMediumTypeface())
        this.txt_appinfo.setTypeface(mContext.getMediumTypeface())
        this.txt_contactus.setTypeface(mContext.getMediumTypeface())
        this.txt_tnc.setTypeface(mContext.getMediumTypeface())
        this.txt_tour.setTypeface(mContext.getMediumTypeface())

        this.txt_appinfo.setTypeface(mContext.getMediumTypeface())
        // Each of these views is handled by the when in onClick, which matches it by view id.
        this.helpsidemenu.setOnClickListener(this)
        this.txt_tnc.setOnClickListener(this)
        this.txt_contactus.setOnClickListener(this)
        this.helpimgbtn_notification.setOnClickListener(this)
        this.txt_tour.setOnClickListener(this)
    }

    companion object {


        @JvmStatic
        fun newInstance(): HelpFragment {
            // The arguments bundle is attached empty. Nothing is read from it.
            val fragment = HelpFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onSuccess(call: Call<Any>, responseModel: Any?) {

        // The untyped reply is cast here, so a reply of another type, or a null, throws. The
        // adapter below is rebuilt from the database whatever saveFAQ returns, so a non-Success
        // status keeps showing the earlier rows.
        saveFAQ(responseModel as FaqResponseDTO);
        // The safe call skips the update when the view has already been destroyed before the reply
        // arrived.
        faq_list?.adapter = FaqListAdapter(mContext,
                DbEngine.getInstance(mContext)?.allFaqs!!)

    }


    override fun onError(call: Call<Any>, errorMessage: String?) {
        faq_list?.visibility = View.GONE
        // Shows an alert with an empty title. The result of showAlert may be null, so show is
        // called only through the safe call.
        GSAlert.showAlert(mContext,"", mContext.resources.getString(R.string.server_error))?.show()
    }

    override fun onNetworkNotAvailable(message: String) {
        faq_list.visibility = View.GONE
        GSAlert.showAlert(mContext,"", message)?.show()
    }


    /**
     * Acts only on a status of "Success", in any letter case. It empties the FAQ table first, and
     * this happens even when data is null, which leaves the table empty. Locale and version are
     * saved only after an insert. The method returns true only when the insert reported a count
     * above zero.
     */
    private fun saveFAQ(response: FaqResponseDTO): Boolean {


        var insertFaqRecord: Long = 0

        if (response.status.equals("Success", ignoreCase = true)) {
            val dbEngine = DbEngine(mContext)
            if (dbEngine.getFaqCount(mContext) > 0) {
                dbEngine.truncateFaqTable()
            }

            if (response.data != null) {
                // The !! on faqContent throws when data is present but holds no content list.
                insertFaqRecord = dbEngine.insertFaqList(response.data!!.faqContent!!)
                GSLogger.showLog("FAQ insert Count : $insertFaqRecord")
                PreferencesManager(mContext).apply {
                    setStringValue(FrameworkUtils.FAQ_LANGUAGE, GSUtil.getCurrentLocale(mContext))
                    setStringValue(FrameworkUtils.FAQ_LATEST_ACCEPTED_VERSION, response.data!!.version)
                }
            }
        }

        return insertFaqRecord > 0

    }

    override fun onClick(v: View?) {
        // The !! throws on a null view. Each branch compares against the id of one of the views
        // registered in onViewCreated.
        when(v!!.id)
        {

            helpsidemenu.id ->
            {
                (mContext as RootMenuActivity).changeFragment(getString(R.string.achievementtag),null);
            }

            txt_tnc.id ->
            {
                (mContext as RootMenuActivity).changeFragment(getString(R.string.end_user_license),null);
            }

            txt_contactus.id ->
            {
                (mContext as RootMenuActivity).changeFragment(getString(R.string.feedback_report),null);
            }

            helpimgbtn_notification.id ->
            {
                (mContext as RootMenuActivity).changeFragment(getString(R.string.notifications_title),null);
            }

            txt_tour.id ->
            {
                val intent = Intent(mContext, AppwalkThroughActivity::class.java)
                val bundle = Bundle()
                // The false value tells the walkthrough it was opened from help and not from
                // login.
                bundle.putBoolean("isCallFromLoginPage", false)

                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }



    // Copies src into the pseudo log file below dst
    private fun exportFile(src: File, dst: File): File? {
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null

         // Returns null only when dst is missing and cannot be created.
         if (!dst.exists() && !dst.mkdir()) return null
        val f = File(dst.path + "/files/GoSafe/Logs/GoSafePseudo.txt");
        try {
            if (!f.exists()) {
                try {
                    f.getParentFile().mkdirs();
                    // Failures to create the file are printed and then ignored, and the method
                    // carries on to open the streams.
                    f.createNewFile();
                } catch (e: IOException) {
                    e.printStackTrace();
                }
            }
            inChannel = FileInputStream(src).channel
            // FileOutputStream without append mode replaces whatever the file held before. Opening
            // errors are printed here and not rethrown.
            outChannel = FileOutputStream(f).channel
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        try {
            // Copies from position 0 for the full source size in a single transferTo call. The
            // finally block closes both channels even when the transfer throws.
            inChannel!!.transferTo(0, inChannel.size(), outChannel)
        } finally {
            inChannel?.close()
            outChannel?.close()
        }
        return f
    }

    fun onButtonPressed(uri: Uri) {
    }

}

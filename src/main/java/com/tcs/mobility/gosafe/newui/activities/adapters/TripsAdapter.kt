/*
 * Binds a list of TripBean records to RecyclerView rows, showing each trip's title, time range,
 * addresses, score, distance and alert count. Stitched, public transit, local public transit and
 * anomalous trips get a banner with confirm and reject buttons. onBindViewHolder fills a
 * ViewHolder and stores trip ids as view tags on its buttons. The holder's touch handler later
 * reads those tags to pick an action and reports back to the hosting TripsFragment, and most
 * actions end with refreshTrips. The holder also edits trip titles, saving them through DbEngine
 * and AddUserTagService, and opens the delete reason dialog.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.AddUserTagService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.Interfaces.CallBackListener
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.getTripDateFull
import com.tcs.mobility.gosafe.newui.activities.Utils.setMIsSelectedIndex
import com.tcs.mobility.gosafe.newui.activities.Utils.setVIEWCLICKED
import com.tcs.mobility.gosafe.newui.activities.dialogs.DeleteTripReasonDialog
import com.tcs.mobility.gosafe.newui.activities.fragments.TripsFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.OnEditListener
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSAlert
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TripBean

/**
 * Adapter class which provides data to the recycler view
 */
class TripsAdapter(context: Context, fragment: Fragment, tripDetails: List<TripBean>, trippublicTransits: List<String>, tripLocalpublicTransits: List<String>, tripAnomolousLists: List<String>) : RecyclerView.Adapter<TripsAdapter.ViewHolder>() {
    /**
     * The holder casts this to TripsFragment for every banner action and in onCallbackSuccess, so
     * it must be a TripsFragment.
     */
    val mFragment: Fragment
    /**
     * The delete branch casts this to RootMenuActivity to reach its supportFragmentManager, so it
     * must be that activity.
     */
    private val mContext: Context

    /**
     * Trip ids that get the public transit banner; onBindViewHolder tests each TripBean's tripId
     * against this list, and the list can be replaced after construction.
     */
    var publicTransitTriplist: List<String>
    /**
     * Trip ids that get the local public transit banner, tested only after the stitched and public
     * transit cases.
     */
    var localPublicTransitTriplist: List<String>
    /**
     * Trip ids that get the anomalous banner, tested after both public transit lists.
     */
    var anomolousTriplist: List<String>
    /**
     * Indexed by adapter position; holders read it through their adapter reference, and the title
     * listener writes edited tags into its beans.
     */
    val mTripDetails: List<TripBean>
    /**
     * Highest position animated so far; it starts at -1, so position 0 gets the entry animation on
     * its first bind.
     */
    var lastPosition = -1

    /**
     * Holds one row's views and handles its touches; it keeps the adapter to look up the TripBean
     * at adapterPosition, and the fragment to hand actions back.
     */
    class ViewHolder(itemView: View, mFragmnt: Fragment, mContxt: Context, madapter: TripsAdapter) : RecyclerView.ViewHolder(itemView), View.OnTouchListener,
            CallBackListener, View.OnFocusChangeListener {
        /**
         * Replaced on every bind; onFocusChange calls it to push an edited title back into the
         * bean.
         */
        var textChangeListener: OnEditListener? = null
        fun setsTextChangeListener(textChangeListener: OnEditListener) {
            this.textChangeListener = textChangeListener
        }

        var mFragment: Fragment
        var adapter: TripsAdapter
        var mContext: Context
        /**
         * Created in init from mContext; onTouch reads only its scrollState.
         */
        var mRecyclerView: RecyclerView

        val triptitle: TextView
        var etxttriptitle: EditText
        val imgbtnedit: ImageButton
        val imgbtnsavetitle: ImageButton
        val tripstartAddress: TextView
        val tripEndAddress: TextView
        val tripscore: TextView
        val tripalerts: TextView
        val tripdistance: TextView
        val tripTagEdit: ImageButton
        val tripdelete: ImageButton
        val bottomNotifier: TextView
        val bottomNotifierdistraction: TextView
        val layoutspecialtrip: LinearLayout
        val layoutscore: LinearLayout
        val layoutactions: LinearLayout
        val btnundostitching: Button
        val btnconfirmstitching: Button
        val scorelabel: TextView
        val distancelabel: TextView
        val alertlabel: TextView
        val tripdate: TextView
        val triptime: TextView
        val specialTripMessage: TextView
        val specialTripLayout: RelativeLayout
        val specialTripIcon: ImageView
        val container: View
        /**
         * Acts only on ACTION_DOWN and finds the touched control by comparing its id with each
         * child's id. It always returns true, so the touched view's own onTouchEvent does not run.
         * That is why the EditText branch requests focus itself.
         */
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            Log.d("RecyclerView", "" + mRecyclerView.scrollState)
            // RecyclerView.SCROLL_STATE_IDLE and this AbsListView constant both equal 0, so this
            // is the idle test.
            if (mRecyclerView.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    val id = view?.id
                    // Swaps the read-only title for an emptied EditText, focuses it in dark blue
                    // and forces the soft keyboard open; the save button takes the edit button's
                    // place until the title is saved.
                    if (id == imgbtnedit.id) {
                        Log.d("scroll", "touched")

                        if (mRecyclerView.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            setVIEWCLICKED(true)
                            view!!.visibility = View.GONE
                            imgbtnsavetitle.visibility = View.VISIBLE
                            etxttriptitle.visibility = View.VISIBLE
                            etxttriptitle.text.clear()
                            triptitle.visibility = View.GONE
                            etxttriptitle.requestFocusFromTouch()
                            etxttriptitle.setTextColor(ContextCompat.getColor(mContext, R.color.darkblue))
                            setVIEWCLICKED(true)
                            val inputManager = mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                        }
                    } else if (id == etxttriptitle.id) {
                        // The event is consumed, so focus has to be requested here for taps to
                        // reach the EditText.
                        if (view != null) {
                            view.requestFocusFromTouch()
                        }
                    } else if (id == tripdelete.id) {
                        // Records the event, stores layoutPosition through setMIsSelectedIndex,
                        // then shows DeleteTripReasonDialog with mFragment as its target fragment.
                        // The local public transit confirm branch sets the same index before
                        // calling onConfirmDeleteTrip.
                        setVIEWCLICKED(true)
                        GoogleAnalyticsHelper.getInstance(mContext.applicationContext!!)
                                .trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_DELETETRIP,
                                        AnalyticsConstants.EventNameConstants.DELETETRIP_EVENT,
                                        AnalyticsConstants.LabelIdConstants.DELETETRIP_LABEL)
                        setMIsSelectedIndex(layoutPosition)
                        val dialog = DeleteTripReasonDialog()
                        dialog.setTargetFragment(mFragment, 0)
                        // The dialog is added under the tag "delete".
                        dialog.show((mContext as RootMenuActivity).supportFragmentManager, "delete")
                    } else if (id == imgbtnsavetitle.id) {
                        // Shows the edited text as the title and restores the edit button. It then
                        // stores the title with updateTripTag and sends it with AddUserTagService,
                        // using the trip id and submitted status that onBindViewHolder put on this
                        // button as tags.
                        setVIEWCLICKED(true)
                        etxttriptitle.visibility = View.GONE
                        triptitle.text = etxttriptitle.text.toString()
                        triptitle.visibility = View.VISIBLE
                        view!!.visibility = View.GONE
                        imgbtnedit.visibility = View.VISIBLE
                        // view is the save button here, so default_tag holds the trip id set in
                        // onBindViewHolder.
                        DbEngine.getInstance(mContext)!!.updateTripTag(view.getTag(R.string.default_tag).toString(), etxttriptitle.text.toString(), true)
                        // Only a failure reaches the user, as the updatetagfailed alert; success
                        // does nothing because the database and title view were already updated
                        // above. The submittedstatus tag is parsed with toString().toInt(), so its
                        // string form must be an integer or a NumberFormatException is thrown.
                        object : AddUserTagService() {
                            override fun onResponseError(errMsg: String) {
                                val errorMessage = mContext.getString(R.string.updatetagfailed)
                                GSAlert.showAlert(mContext, "", errorMessage)
                            }

                            override fun onResponseSuccess(`object`: Boolean) {}
                        }.setTag(mContext, view.getTag(R.string.default_tag).toString(),
                                etxttriptitle.text.toString(),
                                view.getTag(R.string.submittedstatus).toString().toInt())

                        // Closes the keyboard that the edit branch forced open.
                        hideKeyboard(mContext, etxttriptitle)
                    } else if (id == btnundostitching.id) {
                        // Shows the progress bar, then picks the trip kind from the key that
                        // onBindViewHolder tagged on this button, testing anomalous, then public
                        // transit, then local public transit. Anything else is a stitched trip.
                        // Anomalous and public transit rejections go to
                        // respondtoPublicTransitorAnomalous with -1, false and the code AT or PT.
                        setVIEWCLICKED(true)
                        (mFragment as TripsFragment).progressBar!!.show()
                        if (view!!.getTag(R.string.anomalous_trip_key) != null) {
                            (mFragment as TripsFragment).respondtoPublicTransitorAnomalous(adapterPosition, -1, false, "AT")
                        } else if (view.getTag(R.string.publictransit_trip_key) != null) {
                            (mFragment as TripsFragment).respondtoPublicTransitorAnomalous(adapterPosition, -1, false, "PT")
                        } else if (view.getTag(R.string.localpublictransit_trip_key) != null) {
                            // Local public transit trips are kept as one string under
                            // LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME inside the
                            // PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME file.
                            val mPreferences = mContext
                                    .getSharedPreferences(GSUtil.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)

                            // Drop the rejected trip id from the stored local public transit trips
                            val editor = mPreferences.edit()
                            // String.replace removes every occurrence of the id's text; when
                            // nothing is stored, the default empty string stays empty.
                            editor.putString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, mPreferences.getString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
                                    .replace(view.getTag(R.string.localpublictransit_trip_key).toString(), ""))
                            // commit writes to storage before returning, so the change is in place
                            // before refreshTrips is called.
                            editor.commit()
                            (mFragment as TripsFragment).progressBar!!.hide()
                            (mFragment as TripsFragment).refreshTrips()
                        } else {
                            // Stitched trip: undoStitching gets the trip id at adapterPosition and
                            // "N". Either result hides the progress bar and reloads, and on true
                            // the action buttons are hidden first.
                            val tripUuid = adapter.mTripDetails[adapterPosition]!!.tripId
                            val isUndone = GuiUtils.undoStitching(mContext, tripUuid!!, "N")
                            if (isUndone) {
                                (mFragment as TripsFragment).progressBar!!.hide()
                                layoutactions.visibility = View.GONE

                                val isdeletedtrip = adapter.mTripDetails[adapterPosition]!!.isDeletedTrip
                                (mFragment as TripsFragment).refreshTrips()
                            } else {
                                // false also covers an undo sent to or queued for the server
                                // (GuiUtils.undoStitching); the local trips are already reset.
                                (mFragment as TripsFragment).progressBar!!.hide()
                                (mFragment as TripsFragment).refreshTrips()
                            }
                        }
                    } else if (id == btnconfirmstitching.id) {
                        // Accepts the trip, chosen by the tagged key as in the undo branch. AT and
                        // PT go to respondtoPublicTransitorAnomalous with 1 and true. A local
                        // public transit trip is deleted through onConfirmDeleteTrip with
                        // REASON_TWO after the selected index is set. A stitched trip is marked
                        // accepted. Every case then calls refreshTrips.
                        setVIEWCLICKED(true)
                        if (view!!.getTag(R.string.anomalous_trip_key) != null) {
                            (mFragment as TripsFragment).respondtoPublicTransitorAnomalous(adapterPosition, 1, true, "AT")
                        } else if (view.getTag(R.string.publictransit_trip_key) != null) {
                            (mFragment as TripsFragment).respondtoPublicTransitorAnomalous(adapterPosition, 1, true, "PT")
                        } else if (view.getTag(R.string.localpublictransit_trip_key) != null) {
                            setMIsSelectedIndex(adapterPosition)
                            (mFragment as TripsFragment).onConfirmDeleteTrip(UtilConstants.REASON_TWO)
                        } else {
                            // onBindViewHolder checks this same key, so once it is true the
                            // stitched banner stays hidden for that trip even if the bean is
                            // flagged stitched again.
                            PreferencesManager(mContext).setBooleanValue("stitchedTripAccepted" + adapter.mTripDetails[adapterPosition]!!.tripId, true)
                            adapter.mTripDetails[adapterPosition]!!.setIsStitchedTrip(false)
                        }
                        (mFragment as TripsFragment).refreshTrips()
                    }
                }
            }
            return true
        }

        /**
         * Runs when focus is gained and when it is lost, ignoring b. It passes the text on only
         * while the holder is bound and the text is non-empty, so an emptied box never blanks the
         * stored tag. The cast holds because clicks attaches this listener only to the EditText.
         */
        override fun onFocusChange(view: View?, b: Boolean) {
            val pos = adapterPosition
            val text = (view as EditText).text.toString()
            if (pos != RecyclerView.NO_POSITION && text.isNotEmpty()) {
                // onBindViewHolder sets textChangeListener on every bind, before the row can take
                // focus.
                textChangeListener!!.onTextChanged(pos, text)
            }
        }

        /**
         * Hides the soft keyboard for the window that holds the given view.
         */
        fun hideKeyboard(context: Context, view: View) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Hides the progress bar, then reloads only when the message is exactly "trip updated";
         * any other message shows the server_error alert and leaves the list as it is.
         */
        override fun onCallbackSuccess(message: String) {
            (mFragment as TripsFragment).progressBar!!.hide()
            if (message == "trip updated") {
                adapter.mTripDetails[adapterPosition]!!.isDeletedTrip
                (mFragment as TripsFragment).refreshTrips()
            } else {
                val errorMessage = mContext.resources.getString(R.string.server_error)
                GSAlert.showAlert(mContext, "", errorMessage)
            }
        }

        /**
         * Makes this holder the touch listener of six controls and the focus listener of the title
         * EditText. It runs on every bind, and each setter replaces the previous listener instead
         * of adding another one.
         */
        fun clicks() {
            tripdelete.setOnTouchListener(this)
            etxttriptitle.setOnTouchListener(this)
            etxttriptitle.onFocusChangeListener=this
            imgbtnsavetitle.setOnTouchListener(this)
            btnconfirmstitching.setOnTouchListener(this)
            btnundostitching.setOnTouchListener(this)
            imgbtnedit.setOnTouchListener(this)
        }

        /**
         * Cancels the entry animation that onBindViewHolder set on the row; the adapter calls this
         * when the row is detached from the window.
         */
        fun clearAnimation() {
            container.clearAnimation()
        }

        /**
         * Looks up each child once, with ids from two R classes to match the frag_trips_row
         * layout; tripTagEdit and imgbtnedit resolve the same imgbtn_edit view.
         */
        init {
            triptitle = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.txt_triptitle)
            etxttriptitle = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.etxt_triptitle)
            imgbtnedit = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.imgbtn_edit)
            imgbtnsavetitle = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.imgbtn_savetriptag)
            tripstartAddress = itemView.findViewById(R.id.txt_tripstartaddress)
            tripEndAddress = itemView.findViewById(R.id.txt_tripendaddress)
            tripscore = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.txt_score)
            tripalerts = itemView.findViewById(R.id.txt_alerts)
            tripdistance = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.txt_distance)
            tripTagEdit = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.imgbtn_edit)
            tripdelete = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.imgbtn_delete)
            bottomNotifier = itemView.findViewById(R.id.btn_bottomnotifier)
            bottomNotifierdistraction = itemView.findViewById(R.id.btn_bottomnotifierdistraction)
            layoutspecialtrip = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.layout_specialtriplayout)
            layoutscore = itemView.findViewById(R.id.layout_userscoredata)
            layoutactions = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.layout_actionbuttons)
            btnundostitching = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.btn_undostitching)
            btnconfirmstitching = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.btn_confirmstitching)
            scorelabel = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.labelscore)
            distancelabel = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.labeldistance)
            alertlabel = itemView.findViewById(R.id.labelalerts)
            tripdate = itemView.findViewById(R.id.txt_tripdate)
            triptime = itemView.findViewById(R.id.txt_triptime)
            specialTripMessage = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.txt_stitchedtripmessage)
            specialTripLayout = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.layout_stitchedouterlay)
            specialTripIcon = itemView.findViewById(com.tcs.mobility.gosafe.gui.R.id.img_stitchedicon)
            container = itemView
            mFragment = mFragmnt
            mContext = mContxt
            adapter = madapter
            // A new RecyclerView made from mContext; only its scrollState is read, in onTouch.
            mRecyclerView = RecyclerView(mContext)
        }
    }

    /**
     * Using the position as the view type gives every row its own type, so RecyclerView reuses a
     * holder only for the same position; onCreateViewHolder ignores viewType and inflates one
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Ids equal positions, so a trip's id changes when rows above it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates the row without attaching it to parent, as RecyclerView requires, and hands the
     * holder this adapter, the fragment and the context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflate layout
        val view = LayoutInflater.from(parent.context).inflate(R.layout.frag_trips_row, parent, false)
        // Return a new holder instance
        return ViewHolder(view, mFragment, mContext, this)
    }

    /**
     * Fills the row in a fixed order: listeners, score, title, date and time, addresses, distance,
     * alert count, one of six display cases, fonts, animation. Cases are tested as stitched,
     * public transit, local public transit, anomalous, distracted, normal, so a trip in several
     * lists shows only the first match.
     */
    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Get the data model based on position
        val bean = mTripDetails[position]
        // Set item views based on your views and data model
        viewHolder.clicks()
        // The normal case shows the score change notice only when this stored position equals 0.
        viewHolder.bottomNotifier.setTag(R.string.contact_key, viewHolder.adapterPosition)
        viewHolder.tripscore.visibility = View.VISIBLE
        viewHolder.tripscore.text = "" + GuiUtils.RoundOneDigits(bean.score.toFloat())
        val timeFormat = android.text.format.DateFormat.getTimeFormat(mContext)
        val startTime = timeFormat.format(bean.startTime)
        val endTime = timeFormat.format(bean.endTime)
        val startDateWithDay = getTripDateFull(bean.startTime, mContext)
        var tripTag:String? = bean.getTripTag()
        // Missed trips (status 1) show missingtrip_title and hide date and time. An empty tag, or
        // one equal ignoring case to trip_tag_default_text, shows trip_tag_display_text. Any
        // exception while reading also falls back to trip_tag_display_text.
        try {
            val missedStatus = bean.getMissedTripStatus()
            if (missedStatus != null && missedStatus == 1) {
                tripTag = mContext.resources.getString(R.string.missingtrip_title)
                viewHolder.tripdate.visibility = View.GONE
                viewHolder.triptime.visibility = View.GONE
            } else if (tripTag == "" || tripTag.equals(mContext.resources.getString
                                    (R.string.trip_tag_default_text), ignoreCase = true)) {
                tripTag = mContext.resources.getString(R.string.trip_tag_display_text)
            }
        } catch (npex: NullPointerException) {
            GSLogger.showLog(npex)
            tripTag = mContext.resources.getString(R.string.trip_tag_display_text)
        } catch (ex: Exception) {
            GSLogger.showLog(ex)
            tripTag = mContext.resources.getString(R.string.trip_tag_display_text)
        }
        viewHolder.triptitle.text = tripTag
        // The edit box gets the stored tag itself, not the display title chosen above.
        viewHolder.etxttriptitle.setText(bean.getTripTag())
        // Writes the edited text into the bean at the position the holder reports, so the new
        // title is still there when the row is bound again.
        viewHolder.setsTextChangeListener(object : OnEditListener {
            override fun onTextChanged(pos: Int, edittext: String) {
                mTripDetails[pos]!!.setTripTag(edittext)
            }
        })
        viewHolder.tripdate.text = startDateWithDay
        viewHolder.triptime.text = "$startTime - $endTime"
        // Read by the save branch of onTouch: the trip id and the submitted status.
        viewHolder.imgbtnsavetitle.setTag(R.string.default_tag, bean.tripId)
        viewHolder.imgbtnsavetitle.setTag(R.string.submittedstatus, bean.isSubmittedTrip)

        // An address shows confirming_location when it is null, equals
        // FrameworkConstants.START_ADDRESS ignoring case, or is blank after trimming characters up
        // to a space; otherwise returnCustomAddress formats it.
        var address: String?
        address = mTripDetails[position]!!.startLocationAddress
        if (address == null) {
            address = mContext.resources.getString(R.string.confirming_location)
        } else {
            if (address.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)) {
                address = mContext.resources.getString(R.string.confirming_location)
            } else if (address.trim { it <= ' ' }.isEmpty()) {
                address = mContext.resources.getString(R.string.confirming_location)
            } else {
                address = GuiUtils.returnCustomAddress(mContext, address)
            }
        }
        // Same fallback rule as the start address.
        var endaddress: String?
        endaddress = mTripDetails[position]!!.endLocationAddress
        if (endaddress == null) {
            endaddress = mContext.resources.getString(R.string.confirming_location)
        } else {
            if (endaddress.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true)) {
                endaddress = mContext.resources.getString(R.string.confirming_location)
            } else if (endaddress.trim { it <= ' ' }.isEmpty()) {
                endaddress = mContext.resources.getString(R.string.confirming_location)
            } else {
                endaddress = GuiUtils.returnCustomAddress(mContext, endaddress)
            }
        }
        viewHolder.tripstartAddress.text = address
        viewHolder.tripEndAddress.text = endaddress
        // Used only for half a mile or more; CEILING rounds any remainder past the second decimal
        // upward.
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.CEILING
        // rint sends values up to 0.5 to 0, so these use BigDecimal at two places, half even. For
        // example, 0.3 miles, stored as a double just under 0.3, shows "0.30 Mi", and 0.5 shows
        // "0.50 Mi". Larger values use the pattern: 3.141 shows "3.15 Mi" and 12.0 shows "12 Mi".
        if (Math.rint(DEUtilities.converstMeterIntoMiles(mTripDetails[position]!!.distance)) <= 0) {
            viewHolder.tripdistance.text = BigDecimal(DEUtilities.converstMeterIntoMiles(mTripDetails[position]!!.distance)).setScale(2, RoundingMode.HALF_EVEN).toString() + " Mi"
        } else {
            viewHolder.tripdistance.text = "" + df.format(DEUtilities.converstMeterIntoMiles(mTripDetails[position]!!.distance)) + " Mi"
        }
        // Counts alerts from eventList when it has items, otherwise uses the stored eventCount,
        // including when eventList is null.
        if (mTripDetails[position]!!.eventList != null && mTripDetails[position]!!.eventList!!.isNotEmpty()) {
            viewHolder.tripalerts.text = "" + mTripDetails[position]!!.eventList!!.size
        } else {
            viewHolder.tripalerts.text = "" + mTripDetails[position]!!.eventCount
        }
        // Stitched banner: the trip is stitched, not deleted, and its stitchedTripAccepted flag is
        // not set. Only contact_key is tagged, so onTouch falls through to its stitched branch for
        // both buttons.
        if ((bean.getIsStitchedTrip()) && !(bean.isDeletedTrip) && !PreferencesManager(mContext).getBooleanValue("stitchedTripAccepted" + mTripDetails[position]!!.tripId)) {
            viewHolder.layoutspecialtrip.visibility = View.VISIBLE
            viewHolder.layoutactions.visibility = View.VISIBLE
            viewHolder.layoutscore.visibility = View.GONE
            viewHolder.specialTripMessage.text = mContext.getString(R.string.trip_stitch_message)
            viewHolder.specialTripMessage.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnconfirmstitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.setTag(R.string.contact_key, mTripDetails[position]!!.tripId)
            viewHolder.btnconfirmstitching.setTag(R.string.contact_key, mTripDetails[position]!!.tripId)
            viewHolder.specialTripIcon.setImageResource(R.drawable.icon_stichedtrips)
            viewHolder.specialTripLayout.background = ContextCompat.getDrawable(mContext, R.drawable.stitchedtripbg)
        } else if (!publicTransitTriplist.isEmpty() && publicTransitTriplist.contains(mTripDetails[position]!!.tripId)) {
            // Public transit banner: the undo button reads reject, and publictransit_trip_key
            // carries the trip id to the PT branches of onTouch.
            viewHolder.layoutspecialtrip.visibility = View.VISIBLE
            viewHolder.layoutactions.visibility = View.VISIBLE
            viewHolder.layoutscore.visibility = View.GONE
            viewHolder.specialTripMessage.text = mContext.getString(R.string.tripdescription_text_publicTransport)
            viewHolder.specialTripMessage.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnconfirmstitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.text = mContext.resources.getString(R.string.reject)
            viewHolder.btnundostitching.setTag(R.string.publictransit_trip_key, mTripDetails[position]!!.tripId)
            viewHolder.btnconfirmstitching.setTag(R.string.publictransit_trip_key, mTripDetails[position]!!.tripId)
            viewHolder.specialTripIcon.setImageResource(R.drawable.icon_stichedtrips)
            viewHolder.specialTripLayout.background = ContextCompat.getDrawable(mContext, R.drawable.publictransitbg)
        } else if (!localPublicTransitTriplist.isEmpty() && localPublicTransitTriplist.contains(mTripDetails[position]!!.tripId)) {
            // Same message and background as public transit but tagged with
            // localpublictransit_trip_key, so reject edits the stored preference string and
            // confirm deletes the trip; contact_key on the confirm button holds the position.
            viewHolder.layoutspecialtrip.visibility = View.VISIBLE
            viewHolder.layoutactions.visibility = View.VISIBLE
            viewHolder.layoutscore.visibility = View.GONE
            viewHolder.specialTripMessage.text = mContext.getString(R.string.tripdescription_text_publicTransport)
            viewHolder.specialTripMessage.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnconfirmstitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.text = mContext.resources.getString(R.string.reject)
            viewHolder.btnundostitching.setTag(R.string.localpublictransit_trip_key, mTripDetails[position]!!.tripId)
            viewHolder.btnconfirmstitching.setTag(R.string.localpublictransit_trip_key, mTripDetails[position]!!.tripId)
            viewHolder.btnconfirmstitching.setTag(R.string.contact_key, position)
            viewHolder.specialTripIcon.setImageResource(R.drawable.icon_stichedtrips)
            viewHolder.specialTripLayout.background = ContextCompat.getDrawable(mContext, R.drawable.publictransitbg)
        } else if (!anomolousTriplist.isEmpty() && anomolousTriplist.contains(mTripDetails[position]!!.tripId)) {
            // Anomalous banner with its own icon and background; anomalous_trip_key is checked
            // first in onTouch, so it wins over any other key on the same button.
            viewHolder.layoutspecialtrip.visibility = View.VISIBLE
            viewHolder.layoutactions.visibility = View.VISIBLE
            viewHolder.layoutscore.visibility = View.GONE
            viewHolder.specialTripMessage.text = mContext.getString(R.string.tripanomalous_description_text)
            viewHolder.specialTripMessage.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnconfirmstitching.typeface = getMediumTypeface(mContext)
            viewHolder.btnundostitching.text = mContext.resources.getString(R.string.reject)
            viewHolder.btnundostitching.setTag(R.string.anomalous_trip_key, mTripDetails[position]!!.tripId)
            viewHolder.btnconfirmstitching.setTag(R.string.anomalous_trip_key, mTripDetails[position]!!.tripId)
            viewHolder.specialTripIcon.setImageResource(R.drawable.icon_anomalous)
            viewHolder.specialTripLayout.background = ContextCompat.getDrawable(mContext, R.drawable.anomalous_bg)
        } else if (bean.isDistractedTrip) {
            // Distracted trips keep the score row and show the danger notice in place of the score
            // change notice.
            viewHolder.layoutspecialtrip.visibility = View.GONE
            viewHolder.layoutactions.visibility = View.GONE
            viewHolder.layoutscore.visibility = View.VISIBLE
            viewHolder.bottomNotifierdistraction.visibility = View.VISIBLE
            viewHolder.bottomNotifier.visibility = View.GONE
            viewHolder.bottomNotifierdistraction.background = ContextCompat.getDrawable(mContext, R.drawable.alert_danger)
            viewHolder.bottomNotifierdistraction.text = mContext.resources.getString(R.string.distracted_driving)
            viewHolder.bottomNotifierdistraction.typeface = getboldtypeface(mContext)
        } else {
            viewHolder.layoutspecialtrip.visibility = View.GONE
            viewHolder.layoutactions.visibility = View.GONE
            viewHolder.layoutscore.visibility = View.VISIBLE
            // Needs at least two trips and compares the top row with the trip at position + 1. For
            // example, 82 then 75 shows your_score_increased, 70 then 75 shows
            // your_score_decreased, and equal scores hide the notice.
            if (viewHolder.bottomNotifier.getTag(R.string.contact_key) == 0 && itemCount > 1) {
                if (mTripDetails[position + 1]!!.score < mTripDetails[position]!!.score) {
                    viewHolder.bottomNotifier.visibility = View.VISIBLE
                    viewHolder.bottomNotifier.background = ContextCompat.getDrawable(mContext, R.drawable.alert_success)
                    viewHolder.bottomNotifier.text = mContext.resources.getString(R.string.your_score_increased)
                } else if (mTripDetails[position + 1]!!.score > mTripDetails[position]!!.score) {
                    viewHolder.bottomNotifier.visibility = View.VISIBLE
                    viewHolder.bottomNotifier.background = ContextCompat.getDrawable(mContext, R.drawable.alert_warning)
                    viewHolder.bottomNotifier.text = mContext.resources.getString(R.string.your_score_decreased)
                } else {
                    viewHolder.bottomNotifier.visibility = View.GONE
                }
            } else {
                viewHolder.bottomNotifier.visibility = View.GONE
            }
        }
        setFonts(viewHolder)
        // Only the first bind of a position beyond lastPosition plays the up_from_bottom
        // animation, so scrolling back to earlier rows does not replay it.
        if (position > lastPosition) {
            lastPosition = position
            val animation = AnimationUtils.loadAnimation(mContext, R.anim.up_from_bottom)
            animation!!.interpolator = AccelerateDecelerateInterpolator()
            viewHolder.container.animation = animation
            animation.start()
        }
    }

    /**
     * Bold faces go to title, score, alerts and distance, medium faces to addresses, labels,
     * notice, date and time, and the notice text turns white; a null holder leaves everything
     * unchanged.
     */
    fun setFonts(viewHolder: ViewHolder?) {
        if (viewHolder != null) {
            viewHolder.triptitle.typeface = getboldtypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.tripstartAddress.typeface = getMediumTypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.tripEndAddress.typeface = getMediumTypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.tripscore.typeface = getboldtypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.tripalerts.typeface = getboldtypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.tripdistance.typeface = getboldtypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.scorelabel.typeface = getMediumTypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.distancelabel.typeface = getMediumTypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.alertlabel.typeface = getMediumTypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.bottomNotifier.typeface = getMediumTypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.bottomNotifier.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }
        if (viewHolder != null) {
            viewHolder.triptime.typeface = getMediumTypeface(mContext)
        }
        if (viewHolder != null) {
            viewHolder.tripdate.typeface = getMediumTypeface(mContext)
        }
    }

    /**
     * Stops the row's entry animation once it leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.clearAnimation()
    }

    /**
     * Rows come only from the trip list; the id lists change how rows look, not how many there
     * are.
     */
    override fun getItemCount(): Int {
        return mTripDetails.size
    }

    /**
     * Stores the given lists by reference without copying; the three id lists are vars, and every
     * bind reads whichever list is current.
     */
    init {
        mTripDetails = tripDetails
        mContext = context
        mFragment = fragment
        publicTransitTriplist = trippublicTransits
        localPublicTransitTriplist = tripLocalpublicTransits
        anomolousTriplist = tripAnomolousLists
    }
}

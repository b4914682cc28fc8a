/*
 * Shows the detail screen for one trip: a map with its route, the trip title, start and end
 * addresses, time range and date, a bottom notifier band, and either three tabbed pages or a panel
 * asking the user to confirm or undo a special trip. onAttach stores the context and onCreate
 * reads the TripBean and bottom text from the arguments. onViewCreated then builds the whole view,
 * choosing between panel and tabs from comma-separated trip id lists in shared preferences and the
 * trip's stitched flag. Every click goes through onClick, where confirm and undo either call the
 * trip feedback service, whose callbacks rebuild the tabs or mark the trip removed and leave, or
 * edit the stored lists directly. A per-trip "viewed" flag, set on pause, stop or a side-menu
 * click, decides whether the band shows and which screen the side menu opens.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin.GPSTrailDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gpstrailservice.kotlin.GetGpsTrailResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.AddUserTagService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.DeleteTripDriverFeedbackService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.getTripDateFull
import com.tcs.mobility.gosafe.newui.activities.adapters.ProfileDetailTabPagerAdapter
import com.tcs.mobility.gosafe.newui.activities.dialogs.DeleteTripReasonDialog
import com.tcs.mobility.gosafe.newui.activities.dialogs.DndDialog
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.MapUtil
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
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean
import retrofit2.Call
import com.tcs.mobility.gosafe.gui.R as GuiR

/**
 * Implements the map, web-service, delete-reason and click callbacks itself, so one instance
 * receives every event this screen handles. The lateinit fields mContext and mTripBean must both
 * be set before onCreate runs: mContext in onAttach, and mTripBean in newInstance or from the
 * arguments.
 */
class TripDetailFragment : Fragment(), OnMapReadyCallback, WebServiceCallBack<Any?>, DeleteTripReasonDialog.TripDeleteCallBack,
    View.OnClickListener {

    /**
     * Lifecycle calls are forwarded to this MapView only in onViewCreated, where it gets onCreate
     * and onResume.
     */
    private var mapView: MapView? = null
    /**
     * Null until onMapReady assigns it. onSuccess redraws the route with map!! inside a try, so a
     * response that arrives before the map is ready is logged rather than drawn.
     */
    private var map: GoogleMap? = null
    /**
     * Replaced with a new anonymous service object on each delete, accept or reject request.
     */
    private var mTripDelete: DeleteTripDriverFeedbackService? = null
    /**
     * Set by newInstance and again from the arguments in onCreate. Almost every method reads its
     * tripId, so it must be present before the view is built.
     */
    private lateinit var mTripBean: TripBean
    /**
     * Assigned in onAttach, which runs before onCreate, so onCreate can already build the progress
     * bar and the analytics helper with it.
     */
    private lateinit var mContext: Context
    /**
     * Message for the bottom band. Null or empty hides the band, and text that contains the "score
     * increased" string gets the success background instead of the warning one.
     */
    private var bottomtext: String? = null
    var txtValueThree = 0
    /**
     * Value label inside tabThree. setupTabs fills it from the bean's event count and updateEvents
     * overwrites it later.
     */
    lateinit var txtviewValueThree: TextView
    /**
     * Inflated once in onViewCreated and set as the custom view of tab index 2 every time
     * setupTabs runs.
     */
    lateinit var tabThree: View
    lateinit var update: Runnable
    /**
     * Set to true when the trip id is found in a public-transport or anomalous list. The later
     * else-if branches test it before building tabs, and no shown code sets it back to false.
     */
    var isnotNormalTrip = false
    /**
     * Created in onCreate. The undo path shows it, and onCallbackSuccess or the service callbacks
     * hide it.
     */
    var progressBar: CustomProgressBar? = null

    /**
     * Reads the trip from the arguments, so it is rebuilt correctly after recreation even when
     * newInstance did not run. Each call also logs one screen-loading analytics event.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Depends on mContext, which onAttach has already assigned at this point.
        progressBar = CustomProgressBar(mContext)
        arguments?.let {
            // The cast throws if the "tripBean" entry is missing. If there are no arguments at
            // all, the values newInstance set on the instance stay.
            mTripBean = it.getSerializable("tripBean") as TripBean
            bottomtext = it.getString("bottomtext")
        }
        // Records a screen-view event for the trip screen each time the fragment is created.
        GoogleAnalyticsHelper.getInstance(mContext).trackEvent(
            AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
            AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
            AnalyticsConstants.ScreenNameConstants.TRIP_SCREEN
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_trip_detail, container, false)
    }

    /**
     * Builds the whole screen. It is annotated for API level M because the distracted-trip branch
     * calls NotificationManager.isNotificationPolicyAccessGranted, which exists only from that
     * level.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        // Inflated with a null parent so that setupTabs can later attach it to a tab with
        // setCustomView.
        tabThree = LayoutInflater.from(mContext).inflate(R.layout.tripdetail_tablayout, null)
        txtviewValueThree=tabThree.findViewById<TextView>(R.id.txt_tabvalue)
        mapView = requireView().findViewById<View>(R.id.map_tripdetail) as MapView
        // A MapView has to receive the fragment lifecycle calls. Calling onCreate and then
        // onResume here makes it render immediately, and getMapAsync calls back onMapReady later,
        // where the route is drawn.
        mapView?.onCreate(savedInstanceState)
        mapView?.onResume()
        mapView?.getMapAsync(this)
        // Adds 15 pixels of bottom padding inside the map so its controls sit above the lower
        // edge.
        mapView?.setPadding(0,0,0,15)
        try {
            // Initialization errors are only printed, and the rest of the setup goes on.
            MapsInitializer.initialize(mContext)
        } catch (emx: Exception) {
            emx.printStackTrace()
        }
        GSLogger.showLog("tripId" + mTripBean.tripId)


        /**
         * Pre Load Scores and Events for trip selected in Db
         */
        DbEngine.getInstance(mContext!!)!!.setScores(mTripBean)
        // This and the setScores call above run before setupViewPager creates any tab page further
        // down.
        DbEngine.getInstance(mContext)!!.getEventsOfTrip(mTripBean)


        // The notification and side-menu buttons both go to onClick, which switches on the view
        // id.
        requireView().findViewById<ImageButton>(R.id.imgbtn_notification).setOnClickListener(this);
        requireView().findViewById<ImageButton>(R.id.tripdetailsidemenu).setOnClickListener(this)
        val txttripTitle = itemView.findViewById(GuiR.id.txt_triptitle) as TextView
        val txtStartAddress = itemView.findViewById(R.id.txt_tripstartaddress) as TextView
        val txtEndAddress = itemView.findViewById(R.id.txt_tripendaddress) as TextView
        val imgEdit = itemView.findViewById(GuiR.id.imgbtn_edit) as ImageButton
        val imgDelete = itemView.findViewById(GuiR.id.imgbtn_delete) as ImageButton
        val btnDistractingbottom = itemView.findViewById(R.id.btn_bottomnotifierdistraction) as TextView
        // Both button-style notifiers start hidden. Only the text notifiers and the DND banner are
        // shown further down.
        btnDistractingbottom.visibility = View.GONE
        val btnTextViewbootmNotifier = itemView.findViewById(R.id.btn_bottomnotifier) as TextView
        btnTextViewbootmNotifier.visibility = View.GONE
        val txtBottomNotifier = itemView.findViewById(R.id.txt_bottomnotifier) as TextView
        val txtBottomNotifierdistraction = itemView.findViewById(R.id.txt_bottomnotifierdistraction) as TextView
        val txttitleView = itemView.findViewById<View>(GuiR.id.txt_tripdetail_fragmentitle) as TextView
        txttitleView.setTypeface(getboldtypeface(mContext!!))

        val txttitleView1 = requireView().findViewById(R.id.txt_tripdetail_fragmentitle) as TextView
        txttitleView1.setTypeface(getboldtypeface(mContext!!))

        // Edit, delete, save, the edit field and the title all go to onClick.
        imgEdit.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgbtn_delete).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgbtn_savetriptag).setOnClickListener(this)
        requireView().findViewById<TextInputEditText>(R.id.etxt_triptitle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_triptitle).setOnClickListener(this)

        // Cast to a nullable TextView, so a layout without this id gives null and the null checks
        // skip styling and text.
        var txtTime = itemView.findViewById(R.id.txt_triptime) as TextView?
        if (txtTime != null) {
            txtTime.setTypeface(getMediumTypeface(mContext))
        }
        var txtDate = itemView.findViewById(R.id.txt_tripdate) as TextView?
        if (txtDate != null) {
            txtDate.setTypeface(getMediumTypeface(mContext))
        }

        // The user card section is not used on this screen and is hidden.
        val imgCover = itemView.findViewById(GuiR.id.layout_usercard) as LinearLayout?
        if (imgCover != null) {
            imgCover.setVisibility(View.GONE)
        }
        if (txttripTitle != null) {
            txttripTitle.setTypeface(getboldtypeface(mContext))
        }
        if (txtStartAddress != null) {
            txtStartAddress.setTypeface(getMediumTypeface(mContext))
        }
        if (txtBottomNotifier != null) {
            txtBottomNotifier.setTypeface(getMediumTypeface(mContext))
        }
        if (txtBottomNotifierdistraction != null) {
            txtBottomNotifierdistraction.setTypeface(getMediumTypeface(mContext))
        }
        if (txtEndAddress != null) {
            txtEndAddress.setTypeface(getMediumTypeface(mContext))
        }

        /**setting up the title of
         * trip as per trip tag response*/
        var tripnametrim: String?

        try {
            // Chooses the title. Missed-trip status 1 gives "Approximated Trip" and hides the date
            // row. An empty tag, or one equal to the default tag text ignoring case, gives the
            // generic display text. Any other tag is shown trimmed, so " Commute " becomes
            // "Commute".
            if (mTripBean.getMissedTripStatus() != null && mTripBean.getMissedTripStatus() == 1) {
                tripnametrim = "Approximated Trip"
                val layoutDate=requireView().findViewById<LinearLayout>(R.id.layout_date)
                layoutDate.visibility = View.GONE
            } else if ((mTripBean.getTripTag().equals(""))
                || (mTripBean.getTripTag().equals(mContext!!.resources.getString(R.string.trip_tag_default_text), ignoreCase = true))
            ) {
                tripnametrim = mContext!!.resources.getString(R.string.trip_tag_display_text)
            } else {
                // trim { it <= ' ' } removes spaces and control characters at both ends. The !!
                // throws on a null tag, and the catch below handles that.
                tripnametrim = mTripBean.getTripTag()!!.trim { it <= ' ' }
            }
        } catch (ne: NullPointerException) {
            // Any failure while reading the tag falls back to the generic display text, so the
            // title is never left unset.
            GSLogger.showLog(ne)
            tripnametrim = mContext!!.resources.getString(R.string.trip_tag_display_text)
        } catch (e: Exception) {
            GSLogger.showLog(e)
            tripnametrim = mContext!!.resources.getString(R.string.trip_tag_display_text)
        }


        if (txttripTitle != null) {
            txttripTitle.text = tripnametrim
        }
        // Decides between the special-trip panel and normal tabs, in this order: the global
        // public-transport list, then the local public-transport list, then the anomalous list,
        // then the stitched flag. The local list is consulted only when the global one is empty,
        // and the anomalous list only when both are empty.
        val sharedPreferencesPublicTransport: String = mContext.getSharedPreferences(
            FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE
        ).getString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
        if (sharedPreferencesPublicTransport.isNotEmpty()) {
            val sharedPreferencesPublicTransportString: String = mContext.getSharedPreferences(
                FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE
            ).getString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
            // Splits the stored ids on commas and matches whole entries only. For "a1,b2", the id
            // "b2" matches, but " b2" with a leading space would not.
            val array = sharedPreferencesPublicTransportString.split(",")
            if (array.contains(mTripBean.tripId)) {
                // Marks the trip as special so the later branches do not build tabs.
                isnotNormalTrip = true
                // Shows the explanation panel and its buttons and hides the tab pager in its
                // place.
                requireView().findViewById<LinearLayout>(R.id.layout_specialtriplayout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.layout_actionbuttons).visibility = View.VISIBLE
                requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility = View.GONE
                val textViewText = requireView().findViewById<TextView>(R.id.txt_stitchedtripmessage)
                textViewText.text = mContext.getString(R.string.tripdescription_text_publicTransport)
                // setTag with only a resource id stores that Integer as the plain tag. In onClick,
                // a plain tag equal to publictransit_trip_key selects the "PT" request.
                requireView().findViewById<Button>(R.id.btn_confirmstitching).setTag(R.string.publictransit_trip_key)
                requireView().findViewById<Button>(R.id.btn_undostitching).setTag(R.string.publictransit_trip_key)
                requireView().findViewById<TextView>(R.id.txt_stitchedtripmessage).typeface =
                    getMediumTypeface(mContext)
                requireView().findViewById<Button>(R.id.btn_undostitching).typeface =
                    getMediumTypeface(mContext)
                requireView().findViewById<Button>(R.id.btn_confirmstitching).typeface =
                    getMediumTypeface(mContext)
                requireView().findViewById<Button>(R.id.btn_undostitching).setOnClickListener(this)
                requireView().findViewById<Button>(R.id.btn_confirmstitching).setOnClickListener(this)
                requireView().findViewById<ImageView>(R.id.img_stitchedicon)
                    .setImageResource(R.drawable.icon_stichedtrips)
                val linearLayout =
                    requireView().findViewById<RelativeLayout>(R.id.layout_stitchedouterlay)
                linearLayout.background =
                    ContextCompat.getDrawable(mContext, R.drawable.publictransitbg)
            } else {
                // A limit of 3 keeps all three pages alive, because the pager keeps up to that
                // many pages on each side of the current one.
                requireView().findViewById<ViewPager>(R.id.pager_tripdetails).offscreenPageLimit = 3
                // The adapter has to be set before setupWithViewPager so the tabs exist. setupTabs
                // comes after it because it calls getTabAt(0..2)!!.
                setupViewPager(requireView().findViewById(R.id.pager_tripdetails))
                requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                    .setupWithViewPager(requireView().findViewById(R.id.pager_tripdetails))
                setupTabs()
            }
        } else {
            // Reads the local public-transport list, stored under its own key in the same
            // preferences file as the global list.
            val sharedPreferencesLocalPublicTransport: String = mContext.getSharedPreferences(
                FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE
            ).getString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")!!
            if (sharedPreferencesLocalPublicTransport.isNotEmpty()) {
                val sharedPreferenceslocalPublicTransportString: String? = mContext.getSharedPreferences(
                    FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE
                ).getString(GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")
                val localPublicTransportarray =
                    sharedPreferenceslocalPublicTransportString!!.split(",")
                // A match shows the same public-transport panel as the global list, but the
                // buttons are tagged differently.
                if (localPublicTransportarray.contains(mTripBean.tripId)) {

                    isnotNormalTrip = true
                    requireView().findViewById<LinearLayout>(R.id.layout_specialtriplayout).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layout_actionbuttons).visibility =
                        View.VISIBLE
                    requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                        View.GONE
                    requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                        View.GONE
                    requireView()
                        .findViewById<TextView>(R.id.txt_stitchedtripmessage)
                        .text = mContext.getString(R.string.tripdescription_text_publicTransport)
                    // Stores a keyed tag under localpublictransit_trip_key. onClick checks this
                    // keyed tag in its local public-transport branch.
                    requireView()
                        .findViewById<Button>(R.id.btn_confirmstitching)
                        .setTag(
                            R.string.localpublictransit_trip_key,
                            R.string.localpublictransit_trip_key
                        )

                    requireView()
                        .findViewById<Button>(R.id.btn_undostitching)
                        .setTag(
                            R.string.localpublictransit_trip_key,
                            R.string.localpublictransit_trip_key
                        )
                    requireView()
                        .findViewById<TextView>(R.id.txt_stitchedtripmessage).typeface =
                        getMediumTypeface(mContext)
                    requireView()
                        .findViewById<Button>(R.id.btn_undostitching).typeface =
                        getMediumTypeface(mContext)
                    requireView()
                        .findViewById<Button>(R.id.btn_confirmstitching).typeface =
                        getMediumTypeface(mContext)
                    // Under contact_key the buttons carry the trip id. The undo fallback passes
                    // that id to GuiUtils.undoStitching.
                    requireView().findViewById<Button>(R.id.btn_undostitching)
                        .setTag(R.string.contact_key, mTripBean.tripId)
                    requireView().findViewById<Button>(R.id.btn_confirmstitching)
                        .setTag(R.string.contact_key, mTripBean.tripId)

                    requireView().findViewById<Button>(R.id.btn_undostitching)
                        .setOnClickListener(this)
                    requireView().findViewById<Button>(R.id.btn_confirmstitching)
                        .setOnClickListener(this)

                    requireView().findViewById<ImageView>(R.id.img_stitchedicon)
                        .setImageResource(R.drawable.icon_stichedtrips)
                    val linearLayout =
                        requireView().findViewById<RelativeLayout>(R.id.layout_stitchedouterlay)
                    linearLayout.background =
                        ContextCompat.getDrawable(mContext, R.drawable.publictransitbg)
                } else if (!isnotNormalTrip) {
                    requireView().findViewById<ViewPager>(R.id.pager_tripdetails).offscreenPageLimit =
                        3
                    setupViewPager(requireView().findViewById(R.id.pager_tripdetails))
                    requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                        .setupWithViewPager(requireView().findViewById(R.id.pager_tripdetails))
                    setupTabs()
                }
            } else {
                // Checked only when both public-transport lists are empty. Anomalous trip ids are
                // kept in their own preferences file.
                val anomolousTripString: String = mContext.getSharedPreferences(
                    FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE
                ).getString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "")!!
                if (anomolousTripString.isNotEmpty()) {
                    val anomalousTripPrefs: String? = mContext.getSharedPreferences(
                        FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE
                    ).getString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "")

                    val array = anomalousTripPrefs!!.split(",")
                    // A match shows the anomalous panel with its own message, icon and background.
                    if (array.contains(mTripBean.tripId)) {
                        isnotNormalTrip = true
                        requireView().findViewById<LinearLayout>(R.id.layout_specialtriplayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_actionbuttons).visibility =
                            View.VISIBLE
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                            View.GONE
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                            View.GONE
                        // A plain tag equal to anomalous_trip_key makes onClick send the "AT"
                        // request type.
                        requireView().findViewById<Button>(R.id.btn_undostitching)
                            .setTag(R.string.anomalous_trip_key)
                        requireView().findViewById<Button>(R.id.btn_confirmstitching)
                            .setTag(R.string.anomalous_trip_key)
                        requireView().findViewById<TextView>(R.id.txt_stitchedtripmessage).text =
                            mContext.getString(R.string.tripanomalous_description_text)
                        requireView().findViewById<TextView>(R.id.txt_stitchedtripmessage).typeface =
                            getMediumTypeface(mContext)
                        requireView().findViewById<Button>(R.id.btn_undostitching).typeface =
                            getMediumTypeface(mContext)
                        requireView().findViewById<Button>(R.id.btn_confirmstitching).typeface =
                            getMediumTypeface(mContext)
                        requireView().findViewById<Button>(R.id.btn_undostitching)
                            .setOnClickListener(this)
                        requireView().findViewById<Button>(R.id.btn_confirmstitching)
                            .setOnClickListener(this)
                        requireView().findViewById<ImageView>(R.id.img_stitchedicon)
                            .setImageResource(
                                R.drawable.icon_anomalous
                            )
                        val linearLayout =
                            requireView().findViewById<RelativeLayout>(R.id.layout_stitchedouterlay)
                        linearLayout.background =
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.anomalous_bg
                            )
                    } else if (!isnotNormalTrip) {
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).offscreenPageLimit =
                            3
                        setupViewPager(requireView().findViewById(R.id.pager_tripdetails))
                        requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                            .setupWithViewPager(requireView().findViewById(R.id.pager_tripdetails))
                        setupTabs()
                    }
                } else if (!isnotNormalTrip) {
                    // Applies to a stitched trip the user has not accepted yet. The
                    // "stitchedTripAccepted" + tripId flag is written by the confirm button in
                    // onClick, so after acceptance the trip shows normal tabs. This branch does
                    // not set isnotNormalTrip.
                    if (mTripBean.getIsStitchedTrip() && !PreferencesManager(mContext).getBooleanValue(
                            "stitchedTripAccepted" + mTripBean.tripId
                        )
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.layout_specialtriplayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layout_actionbuttons).visibility =
                            View.VISIBLE
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                            View.GONE
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.txt_stitchedtripmessage).text =
                            mContext.getString(R.string.trip_stitch_message)
                        requireView().findViewById<TextView>(R.id.txt_stitchedtripmessage).typeface =
                            getMediumTypeface(mContext)
                        requireView().findViewById<Button>(R.id.btn_undostitching).typeface =
                            getMediumTypeface(mContext)
                        requireView().findViewById<Button>(R.id.btn_confirmstitching).typeface =
                            getMediumTypeface(mContext)
                        requireView().findViewById<Button>(R.id.btn_undostitching)
                            .setTag(R.string.contact_key, mTripBean.tripId)
                        requireView().findViewById<Button>(R.id.btn_confirmstitching)
                            .setTag(R.string.contact_key, mTripBean.tripId)
                        requireView().findViewById<Button>(R.id.btn_undostitching)
                            .setOnClickListener(this)
                        requireView().findViewById<Button>(R.id.btn_confirmstitching)
                            .setOnClickListener(this)
                        requireView().findViewById<ImageView>(R.id.img_stitchedicon)
                            .setImageResource(
                                R.drawable.icon_stichedtrips
                            )
                        val linearLayout =
                            requireView().findViewById<RelativeLayout>(R.id.layout_stitchedouterlay)
                        linearLayout.background =
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.stitchedtripbg
                            )
                    } else if (!isnotNormalTrip) {
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).offscreenPageLimit =
                            3
                        setupViewPager(requireView().findViewById(R.id.pager_tripdetails))
                        requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                            .setupWithViewPager(requireView().findViewById(R.id.pager_tripdetails))
                        setupTabs()
                    }
                }
            }
        }

        /**setting up start and end address for trip information*/
        val startAddress = mTripBean.startLocationAddress
        // A null address, a blank one, or one equal to FrameworkConstants.START_ADDRESS ignoring
        // case shows the "confirming location" text. Any other address is passed through
        // GuiUtils.returnCustomAddress.
        val startAddressdisplay: String?
        startAddressdisplay = if (startAddress == null) {
            mContext.resources.getString(R.string.confirming_location)
        } else if (startAddress.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true) ||
            startAddress.trim { it <= ' ' }.isEmpty()
        ) {
            mContext.resources.getString(R.string.confirming_location)
        } else {
            GuiUtils.returnCustomAddress(mContext, startAddress)
        }
        val endAddress = mTripBean.endLocationAddress
        // The end address follows the same rules and is compared against the same START_ADDRESS
        // constant.
        val endAddressdisplay: String?
        endAddressdisplay = if (endAddress == null) {
            mContext.resources.getString(R.string.confirming_location)
        } else if (endAddress.equals(FrameworkConstants.START_ADDRESS, ignoreCase = true) ||
            endAddress.trim { it <= ' ' }.isEmpty()
        ) {
            mContext.resources.getString(R.string.confirming_location)
        } else {
            GuiUtils.returnCustomAddress(mContext, endAddress)
        }
        if (txtStartAddress != null) {
            txtStartAddress.text = startAddressdisplay.toString()
        }
        if (txtEndAddress != null) {
            txtEndAddress.text = endAddressdisplay.toString()
        }


        /**formatting start and end time in the device time format*/
        val mActivity = activity as RootMenuActivity
        if (txtTime != null) {
            // Formats both times with the device's 12- or 24-hour setting, for example "8:05 AM -
            // 8:40 AM".
            txtTime.text = android.text.format.DateFormat.getTimeFormat(mContext).format(mTripBean.startTime)
                .toString() + " - " + android.text.format.DateFormat.getTimeFormat(mContext)
                .format(mTripBean.endTime).toString()
        }

        if (txtDate != null) {
            // The date is taken from the trip's start time only.
            txtDate.text = getTripDateFull(mTripBean.startTime, mContext)
        }
        // A distracted trip replaces the normal band with the distracted-driving text. The DND
        // banner is shown only while the app lacks notification policy access.
        if (mTripBean.isDistractedTrip) {
            txtBottomNotifierdistraction.visibility = View.VISIBLE
            txtBottomNotifier.visibility = View.GONE
            txtBottomNotifierdistraction.text = getString(R.string.distracted_driving)
            val notificationManager =
                mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This call needs API level M, which is why the method carries RequiresApi(M).
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                requireView().findViewById<LinearLayout>(R.id.layout_notifierdistraction).visibility =
                    View.VISIBLE
            }
        } else {
            txtBottomNotifier.visibility = View.VISIBLE
            txtBottomNotifierdistraction.visibility = View.GONE
            // Set before the checks below, which may still hide the band.
            txtBottomNotifier.text = bottomtext
            var preferencesManager: PreferencesManager? = null
            preferencesManager = PreferencesManager.newInstance(mContext!!)
            // The key is the last_trip_viewedbyuser string followed by the trip id. On the first
            // view the flag is unset and the band stays hidden. onPause, onStop and the side-menu
            // click set it, so from the next visit on the band follows bottomtext.
            if (preferencesManager.getBooleanValue(
                    getString(R.string.last_trip_viewedbyuser) + mTripBean.tripId
                )
            ) { /// show no  band for first trip
                // Text that contains the "score increased" string gets the success background,
                // other non-empty text gets the warning background, and null or empty text hides
                // the band.
                if (bottomtext != null && bottomtext!!.contains(getString(R.string.your_score_increased))) {
                    txtBottomNotifier.background = ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.alert_success
                    )
                    requireView().findViewById<LinearLayout>(R.id.layout_notifierdistraction)
                        .setOnClickListener(this)
                    requireView().findViewById<Button>(R.id.enable)
                        .setOnClickListener(this)
                } else if (bottomtext != null && bottomtext!!.length > 0) {
                    txtBottomNotifier.background = ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.alert_warning
                    )
                } else {
                    txtBottomNotifier.visibility = View.GONE
                }
            } else {
                txtBottomNotifier.visibility = View.GONE
            }
        }
        // Registered in every case, so the DND banner and its enable button respond whenever the
        // banner is visible.
        requireView().findViewById<LinearLayout>(R.id.layout_notifierdistraction).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.enable).setOnClickListener(this)
    }

    /**
     * Stores the host context before onCreate. Every later use of mContext, including the casts to
     * RootMenuActivity, depends on this assignment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Only calls super. mContext keeps its reference after detach.
     */
    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Prepares the map UI and draws the route. The my-location button is turned off and scroll
     * gestures are allowed. Zoom controls are enabled and then disabled again below, so they end
     * up off. Zoom is capped at level 15.5.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap
        map?.clear()
        if (map != null) {
            val uiSettings = map?.getUiSettings()
            uiSettings?.setMyLocationButtonEnabled(false)
        }
        if (map != null) {
            val uiSettings = map?.getUiSettings()
            uiSettings?.setZoomControlsEnabled(true)
        }
        map?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
        if (map != null) {
            val uiSettings = map?.getUiSettings()
            uiSettings?.setScrollGesturesEnabled(true)
        }
        val maxZoomLevel = 15.5f
        map!!.setMaxZoomPreference(maxZoomLevel)
        // Runs after the enabling call above, so the final setting is zoom controls off.
        map!!.uiSettings.isZoomControlsEnabled = false
        if (mTripBean != null) {
            try {
                // MapUtil is given this fragment and draws the trip's route on the map. Any
                // exception is logged, and the map stays as it is.
                val helper = MapUtil(this)
                helper.getMapWithRoute(map!!, mContext, mTripBean, null)
                println("after plotting map ready ")
            } catch (e: Exception) {
                GSLogger.showLog(e.message)
            }
        }
    }


    /**
     * Turns a GPS trail response into GPSTrailDBBean rows, stores them for the trip, publishes
     * them to MapUtil.gpxList and redraws the route. If any conversion fails, the catch skips the
     * database insert, but the partly filled list is still published.
     */
    override fun onSuccess(call: Call<Any?>, responseModel: Any?) {
        val currentList: MutableList<GPSTrailDBBean> = ArrayList()
        try {
            val mGetGpsTrailResponseDTO: GetGpsTrailResponseDTO? =
                responseModel as GetGpsTrailResponseDTO?
            var mdata: Data? = null
            var gpsTrailDTOList: List<GPSTrailDTO>? = null
            mdata = mGetGpsTrailResponseDTO!!.getData()
            gpsTrailDTOList = mdata!!.getGpsTrail()
            // An empty or null trail writes nothing to the database and publishes an empty list.
            if (gpsTrailDTOList != null && gpsTrailDTOList.size > 0) {
                var count = 0
                val size = gpsTrailDTOList.size
                while (count < size) {
                    val mBean = GPSTrailDBBean()
                    mBean.index = gpsTrailDTOList[count].index!!
                    mBean.correctedSpeed =
                        gpsTrailDTOList[count].getCorrectedSpeed()!!.toFloat()
                    val location: String = gpsTrailDTOList[count].getLocation()!!
                    var lan = ""
                    var longi = ""
                    // A location string "12.97,77.59" gives latitude "12.97" and longitude
                    // "77.59". A string with no comma yields one element, so point[1] throws and
                    // the catch below ends the loop.
                    val point: Array<String> =
                        location.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    lan = point[0]
                    longi = point[1]
                    mBean.latitude = lan
                    mBean.longitude = longi
                    // Only an empty string falls back to 0.0. The !! throws on null, which the
                    // catch handles.
                    if (TextUtils.isEmpty(gpsTrailDTOList[count].getAltitude()!!)) {
                        mBean.altitude = 0.0
                    } else {
                        mBean.altitude = gpsTrailDTOList[count].getAltitude()!!.toDouble()
                    }
                    if (TextUtils.isEmpty(gpsTrailDTOList[count].getHorizontalAccuracy()!!)) {
                        mBean.accuracy = 0.toFloat()
                    } else {
                        mBean.accuracy =
                            gpsTrailDTOList[count].getHorizontalAccuracy()!!.toFloat()
                    }
                    if (TextUtils.isEmpty(gpsTrailDTOList[count].getVerticalAccuracy()!!)) {
                        mBean.accuracy = 0.toFloat()
                    } else {
                        mBean.accuracy =
                            gpsTrailDTOList[count].getVerticalAccuracy()!!.toFloat()
                    }
                    mBean.speed = gpsTrailDTOList[count].speed as Float
                    // An empty or null course becomes 0. Other values are parsed as Float.
                    if (TextUtils.isEmpty(gpsTrailDTOList[count].getCourse())) {
                        mBean.course = 0.toFloat()
                    } else {
                        mBean.course = gpsTrailDTOList[count].getCourse()!!.toFloat()
                    }
                    mBean.time = gpsTrailDTOList[count].time!!
                    currentList.add(mBean)
                    count++
                }
                // Inserts only after every point has converted, keyed by the trip id.
                DbEngine.getInstance(mContext)!!.insertGPSTrails(currentList, mTripBean.tripId!!)
            }
        } catch (e: java.lang.Exception) {
            GSLogger.showLog(e.message)
        }
        // Overwrites the shared static list with this trip's points, including an empty list.
        MapUtil.gpxList = currentList
        // The map-service pseudo log entry is written only when at least one point was parsed.
        if ((MapUtil.gpxList != null) && (MapUtil.gpxList!!.size > 0)) {
            GSLogger.savePseudoLog(
                LogConstants.MAP_SERVICE_TAG, "",
                LogConstants.MAP_SERVICE + if ((MapUtil.gpxList?.size!! > 0)) {
                    "Success"
                } else {
                    "Failed"
                }, true
            )
        }
        // Redraws the route with the same helper as onMapReady, after gpxList has been updated.
        if (mTripBean != null) {
            try {
                val helper = MapUtil(this)
                helper.getMapWithRoute(map!!, mContext, mTripBean, null)
                println("after plotting map ready ")
            } catch (e: Exception) {
                GSLogger.showLog(e.message)
            }
        }
    }

    /**
     * Failures are only logged, and the map keeps whatever route it has already drawn.
     */
    override fun onError(call: Call<Any?>, errorMessage: String?) {
        GSLogger.showLog(errorMessage)
    }

    /**
     * Likewise only logged. No retry is made.
     */
    override fun onNetworkNotAvailable(message: String) {
        GSLogger.showLog(message)
    }

    /**
     * Dispatches every click by view id. A null view matches no branch and does nothing.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onClick(v: View?) {
        when (v?.id) {
            // Asks RootMenuActivity to switch to the screen registered under the notifications
            // title.
            R.id.imgbtn_notification -> {
                val rootMenuActivity = activity as RootMenuActivity
                val mType = getString(R.string.notifications_title)
                rootMenuActivity.changeFragment(mType, null)
            }
            // Enters edit mode: shows the edit field and save button and hides the title and the
            // edit button.
            GuiR.id.imgbtn_edit -> {
                requireView().findViewById<TextInputEditText>(R.id.etxt_triptitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_triptitle).visibility = View.GONE
                v?.visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.imgbtn_savetriptag).visibility = View.VISIBLE
            }
            // Leaves edit mode, saves the new tag in the local database first, then sends it to
            // the server. On success the title shows the edited text, and on error an alert
            // appears. The keyboard is hidden at the end.
            GuiR.id.imgbtn_savetriptag -> {
                requireView().findViewById<TextInputEditText>(R.id.etxt_triptitle).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_triptitle).visibility = View.VISIBLE
                v?.visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.imgbtn_edit).visibility = View.VISIBLE
                DbEngine.getInstance(mContext)!!.updateTripTag(
                    mTripBean.tripId!!, requireView().findViewById<TextInputEditText>(
                        R.id.etxt_triptitle
                    ).text.toString(), true
                )
                // The anonymous AddUserTagService receives the trip id, the new text and the
                // bean's submitted flag through setTag, and answers through the two overrides.
                object : AddUserTagService() {
                    override fun onResponseSuccess(isSuccess: Boolean) {
                        requireView().findViewById<TextView>(R.id.txt_triptitle).text =
                            requireView().findViewById<TextInputEditText>(R.id.etxt_triptitle).text
                    }

                    override fun onResponseError(errMsg: String) {
                        GSAlert.showAlert(mContext, "", mContext.getString(R.string.updatetagfailed))
                    }
                }.setTag(
                    mContext, mTripBean.tripId!!, requireView().findViewById<TextInputEditText>(
                        R.id.etxt_triptitle
                    ).text.toString(), mTripBean.isSubmittedTrip
                )
                val inputManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    requireView().findViewById<TextInputEditText>(R.id.etxt_triptitle).windowToken,
                    0
                )
            }
            // Tapping the edit field asks for the soft keyboard without forcing it.
            R.id.etxt_triptitle -> {
                val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            }
            // Leaves the screen. On the first visit it marks the trip as viewed and opens the
            // screen named by achievementtag; otherwise it opens the one named by authsuccess.
            // refreshAllTripsOnDelete clicks this button to navigate after a removal.
            R.id.tripdetailsidemenu -> {
                val inputManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                //hide keyboard before leaving the screen
                inputManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
                val mPreferencesManager: PreferencesManager =
                    PreferencesManager.newInstance(mContext!!)
                if (!mPreferencesManager.getBooleanValue(
                        getString(R.string.last_trip_viewedbyuser) + mTripBean.tripId
                    )
                ) { ///open trip tag screen for first trip
                    mPreferencesManager.setBooleanValue(
                        mContext!!.getString(R.string.last_trip_viewedbyuser) + mTripBean.tripId,
                        true
                    )
                    val rootMenuActivity = activity as RootMenuActivity
                    val mtitle: String = getString(R.string.achievementtag)
                    rootMenuActivity.changeFragment(mtitle, null)
                } else {
                    val rootMenuActivity = activity as RootMenuActivity
                    val mtitle: String = getString(R.string.authsuccess)
                    rootMenuActivity.changeFragment(mtitle, null)
                }
            }
            // Hides the DND banner and opens DndDialog with this fragment as target. mContext must
            // be a RootMenuActivity for its fragment manager.
            GuiR.id.enable -> {
                requireView().findViewById<LinearLayout>(R.id.layout_notifierdistraction).visibility = View.GONE
                val dndDialogFragment = DndDialog.newInstance()
                dndDialogFragment.setTargetFragment(this, 0)
                val fm = (mContext as RootMenuActivity).supportFragmentManager
                dndDialogFragment.show(fm, "dnd")
            }
            // Tapping the banner itself does the same as the enable button.
            GuiR.id.layout_notifierdistraction -> {
                requireView().findViewById<LinearLayout>(R.id.layout_notifierdistraction).visibility = View.GONE
                val dndDialogFragment = DndDialog.newInstance()
                dndDialogFragment.setTargetFragment(this, 0)
                val fm = (mContext as RootMenuActivity).supportFragmentManager
                dndDialogFragment.show(fm, "dnd")
            }
            // Logs a delete-trip analytics event, then shows the reason dialog. The reason chosen
            // there comes back through onConfirmDeleteTrip.
            R.id.imgbtn_delete -> {
                GoogleAnalyticsHelper.getInstance(mContext.applicationContext).trackEvent(
                    AnalyticsConstants.ActionNameConstants.ACTION_DELETETRIP,
                    AnalyticsConstants.EventNameConstants.DELETETRIP_EVENT,
                    AnalyticsConstants.LabelIdConstants.DELETETRIP_LABEL
                )
                val mDeleteReasonDialog = DeleteTripReasonDialog()
                mDeleteReasonDialog.setTargetFragment(this, 0)
                val fm = fragmentManager
                fm?.let { fmg ->
                    mDeleteReasonDialog.show(fmg, "delete")
                }
            }
            // Undo or reject. A plain PT or AT tag sends a rejection with reason -1. The local
            // public-transport tag removes the id from the local list and rebuilds the tabs. Any
            // other button undoes stitching for the trip id in its contact_key tag.
            GuiR.id.btn_undostitching -> {
                    progressBar!!.show()

                    // Kotlin's == here compares the stored Integer with the resource id by equals,
                    // so it matches tags set with setTag(R.string.publictransit_trip_key).
                    if (v!!.getTag() == R.string.publictransit_trip_key) {
                        respondtoPublicTransitorAnomalous(-1, false,"PT")
                    } else if (v.getTag() == R.string.anomalous_trip_key) {
                        respondtoPublicTransitorAnomalous(-1, false,"AT")
                    } else if (v.getTag(R.string.localpublictransit_trip_key) != null && v.getTag(R.string.localpublictransit_trip_key).toString() == resources.getString(
                            R.string.localpublictransit_trip_key
                        )
                    ) {

                        progressBar?.hide()

                        val sharedPreferencesPublicTransport: SharedPreferences = mContext.getSharedPreferences(
                            GSUtil.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                            Context.MODE_PRIVATE
                        )
                        val editorPublicTransport =
                            sharedPreferencesPublicTransport.edit()
                        // Removes every occurrence of the trip id from the stored string. Removing
                        // "b2" from "a1,b2,c3" leaves "a1,,c3", and the empty entry matches no id
                        // when the list is split and compared later.
                        editorPublicTransport.putString(
                            GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                            sharedPreferencesPublicTransport.getString(
                                GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                                ""
                            )!!.replace(mTripBean.tripId!!, "", false)
                        )
                        // commit writes synchronously, so the list is already saved when the tabs
                        // are rebuilt on the next line.
                        editorPublicTransport.commit()
                        // Reuses the success handler to hide the panel and build the tabs, without
                        // a server call.
                        onCallbackSuccess("trip updated")


                    } else {
                        // Passes the trip id and "N" to GuiUtils.undoStitching. Only a true result
                        // hides the progress bar and swaps the panel for the tabs.
                        if (GuiUtils.undoStitching(
                                mContext, v.getTag(R.string.contact_key).toString()
                                , "N"
                            )
                        ) {
                            progressBar!!.hide()
                            requireView().findViewById<LinearLayout>(R.id.layout_specialtriplayout).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.layout_actionbuttons).visibility =
                                View.GONE
                            requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                                View.VISIBLE
                            requireView().findViewById<ViewPager>(R.id.pager_tripdetails).offscreenPageLimit =
                                3
                            setupViewPager(requireView().findViewById(R.id.pager_tripdetails))
                            requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                                .setupWithViewPager(requireView().findViewById(R.id.pager_tripdetails))
                            setupTabs()
                        }
                    }
                }
            // Confirm or accept. A PT or AT tag sends an acceptance with reason 1, whose success
            // marks the trip removed and leaves the screen. The local tag drops the id from the
            // local list and then removes the trip. Any other case accepts a stitched trip.
            GuiR.id.btn_confirmstitching -> {

                    if (v!!.getTag() == R.string.publictransit_trip_key) {
                        respondtoPublicTransitorAnomalous(1, true,"PT")
                    } else if (v.getTag() == R.string.anomalous_trip_key) {
                        respondtoPublicTransitorAnomalous(1, true,"AT")
                    } else if (v.getTag(R.string.localpublictransit_trip_key) != null && v.getTag(R.string.localpublictransit_trip_key).toString() == resources.getString(
                            R.string.localpublictransit_trip_key
                        )
                    ) {

                        progressBar?.hide()
                        val sharedPreferencesPublicTransport: SharedPreferences = mContext.getSharedPreferences(
                            GSUtil.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                            Context.MODE_PRIVATE
                        )
                        val editorPublicTransport =
                            sharedPreferencesPublicTransport.edit()
                        // Same removal from the local list as in the undo branch.
                        editorPublicTransport.putString(
                            GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                            sharedPreferencesPublicTransport.getString(
                                GSUtil.LOCALPUBLICTRANSPORT_TRIPS_PREFERENCES_NAME,
                                ""
                            )!!.replace(mTripBean.tripId!!, "", false)
                        )
                        editorPublicTransport.commit()

                        // Reason 1 goes to the same removal path that the delete dialog uses.
                        ConfirmTripDelete(1)

                    } else {
                        // Stores acceptance under the key that onViewCreated checks, so the
                        // stitched panel is not shown again for this trip.
                        PreferencesManager(mContext).setBooleanValue(
                            "stitchedTripAccepted" + mTripBean.tripId!!,
                            true
                        )
                        requireView().findViewById<LinearLayout>(R.id.layout_specialtriplayout).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layout_actionbuttons).visibility =
                            View.GONE
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                            View.VISIBLE
                        //// setup view pager tabs
                        requireView().findViewById<ViewPager>(R.id.pager_tripdetails).offscreenPageLimit =
                            3
                        setupViewPager(requireView().findViewById(R.id.pager_tripdetails))
                        requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                            .setupWithViewPager(requireView().findViewById(R.id.pager_tripdetails))
                        setupTabs()
                    }
                }
        }
    }

    /**
     * Marks the trip as viewed once the user leaves. From the next visit on, onViewCreated can
     * show the band. The check makes repeat calls do nothing.
     */
    override fun onPause() {
        super.onPause()
        var preferencesManager: PreferencesManager? = null
        preferencesManager = PreferencesManager.newInstance(mContext!!)
        if (!preferencesManager.getBooleanValue(
                getString(R.string.last_trip_viewedbyuser) + mTripBean.tripId
            )
        ) { ///show no band for first trip after viewing it
            preferencesManager.setBooleanValue(
                mContext!!.getString(R.string.last_trip_viewedbyuser) + mTripBean.tripId,
                true
            )
        }
    }

    /**
     * Same marking as onPause. If onPause already set the flag, the check skips the write.
     */
    override fun onStop() {
        super.onStop()
        var preferencesManager: PreferencesManager? = null
        preferencesManager = PreferencesManager.newInstance(mContext!!)
        if (!preferencesManager.getBooleanValue(
                getString(R.string.last_trip_viewedbyuser) + mTripBean.tripId
            )
        ) { ///show no band for first trip after viewing it
            preferencesManager.setBooleanValue(
                mContext!!.getString(R.string.last_trip_viewedbyuser) + mTripBean.tripId,
                true
            )
        }
    }

    /**
     * Called by DeleteTripReasonDialog with the reason the user picked.
     */
    override fun onConfirmDeleteTrip(reasonID: Int) {
        ConfirmTripDelete(reasonID)
    }

    /**
     * Sends a removal request as accepted, with the given reason and an empty reject type. The
     * callbacks are empty, so the server's answer is not awaited. The trip is marked removed
     * locally and the screen is left right after the request is issued.
     */
    fun ConfirmTripDelete(reasonID: Int) {
        mTripDelete = object : DeleteTripDriverFeedbackService(mContext!!) {
            override fun onResponseSuccess(isSuccess: Boolean) {
            }

            override fun onResponseError(errMsg: String) {
            }
        }
        mTripDelete!!.setIsTripDelete(true)
        mTripDelete!!.anomalousTipDelete(
            DbEngine.getInstance(mContext)!!.customerId,
            mTripBean.tripId!!, true, reasonID, ""
        )
        // The cast throws if tripId is null.
        refreshAllTripsOnDelete(tripId = mTripBean.tripId as String, reasonID = reasonID)
    }

    /**
     * Writes a pseudo log line and sets the trip's removal status in the database, with the reason
     * stored as text, so reason 1 becomes "1".
     */
    protected fun notifyTripRemovalToDb(tripId: String, reason: Int) {
        GSLogger.savePseudoLog(
            "Tripsdetailfragment",
            "confirmDelete",
            "Trip In Progress," + "Stop Trip called reason " + ": " + reason,
            false
        )
        DbEngine.getInstance(requireActivity())!!
            .updateTripRemovalStatus(true, tripId, reason.toString())
    }

    /**
     * Updates the database first, then clicks the side-menu button so its branch in onClick runs
     * the navigation away from this screen.
     */
    fun refreshAllTripsOnDelete(tripId: String, reasonID: Int) {
        notifyTripRemovalToDb(tripId, reason = reasonID)
        requireView().findViewById<ImageButton>(R.id.tripdetailsidemenu).performClick()
    }

    /**
     * Builds a new adapter on childFragmentManager on every call, with pages 0 sub-scores, 1 prime
     * details and 2 events. The events page also receives this fragment. Titles are empty because
     * setupTabs replaces each tab's view.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ProfileDetailTabPagerAdapter(childFragmentManager)
        adapter.addFragment(TripSubScoreDetailsFragment.newInstance(mTripBean), "")
        adapter.addFragment(TripPrimeDetailsFragment.newInstance(mTripBean), "")
        adapter.addFragment(TripEventDetailsFragment.newInstance(mTripBean, this), "")
        viewPager.adapter = adapter
        // Always starts on the first page.
        viewPager.setCurrentItem(0, true)
    }


    /**
     * Updates the event count shown on tab 2 and, for a distracted trip without notification
     * policy access, shows the DND banner. It needs onViewCreated to have run, since tabThree and
     * the view must exist.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun updateEvents(eventcount: Int, isdistracted: Boolean) {
        if (isdistracted) {
                val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.isNotificationPolicyAccessGranted) {
                    requireView().findViewById<LinearLayout>(R.id.layout_notifierdistraction).visibility =
                        View.VISIBLE
                }
            }


            txtviewValueThree.setText(eventcount.toString())
    }

    /**
     * Gives the three tabs their custom views: score, distance and event count. getTabAt(0..2)!!
     * throws unless the TabLayout is already linked to the three-page pager.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    private fun setupTabs() {
        val tabone = LayoutInflater.from(
            mContext
        ).inflate(R.layout.tripdetail_tablayout, null)
        // Shows the trip score rounded by GuiUtils.RoundOneDigits, with the trip-score icon on the
        // left.
        tabone.findViewById<TextView>(R.id.txt_tabvalue).text =GuiUtils.RoundOneDigits(mTripBean.score.toFloat()).toString();
        (tabone.findViewById<TextView>(R.id.txt_tabvalue)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tripscore, 0, 0, 0);
        ((tabone.findViewById<TextView>(R.id.txt_tablabel))).text =
            mContext.getString(R.string.trip_score)
        requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail).getTabAt(0)!!
            .setCustomView(tabone)
        val tabTwo = LayoutInflater.from(
            mContext
        ).inflate(R.layout.tripdetail_tablayout, null)
        val txtValueSecond = tabTwo.findViewById<TextView>(R.id.txt_tabvalue)
        // Formats with at most two decimals, rounding up, so 12.341 miles shows "12.35 Mi" and 3.0
        // shows "3 Mi", because # drops trailing zeros.
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.CEILING
        // rint rounds half to even, so this branch covers distances up to and including 0.5 miles.
        // It always shows two decimals: 0.3 miles becomes "0.30 Mi" and 0 becomes "0.00 Mi".
        if (Math.rint(DEUtilities.converstMeterIntoMiles(mTripBean.distance)) <= 0) {
            txtValueSecond.text =
                (BigDecimal(DEUtilities.converstMeterIntoMiles(mTripBean.distance))
                    .setScale(2, RoundingMode.HALF_EVEN)
                    .toString()
                        + " Mi")
        } else {
            txtValueSecond.text = (df.format(DEUtilities.converstMeterIntoMiles(mTripBean.distance))
                .toString()
                    + " Mi")
        }
        val txtLabelTwo = tabTwo.findViewById<TextView>(R.id.txt_tablabel)
        txtLabelTwo.text = mContext.getString(R.string.distance)
        txtValueSecond.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_distance, 0, 0, 0)
        requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail).getTabAt(1)!!
            .setCustomView(tabTwo)
            // Starts from the bean's event count. updateEvents may replace it later.
            txtviewValueThree.text = mTripBean.eventCount.toString()
            txtviewValueThree.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_alert,
                0,
                0,
                0
            )
            val txtLabelThree = tabThree.findViewById<TextView>(R.id.txt_tablabel)
            txtLabelThree.text = mContext.getString(R.string.events)
        // Reattaches the same tabThree view to tab 2, so txtviewValueThree stays the label that
        // updateEvents writes to.
        requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                .getTabAt(2)!!.setCustomView(tabThree)

    }

    /**
     * Hides the progress bar. The tag "trip updated" replaces the special-trip panel with freshly
     * built tabs, and any other tag shows the server error alert. The reject path and the local
     * public-transport undo call it with "trip updated".
     */
    override fun onCallbackSuccess(tag: String) {
        progressBar!!.hide()

        if (tag == "trip updated") {
            requireView().findViewById<LinearLayout>(R.id.layout_specialtriplayout).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_actionbuttons).visibility =
                View.GONE
            requireView().findViewById<ViewPager>(R.id.pager_tripdetails).visibility =
                View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.pager_tripdetails).offscreenPageLimit =
                3
            setupViewPager(requireView().findViewById(R.id.pager_tripdetails))
            requireView().findViewById<TabLayout>(R.id.tablyt_tripdetail)
                .setupWithViewPager(requireView().findViewById(R.id.pager_tripdetails))
            setupTabs()

        } else {
            GSAlert.showAlert(mContext, "", mContext.resources.getString(R.string.server_error))

        }

    }

    /**
     * Sends an accept or reject response for a public-transport ("PT") or anomalous ("AT") trip. A
     * successful reject rebuilds the tabs. A successful accept marks the trip removed with the
     * given reason and leaves the screen. An error only hides the progress bar, so the panel stays
     * and can be tried again.
     */
    private fun respondtoPublicTransitorAnomalous(
        acceptreason: Int,
        isAccepted: Boolean,
        rejectType: String
    ) {

        mTripDelete = object : DeleteTripDriverFeedbackService(mContext!!) {
            override fun onResponseError(errMsg: String) {
                progressBar?.hide()

            }

            override fun onResponseSuccess(isSuccess: Boolean) {

                progressBar?.hide()
                // isAccepted is captured when the request is made, so each callback acts on the
                // choice the user made for that request.
                if (isAccepted == false) {
                    onCallbackSuccess("trip updated")

                } else {
                    refreshAllTripsOnDelete(mTripBean.tripId as String, acceptreason)


                }
            }
        }
        // The delete flag is set before the request is sent.
        mTripDelete!!.setIsTripDelete(true)
        mTripDelete!!.anomalousTipDelete(
            DbEngine.getInstance(mContext)!!.customerId,
            mTripBean.tripId!!, isAccepted, acceptreason, rejectType
        )
    }

    companion object {
        private var NUM_PAGES = 0
        private var currentPage = 0
        private var mPager: ViewPager? = null

        /**
         * Creates a new TripDetailFragment for the trip and bottom text
         * passed in the bundle.
         */
        @JvmStatic
        fun newInstance(tripbean: Bundle): TripDetailFragment {
            val f = TripDetailFragment()
            // The copy constructor copies the caller's entries, so later changes to the caller's
            // bundle do not reach the fragment's arguments.
            val args = Bundle(tripbean)
            // The trip and bottom text are stored on the instance and kept in the args bundle,
            // from which onCreate reads them again after recreation. "tripBean" must be present
            // or the cast throws. A missing "bottomtext" leaves the band hidden.
            f.mTripBean = tripbean.getSerializable("tripBean") as TripBean
            f.bottomtext = tripbean.getString("bottomtext")
            f.setArguments(args)
            return f
        }
    }
}

/*
 * Lets the user pick a circular geofence for a secondary driver on a Google map and sends it as a
 * rule to the rules service. Arguments, then any region stored in the local database, give the
 * starting centre. A search, a long press or a saved rule moves the marker. The seek bar sets the
 * radius in miles, and the set button builds a type 1 rule into rulelist and posts the whole list
 * through ProfileCalls. The service callbacks then save the rules locally, or queue the request
 * body as a backup, and return to the family screen with the updated list.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.RulesDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.SetSecondaryRulesServiceRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.Utils.ResideMenu
import com.tcs.mobility.gosafe.newui.activities.Utils.setMENUCLICKED
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.customviews.kotlin.GSAlert
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.AlertDialogUtil
import com.tcs.mobility.gosafe.ui.utils.kotlin.CustomSeekBar
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.IOException
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.BackupServiceBean
import newframework.newdatamodel.RuleValueBean
import newframework.newdatamodel.SecondaryDriverBean

import retrofit2.Call

@SuppressLint("NewApi")
class SetGeofenceRuleFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, WebServiceCallBack<Any>, TextView.OnEditorActionListener {

    //region Variables Declaration
    private var mapView: MapView? = null
    private var googleMap: GoogleMap? = null
    private var btnSet: Button? = null

    /**
     * Taken from the hosting RootMenuActivity in onViewCreated, so the host activity must be a
     * RootMenuActivity.
     */
    lateinit var resideMenu: ResideMenu
    internal var mapradius: Circle? = null
    /**
     * Built once in onCreate and reused for each circle; addFenceForMarker only changes its centre
     * and radius.
     */
    lateinit var circleOptions: CircleOptions

    /**
     * Current fence centre, shared by search, long press, saved rules and the set button; null
     * means nothing is chosen yet, which blocks saving.
     */
    private var mlatLng: LatLng? = null
    private var progressBar: CustomProgressBar? = null

    private var mIsMapReady = false

    lateinit var location: LatLng

    internal var msecname:String? = null
    lateinit var address: List<Address>
    internal var loc: String? = null
    var lng: Double? = 0.0
    lateinit var geocoder: Geocoder
    lateinit var searchLoc: String
    /**
     * Sent as the rule radius; it starts at "10" and only follows the seek bar once
     * onProgressChanged first runs.
     */
    internal var radius = "10"
    /**
     * Seek bar value in miles, used both for the circle size and to re-sync the bar after a saved
     * rule loads.
     */
    internal var translatedProgressRadius = 1
    lateinit var teenuserBean: SecondaryDriverBean
    internal var secondaryDriverId: String? = null
    /**
     * Full rule list for the driver; the set button replaces its type 1 entry and the whole list
     * is posted and passed back on navigation.
     */
    var rulelist: ArrayList<RulesDTO> = ArrayList()
    lateinit var args:Bundle
    /**
     * Assigned in onAttach, which runs before onCreate, so it is ready when circleOptions is
     * built.
     */
    lateinit var mContext: Context
    internal var lat: Double? = null


    //endregion

    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }

    //region System Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A "rules" list takes precedence; the "lat" and "longitude" pair is only read when no
        // rules were passed.
        if (arguments != null) {
            if( arguments!!.containsKey("teenbean"))
                teenuserBean = arguments!!.getSerializable("teenbean") as SecondaryDriverBean
            if( arguments!!.containsKey("driverId"))
                secondaryDriverId = arguments!!.getString("driverId")
            if( arguments!!.containsKey("rules"))
                rulelist = arguments!!.getSerializable("rules") as ArrayList<RulesDTO>
            else if( arguments!!.containsKey("lat") ) {
                val lat = arguments!!.getDouble("lat")
                val longs = arguments!!.getDouble("longitude")
                mlatLng = LatLng(lat, longs)
            }
        }

        // A stroke colour of 0 is fully transparent, so the fence shows only as the translucent
        // fill.
        circleOptions = CircleOptions().fillColor(ContextCompat.getColor(mContext, R.color.primary_trans)).strokeColor(0).strokeWidth(2f)
        //setting the SetGeofenceRuleFragment Menu Flag to true as this Fragment Has Menu Options to handle
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                      savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_secondary_geo_fence, container, false)
    }

    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Right swipe is disabled and the content layout ignored so map drags are not taken as
        // menu gestures.
        resideMenu=(activity as RootMenuActivity).resideMenu
        // disable right swipe gesture
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT)
        resideMenu.addIgnoredView(requireView().findViewById<LinearLayout>(R.id.layout_content))
        requireView().findViewById<ImageButton>(R.id.geofencesidemenu).setOnClickListener(this)
        // Shows the label only when an earlier save stored a region name or "lat,lng" text under
        // this preference key.
        if(PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.TEEN_HOMECOMING_REGION) != null && PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.TEEN_HOMECOMING_REGION).length > 0){
            requireView().findViewById<TextView>(R.id.teen_region_text).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.teen_region_text).text = "Notify me when ${teenuserBean.nickName} arrives at ${PreferencesManager.newInstance(mContext).getStringValue(UtilConstants.TEEN_HOMECOMING_REGION)}"
        }
        mapView = view.findViewById(R.id.map_geofence)
        // MapView needs its lifecycle forwarded by hand; onCreate and onResume here are paired
        // with onResume, onPause and onDestroyView below.
        mapView!!.onCreate(savedInstanceState)
        mapView!!.onResume()
        mapView!!.getMapAsync(this)
        progressBar = CustomProgressBar(mContext)
        // Stays visible until onMapReady hides it after the starting fence is drawn.
        progressBar?.show()
        try {

            MapsInitializer.initialize(activity!!.applicationContext)

        } catch (e: Exception) {
            e.printStackTrace()

        }

        geocoder = Geocoder(activity as Context, Locale.getDefault())

        requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).setOnSeekBarChangeListener(this)

        requireView().findViewById<Button>(R.id.btn_set_geofence).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.txt_geofence_fragmentitle).typeface=getboldtypeface(mContext)
        // This listener replaces the one set earlier with this fragment, so a tap on the side-menu
        // button returns to the family screen with the same arguments rather than reaching
        // onClick.
        requireView().findViewById<ImageButton>(R.id.geofencesidemenu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (activity as RootMenuActivity).changeFragment(getString(R.string.title_family), arguments)

            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.etxt_searchview) .setOnEditorActionListener(this)
        requireView().findViewById<AppCompatEditText>(R.id.etxt_searchview).typeface =
                getMediumTypeface(mContext)
    }

    //endregion

    //region Search Box and Keyboard Action Method Implementation
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        // Only the search action is handled; every other action, and a search with no network, is
        // reported as consumed without doing anything.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            try {
                if (FrameworkUtils.isNetworkAvailable(mContext)) {
                    // Asks for up to 20 matches but only the first is used; for example a query
                    // matching three places centres the fence on the first one returned.
                    val addressList: List<Address> = Geocoder(mContext,
                            Locale.ENGLISH).getFromLocationName(v?.getText().toString(), 20)
                    if (addressList.size > 0) {
                        val latitude: Double = addressList.get(0).latitude
                        val longitude: Double = addressList.get(0).longitude
                        mlatLng = LatLng(latitude, longitude)
                        val addressLine = addressList.get(0).getAddressLine(0)
                        searchLoc = addressLine + "," + addressList.get(0).countryName

                        // Before the map is ready the result is kept only in mlatLng; onMapReady
                        // may later overwrite it from rules or the stored region.
                        if (mIsMapReady == true) {
                            loadMarkerOnMap(mlatLng!!)
                            requireView().findViewById<RelativeLayout>(R.id.lyt_geofence_seekbar).visibility = View.VISIBLE

                        }

                    } else {
                        val msg=getString(R.string.no_location_match_found)
                        var alertdrl: Dialog? =  GSAlert.showAlert(mContext,"",msg)
                        alertdrl!!.show()

                    }
                }
            } catch (e: IOException) {
                // A geocoder I/O failure returns false so the event is not treated as consumed.
                return false
            }
        }
        return true
    }
    //endregion

    //region onAttach
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext=context

    }
    //endregion

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        super.onDestroyView()
    }

    //region GoogleMap Interface Implementation
    override fun onMapReady(map: GoogleMap?) {

        googleMap = map
        // Marks the map as usable so later searches may draw on it directly.
        mIsMapReady = true
        googleMap!!.setOnMapLongClickListener(this)

        if (rulelist != null) {
            // Saved rules are applied first; the stored region read below runs afterwards, so when
            // both exist the stored region wins.
            getLatLngFromBundle()
        } else {
            mlatLng = location
            loadMarkerOnMap(location)

            requireView().findViewById<RelativeLayout>(R.id.lyt_geofence_seekbar).visibility = View.GONE

        }
        // restore the teen's saved region, if any
        val dbEngine = DbEngine.getInstance(mContext)!!
        // Requires the "driverId" argument; the region is looked up by that id.
        val teenRegion = dbEngine.getTeenRegion(secondaryDriverId!!)
        teenRegion?.let {
            it.getRuleValue()?.let{
                if (it.latitude != null) {

                    val latitudeParsed = it.latitude.toDouble()
                    val longitudeParsed = it.longitude.toDouble()

                    val latLng = LatLng(latitudeParsed, longitudeParsed)
                    this.mlatLng = latLng
                    try {
                        // Setting progress calls onProgressChanged, which stores the radius and
                        // redraws the circle; a radius text such as "2.5" fails toInt and is
                        // retried as a float, giving 2.
                        requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).progress = it.radius.toInt()
                    } catch (e: NumberFormatException) {
                        requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).progress = it.radius.toFloat().toInt()
                    }

                    loadMarkerOnMap(latLng)
                    requireView().findViewById<RelativeLayout>(R.id.lyt_geofence_seekbar).visibility = View.VISIBLE
                    // Re-applies the value onProgressChanged stored from the radius above.
                    requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).progress = translatedProgressRadius
                }

            }
        }
        progressBar?.hide()
    }

    //endregion
    override fun onMapLongClick(latlng: LatLng?) {
        // A long press places the fence anywhere on the map and makes the seek bar visible.
        requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).visibility = View.VISIBLE

        mlatLng = latlng
        lat = latlng!!.latitude
        lng = latlng.longitude

        try {
            val cameraPosition = CameraPosition.Builder()
                    .target(LatLng(lat!!, lng!!)).zoom(10f).build()

            googleMap!!.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition))
            loadMarkerOnMap(latlng)
        } catch (e: Exception) {
            GSLogger.showLog(e.message)
        }
    }

    override fun onMapClick(latlng: LatLng?) {
        // Only records the tapped point; the fence centre in mlatLng is unchanged.
        lat = latlng!!.latitude
        lng = latlng.longitude
    }

    private fun loadMarkerOnMap(latlng: LatLng) {
        // Clearing removes the previous marker and circle, so only one fence is ever drawn.
        googleMap!!.clear()
        // Anchor 0.5, 1.0 puts the bottom centre of the pin on the chosen point.
        googleMap!!.addMarker(MarkerOptions().position(latlng).anchor(0.5f, 1.0f))

        addFenceForMarker(latlng)

        val cameraPosition = CameraPosition.Builder()
                .target(LatLng(latlng.latitude, latlng.longitude)).zoom(10f).build()

        googleMap!!.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition))
    }

    fun addFenceForMarker(fence: LatLng?) {
        // A null centre leaves the current circle as it is.
        if(fence?.latitude==null) {
            return
        }
        // radius is selected in miles, the circle takes meters
        circleOptions.center(LatLng(fence.latitude, fence.longitude)).radius(translatedProgressRadius.toDouble() * 1609.34)
        mapradius?.remove()
        mapradius = googleMap!!.addCircle(circleOptions)
    }


    private fun getLatLngFromBundle() {
        // Only type 1 rules, the type the set button writes, move the fence; if several are
        // present the last one wins.
        for (rule in rulelist) {
            rule?.let {
                it.ruleType?.let {
                    when (it) {
                        1 -> {
                            rule.getRuleValue()?.let {
                                val latitudeParsed = it.latitude.toDouble()
                                val longitudeParsed = it.longitude.toDouble()

                                val latLng = LatLng(latitudeParsed, longitudeParsed)
                                this.mlatLng = latLng
                                try {
                                    // Same radius parsing as onMapReady: "4" gives 4, while "4.7"
                                    // falls back to the float path and is cut to 4.
                                    requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).progress = it.radius.toInt()
                                } catch (e: NumberFormatException) {
                                    requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).progress = it.radius.toFloat().toInt()
                                }

                                loadMarkerOnMap(latLng)
                                requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).visibility = View.VISIBLE
                                requireView().findViewById<CustomSeekBar>(R.id.seek_bar_geofence).progress = translatedProgressRadius

                            }
                        }
                    }
                }
            }
        }
    }

    //region SeekBar Implementation
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, flag: Boolean) {
        // Called both for user drags and for progress set in code; either way radius becomes the
        // text form, so a value of 5 is sent as "5".
        translatedProgressRadius = progress
        radius = translatedProgressRadius.toString()



        // Before any centre is chosen the radius is only stored, and no circle is drawn.
        mlatLng?.let {
        addFenceForMarker(mlatLng)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
    //endregion

    override fun onClick(view: View?) {
        val viewid = view?.id
        // Ids are compared against views looked up again, so the view must still exist when a
        // click arrives.
        if (viewid == requireView().findViewById<ImageButton>(R.id.geofencesidemenu).id) {
            setMENUCLICKED(true)
            resideMenu.openMenu(ResideMenu.DIRECTION_LEFT)


        } else if (viewid == requireView().findViewById<Button>(R.id.btn_set_geofence).id) {


            val location = mlatLng
            // Saving needs a centre; without one an alert is shown and no request is sent.
            if (location == null) {
                val msg = resources.getString(R.string.location_cannotbeempty)
                var alertdrl: Dialog? =  GSAlert.showAlert(mContext, null,
                        msg)
                alertdrl!!.show()
            }
            else{

                progressBar?.show()

                val lat = location.latitude
                val longs = location.longitude

                try {
                    // Reverse geocodes to a label: an address line "12 Main St, Springfield" is
                    // split at commas with trailing empty parts dropped, giving "12 Main St,"
                    // followed by the country name.
                    address = geocoder.getFromLocation(lat, longs, 2)
                    val regSplit = address[0].getAddressLine(0).split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

                    if (regSplit.size > 0) {
                        loc = regSplit[0] + "," + address[0].countryName
                    } else {
                        loc = address[0].getAddressLine(0)
                    }
                } catch (ignored: IOException) {
                } catch (ignored: IndexOutOfBoundsException) {
                }

                val secRulesServiceRequestDTO = SetSecondaryRulesServiceRequestDTO()
                var ruleValueBean: RuleValueBean? = RuleValueBean()
                ruleValueBean?.latitude = lat.toString()
                ruleValueBean?.longitude = longs.toString()
                ruleValueBean?.radius = radius

                // This object, with only ruleType set, first serves as the probe for the existing
                // type 1 rule; whether one is found and removed depends on how RulesDTO defines
                // equality.
                var rulesDTO: RulesDTO? = RulesDTO()
                rulesDTO?.ruleType = 1
                if(rulelist.contains(rulesDTO)){
                    val index: Int = rulelist.indexOf(rulesDTO)
                    rulelist.removeAt(index)
                }
                // After the probe the same object is filled in as the new rule and appended, so
                // the list keeps at most one matching entry.
                rulesDTO?.setRuleUnit("miles")
                rulesDTO?.ruleValue = ruleValueBean
                rulesDTO?.setIsInactive("false")
                rulelist.add(rulesDTO!!)
                loc?.let {
                    // Stores the readable label when one exists, or else plain "lat,lng" text, for
                    // the region notice in onViewCreated.
                    PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.TEEN_HOMECOMING_REGION, it) } ?: let {
                    PreferencesManager.newInstance(mContext).setStringValue(UtilConstants.TEEN_HOMECOMING_REGION, "$lat,$longs")
                }



                secRulesServiceRequestDTO.setPrimaryDriverId(DbEngine.getInstance(mContext)!!.customerId)
                // Requires the "driverId" argument.
                secRulesServiceRequestDTO.setSecondaryDriverId(secondaryDriverId!!)

                secRulesServiceRequestDTO.setRules(rulelist)

                // The reply arrives in onSuccess, onError or onNetworkNotAvailable, each of which
                // hides the progress bar and leaves this screen.
                ProfileCalls.getInstance().updaterules(this, secRulesServiceRequestDTO)
            }
        }

    }


    override fun onSuccess(currentCall: Call<Any>, responseModel: Any?) {
        progressBar?.hide()
        // The same callback may serve other calls, so only a URL containing "rules/setRules"
        // triggers the local save.
        val serviceUrl = currentCall.request().url.toString()


        if (serviceUrl.contains("rules/setRules")) {
            val rules = ArrayList<RulesDTO>()
            for (j in rulelist.indices) {
                // Each rule is copied with the secondary driver id set before being written
                // locally; the unit, value and inactive flag must be non-null.
                var rule = RulesDTO()
                rule.setIsInactive(rulelist[j].getIsInactive()!!)
                rule.setRuleValue(rulelist[j].getRuleValue()!!)
                rule.ruleType = rulelist[j].ruleType
                rule.setRuleUnit(rulelist[j].getRuleUnit()!!)
                rule.setSecondaryDriverId(secondaryDriverId!!)

                rules.add(rule)

            }


            // Local rules are only written after the service accepts them; rulelist itself is
            // passed on unchanged.
            DbEngine.getInstance(mContext)!!.insertRules(rules)
            navigateToRulesPage()

        }
    }

    override fun onError(currentCall: Call<Any>, message: String?) {
        progressBar?.hide()
        val baseServiceURL = FrameworkBuildSettings.GOSAFE_SERVICE_URL + FrameworkBuildSettings.METHOD_SET_SECONDARY_RULES
        var g: Gson = Gson()
        // Reads the serialized request body into a UTF-8 string through an okio Buffer so the same
        // payload can be replayed later.
        val tripJson = okio.Buffer().also { currentCall.request().body!!.writeTo(it) }.readUtf8()
        backUpRulesCall(baseServiceURL, tripJson, ServiceCategory.MIDDLEWARE, ServiceName.METHOD_SET_SECONDARY_RULES)
        // The screen is left even on failure, with the edited rulelist, so the list shown there
        // includes the unsaved change.
        navigateToRulesPage()

    }

    fun navigateToRulesPage() {
        var bundle = Bundle()
        // Keys match those onCreate reads, so the rules list and driver data carry across screens.
        bundle.putBoolean("isNavigatedFromSecondary", true)
        bundle.putString("driverId", secondaryDriverId)
        bundle.putSerializable("teenbean", teenuserBean)
        bundle.putSerializable("rules", rulelist)
        (mContext as RootMenuActivity).changeFragment(getString(R.string.title_family), bundle)



    }

    override fun onNetworkNotAvailable(message: String) {
        progressBar?.hide()
        // Unlike onError, no backup row is stored here, so the request is not queued for replay.
        var alertdrl: Dialog? =  AlertDialogUtil.createErrorDialog("", mContext, "Saving region failed ${message}")
        alertdrl!!.show()
        navigateToRulesPage()
    }
    /**
     * Queues a failed request as a backup row: URL, category, service name, body, status "rules"
     * and a timestamp in the default locale date-time format.
     */
    fun backUpRulesCall(url: String, tripJson: String, category: ServiceCategory, name: ServiceName) {
        val dbEngine = DbEngine.getInstance(mContext)
        val backupServiceBean = BackupServiceBean()
        backupServiceBean.backupUrl = url
        backupServiceBean.setBackupServiceCategory(category)
        backupServiceBean.setBackupServiceName(name)
        backupServiceBean.backupPayload = tripJson
        backupServiceBean.backupStatus = "rules"
        val dateFormat = DateFormat.getDateTimeInstance()
        val calendar = Calendar.getInstance()
        val currentDate = dateFormat.format(calendar.time)
        backupServiceBean.backupdateTime = currentDate
        dbEngine!!.insertBackupService(backupServiceBean)
    }

    companion object {

        //region Fragment Instance
        @JvmStatic
        fun newInstance(bn: Bundle?): SetGeofenceRuleFragment {
            val fragment = SetGeofenceRuleFragment()
            fragment.arguments = bn
            return fragment
        }
        //endregion
    }

}

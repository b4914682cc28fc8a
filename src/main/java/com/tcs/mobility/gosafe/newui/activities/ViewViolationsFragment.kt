/*
 * Shows the rule violations of one secondary driver, whose id comes from the "driverId" argument.
 * With a network connection, onViewCreated sends a violations request through ProfileCalls, and
 * the answer comes back to onSuccess or onError because the fragment is its own callback.
 * onSuccess turns the first rule-violation group into ViolationBean rows, sorts them newest first
 * and attaches a new adapter. getAddress then geocodes "lat,lon" locations on a background thread
 * and caches the violations in DbEngine. Offline, the rows are read back from that cache instead.
 * The error callbacks use a null mAdapter as the sign that nothing is on screen yet.
 */
package com.tcs.mobility.gosafe.newui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViloationsResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.GetViolationsRequestDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.SecondaryDriverViolationsDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin.ViolationList
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.adapters.ViolationsAdapter
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import kotlin.concurrent.thread
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.ViolationBean
import newframework.newdatamodel.Violationdatabean
import retrofit2.Call

class ViewViolationsFragment : Fragment(), WebServiceCallBack<Any> {
    override fun onCallbackSuccess(tag: String) {
        TODO("not implemented")
    }
    /**
     * Holds the violations of the first rule group from the last successful response and is
     * cleared on each onViewCreated; getAddress has a parameter of the same name that hides this
     * field.
     */
    internal var respons: MutableList<ViolationList> = ArrayList()
    lateinit var mContext: Context
    /**
     * Read once in onCreate and dereferenced with !! in both the online and offline paths, so the
     * fragment needs a "driverId" argument, as newInstance allows.
     */
    private var secondaryDriverId: String? = null
    /**
     * Stays null until a list has been attached; onError and onNetworkNotAvailable show the
     * no-data text only while it is null, and getAddress refreshes it when geocoding ends.
     */
    var mAdapter: ViolationsAdapter? = null
    private var progressBar: CustomProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            secondaryDriverId = arguments!!.getString("driverId")
        }
        // Built from the hosting activity, so onCreate must run while the fragment is attached;
        // every callback path hides it.
        progressBar = CustomProgressBar(activity!!)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.tcs.mobility.gosafe.ui.R.layout.frag_rules_violated_list, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here because onAttach runs before onCreate and onViewCreated, and both of those read
        // this lateinit context.
        mContext = context
    }


    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rules_violated_recyclerView).layoutManager =
                LinearLayoutManager(mContext)

        Log.d("Progress", "Violation onViewcreated")

        // Drops rows kept from an earlier view, so a recreated view starts from an empty list.
        respons.clear()


        if (GuiUtils.isNetworkAvailable(mContext)) {
            val request = GetViolationsRequestDTO()
            request.setPrimaryDriverId(DbEngine.getInstance(mContext)!!.customerId)
            // Only this one driver id is requested, and onSuccess reads just the first data entry
            // of the response.
            request.setSecondaryDriverIdList(arrayListOf(secondaryDriverId!!))
            // Returns at once; the result arrives later in onSuccess or onError on this fragment.
            ProfileCalls.getInstance().getViolations(this, request)
        } else {
            // Offline: show the violations cached in the local database
            progressBar!!.hide()

            // If either the database instance or its list is null, the no-data branch below runs.
            val response = DbEngine.getInstance(mContext)?.getdriverViolations(secondaryDriverId!!) as ArrayList<Violationdatabean>?
            val recyclelist = ArrayList<ViolationBean>()
            if (response != null) {
                // An empty cache gives the range 0..-1, so an empty adapter is attached and the
                // no-data text is shown.
                for (i in 0..response!!.size.minus(1)) {

                    val viol = ViolationBean()
                    // Each cached column is taken with !!, so a single null field throws and no
                    // list is shown.
                    viol.location = response[i].location!!
                    viol.milesTravelled = response[i].milesTravelled!!
                    viol.ruleType = response[i].ruleType!!
                    viol.speed = response[i].speed!!
                    viol.tripId = response[i].tripId!!
                    viol.unit = response[i].unit!!
                    viol.violatedTime = response[i].violatedTime!!
                    recyclelist.add(viol)


                }

                val mLayoutManager = LinearLayoutManager(activity)
                mLayoutManager!!.orientation = RecyclerView.VERTICAL
                requireView().findViewById<RecyclerView>(R.id.rules_violated_recyclerView).layoutManager =
                        mLayoutManager

                // With rows present the placeholder is hidden, and the empty adapter still
                // replaces any previous one.
                requireView().findViewById<TextView>(R.id.txt_nodata).visibility = if (recyclelist.isEmpty()) View.VISIBLE else View.GONE

                mAdapter = ViolationsAdapter(mContext, recyclelist)

                requireView().findViewById<RecyclerView>(R.id.rules_violated_recyclerView).adapter =
                        mAdapter

            } else {
                requireView().findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE
            }


        }


    }

    @SuppressLint("WrongConstant")
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        val respo = responseModel as GetViloationsResponseDTO
        progressBar!!.hide()
        // Once the view is gone, requireView would throw IllegalStateException, so the progress
        // bar is hidden before this check and nothing else is touched after it.
        if (view == null) return
        val recyclelist = ArrayList<ViolationBean>()

        if (respo.getData() != null) {
            // Only the first data entry and its first rule group fill the list, and that group's
            // rule type is copied onto every row.
            if (respo.getData()!!.isNotEmpty() && !respo.getData()!![0].getruleViolations().isNullOrEmpty()) {
                if (respo.getData()!![0].getruleViolations()!![0].getViolations() != null) {
                    respons = respo.getData()!![0].getruleViolations()!![0].getViolations()!! as MutableList<ViolationList>
                    // With three violations the range is 0..2; with none it is 0..-1 and the loop
                    // body never runs.
                    for (i in 0..respons.size.minus(1)) {

                        val viol = ViolationBean()
                        viol.location = respons[i].getLocation()!!
                        viol.milesTravelled = respons[i].getMilesTravelled()!!
                        viol.ruleType = respo.getData()!![0].getruleViolations()!![0].getRuleType()!!
                        viol.speed = respons[i].getSpeed()!!
                        viol.tripId = respons[i].getTripId()!!
                        // The unit is not copied here, unlike in the offline path, so online rows
                        // leave it as ViolationBean's default.
                        viol.violatedTime = respons[i].getViolatedTime()!!
                        recyclelist.add(viol)


                    }

                    // Newest violations first
                    recyclelist.sortWith(Comparator<ViolationBean> { l1, l2 ->
                        l2.violatedTime!!.compareTo(l1.violatedTime!!)
                    })


                    requireView().findViewById<TextView>(R.id.txt_nodata).visibility = if (recyclelist.isEmpty()) View.VISIBLE else View.GONE
                    mAdapter = ViolationsAdapter(mContext, recyclelist)

                    val mLayoutManager = LinearLayoutManager(activity)
                    mLayoutManager!!.orientation = RecyclerView.VERTICAL
                    requireView().findViewById<RecyclerView>(R.id.rules_violated_recyclerView).layoutManager =
                            mLayoutManager

                    requireView().findViewById<RecyclerView>(R.id.rules_violated_recyclerView).adapter =
                            mAdapter

                    // Every rule group is passed on, not only the first, so all groups are cached
                    // while just the rows shown on screen can get addresses.
                    getAddress(respo.getData()!![0].getruleViolations() as ArrayList<SecondaryDriverViolationsDTO>, recyclelist)


                } else {
                    requireView().findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE
                }

            } else {
                requireView().findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE
            }

        } else {
            requireView().findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE
        }

        progressBar!!.hide()

    }

    override fun onError(call: Call<Any>, exception: String?) {
        progressBar!!.hide()
        if (view == null) return

        // The adapter check keeps a list that is already on screen, so the no-data text only
        // covers an empty view.
        GSLogger.showLog(exception)
        if (mAdapter == null)
            requireView().findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE

    }

    /**
     * Follows the same rule as onError, keeping a list that is already shown and otherwise
     * revealing the no-data text.
     */
    override fun onNetworkNotAvailable(message: String) {
        progressBar!!.hide()

        GSLogger.showLog(message)
        if (mAdapter == null)
            requireView().findViewById<TextView>(R.id.txt_nodata).visibility = View.VISIBLE

    }

    // Resolves "lat,lon" locations to addresses in the background and stores the violations locally
    private fun getAddress(respons: ArrayList<SecondaryDriverViolationsDTO>, recyclerlist: ArrayList<ViolationBean>) {

        Log.d("GETADD", "INSIDE");
        // The geocoding lookups and database inserts run on a new thread, so the UI thread is not
        // held while they finish.
        thread {
            for (t in 0..respons.size.minus(1)) {
                for ((index, viol) in respons[t].getViolations()!!.withIndex()) {

                    // For example "12.5,77.3" gives two parts that are parsed as latitude and
                    // longitude; a location without a comma gives one part and is neither geocoded
                    // nor cached.
                    val latlon = viol.getLocation()!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    if (latlon.size > 1) {
                        val fullAddress = GuiUtils.getGeoCodedAddress(mContext, latlon[0].toDouble(), latlon[1].toDouble())
                        if (fullAddress != null && fullAddress.isNotEmpty()) {

                            // The DTO gets the address here, so the cached row below stores the
                            // address rather than the raw coordinates.
                            viol.setLocation(fullAddress)
                            (respons[t].getViolations() as MutableList<ViolationList>)[index] = viol
                            val ruleType = respons[t].getRuleType()
                            // The row is matched by trip id, violation time and rule type and
                            // changed in place on the UI thread; activity is null after detach, so
                            // the update is then skipped.
                            activity?.runOnUiThread {
                                recyclerlist.firstOrNull { it.tripId == viol.getTripId() && it.violatedTime == viol.getViolatedTime() && it.ruleType == ruleType }?.location = fullAddress
                            }


                        }

                        // When no address was found, the cached row keeps the original "lat,lon"
                        // text.
                        val voilat = Violationdatabean()
                        voilat.location = viol.getLocation()!!
                        voilat.secondarydriverId = secondaryDriverId!!
                        voilat.milesTravelled = viol.getMilesTravelled()!!
                        voilat.ruleType = respons[t].getRuleType()!!
                        voilat.speed = viol.getSpeed()!!
                        voilat.tripId = viol.getTripId()!!
                        voilat.unit = viol.getUnit()!!
                        voilat.violatedTime = viol.getViolatedTime()!!
                        DbEngine.getInstance(mContext)!!.insertRuleViolation(voilat)
                    }


                }
                Log.d("GETADD", "Outside GetAddress");

            }
            // A single refresh after all lookups shows every changed location; mAdapter was set in
            // onSuccess before this thread started.
            activity?.runOnUiThread { mAdapter!!.notifyDataSetChanged() }

        }

    }

    companion object {

        @JvmStatic
        fun newInstance(bn: Bundle): ViewViolationsFragment {
            val fragment = ViewViolationsFragment()
            fragment.arguments = bn
            return fragment
        }
    }


}

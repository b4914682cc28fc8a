/*
 * Shows a pager of missed-trip prompts, one MissingTripFragment per trip ID, and records the
 * user's answer for each trip in the local database. onCreate looks for the trip IDs in the intent
 * first, then in shared preferences, then in DbEngine, and closes the screen if none are found.
 * Each fragment reports an answer through onAcceptOrDecline, which appends it to beanList and
 * moves the pager forward. updateUserResponse later writes the latest answer per trip, or "N", to
 * the database. That write runs on close, onStop and onDestroy, and answering the last page also
 * submits feedback whose reply finishes the activity.
 */
package com.tcs.mobility.gosafe.newui.activities

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.tcs.mobility.gosafe.framework.datamodel.kotlin.MissedTripBean
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.MissingTripFeedBackService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.adapters.ProfileDetailTabPagerAdapter
import com.tcs.mobility.gosafe.newui.activities.fragments.MissingTripFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.interfaces.kotlin.MissedTripCallbacks
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import newframework.newdatabase.DbEngine

class MissingTripActivity : AppCompatActivity(), MissedTripCallbacks {


    private val TAG = "MissingTripActivity"
    /**
     * Trip IDs in pager order: index i is page i, and saveUserResponse and updateUserResponse
     * index it the same way.
     */
    private var tripIDs: Array<String>? = null
    /**
     * Used as a running index while the fragments are built in onCreate, then reset to 0; after
     * that it holds the page that was current at the last answer.
     */
    private var pagerPosition: Int = 0

    /**
     * Answers collected in this session in the order given; a trip answered twice has two entries,
     * and the last one counts.
     */
    internal var beanList: ArrayList<MissedTripBean>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Typeface.createFromAsset(assets, "fonts/Quicksand-Medium.ttf")
        setContentView(R.layout.activity_missing_trips)

        try {
            if (intent != null) {
                if (intent.extras != null) {
                    // The extra is used only when present and non-empty; an empty array falls
                    // through to the saved preference set.
                    if (intent.extras!!.getStringArray("tripIDs") != null && intent.extras!!.getStringArray("tripIDs")!!.isNotEmpty()) {
                        tripIDs = intent.extras!!.getStringArray("tripIDs")
                    } else {
                        // Fallback source: the set of missing trip IDs saved in preferences; an
                        // empty set leaves tripIDs null so the database is tried next.
                        val pref = getSharedPreferences(GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
                        val tempSet = pref.getStringSet(GSUtil.MISSING_TRIPIDS, HashSet())!!
                        if (tempSet!!.isNotEmpty()) {
                            tripIDs = getSharedPreferences(GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(GSUtil.MISSING_TRIPIDS, HashSet<String>())!!
                                    .toTypedArray()
                        }
                    }
                } else {
                    val pref = getSharedPreferences(GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
                    val tempSet = pref.getStringSet(GSUtil.MISSING_TRIPIDS, HashSet())!!
                    if (tempSet!!.isNotEmpty()) {
                        tripIDs = getSharedPreferences(GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(GSUtil.MISSING_TRIPIDS, HashSet<String>())!!
                                .toTypedArray()
                    }
                }
            } else {
                val pref = getSharedPreferences(GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
                val tempSet = pref.getStringSet(GSUtil.MISSING_TRIPIDS, HashSet())!!
                if (tempSet!!.isNotEmpty()) {
                    tripIDs = getSharedPreferences(GSUtil.SPECIAL_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(GSUtil.MISSING_TRIPIDS, HashSet<String>())!!
                            .toTypedArray()
                }
            }
        } catch (e: Exception) {
            // A failure while reading the intent or preferences is only logged, leaving tripIDs
            // null so the database lookup below still runs.
            GSLogger.showLog(TAG, e.message!!)
        }
        // Last source: the missed trips DbEngine reports as to show, copied into an array of their
        // IDs, e.g. beans with IDs "a" and "b" give ["a", "b"].
        if (tripIDs == null) {
            val database = DbEngine.getInstance(applicationContext)!!
            // This local list only supplies IDs; it is separate from the beanList field, which
            // stays empty until answers arrive.
            val beanList = database.getMissedTripsToShow()
            if (beanList != null) {
                if (beanList!!.isNotEmpty()) {
                    val size = beanList.size
                    tripIDs = Array(size) { "" }
                    for (i in 0 until size) {
                        tripIDs!![i] = beanList[i].tripID!!
                    }
                }
            }
        }
        // finish() does not return, so the rest of onCreate still runs; the null check below skips
        // the pager and only the close button is wired.
        if (tripIDs == null) {
            finish()
        }

        if (tripIDs != null) {
            val adapter = ProfileDetailTabPagerAdapter(supportFragmentManager)
            adapter.cleardata()

            val bundles = ArrayList<Bundle>()

            for (tripID in tripIDs!!) {
                val `in` = Bundle()
                `in`.putString("tripID", tripID)
                bundles.add(`in`)
            }
            // pagerPosition is only a counter here: for 3 IDs it picks bundles 0, 1 and 2 and ends
            // at 3 before being reset to 0.
            for (i in tripIDs!!) {
                adapter.addFragment(MissingTripFragment.newInstance(bundles[pagerPosition], applicationContext, this), getString(R.string.missing_trip_identified))
                pagerPosition++
            }
            pagerPosition = 0
            val viewPager = findViewById<View>(R.id.missingTripViewPager) as ViewPager

            viewPager.adapter = adapter
        }

        // Closing writes the answers first, so every trip left unanswered is stored as "N".
        findViewById<View>(R.id.close_btn).setOnClickListener {
            updateUserResponse()
            finish()
        }
    }


    /**
     * Writes one feedback value per trip ID. A response is read from beanList by its trip ID, and a
     * trip without a recorded response gets "N".
     */
    private fun updateUserResponse() {
        if (beanList != null) {
            if (beanList!!.isNotEmpty()) {
                for (i in tripIDs!!.indices) {
                    // lastOrNull picks the latest answer for this trip: answers "Y" then "N" for
                    // trip "a" store "N".
                    val answer = beanList!!.lastOrNull { it.tripID == tripIDs!![i] }
                    if (answer?.missedTripFeed != null) {
                        val feed = answer.missedTripFeed!!
                        DbEngine.getInstance(applicationContext)!!.updateMissedTripFeed(feed, tripIDs!![i])
                    } else {
                        DbEngine.getInstance(applicationContext)!!.updateMissedTripFeed("N", tripIDs!![i])
                    }
                }
            } else {
                // No answers yet, so every trip is written as "N".
                for (i in tripIDs!!) {
                    DbEngine.getInstance(applicationContext)!!.updateMissedTripFeed("N", i)
                }
            }
        } else {
            for (i in tripIDs!!) {
                DbEngine.getInstance(applicationContext)!!.updateMissedTripFeed("N", i)
            }
        }
    }

    /**
     * Appends rather than replaces, so a later answer for the same page goes after the earlier one
     * and wins in updateUserResponse.
     */
    private fun saveUserResponse(pagerPosition: Int, response: String) {
        val bean = MissedTripBean()
        bean.tripID = tripIDs!![pagerPosition]
        bean.missedTripFeed = response
        beanList!!.add(bean)
    }

    /**
     * Called by a fragment when the user answers; the page is read from the pager, so the answer
     * is tied to the trip shown at that moment.
     */
    override fun onAcceptOrDecline(response: String) {
        pagerPosition = (findViewById<View>(R.id.missingTripViewPager) as ViewPager).currentItem
        saveUserResponse(pagerPosition, response)
        // With one trip the answer is written at once; with several, the pager advances unless
        // this is the last page, where it stays.
        if (tripIDs!!.size == 1) {
            updateUserResponse()
        } else if (pagerPosition != tripIDs!!.size - 1) {
            val vp = findViewById<View>(R.id.missingTripViewPager) as ViewPager
            vp.currentItem = pagerPosition + 1
        }
        // Feedback is submitted after every response. Only the answer on the last page registers
        // this screen as listener, so only then does onResponseRecieved close it.
        val feedBackService = MissingTripFeedBackService(this)
        if (pagerPosition == tripIDs!!.size - 1) {
            feedBackService.MissingTripFeedBackService(this, this)
        }
        feedBackService.submitMissedTripsFeed()
    }

    /**
     * Closes the screen once feedback submission reports back; the response text is not used.
     */
    override fun onResponseRecieved(response: String) {
        finish()
    }

    /**
     * Writes the answers every time the screen stops, so leaving mid-session still stores them,
     * with "N" for unanswered trips.
     */
    override fun onStop() {
        updateUserResponse()
        super.onStop()
    }

    override fun onDestroy() {
        // Any exception from the write is swallowed, so super.onDestroy always runs.
        try {
            updateUserResponse()
        } catch (e: Exception) {

        }

        super.onDestroy()
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }
}

/*
 * Robolectric tests for the score trends screen. It is opened through changeFragment with the
 * score string, which is also its fragment tag. Each test starts the backend, empties the
 * database, resets singletons and logs in. The first test stores one scored trip, then checks the
 * category texts, where each graph draws its points, the selected trend and the day and week
 * labels. The other tests check that no ProgressBar stays visible when offline or without trips,
 * and that no Service Failed alert appears after leaving early. spinners collects every
 * ProgressBar in the window's view tree.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.app.AlertDialog
import android.graphics.Canvas
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.stubs.backend.Trip
import com.tcs.mobility.gosafe.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The score trends screen (key `score`) draws the overall trend and the five category scores. */
@RunWith(RobolectricTestRunner::class)
class DrivingAnalysisFragmentTest {

    @Before
    fun setUp() {
        TestSupport.startBackend()
        TestSupport.freshDatabase()
        TestSupport.resetSingletons()
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
        TestSupport.resetSingletons(broadcasts = true)
    }

    @Test
    fun scoreTrendsShowTheServersCategoryScoresAndTrend() {
        TestSupport.loginSession(RuntimeEnvironment.getApplication())
        // The category scores 80, 70, 90, 60 and 50 come back as "80.00", "70.00", "90.00",
        // "60.00" and "50.00", always with two decimals.
        TestSupport.backend!!.store.account("driver@example.com")!!.trips["T1"] = Trip(JsonParser().parse(
                "{\"tripId\":\"T1\",\"startTime\":1705320000000,\"distance\":12," + // Monday 15 January 2024, noon UTC
                        "\"deviceScores\":{\"accScore\":80,\"brakeScore\":70,\"cornerScore\":90,\"speedScore\":60,\"overallRiskScore\":50}}").asJsonObject)
        val activity = TestSupport.unlock(Robolectric.buildActivity(RootMenuActivity::class.java).setup().get())

        activity.changeFragment(activity.getString(R.string.score), null)

        // The first text is waited for, since the scores arrive asynchronously; the others are set
        // by then.
        assertTrue(TestSupport.runUntil { activity.findViewById<TextView>(R.id.acceleration_score)?.text.toString() == "80.00" })
        assertEquals("70.00", activity.findViewById<TextView>(R.id.breaking_score).text.toString())
        assertEquals("90.00", activity.findViewById<TextView>(R.id.cornering_score).text.toString())
        assertEquals("60.00", activity.findViewById<TextView>(R.id.speeding_score).text.toString())
        assertEquals("50.00", activity.findViewById<TextView>(R.id.riskymilesscore).text.toString())
        // each graph draws its points (0-100 scores) within its frame
        for (id in listOf(R.id.cgv, R.id.acc_graph, R.id.brk_graph, R.id.corn_graph, R.id.speed_graph, R.id.risky_graph)) {
            val graph = activity.findViewById<View>(id)
            val ys = ArrayList<Float>()
            // The Canvas subclass records the y of each drawCircle call, so every plotted point's
            // height can be checked.
            graph.draw(object : Canvas() { override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { ys.add(cy) } })
            // A graph with no circles fails, as does any point drawn above 0 or below the view's
            // height.
            assertTrue(ys.isNotEmpty() && ys.all { it in 0f..graph.height.toFloat() })
        }
        // one trip gives a daily, a weekly and a monthly point: the monthly trend is selected and drawn
        assertEquals(3, activity.findViewById<Spinner>(R.id.spinner1).selectedItemPosition)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cgv).visibility)
        // the labels the screen makes of the trend's day of week and week of month
        val fragment = activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.score)) as DrivingAnalysisFragment
        // From the trip's start time: Monday, week 3 of January.
        assertEquals("Mon\n(Week 3)", fragment.DayLabels[0])
        assertEquals("Week 3\n(Jan)", fragment.WeekLabels[0])
    }

    @Test
    fun withoutNetworkTheLoadingSpinnerStops() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.loginSession(app)
        val activity = TestSupport.unlock(Robolectric.buildActivity(RootMenuActivity::class.java).setup().get())
        (app.getSystemService(ConnectivityManager::class.java)).allNetworkInfo
                .forEach { shadowOf(it).setConnectionStatus(NetworkInfo.State.DISCONNECTED) }

        activity.changeFragment(activity.getString(R.string.score), null)
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.score))?.isResumed == true })

        // No ProgressBar anywhere under the decor view may remain visible.
        assertEquals(emptyList<View>(), spinners(activity.window.decorView).filter { it.visibility == View.VISIBLE })
    }

    /**
     * A ProgressBar is returned without looking at its children, a ViewGroup is searched child by
     * child, and any other view adds nothing.
     */
    private fun spinners(view: View): List<View> = if (view is ProgressBar) listOf(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { spinners(group.getChildAt(it)) } } ?: emptyList()

    @Test
    fun withoutTripsTheLoadingSpinnerStops() {
        TestSupport.loginSession(RuntimeEnvironment.getApplication())
        val activity = TestSupport.unlock(Robolectric.buildActivity(RootMenuActivity::class.java).setup().get())

        // no trips: the daily, weekly and monthly trends of the answer are empty
        activity.changeFragment(activity.getString(R.string.score), null)
        // Both conditions must hold at the same time: the screen resumed and no ProgressBar
        // visible.
        assertTrue(TestSupport.runUntil { activity.supportFragmentManager.findFragmentByTag(activity.getString(R.string.score))?.isResumed == true
                && spinners(activity.window.decorView).none { it.visibility == View.VISIBLE } })
    }

    @Test
    fun leavingBeforeTheScoresArriveShowsNoFailure() {
        TestSupport.loginSession(RuntimeEnvironment.getApplication())
        val activity = TestSupport.unlock(Robolectric.buildActivity(RootMenuActivity::class.java).setup().get())

        activity.changeFragment(activity.getString(R.string.score), null)
        // executePendingTransactions makes each navigation take effect at once, so the score
        // screen is replaced before its answer can arrive.
        activity.supportFragmentManager.executePendingTransactions()
        activity.changeFragment(activity.getString(R.string.achievementtag), null)
        activity.supportFragmentManager.executePendingTransactions()
        // the score answer arrives after the screen is gone
        assertFalse(TestSupport.runUntil(3000) { ShadowDialog.getShownDialogs().any { it is AlertDialog && shadowOf(it).title == "Service Failed" } })
    }
}

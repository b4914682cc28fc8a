/*
 * Shows a driver's score trends as one main curve graph plus five sub-graphs for acceleration,
 * braking, cornering, speeding and risky miles, switched between daily, weekly and monthly periods
 * by a spinner. onViewCreated shows a progress bar, fills the header from preferences and the
 * local database, and asks DashboardCalls for graph progress with this fragment as the callback.
 * onSuccess stores the overall and per-category Scores in fields and moves the spinner to the
 * periods that have data. onItemSelected then sets one of the daily, weekly and monthly flags, or
 * clears all three for the first entry, and redraws. The plot methods read the stored Scores,
 * build point maps and labels, and draw only while the matching flag is set, so the flags and the
 * stored responses are the state every redraw depends on.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin.EventScoreResponseModelDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin.Scores
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.graphutil.NewCustomCurveGraphConfig
import com.tcs.mobility.gosafe.graphutil.NewCustomCurveGraphView
import com.tcs.mobility.gosafe.graphutil.NewCustomGraphData
import com.tcs.mobility.gosafe.graphutil.NewCustomPointMap
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.DashboardCalls
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.kotlin.CustomProgressBar
import com.tcs.mobility.gosafe.ui.utils.getboldtypeface
import com.tcs.mobility.gosafe.ui.utils.getMediumTypeface
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSAlert
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.File

import newframework.newdatabase.DbEngine

import retrofit2.Call

/**
 * Serves as its own click listener for the two header buttons, its own web-service callback for
 * the graph-progress request, and its own spinner listener, so all three routes end in methods of
 * this class.
 */
class DrivingAnalysisFragment : Fragment(), View.OnClickListener, WebServiceCallBack<Any>, AdapterView.OnItemSelectedListener {

    /**
     * Scratch values that each loop pass in the plot methods overwrites; after a plot they hold
     * the fields of the last entry that was read, and nothing else in the class reads them back.
     */
    var week: Int = 0
    var day: Int = 0
    var score: Float = 0.toFloat()
    var year: Int = 0
    var month: Int = 0
    /**
     * Period flags: for positions 1 to 3 onItemSelected sets one to true and the other two to
     * false, and for position 0 it clears all three; each plot method draws only while its own
     * flag is true.
     */
    var weekly: Boolean = false
    var monthly: Boolean = false
    var daily: Boolean = false

    /**
     * Axis labels built by the plot methods, one per entry; reading one before its plot method has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var DayLabels: Array<String?>
    lateinit var WeekLabels: Array<String?>
    lateinit var MonthLabels: Array<String?>

    /**
     * Scores parallel to the label arrays at the same indexes, so Dailyscores[i] is drawn above
     * DayLabels[i].
     */
    lateinit var Dailyscores: Array<Float?>
    lateinit var Weeklyscores: Array<Float?>
    lateinit var Monthlyscores: Array<Float?>


    /**
     * Read from preferences in onViewCreated and sent with the graph-progress request.
     */
    lateinit var DriverId:String

    lateinit var dropdown: Spinner

    lateinit var mview: View

    /**
     * Main graph; plotGraph reconfigures it on every draw so its labels match the period being
     * shown.
     */
    lateinit var curveGraphView :NewCustomCurveGraphView

    lateinit var acc_graph:NewCustomCurveGraphView
    lateinit var brk_graph:NewCustomCurveGraphView
    lateinit var corn_graph:NewCustomCurveGraphView
    lateinit var speed_graph:NewCustomCurveGraphView
    lateinit var risky_graph:NewCustomCurveGraphView

    /**
     * Per-category responses kept from the last onSuccess that had data; onItemSelected plots
     * sub-graphs only when all five are non-null, so before a response arrives only the main-graph
     * path runs.
     */
    var AccelerationScore: Scores? = null
    var BrakingScore: Scores? = null
    var CorneringScore: Scores? = null
    var SpeedingScore: Scores? = null
    var RiskyMilesScore: Scores? = null

    /**
     * Overall progress split into daily, weekly and monthly lists; null until a response with data
     * arrives, and every main plot method checks it first.
     */
    var overallScoreProgress: Scores? = null

    /**
     * Set in onAttach, which runs before onCreate and the view callbacks, so those methods can use
     * it.
     */
    lateinit var mContext: Context

    private var customProgressBar: CustomProgressBar? = null

    /**
     * Passed to DashboardCalls as the WebServiceCallBack, so the response comes back to onSuccess,
     * onError or onNetworkNotAvailable here.
     */
    var fragment: DrivingAnalysisFragment = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activity!! throws if the fragment is not attached; the event is sent from onCreate, so
        // once per fragment creation rather than once per view.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(
                AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.REWARDS_SCREEN)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mview = inflater.inflate(R.layout.driving_analysis, container, false)

        // A new bar is made with the host activity each time the view is created; onViewCreated
        // shows it right away, and the hide calls elsewhere rely on it not being null.
        customProgressBar = CustomProgressBar(activity!!)

        // Each cast throws ClassCastException if the layout id names a view of another type.
        curveGraphView = mview.findViewById<View>(R.id.cgv) as NewCustomCurveGraphView

        acc_graph = mview.findViewById<View>(R.id.acc_graph) as NewCustomCurveGraphView
        brk_graph = mview.findViewById<View>(R.id.brk_graph) as NewCustomCurveGraphView
        corn_graph = mview.findViewById<View>(R.id.corn_graph) as NewCustomCurveGraphView
        speed_graph = mview.findViewById<View>(R.id.speed_graph) as NewCustomCurveGraphView
        risky_graph = mview.findViewById<View>(R.id.risky_graph) as NewCustomCurveGraphView

        dropdown = mview.findViewById<Spinner>(R.id.spinner1)

        return mview
    }

    /**
     * Initializes views
     *
     * @param view Parent view
     * @param savedInstanceState Bundle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mContext used throughout this method was set in onAttach, which always precedes view
        // creation.
        super.onViewCreated(view, savedInstanceState)

        // Both clicks go to onClick, which tells them apart by comparing view ids.
        view!!.findViewById<View>(R.id.drivinganalysissidemenu).setOnClickListener(this)
        view!!.findViewById<View>(R.id.imgbtn_notification).setOnClickListener(this)

        // The bar is hidden once a main graph is drawn, when the response has no data, no overall
        // progress or no monthly progress, when the request fails, and in onStop and onDestroy.
        customProgressBar!!.show()


        // Every lookup is null-checked, so a layout variant without one of these text views just
        // skips it.
        if (view!!.findViewById<View>(R.id.txt_user_name) != null)
            view!!.findViewById<TextView>(R.id.txt_user_name).setTypeface(getboldtypeface(mContext))

        if (view!!.findViewById<View>(R.id.txt_userlocation) != null)
            view!!.findViewById<TextView>(R.id.txt_userlocation).setTypeface(getMediumTypeface(mContext))

        if (view!!.findViewById<View>(R.id.txt_projected_score) != null)
            view!!.findViewById<TextView>(R.id.txt_projected_score).setTypeface(getboldtypeface(mContext))

        if (view!!.findViewById<View>(R.id.acceleration_score) != null)
            view!!.findViewById<TextView>(R.id.acceleration_score).setTypeface(getboldtypeface(mContext))

        if (view!!.findViewById<View>(R.id.breaking_score) != null)
            view!!.findViewById<TextView>(R.id.breaking_score).setTypeface(getboldtypeface(mContext))

        if (view!!.findViewById<View>(R.id.cornering_score) != null)
            view!!.findViewById<TextView>(R.id.cornering_score).setTypeface(getboldtypeface(mContext))

        if (view!!.findViewById<View>(R.id.speeding_score) != null)
            view!!.findViewById<TextView>(R.id.speeding_score).setTypeface(getboldtypeface(mContext))

        if (view!!.findViewById<View>(R.id.riskymilesscore) != null)
            view!!.findViewById<TextView>(R.id.riskymilesscore).setTypeface(getboldtypeface(mContext))

        if (view!!.findViewById<View>(R.id.txt_user_name) != null)
            // Name and location are shown as stored in preferences; the location key is the
            // literal "userlocation".
            view!!.findViewById<TextView>(R.id.txt_user_name).text = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.USER_NICK_NAME)

        if (view!!.findViewById<View>(R.id.txt_userlocation) != null)
            view!!.findViewById<TextView>(R.id.txt_userlocation).text = PreferencesManager.newInstance(mContext).getStringValue("userlocation")

        // The request is sent before the spinner's adapter and listener are set further down; its
        // result arrives later through the callback methods of this fragment.
        DriverId = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_DRIVER_ID)
        DashboardCalls.getInstance().getGraphProgress(fragment, DriverId)

        // Spinner offsets are in pixels, so this shift does not scale with screen density.
        dropdown.dropDownVerticalOffset = 110

        // All five sub-graphs get identical axis, guideline and no-data settings here; only their
        // data colours, chosen later in plotSubGraph, differ.
        acc_graph.configure(NewCustomCurveGraphConfig.Builder(mContext)
                .setAxisColor(R.color.white)
                .setIntervalDisplayCount(7)
                .setGuidelineCount(2)
                .setGuidelineColor(R.color.white)
                .setNoDataMsg(" No Data ")
                .setxAxisScaleTextColor(R.color.white)
                .setyAxisScaleTextColor(R.color.white)
                .build())

        brk_graph.configure(NewCustomCurveGraphConfig.Builder(mContext)
                .setAxisColor(R.color.white)
                .setIntervalDisplayCount(7)
                .setGuidelineCount(2)
                .setGuidelineColor(R.color.white)
                .setNoDataMsg(" No Data ")
                .setxAxisScaleTextColor(R.color.white)
                .setyAxisScaleTextColor(R.color.white)
                .build())

        corn_graph.configure(NewCustomCurveGraphConfig.Builder(mContext)
                .setAxisColor(R.color.white)
                .setIntervalDisplayCount(7)
                .setGuidelineCount(2)
                .setGuidelineColor(R.color.white)
                .setNoDataMsg(" No Data ")
                .setxAxisScaleTextColor(R.color.white)
                .setyAxisScaleTextColor(R.color.white)
                .build())

        speed_graph.configure(NewCustomCurveGraphConfig.Builder(mContext)
                .setAxisColor(R.color.white)
                .setIntervalDisplayCount(7)
                .setGuidelineCount(2)
                .setGuidelineColor(R.color.white)
                .setNoDataMsg(" No Data ")
                .setxAxisScaleTextColor(R.color.white)
                .setyAxisScaleTextColor(R.color.white)
                .build())

        risky_graph.configure(NewCustomCurveGraphConfig.Builder(mContext)
                .setAxisColor(R.color.white)
                .setIntervalDisplayCount(7)
                .setGuidelineCount(2)
                .setGuidelineColor(R.color.white)
                .setNoDataMsg(" No Data ")
                .setxAxisScaleTextColor(R.color.white)
                .setyAxisScaleTextColor(R.color.white)
                .build())

        // Positions matter: 0 is the neutral "Select", 1 Daily, 2 Weekly, 3 Monthly;
        // onItemSelected and the setSelection calls in onSuccess rely on these indexes, so
        // reordering breaks both.
        var items = arrayOf("Select","Daily", "Weekly","Monthly")

        //create an adapter to describe how the items are displayed, adapters are used in several places in android.
        //We use the ArrayAdapter<String> as we are using string to display
        val adapter=ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_dropdown_item, items)

        dropdown.adapter = adapter
        // Android spinners report their current selection after layout, so position 0 normally
        // reaches onItemSelected first, clearing the flags and showing the no-data label until a
        // period is chosen.
        dropdown.onItemSelectedListener = this

        // The preference holds a file path; the picture is decoded and cropped by
        // GuiUtils.getCircleBitmap only when that file exists, otherwise the layout's own image
        // stays.
        if (PreferencesManager.newInstance(mContext).getStringValue(getString(R.string.profilepicavailable)) != null)
        {
            val imgFile = File(PreferencesManager(mContext)
                    .getStringValue(getString(R.string.profilepicavailable)))

            //Get a reference to the ImageView defined in the layout
            if (imgFile.exists()) {
                view.findViewById<ImageView>(R.id.profile_Image).setImageDrawable(BitmapDrawable(resources
                        , GuiUtils.getCircleBitmap(0, 0, BitmapFactory.decodeFile(imgFile.absolutePath), mContext)))

            }
        }

        // Both !! calls throw if DbEngine.getInstance returns null.
        val localUserDetails  = DbEngine.getInstance(mContext)!!.getUser(DbEngine.getInstance(mContext)!!.customerId)

        var prjscr = "0"

        // A stored score of "NaN" is treated like a missing one and leaves the default "0".
        if(localUserDetails != null && localUserDetails.score != null && localUserDetails.score != "NaN")
        {
            prjscr = localUserDetails.score!!
        }

        var prjscr_Final = 0.0F

        // toFloat throws NumberFormatException for text that is not a number; zero and negative
        // values stay 0.0, so "-2" shows as 0.0 while "7.46" becomes 7.46.
        if(prjscr != null && prjscr.trim().length > 0 && prjscr.toFloat() > 0)
        {
            prjscr_Final = prjscr.toFloat()
        }

        if(view!!.findViewById<View>(R.id.txt_projected_score) != null)
         // "%.1f" rounds to one decimal using the default locale, so 7.46 shows as 7.5, or 7,5 in
         // locales with a decimal comma.
         view!!.findViewById<TextView>(R.id.txt_projected_score).text = String.format("%.1f",prjscr_Final)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Matches the clicked id against the two header views in mview; the cast assumes the host
     * activity is a RootMenuActivity, and changeFragment is given the title string as its tag.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            mview.findViewById<View>(R.id.drivinganalysissidemenu).id -> (activity as RootMenuActivity).changeFragment(getString(R.string.achievementtag), null)
            mview.findViewById<View>(R.id.imgbtn_notification).id -> (activity as RootMenuActivity).changeFragment(getString(R.string.notifications_title), null)
        }
    }

    override fun onSuccess(call: Call<Any>, responseModel: Any?) {

        // A response that arrives after the view is gone is dropped; a new view requests again.
        if (view == null) return
        // The response must be an EventScoreResponseModelDTO, or the cast throws. A null data
        // leaves every field and view unchanged and only hides the progress bar.
        val responseCastedModel = responseModel as EventScoreResponseModelDTO

        if(responseCastedModel.getData() != null)
        {
            // Stored for later redraws in onItemSelected; any of them may be null, which there
            // disables all five sub-graph updates.
            AccelerationScore = responseCastedModel.getData()!!.getAccilerationScores()
            BrakingScore = responseCastedModel.getData()!!.getBrakingScores()
            CorneringScore = responseCastedModel.getData()!!.getCorneringScores()
            SpeedingScore = responseCastedModel.getData()!!.getSpeedingScores()
            RiskyMilesScore = responseCastedModel.getData()!!.getRiskyMilesScores()

            overallScoreProgress = responseCastedModel.getData()!!.getoverallScoreProgress()

            // Each overall score is written only when present and is formatted by
            // GuiUtils.RoundTwoDigits; an absent value leaves whatever text the view already had.
            if(responseCastedModel.getData()!!.getoverallAccScore() != null)
            {
                view!!.findViewById<TextView>(R.id.acceleration_score)?.setText(GuiUtils.RoundTwoDigits(responseCastedModel.getData()!!.getoverallAccScore()!!.toDouble()))
            }

            if(responseCastedModel.getData()!!.getoverallBrkScore() != null)
            {
                view!!.findViewById<TextView>(R.id.breaking_score)?.setText(GuiUtils.RoundTwoDigits(responseCastedModel.getData()!!.getoverallBrkScore()!!.toDouble()))
            }

            if(responseCastedModel.getData()!!.getoverallCorScore() != null)
            {
                view!!.findViewById<TextView>(R.id.cornering_score)?.setText(GuiUtils.RoundTwoDigits(responseCastedModel.getData()!!.getoverallCorScore()!!.toDouble()))
            }

            if(responseCastedModel.getData()!!.getoverallSpeScore() != null)
            {
                view!!.findViewById<TextView>(R.id.speeding_score)?.setText(GuiUtils.RoundTwoDigits(responseCastedModel.getData()!!.getoverallSpeScore()!!.toDouble()))
            }

            if(responseCastedModel.getData()!!.getoverallRiskyMiles() != null && responseCastedModel.getData()!!.getoverallRiskyMiles() != "")
            {
                view!!.findViewById<TextView>(R.id.riskymilesscore)?.setText(GuiUtils.RoundTwoDigits(responseCastedModel.getData()!!.getoverallRiskyMiles()!!.toDouble()))
            }


            if(overallScoreProgress != null)
            {

                // Each period with data moves the spinner, and later ones override earlier ones:
                // daily and weekly non-empty with monthly empty selects 1 then 2, so the spinner
                // ends on Weekly. The direct plot call draws only if its flag is already set;
                // drawing for the chosen period comes through onItemSelected.
                if(overallScoreProgress!!.getDaily() != null && overallScoreProgress!!.getDaily()!!.size > 0)
                {
                    dropdown.setSelection(1)
                    plotDailyGraph()
                }
                else
                {
                    view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
                    curveGraphView.visibility = View.GONE
                }


                if(overallScoreProgress!!.getWeekly() != null && overallScoreProgress!!.getWeekly()!!.size > 0)
                {
                    dropdown.setSelection(2)
                    plotWeeklyGraph()
                }else
                {
                    if(view!!.findViewById<View>(R.id.nodatafoundgraph)!= null)
                        view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
                    curveGraphView.visibility = View.GONE
                }

                if(overallScoreProgress!!.getMonthly() != null && overallScoreProgress!!.getMonthly()!!.size > 0)
                {
                    dropdown.setSelection(3)
                    plotMonthlyGraph()
                }
                else{
                    if(view!!.findViewById<View>(R.id.nodatafoundgraph) != null)
                        view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
                    curveGraphView.visibility = View.GONE
                    customProgressBar!!.hide()
                }


            }else
            {
                if(view!!.findViewById<View>(R.id.nodatafoundgraph) != null)
                     view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
                curveGraphView.visibility = View.GONE
                customProgressBar!!.hide()
            }
        }
        else
        {
            customProgressBar!!.hide()
        }

    }

    /**
     * Draws score on the main graph with graphlabels under the points; both arrays come from the
     * same plot method and share one length. Scores are truncated to Int, so [72.6, 80.2, 65.9]
     * becomes points (0,72), (1,80), (2,65), and 2 (size - 1) is passed as the interval count and
     * to setData. A null element throws at the !!.
     */
    fun plotGraph(score: Array<Float?>,graphlabels:Array<String?>)
    {

        curveGraphView.configure(NewCustomCurveGraphConfig.Builder(mContext)
                .setAxisColor(R.color.white)
                .setlabelArray(graphlabels)
                .setIntervalDisplayCount(score.size - 1)
                .setNoDataMsg(" No Data ")
                .setxAxisScaleTextColor(R.color.black)
                .setyAxisScaleTextColor(R.color.black)
                .build())

        val customPointMap = NewCustomPointMap()

        var count = 0
        for (point in score) {

            customPointMap.addPoint(count, point!!.toInt())
            count++
        }

        val data = NewCustomGraphData.builder(mContext)
                .setPointMap(customPointMap)
                .setGraphStroke(R.color.graphdarkviolet)
                .setGraphGradient(R.color.graphdarkviolet, R.color.graphlightviolet)
                .setPointColor(R.color.maingraph)
                .setPointRadius(10)
                .build()

        curveGraphView.setData(score.size - 1, 10, data)

    }

    /**
     * Plots ScoreArray on the sub-graph named by Indicator ("acc", "brk", "cor", "spd" or "ris")
     * and sets that category's arrow from the last two values: [60, 55] gives arrow_down, [55, 55]
     * or [50, 55] gives arrow_up. With fewer than two values the arrow keeps its previous image.
     * Any other Indicator builds the point map but draws nothing. Every element must be non-null,
     * or the !! in the loop throws.
     */
    fun plotSubGraph(ScoreArray: Array<Float?>,Indicator:String)
    {

        val customPointMap = NewCustomPointMap()

        var count = 0
        for (point in ScoreArray) {

            // Same truncation as in plotGraph: 64.9 is plotted as 64.
            customPointMap.addPoint(count, point!!.toInt())
            count++
        }

        if(Indicator == "acc")
        {
            val data = NewCustomGraphData.builder(mContext)
                    .setPointMap(customPointMap)
                    .setGraphStroke(R.color.accegraphdark)
                    .setPointColor(R.color.white)
                    .setGraphGradient(R.color.accegraphdark, R.color.accegraphlight)
                    .build()

            acc_graph.setData(ScoreArray.size - 1, 10, data)

            if(ScoreArray.size > 1)
            {
                if(ScoreArray[ScoreArray.size-1]!! >= ScoreArray[ScoreArray.size-2]!!)
                {
                    view!!.findViewById<ImageView>(R.id.acc_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_up))
                }else
                {
                    view!!.findViewById<ImageView>(R.id.acc_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_down))
                }
            }

        }else if(Indicator == "brk")
        {
            val data = NewCustomGraphData.builder(mContext)
                    .setPointMap(customPointMap)
                    .setGraphStroke(R.color.brkegraphdark)
                    .setPointColor(R.color.white)
                    .setGraphGradient(R.color.brkegraphdark, R.color.brkegraphlight)
                    .build()

            brk_graph.setData(ScoreArray.size - 1, 10, data)

            if(ScoreArray.size > 1)
            {
                if(ScoreArray[ScoreArray.size-1]!! >= ScoreArray[ScoreArray.size-2]!!)
                {
                    view!!.findViewById<ImageView>(R.id.brk_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_up))
                }else
                {
                    view!!.findViewById<ImageView>(R.id.brk_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_down))
                }
            }

        }else if(Indicator == "cor")
        {
            val data = NewCustomGraphData.builder(mContext)
                    .setPointMap(customPointMap)
                    .setGraphStroke(R.color.coregraphdark)
                    .setPointColor(R.color.white)
                    .setGraphGradient(R.color.coregraphdark, R.color.coregraphlight)
                    .build()

            corn_graph.setData(ScoreArray.size - 1, 10, data)

            if(ScoreArray.size > 1)
            {
                if(ScoreArray[ScoreArray.size-1]!! >= ScoreArray[ScoreArray.size-2]!!)
                {
                    view!!.findViewById<ImageView>(R.id.cor_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_up))
                }else
                {
                    view!!.findViewById<ImageView>(R.id.cor_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_down))
                }
            }

        }else if(Indicator == "spd")
        {
            val data = NewCustomGraphData.builder(mContext)
                    .setPointMap(customPointMap)
                    .setGraphStroke(R.color.spdegraphdark)
                    .setPointColor(R.color.white)
                    .setGraphGradient(R.color.spdegraphdark, R.color.spdegraphlight)
                    .build()

            speed_graph.setData(ScoreArray.size - 1, 10, data)

            if(ScoreArray.size > 1)
            {
                if(ScoreArray[ScoreArray.size-1]!! >= ScoreArray[ScoreArray.size-2]!!)
                {
                    view!!.findViewById<ImageView>(R.id.spd_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_up))
                }else
                {
                    view!!.findViewById<ImageView>(R.id.spd_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_down))
                }
            }

        }else if(Indicator == "ris")
        {
            val data = NewCustomGraphData.builder(mContext)
                    .setPointMap(customPointMap)
                    .setGraphStroke(R.color.riskegraphdark)
                    .setPointColor(R.color.white)
                    .setGraphGradient(R.color.riskegraphdark, R.color.riskegraphlight)
                    .build()

            risky_graph.setData(ScoreArray.size - 1, 10, data)

            // The risky-miles arrow also needs a non-zero last value, so [40, 0] leaves the arrow
            // as it was instead of turning it down.
            if(ScoreArray.size > 1 && ScoreArray[ScoreArray.size-1] != 0F)
            {
                if(ScoreArray[ScoreArray.size-1]!! >= ScoreArray[ScoreArray.size-2]!!)
                {
                    view!!.findViewById<ImageView>(R.id.risk_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_up))
                }else
                {
                    view!!.findViewById<ImageView>(R.id.risk_arrow).setImageDrawable(resources.getDrawable(R.drawable.arrow_down))
                }
            }

        }

    }

    override fun onError(call: Call<Any>, errorMessage: String?) {
        // An error that arrives after the view is gone shows no alert.
        if (view == null) return
        customProgressBar!!.hide()
        GSAlert.showAlert(mContext, "Service Failed", "Unable to access the server").show()
        GSLogger.showLog("DrivingAnalysisFragment" + errorMessage)
    }

    /**
     * Same hide, alert and log as onError, but it runs whether or not the fragment still has a
     * view.
     */
    override fun onNetworkNotAvailable(message: String) {
        customProgressBar!!.hide()
        GSAlert.showAlert(mContext, "Service Failed", "Unable to access the server").show()
        GSLogger.showLog("DrivingAnalysisFragment" + message)
    }

    override fun onStop() {
        super.onStop()
        customProgressBar!!.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        customProgressBar!!.hide()
    }

    /**
     * Rebuilds DayLabels and Dailyscores from the daily progress list and draws them on the main
     * graph only while daily is true; called when daily is false, it still rebuilds the arrays but
     * leaves the graph alone. An empty list shows the no-data label but leaves the progress bar as
     * it is, while a null progress object also hides the bar.
     */
    fun plotDailyGraph()
    {
        if(overallScoreProgress != null)
        {
            if(overallScoreProgress!!.getDaily() != null && overallScoreProgress!!.getDaily()!!.size > 0)
            {

                Dailyscores = arrayOfNulls<Float>(overallScoreProgress!!.getDaily()!!.size)
                DayLabels = arrayOfNulls<String>(overallScoreProgress!!.getDaily()!!.size)

                for(i in 0..overallScoreProgress!!.getDaily()!!.size-1)
                {
                    year = overallScoreProgress!!.getDaily()!![i].year
                    month = overallScoreProgress!!.getDaily()!![i].month
                    day = overallScoreProgress!!.getDaily()!![i].day
                    week = overallScoreProgress!!.getDaily()!![i].week
                    // A null score in any entry throws at the !!.
                    score = overallScoreProgress!!.getDaily()!![i].score!!



                    // Two-line label, so day 1 in week 2 gives "Sun\n(Week 2)"; an unknown day or
                    // week contributes an empty string, so day 0 gives "\n(Week 2)".
                    DayLabels[i] = (getDay(day)+"\n("+getWeek(week)+")")
                    Dailyscores[i] = score

                }


                // Dailyscores.size is the daily list's size, already checked non-zero above, so in
                // practice only the daily flag decides whether to draw.
                if(daily && Dailyscores.size > 0)
                {
                    plotGraph(Dailyscores,DayLabels)

                    view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.GONE
                    curveGraphView.visibility = View.VISIBLE
                    customProgressBar!!.hide()
                }

            }else
            {
                view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
                curveGraphView.visibility = View.GONE
            }
        }
        else
        {
            view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
            curveGraphView.visibility = View.GONE
            customProgressBar!!.hide()
        }


    }

    /**
     * Weekly version of plotDailyGraph with the same flag gate and the same no-data and
     * progress-bar handling, reading the weekly list into WeekLabels and Weeklyscores.
     */
    fun plotWeeklyGraph()
    {
        if(overallScoreProgress != null)
        {
            if(overallScoreProgress!!.getWeekly() != null && overallScoreProgress!!.getWeekly()!!.size > 0)
            {

                Weeklyscores= arrayOfNulls<Float>(overallScoreProgress!!.getWeekly()!!.size)
                WeekLabels = arrayOfNulls<String>(overallScoreProgress!!.getWeekly()!!.size)

                for(i in 0..overallScoreProgress!!.getWeekly()!!.size-1) {
                    year = overallScoreProgress!!.getWeekly()!![i].year
                    month = overallScoreProgress!!.getWeekly()!![i].month
                    week = overallScoreProgress!!.getWeekly()!![i].week
                    score = overallScoreProgress!!.getWeekly()!![i].score!!


                    // Week number over month name, so week 3 in month 0 gives "Week 3\n(Jan)".
                    WeekLabels[i] = (getWeek(week) + "\n(" + getMonth(month) + ")")
                    Weeklyscores[i] = score
                }


                if(weekly && Weeklyscores.size > 0)
                {
                    plotGraph(Weeklyscores,WeekLabels)

                    view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.GONE
                    curveGraphView.visibility = View.VISIBLE
                    customProgressBar!!.hide()
                }
            }
            else
            {
                view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
                curveGraphView.visibility = View.GONE
            }
        }
        else
        {
            view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
            curveGraphView.visibility = View.GONE
            customProgressBar!!.hide()
        }


    }

    /**
     * Monthly version of plotDailyGraph with the same flag gate and the same no-data and
     * progress-bar handling, reading the monthly list into MonthLabels and Monthlyscores.
     */
    fun plotMonthlyGraph()
    {
        if(overallScoreProgress != null)
        {
            if(overallScoreProgress!!.getMonthly() != null && overallScoreProgress!!.getMonthly()!!.size > 0)
            {

                Monthlyscores= arrayOfNulls<Float>(overallScoreProgress!!.getMonthly()!!.size)
                MonthLabels = arrayOfNulls<String>(overallScoreProgress!!.getMonthly()!!.size)

                for(i in 0..overallScoreProgress!!.getMonthly()!!.size-1)
                {
                    year = overallScoreProgress!!.getMonthly()!![i].year
                    month = overallScoreProgress!!.getMonthly()!![i].month
                    score = overallScoreProgress!!.getMonthly()!![i].score!!


                    // Month name over the year, so month 4 gives "May" followed by the year in
                    // parentheses on a second line; getMonth counts from 0.
                    MonthLabels[i] = (getMonth(month)+"\n("+year.toString()+")")
                    Monthlyscores[i] = score

                }


                if(monthly && Monthlyscores.size > 0)
                {
                    plotGraph(Monthlyscores,MonthLabels)

                    view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.GONE
                    curveGraphView.visibility = View.VISIBLE
                    customProgressBar!!.hide()
                }
            }
            else
            {
                view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
                curveGraphView.visibility = View.GONE
            }
        }
        else
        {
            view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
            curveGraphView.visibility = View.GONE
            customProgressBar!!.hide()
        }


    }

    /**
     * Shows the sub-graph named by indicator ("acc", "brk", "cor", "spd" or "ris") when it has data,
     * else its no-data label; the other sub-graphs are left as they are.
     */
    private fun showSubGraph(indicator: String, hasData: Boolean) {
        // Any indicator other than the first four maps to the risky-miles views.
        val label = when (indicator) {
            "acc" -> R.id.nodatafoundaccgraph
            "brk" -> R.id.nodatafoundbrkgraph
            "cor" -> R.id.nodatafoundcorgraph
            "spd" -> R.id.nodatafoundspdgraph
            else -> R.id.nodatafoundriskgraph
        }
        val graph = when (indicator) {
            "acc" -> acc_graph
            "brk" -> brk_graph
            "cor" -> corn_graph
            "spd" -> speed_graph
            else -> risky_graph
        }
        view!!.findViewById<TextView>(label).visibility = if (hasData) View.GONE else View.VISIBLE
        graph.visibility = if (hasData) View.VISIBLE else View.GONE
    }

    fun PlotScoreGraphDaily(ScoreList: Scores,indicator:String) {

        // Each call sets visibility only for the sub-graph named by indicator and its placeholder.
        // If daily is false, that sub-graph is hidden.
        if(ScoreList!!.getDaily() != null && ScoreList!!.getDaily()!!.size > 0 && daily)
        {
            showSubGraph(indicator, true)

                // j always equals i here, so datalist is a straight copy of the daily scores in
                // list order; unlike plotDailyGraph, a null score is copied as null and then makes
                // plotSubGraph throw.
                var datalist = arrayOfNulls<Float>(ScoreList!!.getDaily()!!.size)

                var j = 0

                for(i in 0..ScoreList!!.getDaily()!!.size-1)
                {
                    datalist[j] = ScoreList!!.getDaily()!!.get(i).score
                    j++
                }

                // Each branch passes the same indicator on, so only the five known strings draw
                // anything.
                if(indicator == "acc")
                {
                    plotSubGraph(datalist,"acc")

                }else if(indicator == "brk")
                {
                    plotSubGraph(datalist,"brk")
                }
                else if(indicator == "cor")
                {
                    plotSubGraph(datalist,"cor")
                }
                else if(indicator == "spd")
                {
                    plotSubGraph(datalist,"spd")
                }
                else if(indicator == "ris")
                {
                    plotSubGraph(datalist,"ris")
                }

        }else
        {

            showSubGraph(indicator, false)

        }


    }

    fun PlotScoreGraphWeekly(ScoreList: Scores,indicator:String) {

        // Same rule as the daily version: every call toggles only its own sub-graph, and only the
        // weekly flag allows drawing.
        if(ScoreList!!.getWeekly() != null && ScoreList!!.getWeekly()!!.size > 0 && weekly)
        {
            showSubGraph(indicator, true)

            // Straight copy of the weekly scores in list order; j always equals i.
            var datalist = arrayOfNulls<Float>(ScoreList!!.getWeekly()!!.size)

            var j = 0

            for(i in 0..ScoreList!!.getWeekly()!!.size-1)
            {
                datalist[j] = ScoreList!!.getWeekly()!!.get(i).score
                j++
            }

            if(indicator == "acc")
            {
                plotSubGraph(datalist,"acc")

            }else if(indicator == "brk")
            {
                plotSubGraph(datalist,"brk")
            }
            else if(indicator == "cor")
            {
                plotSubGraph(datalist,"cor")
            }
            else if(indicator == "spd")
            {
                plotSubGraph(datalist,"spd")
            }
            else if(indicator == "ris")
            {
                plotSubGraph(datalist,"ris")
            }

        }else
        {

            showSubGraph(indicator, false)


        }


    }

    fun PlotScoreGraphMonthly(ScoreList: Scores,indicator:String) {

        // Same rule as the daily version: every call toggles only its own sub-graph, and only the
        // monthly flag allows drawing.
        if(ScoreList!!.getMonthly() != null && ScoreList!!.getMonthly()!!.size > 0 && monthly)
        {
            showSubGraph(indicator, true)


            // Straight copy of the monthly scores in list order; j always equals i.
            var datalist = arrayOfNulls<Float>(ScoreList!!.getMonthly()!!.size)

            var j = 0

            for(i in 0..ScoreList!!.getMonthly()!!.size-1)
            {
                datalist[j] = ScoreList!!.getMonthly()!!.get(i).score
                j++
            }

            if(indicator == "acc")
            {
                plotSubGraph(datalist,"acc")

            }else if(indicator == "brk")
            {
                plotSubGraph(datalist,"brk")
            }
            else if(indicator == "cor")
            {
                plotSubGraph(datalist,"cor")
            }
            else if(indicator == "spd")
            {
                plotSubGraph(datalist,"spd")
            }
            else if(indicator == "ris")
            {
                plotSubGraph(datalist,"ris")
            }


        }else
        {

            showSubGraph(indicator, false)

        }


    }

    override fun onResume() {
        super.onResume()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    /**
     * Position 0 clears all three flags and shows the no-data label; positions 1 to 3 set their
     * flag, redraw the main graph, and redraw the five sub-graphs when all category scores are
     * present. Choosing Daily before any response arrives leaves overallScoreProgress null, so
     * plotDailyGraph shows the no-data label and hides the progress bar.
     */
    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        if(position == 0)
        {
            daily = false
            weekly = false
            monthly = false
            view!!.findViewById<TextView>(R.id.nodatafoundgraph).visibility = View.VISIBLE
            curveGraphView.visibility = View.GONE
        }
        else if(position == 1)
        {
            daily = true
            weekly = false
            monthly = false
            plotDailyGraph()

            // If any of the five is null, no sub-graph is touched and all keep whatever they
            // showed before.
            if(AccelerationScore != null && BrakingScore != null && CorneringScore != null && SpeedingScore != null && RiskyMilesScore != null)
            {
                PlotScoreGraphDaily(AccelerationScore!!,"acc")
                PlotScoreGraphDaily(BrakingScore!!,"brk")
                PlotScoreGraphDaily(CorneringScore!!,"cor")
                PlotScoreGraphDaily(SpeedingScore!!,"spd")
                PlotScoreGraphDaily(RiskyMilesScore!!,"ris")
            }


        }
        else if(position == 2)
        {
            weekly = true
            daily = false
            monthly = false
            plotWeeklyGraph()
            if(AccelerationScore != null && BrakingScore != null && CorneringScore != null && SpeedingScore != null && RiskyMilesScore != null)
            {
                PlotScoreGraphWeekly(AccelerationScore!!,"acc")
                PlotScoreGraphWeekly(BrakingScore!!,"brk")
                PlotScoreGraphWeekly(CorneringScore!!,"cor")
                PlotScoreGraphWeekly(SpeedingScore!!,"spd")
                PlotScoreGraphWeekly(RiskyMilesScore!!,"ris")
            }

        }
        else if(position == 3)
        {
            monthly = true
            daily = false
            weekly = false
            plotMonthlyGraph()
            if(AccelerationScore != null && BrakingScore != null && CorneringScore != null && SpeedingScore != null && RiskyMilesScore != null)
            {
                PlotScoreGraphMonthly(AccelerationScore!!,"acc")
                PlotScoreGraphMonthly(BrakingScore!!,"brk")
                PlotScoreGraphMonthly(CorneringScore!!,"cor")
                PlotScoreGraphMonthly(SpeedingScore!!,"spd")
                PlotScoreGraphMonthly(RiskyMilesScore!!,"ris")
            }


        }
    }





    companion object {

        /**
         * Takes no arguments and returns a plain new instance; all state is filled in later by the
         * lifecycle and the network response.
         */
        @JvmStatic
        fun newInstance(): DrivingAnalysisFragment {
            return DrivingAnalysisFragment()
        }
    }

    override fun onCallbackSuccess(tag: String) {

    }

    /**
     * Maps 1 to "Sun" through 7 to "Sat", the same numbering as java.util.Calendar's DAY_OF_WEEK;
     * any other value gives an empty string.
     */
    fun getDay(day:Int):String
    {
        var strDay = ""

        if(day == 1)
        strDay = "Sun"
        else if(day == 2)
            strDay = "Mon"
        else if(day == 3)
            strDay = "Tue"
        else if(day == 4)
            strDay = "Wed"
        else if(day == 5)
            strDay = "Thu"
        else if(day == 6)
            strDay = "Fri"
        else if(day == 7)
            strDay = "Sat"

        return strDay
    }

    /**
     * Counts from 0, so 0 is "Jan" and 11 is "Dec", matching java.util.Calendar's MONTH numbering;
     * any other value gives an empty string.
     */
    fun getMonth(month:Int):String
    {
        var strMonth = ""

        if(month == 0)
            strMonth = "Jan"
        else if(month == 1)
            strMonth = "Feb"
        else if(month == 2)
            strMonth = "Mar"
        else if(month == 3)
            strMonth = "Apr"
        else if(month == 4)
            strMonth = "May"
        else if(month == 5)
            strMonth = "Jun"
        else if(month == 6)
            strMonth = "Jul"
        else if(month == 7)
            strMonth = "Aug"
        else if(month == 8)
            strMonth = "Sep"
        else if(month == 9)
            strMonth = "Oct"
        else if(month == 10)
            strMonth = "Nov"
        else if(month == 11)
            strMonth = "Dec"

        return strMonth
    }

    /**
     * Returns "Week n" for 1 to 6 and an empty string otherwise, so week 0 or 7 yields a blank
     * label part.
     */
    fun getWeek(week:Int):String
    {
        var strWeek = ""

        if(week == 1)
            strWeek = "Week 1"
        else if(week == 2)
            strWeek = "Week 2"
        else if(week == 3)
            strWeek = "Week 3"
        else if(week == 4)
            strWeek = "Week 4"
        else if(week == 5)
            strWeek = "Week 5"
        else if(week == 6)
            strWeek = "Week 6"

        return strWeek
    }



}

/*
 * Serves as a base for the app's fragments: it keeps the attached activity, wraps a content view
 * with a loading overlay, reports a screen view to analytics on each resume and loads typefaces
 * from assets. onAttach stores the activity and an inflater, and getCompleteView depends on them.
 * showProgressBar and hideProgressBar toggle the overlay built by the latest getCompleteView call.
 * onResume gets the tracked name from getScreenName.
 */
package com.tcs.mobility.gosafe.ui.core.kotlin

import android.app.Activity
import android.app.Fragment
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.analytics.kotlin.IAnalyticsInterface
import com.tcs.mobility.gosafe.ui.R

abstract class BaseFragment : Fragment(), IAnalyticsInterface {

    /**
     * Holds the activity passed to onAttach and stays null before then, so the non-null assertions
     * in getCompleteView throw if it runs earlier.
     */
    protected open var mContext: Activity? = null
    /**
     * The mLayoutInflater is used to inflate views in this fragment.
     */
    protected var mLayoutInflater: LayoutInflater? = null
    /**
     * Indicates whether the back press should be overriden in the fragment,
     * Default set to false
     */
    var isBackPressOverride = false
    /**
     * Overlay with a centered progress bar, shown while loading.
     */
    private var mLoadingView: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opts in to options-menu callbacks so that onOptionsItemSelected is delivered to this
        // fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Returns a FrameLayout that fills its parent, with mView inside and a full-size, initially
     * hidden overlay holding a centered ProgressBar above it. The progress methods act on this
     * overlay only if the wrapper is the view that is actually shown.
     */
    fun getCompleteView(mView: View): View {
        val layout = FrameLayout(mContext!!)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.layoutParams = params
        // Each call replaces mLoadingView, so showProgressBar and hideProgressBar reach only the
        // overlay from the most recent call.
        mLoadingView = RelativeLayout(mContext)
        mLoadingView!!.layoutParams = params
        mLoadingView!!.setBackgroundColor(mContext!!.resources.getColor(R.color.primary))
        mLoadingView!!.visibility = View.GONE
        val bar = ProgressBar(mContext)
        val pBParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        pBParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        bar.layoutParams = pBParams
        mLoadingView!!.addView(bar)
        // Adds the content before the overlay because FrameLayout draws later children on top, so
        // a visible overlay covers the content.
        layout.addView(mView)
        layout.addView(mLoadingView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
        return layout
    }

    /**
     * To manage back press functionality in fragments.
     */
    fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Returning false leaves the item unhandled, so normal menu processing continues, for example
     * in the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onResume() {
        // Reports the screen name on every resume, not only the first, and needs the fragment to
        // be attached so that activity is non-null.
        GoogleAnalyticsHelper.getInstance(activity.applicationContext).trackScreen(getScreenName())
        super.onResume()
        callFragmentCreatedCallback()
    }

    // Subclasses are expected to supply their own screen name.
    override fun getScreenName(): String {
        return null!!
    }

    private fun callFragmentCreatedCallback() {
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Runs before onCreate and onCreateView, so mContext and mLayoutInflater are ready for
        // getCompleteView.
        this.mContext = activity
        this.mLayoutInflater = LayoutInflater.from(activity)
    }

    fun changeContentFragment(mFragmentClass: Class<*>, mBundle: Bundle, addToHistory: Boolean) {
        // Uses animation type 0 when the caller gives none.
        changeContentFragment(mFragmentClass, mBundle, addToHistory, 0)
    }

    fun changeContentFragment(mFragmentClass: Class<*>, mBundle: Bundle, addToHistory: Boolean, mAnimationType: Int) {
    }

    fun changeContentFragmentShared(mFragmentClass: Class<*>, mBundle: Bundle, addToHistory: Boolean, sharedView: View, staticsharedView: View, mDynamicTransitionName: String) {

    }

    fun changeContentFragmentByTransition(mFragmentClass: Class<*>, mBundle: Bundle, addToHistory: Boolean, mAnimationType: Int, view: View) {
    }

    fun setToolbarTitle(mString: String) {
    }

    fun setToolbarTitleColor(mColor: Int) {
    }

    fun changebottombarIcon(index: Int) {
        return
    }

    fun hideTitle(visibility: Boolean) {
    }

    fun setTitle(mString: String) {
    }

    fun showProgressBar() {
        // Does nothing until getCompleteView has built the overlay. isShown also checks ancestors,
        // so it can be false while the overlay is already VISIBLE, and setting VISIBLE again
        // changes nothing.
        if (mLoadingView != null) {
            if (!mLoadingView!!.isShown) {
                mLoadingView!!.visibility = View.VISIBLE
            }
        }
    }

    fun hideProgressBar() {
        if (mLoadingView != null) {
            // Skips the write when the overlay is already GONE; with no overlay built there is
            // nothing to hide.
            if (mLoadingView!!.visibility != View.GONE) {
                mLoadingView!!.visibility = View.GONE
            }
        }
    }

    fun showNavigationUpIcon(showNavUp: Boolean, showDrawerIcon: Boolean) {
    }

    fun showNavigationUpIcon(showNavUp: Boolean) {
        // Defaults showDrawerIcon to true.
        this.showNavigationUpIcon(showNavUp, true)
    }

    fun showTitle(textTitle: String) {
    }

    /**
     * This method can be invoked for logging.
     *
     * @param mMessage message to be appended with log.
     */
    protected fun DEBUG(mMessage: String) {
        // Tags at info level with the runtime class name, so entries show the concrete subclass.
        Log.i(javaClass.name, mMessage)
    }

    /**
     * Each access reads the font from the activity's assets again and returns a new Typeface, so
     * the fragment must be attached. This getter loads the Medium file.
     */
    val sansRegular: Typeface
        get() {
            val faceRegular = Typeface.createFromAsset(activity.assets, "fonts/Quicksand-Medium.ttf")
            return faceRegular
        }

    val sansSemiBold: Typeface
        get() {
            // Loads the same Medium file as sansRegular.
            val faceRegular = Typeface.createFromAsset(activity.assets, "fonts/Quicksand-Medium.ttf")
            return faceRegular
        }

    val sansLight: Typeface
        get() {
            // Loads the Light file, the only getter that uses it.
            val faceLight = Typeface.createFromAsset(activity.assets, "fonts/Quicksand-Light.ttf")
            return faceLight
        }

    val sansBold: Typeface
        get() {
            val faceBold = Typeface.createFromAsset(activity.assets, "fonts/Quicksand-Bold.ttf")
            return faceBold
        }

    val robotoCondensedRegular: Typeface
        get() {
            // Loads the same Quicksand Medium asset as sansRegular.
            val faceRegular = Typeface.createFromAsset(activity.assets, "fonts/Quicksand-Medium.ttf")
            return faceRegular
        }
}

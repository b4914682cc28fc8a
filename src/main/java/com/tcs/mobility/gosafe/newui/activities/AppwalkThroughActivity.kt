/*
 * Runs a five-page walkthrough in a horizontal RecyclerView that snaps one page at a time, or
 * skips straight to a login-auth fragment. The intent extras bundle, mainly its
 * "isCallFromLoginPage" flag (read with a default of true), decides toolbar visibility, what skip
 * and back do, and which button the last page shows. onCreate either calls
 * changeFragment(authsuccess) at once or wires the adapter, the scroll listener and the next, skip
 * and dismiss buttons. The adapter binds pages by position and reaches back into the activity by
 * casting its context, resetting the activity's next button on every bind. The activity finishes
 * itself whenever it stops.
 */
package com.tcs.mobility.gosafe.newui.activities

import android.content.Context
import android.os.Bundle
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tcs.mobility.gosafe.newui.activities.Interfaces.FragmentInteractionListener
import com.tcs.mobility.gosafe.newui.activities.Utils.PagerIndicatorDecoration
import com.tcs.mobility.gosafe.newui.activities.Utils.getBottomNavigationBarHeight
import com.tcs.mobility.gosafe.newui.activities.fragments.HelpFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.UserLoginAuthFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.UserLoginFragment
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_appwalk_through.*

class AppwalkThroughActivity : AppCompatActivity(), FragmentInteractionListener {
    // Intent extras, assigned in onCreate; onBackPressed and changeFragment read it too, so
    // neither may run before onCreate sets it.
    lateinit var bndl: Bundle
    // Assigned only on the walkthrough path; when onCreate jumps straight to the auth fragment it
    // stays uninitialised.
    private lateinit var adapter: AppwalkThruAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appwalk_through)
        GuiUtils.changeStatusBarcolor(this)

        // getIdentifier returns 0 when the platform has no such resource, so the id is checked
        // first and getBoolean never gets id 0. When the bar is shown, the list gets a bottom
        // margin equal to the bar height so its pages are not drawn under it.
        if (resources.getIdentifier("config_showNavigationBar", "bool", "android") > 0
                && resources.getBoolean(resources.getIdentifier("config_showNavigationBar", "bool", "android"))) {
            //Has Navigation Bar
            val layoutParams = recycler_appwalkthrough.layoutParams as ConstraintLayout.LayoutParams
            // setMargins changes the params object in place; assigning it back on the next line
            // makes the view apply the new margin.
            layoutParams.setMargins(0, 0, 0, getBottomNavigationBarHeight(applicationContext))
            recycler_appwalkthrough.layoutParams = layoutParams
        } else{
            //No back or home hardware key
            if (!(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME))){
                // A device with neither a hardware back key nor a hardware home key is given the
                // same bottom margin as one that reports a navigation bar.
                val layoutParams = recycler_appwalkthrough.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, getBottomNavigationBarHeight(applicationContext))
                recycler_appwalkthrough.layoutParams = layoutParams
            }
        }

        // Missing extras end the launch with a NullPointerException; every later read of the flag
        // depends on this bundle.
        bndl = this.intent.extras ?: throw NullPointerException("null cannot be cast to non-null type android.os.Bundle")
        // A missing key counts as true, so the walkthrough is treated as opened from the login
        // page unless the caller passes false.
        if (bndl.getBoolean("isCallFromLoginPage", true)) {
            layout_toolbar.visibility = View.GONE
        }
        // With the forget_pin preference set, the walkthrough is never built: no adapter and no
        // next, skip or dismiss listeners. Only the side-menu listener below is still attached.
        if (PreferencesManager.newInstance(applicationContext).getBooleanValue(getString(R.string.forget_pin))) {
            changeFragment(getString(R.string.authsuccess))
        } else {
            // Both conditions must hold: a saved LOGIN flag and a launch from the login page.
            // Opened from elsewhere, the walkthrough is shown even to a logged-in user.
            if (PreferencesManager.newInstance(applicationContext).getBooleanValue(PreferencesManager.LOGIN) && bndl.getBoolean("isCallFromLoginPage", true)) {
                changeFragment(getString(R.string.authsuccess))
            } else {
                // The bundle goes to the adapter so the last page can choose between its start and
                // dismiss buttons.
                adapter = AppwalkThruAdapter(bndl)
                // PagerSnapHelper settles each fling on a single page, so one page is fully
                // visible after a swipe, which the position checks below rely on.
                val snapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(recycler_appwalkthrough)
                recycler_appwalkthrough.addItemDecoration(PagerIndicatorDecoration(applicationContext))
                recycler_appwalkthrough.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
                recycler_appwalkthrough.setAdapter(adapter)
                // The toolbar is hidden when the walkthrough is opened from the login page and
                // shown otherwise. The skip button is only made visible here in the first case;
                // the scroll listener may show it later.
                if (bndl.getBoolean("isCallFromLoginPage", true)) {
                    layout_toolbar.visibility = View.GONE
                    btn_appwalkthru_skip.visibility = View.VISIBLE
                } else {
                    layout_toolbar.visibility = View.VISIBLE
                }
                // Skip opens the auth fragment for a login-page launch; otherwise it just closes
                // the activity.
                btn_appwalkthru_skip.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (bndl.getBoolean("isCallFromLoginPage", true)) {
                            changeFragment(getString(R.string.authsuccess))
                        } else {
                            finish()
                        }
                    }
                })
                // Visibility is updated only when the scroll state changes, never per pixel.
                // Mid-swipe no page is fully visible, the position is -1, no branch matches and
                // the buttons keep their state. Page 0 shows next only; pages 1 to 3 show next and
                // skip; page 4 hides both.
                recycler_appwalkthrough.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        val totalItemCount = recyclerView.getLayoutManager()!!.itemCount
                        if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                            btn_next_appwalkthru.visibility = View.VISIBLE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 1) {
                            btn_next_appwalkthru.visibility = View.VISIBLE
                            btn_appwalkthru_skip.visibility = View.VISIBLE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 2) {
                            btn_next_appwalkthru.visibility = View.VISIBLE
                            btn_appwalkthru_skip.visibility = View.VISIBLE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 3) {
                            btn_next_appwalkthru.visibility = View.VISIBLE
                            btn_appwalkthru_skip.visibility = View.VISIBLE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 4) {
                            btn_next_appwalkthru.visibility = View.GONE
                            btn_appwalkthru_skip.visibility = View.GONE
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
                // scrollToPosition only requests a layout pass, so every position read in this
                // handler still sees the page that was showing when the button was tapped.
                // Example: tapping on page 2 calls scrollToPosition(3), then the checks see 2 and
                // keep both buttons visible.
                btn_next_appwalkthru.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Holds for every page 0 to 4 and also for -1. A tap while no page is
                        // fully visible therefore scrolls to position 0.
                        if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() < 5) {
                            if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 4) {
                                btn_next_appwalkthru.setTextColor(ContextCompat.getColor(applicationContext, R.color.violet))
                            }
                            recycler_appwalkthrough.scrollToPosition((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() + 1)
                        }
                        if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                            btn_next_appwalkthru.visibility = View.VISIBLE
                            btn_appwalkthru_skip.visibility = View.VISIBLE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 1) {
                            btn_next_appwalkthru.visibility = View.VISIBLE
                            btn_appwalkthru_skip.visibility = View.VISIBLE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 2) {
                            btn_next_appwalkthru.visibility = View.VISIBLE
                            btn_appwalkthru_skip.visibility = View.VISIBLE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 3) {
                            // Reached when the tap moves from page 3 to page 4. Next is hidden
                            // ahead of the last page, and skip keeps its state until the scroll
                            // listener runs.
                            btn_next_appwalkthru.visibility = View.GONE
                        } else if ((recycler_appwalkthrough.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 4) {
                            btn_next_appwalkthru.visibility = View.GONE
                        }
                    }
                })
                // Closes the activity.
                btn_dismiss_appwalkthru.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        finish()
                    }
                })
            }
        }
        // Attached on every path through onCreate, including the auth-fragment jump, so the side
        // menu can always close the activity.
        appwalkthru_sidemenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    // Does nothing; only the String overload is used in this activity.
    override fun changeFragment(tag: Bundle) {

    }

    // Picks the action by comparing the tag with resource strings, then commits with commitNow so
    // the new fragment is attached before this returns. A tag that matches nothing commits an
    // empty transaction. authsuccess is tested by its own if, apart from the signIn/help chain.
    override fun changeFragment(tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        if (tag == getString(R.string.authsuccess)) {
            // The walkthrough list and its buttons are hidden and the fragment container is shown,
            // so the auth fragment takes the whole content area.
            recycler_appwalkthrough.visibility = View.GONE
            btn_next_appwalkthru.visibility = View.GONE
            btn_appwalkthru_skip.visibility = View.GONE
            fragmentcontentlayout.visibility = View.VISIBLE
            // Unlike everywhere else, the flag is read here without a default, so a missing key
            // gives false, not true.
            transaction.replace(com.tcs.mobility.gosafe.gui.R.id.fragmentcontentlayout, UserLoginAuthFragment.newInstance(bndl.getBoolean("isCallFromLoginPage")), getString(R.string.authsuccess))
        }
        if (tag == getString(R.string.layout_app_walkthrough_title)) {
        }
        if (tag == getString(R.string.signIn)) {
            // signIn and help replace into app_walk, not fragmentcontentlayout, and leave the
            // walkthrough views as they are.
            transaction.replace(R.id.app_walk, UserLoginFragment.newInstance(), getString(R.string.signIn))
        } else if (tag == getString(R.string.help)) {
            transaction.replace(R.id.app_walk, HelpFragment.newInstance(), getString(R.string.help))
        }
        transaction.commitNow()
    }

    // super is never called, so back never closes the activity through the default path. A
    // login-page launch clears the sign-up trails and shows sign-in; otherwise the buttons are
    // hidden and help is shown.
    override fun onBackPressed() {
        if (bndl.getBoolean("isCallFromLoginPage", true)) {
            SessionManager(applicationContext).clearsignuptrails()
            changeFragment(getString(R.string.signIn))
        } else {
            btn_appwalkthru_skip.visibility = View.GONE
            btn_next_appwalkthru.visibility = View.GONE
            changeFragment(getString(R.string.help))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }

    // Finishing on stop means that once the screen leaves the foreground the activity is gone, and
    // reaching it again needs a new launch.
    override fun onStop() {
        super.onStop()
        finish()
    }

    // Serves a fixed five pages and expects its RecyclerView's context to be an
    // AppwalkThroughActivity, because binding casts mContext to that type.
    class AppwalkThruAdapter(private val bndl: Bundle) : RecyclerView.Adapter<AppwalkThruAdapter.ViewHolder>() {
        var mRecyclerView: RecyclerView? = null
        lateinit var mContext: Context
        /**
         * mContext is set here from the parent; onBindViewHolder reads it, which is fine because a
         * holder is always created before it is bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppwalkThruAdapter.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.appwalkthru_item_page, parent, false)
            mContext = parent.context
            return ViewHolder(v)
        }

        /**
         * Chooses content by holder.layoutPosition, not the position argument. Pages 0 to 3 hide
         * the start button and reset the activity's next button to visible, the "next" text and
         * darkviolet, undoing the violet set by the next handler.
         */
        override fun onBindViewHolder(holder: AppwalkThruAdapter.ViewHolder, position: Int) {
            holder.setIsRecyclable(true)
            when (holder.layoutPosition) {
                0 -> {
                    holder.image.background = mContext.getDrawable(R.drawable.screen_one)
                    holder.content.text = mContext.resources.getString(R.string.appwalkthru_text_screenone)
                    holder.subcontent.text = mContext.resources.getString(R.string.appwalkthru_subtext_content_one)
                    holder.btnstart.visibility = View.GONE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).visibility = View.VISIBLE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).text = mContext.resources.getString(R.string.next)
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).setTextColor(ContextCompat.getColor(mContext, R.color.darkviolet))
                }
                1 -> {
                    holder.image.background = mContext.getDrawable(R.drawable.screen_two)
                    holder.content.text = mContext.resources.getString(R.string.appwalkthru_text_screentwo)
                    holder.subcontent.text = mContext.resources.getString(R.string.appwalkthru_subtext_content_one)
                    holder.btnstart.visibility = View.GONE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).visibility = View.VISIBLE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).text = mContext.resources.getString(R.string.next)
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).setTextColor(ContextCompat.getColor(mContext, R.color.darkviolet))
                }
                2 -> {
                    holder.image.background = mContext.getDrawable(R.drawable.screen_three)
                    holder.content.text = mContext.resources.getString(R.string.appwalkthru_text_screenthree)
                    holder.subcontent.text = mContext.resources.getString(R.string.appwalkthru_subtext_content_one)
                    holder.btnstart.visibility = View.GONE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).visibility = View.VISIBLE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).text = mContext.resources.getString(R.string.next)
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).setTextColor(ContextCompat.getColor(mContext, R.color.darkviolet))
                }
                3 -> {
                    holder.image.background = mContext.getDrawable(R.drawable.screen_four)
                    holder.content.text = mContext.resources.getString(R.string.appwalkthru_text_screenfour)
                    holder.subcontent.text = mContext.resources.getString(R.string.appwalkthru_subtext_content_two)
                    holder.btnstart.visibility = View.GONE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).visibility = View.VISIBLE
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).text = mContext.resources.getString(R.string.next)
                    (mContext as AppwalkThroughActivity).findViewById<Button>(com.tcs.mobility.gosafe.gui.R.id.btn_next_appwalkthru).setTextColor(ContextCompat.getColor(mContext, R.color.darkviolet))
                }
                // Only the last page offers an exit. A login-page launch shows the start button;
                // otherwise the dismiss button is shown. Neither is ever set back to GONE, which
                // works because this page's holders serve only this position.
                4 -> {
                    if (bndl.getBoolean("isCallFromLoginPage", true)) {
                        holder.btnstart.visibility = View.VISIBLE
                    } else {
                        if (holder.layoutPosition == 4) {
                            holder.btndismiss.visibility = View.VISIBLE
                        }
                    }
                    holder.image.background = mContext.getDrawable(R.drawable.screen_five)
                    holder.content.text = mContext.resources.getString(R.string.appwalkthru_text_screenfive)
                    holder.subcontent.text = mContext.resources.getString(R.string.appwalkthru_subtext_content_one)
                }
            }
            // Both listeners are set on every bind and replace the previous ones. They act only
            // when their buttons are visible, which happens only on page 4.
            holder.btnstart.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    (mContext as AppwalkThroughActivity).changeFragment(mContext.getString(R.string.authsuccess))
                }
            })
            holder.btndismiss.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    (mContext as AppwalkThroughActivity).finish()
                }
            })
        }

        /**
         * Delegates to super, which ends up in the two-argument onBindViewHolder, so payload
         * updates rebind the whole page.
         */
        override fun onBindViewHolder(holder: AppwalkThruAdapter.ViewHolder, position: Int, payloads: List<Any>) {
            super.onBindViewHolder(holder, position, payloads)
        }

        /**
         * Five pages, matching bind branches 0 to 4 and the activity's position checks.
         */
        override fun getItemCount(): Int {
            return 5
        }

        /**
         * Each position gets its own view type, so a holder bound for one page is never reused for
         * another. This is why visibility set for one page never leaks into another.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Looks up the page views once per holder. A cast fails with an exception if
         * appwalkthru_item_page lacks any of these ids. image is a ConstraintLayout whose
         * background carries the page picture.
         */
        inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
            val image = containerView.findViewById(R.id.constraint_appwalkthru) as ConstraintLayout
            val content = containerView.findViewById(R.id.txt_appwalkthru) as TextView
            val subcontent = containerView.findViewById(R.id.txt_subcontent_appwalkthru) as TextView
            val btnstart = containerView.findViewById(R.id.btn_getstarted) as Button
            val btndismiss = containerView.findViewById(R.id.btn_dismiss) as Button
        }
    }
}

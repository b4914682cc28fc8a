package com.tcs.mobility.gosafe.newui.activities.Utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * Side menu that sits behind the activity's content. Opening it shrinks the content and slides it
 * aside so the menu's items show; a tap on the shrunken content or a swipe back closes it. A
 * horizontal swipe over the content opens the menu of that side, unless the side is disabled
 * with [setSwipeDirectionDisable] or the swipe starts on an ignored view ([addIgnoredView]).
 */
class ResideMenu(context: Context) : FrameLayout(context) {

    private val leftMenuLayout = LinearLayout(context)
    private val rightMenuLayout = LinearLayout(context)
    private val leftScrollView = ScrollView(context)
    private val rightScrollView = ScrollView(context)
    private lateinit var viewActivity: TouchDisableView
    private val ignoredViews = ArrayList<View>()
    private val disabledSwipeDirection = ArrayList<Int>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var swipeIgnored = false

    /** True while a menu is open. */
    var isOpened = false
        private set

    /** The last side whose swipe was disabled; setting it disables that side too. */
    var swipeDirectionDisable: Int = -1
        set(direction) {
            field = direction
            disabledSwipeDirection.add(direction)
        }

    init {
        for ((scrollView, menuLayout) in arrayOf(leftScrollView to leftMenuLayout, rightScrollView to rightMenuLayout)) {
            menuLayout.orientation = LinearLayout.VERTICAL
            scrollView.addView(menuLayout)
            scrollView.visibility = View.GONE
        }
        addView(leftScrollView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(rightScrollView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    /**
     * Puts the menu under the activity's window content: the content moves into a
     * [TouchDisableView] on top of the menus.
     */
    fun attachToActivity(activity: Activity) {
        val viewDecor = activity.window.decorView as ViewGroup
        val content = viewDecor.getChildAt(0)
        viewDecor.removeViewAt(0)
        viewActivity = TouchDisableView(activity)
        viewActivity.content = content
        addView(viewActivity)
        viewDecor.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun addMenuItem(menuItem: ResideMenuItem, direction: Int) {
        if (direction == DIRECTION_LEFT) {
            leftMenuLayout.addView(menuItem)
        } else {
            rightMenuLayout.addView(menuItem)
        }
    }

    /** Keeps the side of [direction] from opening by swipe; the menu button still opens it. */
    @JvmName("addSwipeDirectionDisable")
    fun setSwipeDirectionDisable(direction: Int) {
        swipeDirectionDisable = direction
    }

    /** Swipes that start on [v] stay with it (pagers, maps) and never open the menu. */
    fun addIgnoredView(v: View) {
        ignoredViews.add(v)
    }

    fun clearIgnoredViews() {
        ignoredViews.clear()
    }

    fun openMenu(direction: Int) {
        val left = direction == DIRECTION_LEFT
        leftScrollView.visibility = if (left) View.VISIBLE else View.GONE
        rightScrollView.visibility = if (left) View.GONE else View.VISIBLE
        val shift = width * SHIFT_FRACTION * (if (left) 1 else -1)
        viewActivity.pivotX = if (left) 0f else width.toFloat()
        viewActivity.pivotY = height / 2f
        viewActivity.animate().scaleX(SCALE).scaleY(SCALE).translationX(shift).setDuration(ANIMATION_MS).start()
        viewActivity.setTouchDisable(true)
        isOpened = true
    }

    fun closeMenu() {
        viewActivity.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(ANIMATION_MS)
                .withEndAction {
                    if (!isOpened) {
                        leftScrollView.visibility = View.GONE
                        rightScrollView.visibility = View.GONE
                    }
                }.start()
        viewActivity.setTouchDisable(false)
        isOpened = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                swipeIgnored = isInIgnoredView(ev)
            }
            MotionEvent.ACTION_UP -> {
                val dx = ev.rawX - downX
                val isSwipe = Math.abs(dx) > SWIPE_MIN_FRACTION * width && Math.abs(dx) > Math.abs(ev.rawY - downY)
                if (isOpened) {
                    // A tap on the shrunken content, or a swipe back, closes the menu.
                    if ((Math.abs(dx) < touchSlop && isOnContent(ev)) || isSwipe) {
                        closeMenu()
                        return true
                    }
                } else if (isSwipe && !swipeIgnored) {
                    // A swipe to the right pulls out the left menu, and the other way round.
                    val direction = if (dx > 0) DIRECTION_LEFT else DIRECTION_RIGHT
                    if (!disabledSwipeDirection.contains(direction)) {
                        openMenu(direction)
                    }
                }
            }
        }
        // The gesture is kept from its first touch, and while the menu is open, so that its
        // release reaches the checks above even where no child takes the touch.
        return super.dispatchTouchEvent(ev) || ev.actionMasked == MotionEvent.ACTION_DOWN || isOpened
    }

    private fun isOnContent(ev: MotionEvent): Boolean {
        val rect = Rect()
        viewActivity.getGlobalVisibleRect(rect)
        val left = viewActivity.left + viewActivity.translationX + viewActivity.pivotX * (1 - viewActivity.scaleX)
        val right = left + viewActivity.width * viewActivity.scaleX
        return ev.rawX in left..right && ev.rawY >= rect.top
    }

    private fun isInIgnoredView(ev: MotionEvent): Boolean {
        val rect = Rect()
        for (v in ignoredViews) {
            if (v.isShown && v.getGlobalVisibleRect(rect) && rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                return true
            }
        }
        return false
    }

    companion object {
        const val DIRECTION_LEFT = 0
        const val DIRECTION_RIGHT = 1
        private const val SCALE = 0.75f
        private const val SHIFT_FRACTION = 0.55f
        private const val SWIPE_MIN_FRACTION = 0.2f
        private const val ANIMATION_MS = 250L
    }
}

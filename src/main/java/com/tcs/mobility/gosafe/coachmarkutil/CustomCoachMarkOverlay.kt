package com.tcs.mobility.gosafe.coachmarkutil

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.tcs.mobility.gosafe.coachmarkutil.utility.CustomGravity

/**
 * One coach mark: a dimmed layer over the whole screen with a clear rounded window over the
 * target view, the info text beside that window and, when given, a tooltip triangle pointing from
 * the text to the target. It fills the view group it is added to and takes every touch; a tap
 * calls onOverlayClick.
 */
@SuppressLint("ViewConstructor")
class CustomCoachMarkOverlay(context: Context, private val mBuilder: Builder) : FrameLayout(context) {

    private val mDimPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mDimPath = Path()
    private val mHole = RectF()
    private val mInfoView: CustomCoachMarkInfo? = mBuilder.getInfoViewBuilder()?.build()
    private var mToolTipView: CustomCoachMarkInfoToolTip? = null
    private var mToolTipPointsUp = true

    /**
     * Run on each tap of the overlay.
     */
    var onOverlayClick: ((CustomCoachMarkOverlay) -> Unit)? = null

    init {
        setWillNotDraw(false)
        isClickable = true
        mDimPaint.color = DIM_COLOR
        mDimPaint.style = Paint.Style.FILL
        mInfoView?.let { info ->
            val infoBuilder = mBuilder.getInfoViewBuilder()!!
            val padding = infoBuilder.getPadding()
            info.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            addView(info, LayoutParams(infoBuilder.getInfoViewWidth(), infoBuilder.getInfoViewHeight()).apply {
                val margin = infoBuilder.getMargin()
                setMargins(margin.left, margin.top, margin.right, margin.bottom)
            })
        }
        setOnClickListener { onOverlayClick?.invoke(this) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        findHole()
        placeInfoView(right - left, bottom - top)
        mDimPath.reset()
        mDimPath.fillType = Path.FillType.EVEN_ODD
        mDimPath.addRect(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat(), Path.Direction.CW)
        if (!mHole.isEmpty) {
            val radius = mBuilder.getOverlayTransparentCornerRadius()
            mDimPath.addRoundRect(mHole, radius, radius, Path.Direction.CW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(mDimPath, mDimPaint)
    }

    /**
     * The target's bounds in this overlay's coordinates; empty when there is no target.
     */
    private fun findHole() {
        val target = mBuilder.getTargetView()
        if (target == null) {
            mHole.setEmpty()
            return
        }
        val targetLocation = IntArray(2)
        val ownLocation = IntArray(2)
        target.getLocationInWindow(targetLocation)
        getLocationInWindow(ownLocation)
        val x = (targetLocation[0] - ownLocation[0]).toFloat()
        val y = (targetLocation[1] - ownLocation[1]).toFloat()
        mHole.set(x, y, x + target.width, y + target.height)
    }

    /**
     * Puts the info text on the side its gravity names; below or above the target it moves to the
     * other side when it would leave the screen. The tooltip goes between text and target.
     */
    private fun placeInfoView(width: Int, height: Int) {
        val info = mInfoView ?: return
        val infoBuilder = mBuilder.getInfoViewBuilder()!!
        val margin = infoBuilder.getMargin()
        val infoWidth = info.measuredWidth
        val infoHeight = info.measuredHeight
        val toolTipBuilder = mBuilder.getToolTipBuilder()
        val toolTipHeight = toolTipBuilder?.getToolTipHeightPx() ?: 0
        val toolTipWidth = toolTipBuilder?.getToolTipWidthPx() ?: 0

        val infoLeft: Int
        val infoTop: Int
        var vertical = true
        var below = true
        when (infoBuilder.getInfoViewGravity()) {
            CustomGravity.TOP, CustomGravity.BOTTOM -> {
                val gapBelow = Math.max(margin.top, toolTipHeight)
                val gapAbove = Math.max(margin.bottom, toolTipHeight)
                below = infoBuilder.getInfoViewGravity() == CustomGravity.BOTTOM
                if (below && mHole.bottom + gapBelow + infoHeight > height) below = false
                else if (!below && mHole.top - gapAbove - infoHeight < 0) below = true
                infoTop = if (below) (mHole.bottom + gapBelow).toInt() else (mHole.top - gapAbove - infoHeight).toInt()
                infoLeft = horizontalPosition(width, infoWidth, margin.left, margin.right, infoBuilder)
            }
            CustomGravity.START, CustomGravity.END -> {
                vertical = false
                val toEnd = (infoBuilder.getInfoViewGravity() == CustomGravity.END) == (layoutDirection == View.LAYOUT_DIRECTION_LTR)
                infoLeft = if (toEnd) (mHole.right + margin.left).toInt() else (mHole.left - margin.right - infoWidth).toInt()
                infoTop = (mHole.centerY() - infoHeight / 2f).toInt()
            }
        }
        info.layout(infoLeft, infoTop, infoLeft + infoWidth, infoTop + infoHeight)

        if (toolTipBuilder == null || !vertical || mHole.isEmpty) {
            mToolTipView?.let { removeViewInLayout(it) }
            mToolTipView = null
            return
        }
        if (mToolTipView == null || mToolTipPointsUp != below) {
            mToolTipView?.let { removeViewInLayout(it) }
            mToolTipPointsUp = below
            val toolTip = toolTipBuilder.build(below)
            addViewInLayout(toolTip, -1, LayoutParams(toolTipWidth, toolTipHeight), true)
            toolTip.measure(MeasureSpec.makeMeasureSpec(toolTipWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(toolTipHeight, MeasureSpec.EXACTLY))
            mToolTipView = toolTip
        }
        val toolTipLeft = (mHole.centerX() - toolTipWidth / 2f).toInt()
        val toolTipTop = if (below) infoTop - toolTipHeight else infoTop + infoHeight
        mToolTipView!!.layout(toolTipLeft, toolTipTop, toolTipLeft + toolTipWidth, toolTipTop + toolTipHeight)
    }

    private fun horizontalPosition(width: Int, infoWidth: Int, marginLeft: Int, marginRight: Int,
                                   infoBuilder: CustomCoachMarkInfo.Builder): Int {
        if (infoBuilder.getInfoViewWidth() == ViewGroup.LayoutParams.MATCH_PARENT) return marginLeft
        val preferred = if (infoBuilder.isInfoViewCenterAlignment() || mHole.isEmpty) {
            ((if (mHole.isEmpty) width / 2f else mHole.centerX()) - infoWidth / 2f).toInt()
        } else {
            mHole.left.toInt() + marginLeft
        }
        return Math.max(marginLeft, Math.min(preferred, width - marginRight - infoWidth))
    }

    class Builder(private val mContext: Context) {

        private var mTargetView: View? = null
        private var mInfoViewBuilder: CustomCoachMarkInfo.Builder? = null
        private var mToolTipBuilder: CustomCoachMarkInfoToolTip.Builder? = null
        private var mOverlayTransparentCornerRadius = 0f

        fun getTargetView(): View? = mTargetView

        fun getInfoViewBuilder(): CustomCoachMarkInfo.Builder? = mInfoViewBuilder

        fun getToolTipBuilder(): CustomCoachMarkInfoToolTip.Builder? = mToolTipBuilder

        fun getOverlayTransparentCornerRadius(): Float = mOverlayTransparentCornerRadius

        fun setOverlayTargetView(view: View): Builder {
            mTargetView = view
            return this
        }

        /**
         * The info builder's text must be set before the overlay is built.
         */
        fun setInfoViewBuilder(builder: CustomCoachMarkInfo.Builder): Builder {
            mInfoViewBuilder = builder
            return this
        }

        /**
         * Without a tooltip builder no tooltip is drawn.
         */
        fun setToolTipBuilder(builder: CustomCoachMarkInfoToolTip.Builder?): Builder {
            mToolTipBuilder = builder
            return this
        }

        /**
         * Corner radius of the clear window over the target, in pixels.
         */
        fun setOverlayTransparentCornerRadius(radius: Float): Builder {
            mOverlayTransparentCornerRadius = radius
            return this
        }

        fun build(): CustomCoachMarkOverlay = CustomCoachMarkOverlay(mContext, this)
    }

    companion object {
        /** Black at 80 % opacity. */
        private const val DIM_COLOR = -0x34000000
    }
}

/*
 * Draws page dots over the bottom of a RecyclerView laid out by a LinearLayoutManager. onDrawOver
 * first paints one inactive dot per item, centred across the parent's width. It then measures how
 * far the first visible item has moved past the left edge. drawHighlights paints the active dot in
 * the active colour when the page is still, or in white during a swipe. Sizes are dp values
 * multiplied by the system density.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tcs.mobility.gosafe.ui.R

class PagerIndicatorDecoration(private var mContext: Context) : RecyclerView.ItemDecoration() {

    private val colorActive = R.color.darkviolet
    private val colorInactive = R.color.violet
    private val colorTransition = R.color.violet

    /**
     * Height of the band at the parent's bottom where the dots are centred: 15 dp, or 30 px at
     * density 2.
     */
    private val mIndicatorHeight = (DP * 15).toInt()

    /**
     * Indicator circle radius.
     */
    private val itemRadius = DP * 4

    /**
     * Space between indicators.
     */
    private val mIndicatorItemPadding = DP * 8

    private val mInterpolator = AccelerateDecelerateInterpolator()

    private val mPaint: Paint = Paint()
    /**
     * Page highlighted the last time progress was 0; it is kept across frames so a backward swipe
     * holds the highlight there.
     */
    private var lastActivePosition =0
    init {
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true

    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // The !! requires an attached adapter; with zero or one item nothing is drawn.
        val itemCount = parent.adapter!!.itemCount

        // indicators are only shown for more than one page
        if (itemCount > 1) {
            // center horizontally, calculate width and subtract half from center
            val totalLength = itemRadius * 2 * itemCount

            // Dots plus the gaps between them. At density 2 with three items: 3 × 16 + 2 × 16 = 80
            // px, so on a 400 px parent indicatorStartX is 160.
            val indicatorTotalWidth = totalLength + Math.max(0, itemCount - 1) * mIndicatorItemPadding
            val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f

            // center vertically in the allotted space
            val indicatorPosY = parent.height - mIndicatorHeight / 2f

            drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)

            // find active page (which should be highlighted)
            val layoutManager = parent.layoutManager as LinearLayoutManager
            val activePosition = layoutManager.findFirstVisibleItemPosition()
            if (activePosition == RecyclerView.NO_POSITION) {
                return
            }

            // find offset of active page (if the user is scrolling)
            val activeChild = layoutManager.findViewByPosition(activePosition)
            val left = activeChild!!.left
            val width = activeChild.width

            // Eased fraction of the first visible page that has moved past the left edge. A left
            // of -300 and a width of 600 give 0.5, which the interpolator maps to 0.5.
            val progress = mInterpolator.getInterpolation(left * -1 / width.toFloat())

            drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount)
        }
    }

    private fun drawInactiveIndicators(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        mPaint.color = ContextCompat.getColor(mContext, colorInactive)

        // width of item indicator including padding
        val itemWidth = itemRadius * 2 + mIndicatorItemPadding

        var start = indicatorStartX + itemRadius
        for (i in 0 until itemCount) {
            c.drawCircle(start, indicatorPosY, itemRadius, mPaint)
            start += itemWidth
        }
    }

    private fun drawHighlights(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int, progress: Float, itemCount: Int) {
        // width of item indicator including padding
        val itemWidth = itemRadius * 2 + mIndicatorItemPadding

        val highlightStart: Float
        if (progress == 0f) {
            // no swipe, draw a normal indicator
            mPaint.color = ContextCompat.getColor(mContext, colorActive)
            lastActivePosition = highlightPosition
            highlightStart = indicatorStartX + itemWidth * highlightPosition
        } else {
            // While swiping back, the earlier page is the first visible item, so the highlight
            // stays on the last settled page.
            if (lastActivePosition > highlightPosition) {
                highlightStart = indicatorStartX + itemWidth * lastActivePosition
            }else
            {
                highlightStart = indicatorStartX + itemWidth * highlightPosition
            }
            mPaint.color = ContextCompat.getColor(mContext, R.color.white )
        }
        c.drawCircle(highlightStart + itemRadius, indicatorPosY, itemRadius, mPaint);
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Each item gets a negative bottom inset of the indicator height; the dots are drawn over
        // that bottom band.
        outRect.bottom = -mIndicatorHeight
    }

    companion object {
        private val DP = Resources.getSystem().displayMetrics.density
    }
}

/*
 * A TextView shows coach-mark info text on a filled rounded rectangle, and all its settings come
 * from the nested Builder. The Builder collects colors, text, sizes, spacing, gravity, drawable
 * and font choices, and build() hands that same Builder to the view. The view's init copies the
 * text, size, color, typeface, paint color and compound drawable onto the TextView. onDraw then
 * fills the background shape before TextView draws the text over it. setInfoText must be called
 * before build(), because init reads the lateinit text.
 */
package com.tcs.mobility.gosafe.coachmarkutil

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.tcs.mobility.gosafe.coachmarkutil.utility.CustomGravity
import com.tcs.mobility.gosafe.coachmarkutil.utility.CustomTypeFace
import com.tcs.mobility.gosafe.coachmarkutil.utility.CustomUtils

import kotlin.math.roundToInt

class CustomCoachMarkInfo : TextView {

    /**
     * Every constructor sets this in init. onDraw reads the corner radius from this same Builder
     * object on each draw, so changing the radius on the Builder after build() shows up on the
     * next redraw.
     */
    private lateinit var mBuilder: Builder
    /**
     * Used only to fill the background rectangle; anti-aliasing smooths the rounded corners.
     */
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Every constructor takes a Builder, so none matches the (Context, AttributeSet) signature
     * that LayoutInflater uses for XML inflation.
     */
    constructor(context: Context, builder: Builder) : super(context) {
        init(builder)
    }

    constructor(context: Context, attrs: AttributeSet?, builder: Builder) : super(context, attrs) {
        init(builder)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, builder: Builder) : super(context, attrs, defStyleAttr) {
        init(builder)
    }

    /**
     * The four-argument TextView super constructor with defStyleRes exists only from API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int, builder: Builder) : super(context, attrs,
        defStyleAttr, defStyleRes) {
        init(builder)
    }

    private fun init(builder: Builder) {
        mBuilder = builder
        // Makes sure onDraw runs, so the rounded background gets painted and not just the text.
        setWillNotDraw(false)
        // DIP units ignore the user's font-scale setting, so the default 16 means 16dp whatever
        // the system text size.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBuilder.getTextSize())
        setTextColor(mBuilder.getTextColor())
        // Throws UninitializedPropertyAccessException if the Builder never received setInfoText.
        setText(mBuilder.getInfoText())

        val fontTypect = mBuilder.getFontTypeface()
        val fontStyle = mBuilder.getFontStyle()

        // Each branch passes the Builder's Typeface with the matching style. With a null family,
        // TextView falls back to the default typeface in that style.
        when (fontTypect) {
            CustomTypeFace.BOLD -> {
                if (fontStyle != null) {
                    setTypeface(fontStyle, Typeface.BOLD)
                } else {
                    setTypeface(null, Typeface.BOLD)
                }
            }
            CustomTypeFace.NORMAL -> {
                if (fontStyle != null) {
                    setTypeface(fontStyle, Typeface.NORMAL)
                } else {
                    setTypeface(null, Typeface.NORMAL)
                }
            }
            CustomTypeFace.ITALIC -> {
                if (fontStyle != null) {
                    setTypeface(fontStyle, Typeface.ITALIC)
                } else {
                    setTypeface(null, Typeface.ITALIC)
                }
            }
            CustomTypeFace.BOLD_ITALIC -> {
                if (fontStyle != null) {
                    setTypeface(fontStyle, Typeface.BOLD_ITALIC)
                } else {
                    setTypeface(null, Typeface.BOLD_ITALIC)
                }
            }
        }


        // The color is copied into the paint once, so calling setBackgroundColor on the Builder
        // after build() has no effect on this view.
        mPaint.color = mBuilder.getBackgroundColor()
        // Centers the text vertically, so it lines up with a START or END icon.
        setGravity(Gravity.CENTER_VERTICAL)
        val drawable = mBuilder.getDrawable()
        if (drawable != null) {
            // Relative placement swaps START and END in right-to-left layouts, and intrinsic
            // bounds use the drawable's own size. Any other CustomGravity value leaves the view
            // without an icon.
            when (mBuilder.getDrawablePosition()) {
                CustomGravity.TOP -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)

                CustomGravity.START -> setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

                CustomGravity.BOTTOM -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)

                CustomGravity.END -> setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)

                else -> {
                }
            }
        }
    }

    /**
     * The rectangle spans the full view bounds and is drawn before super.onDraw, so the text and
     * drawables land on top of it.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rectF, mBuilder.getCornerRadius(), mBuilder.getCornerRadius(), mPaint)
        }
        super.onDraw(canvas)
    }

    /**
     * Fluent setters return the Builder for chaining. The view reads the text, colors, size, font,
     * corner radius and drawable settings; margin, padding, width, height, view gravity, center
     * alignment and attachment are only stored and exposed through getters.
     */
    class Builder(private val mContext: Context) {

        /**
         * As an ARGB int, -0x1 is 0xFFFFFFFF, opaque white; the text default -0x1000000 below is
         * 0xFF000000, opaque black.
         */
        private var mBackgroundColor: Int = -0x1
        private var mCornerRadius = 8f
        private var mTextColor: Int = -0x1000000
        private lateinit var mInfoText: SpannableString
        private var mMargin: Rect = Rect()
        /**
         * Defaults to 4dp on every side, converted to pixels and rounded; the margin above starts
         * at zero.
         */
        private var mPadding: Rect = Rect(CustomUtils.dpToPx(mContext, 4).roundToInt(), CustomUtils.dpToPx(mContext, 4).roundToInt(),
            CustomUtils.dpToPx(mContext, 4).roundToInt(), CustomUtils.dpToPx(mContext, 4).roundToInt())
        private var mTextSize: Float = 16f
        /**
         * These equal ViewGroup.LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2).
         */
        private var mInfoViewWidth = -1
        private var mInfoViewHeight = -2
        private var mInfoViewGravity: CustomGravity = CustomGravity.BOTTOM
        private var mInfoViewCenterAlignment = false
        private var mDrawable: Drawable? = null
        private var mDrawablePosition = CustomGravity.END
        private var mAttachedToTarget = false
        private var mFontTypeface: CustomTypeFace = CustomTypeFace.NORMAL
        private var mFontStyle: Typeface? = null


        fun getBackgroundColor(): Int {
            return mBackgroundColor
        }

        fun getTextColor(): Int {
            return mTextColor
        }

        fun getCornerRadius(): Float {
            return mCornerRadius
        }

        fun getInfoText(): SpannableString {
            return mInfoText
        }

        fun getMargin(): Rect {
            return mMargin
        }

        fun getPadding(): Rect {
            return mPadding
        }

        fun getTextSize(): Float {
            return mTextSize
        }

        fun getInfoViewWidth(): Int {
            return mInfoViewWidth
        }

        fun getInfoViewHeight(): Int {
            return mInfoViewHeight
        }

        fun getInfoViewGravity(): CustomGravity {
            return mInfoViewGravity
        }

        /**
         * Always the negation of isAttachedToTarget.
         */
        fun isNotAttachedToTarget(): Boolean {
            return !mAttachedToTarget
        }

        fun isAttachedToTarget(): Boolean {
            return mAttachedToTarget
        }

        fun isInfoViewCenterAlignment(): Boolean {
            return mInfoViewCenterAlignment
        }

        fun getDrawable(): Drawable? {
            return mDrawable
        }

        fun getDrawablePosition(): CustomGravity {
            return mDrawablePosition
        }


        fun getFontTypeface(): CustomTypeFace {
            return mFontTypeface
        }

        fun getFontStyle(): Typeface? {
            return mFontStyle
        }

        fun setFontStyle(style: Typeface?) {
            mFontStyle = style;
        }




        /**
         * Inside with, unqualified getters resolve on the config's builder, so each setter needs
         * this@Builder; without it the values would be written back onto the source. Info text,
         * width, height and center alignment are not copied. Margin and padding are copied by
         * value, but the drawable and Typeface objects are shared.
         */
        fun setConfig(config: CustomCoachMarkConfig) {
            with(config.getInfoTextBuilder()) {
                this@Builder.setBackgroundColor(getBackgroundColor())
                this@Builder.setTextColor(getTextColor())
                this@Builder.setTextSize(getTextSize())
                this@Builder.setCornerRadius(getCornerRadius())
                this@Builder.setInfoViewGravity(getInfoViewGravity())
                this@Builder.setDrawable(getDrawable())
                this@Builder.setDrawablePosition(getDrawablePosition())
                this@Builder.setAttachToTarget(isAttachedToTarget())
                this@Builder.setMargin(getMargin())
                this@Builder.setPadding(getPadding())
                this@Builder.setFontTypeFace(getFontTypeface())
                this@Builder.setFontStyle(getFontStyle())
            }
        }

        fun setBackgroundColor(color: Int): Builder {
            this.mBackgroundColor = color
            return this
        }

        fun setTextColor(color: Int): Builder {
            this.mTextColor = color
            return this
        }

        fun setCornerRadius(radius: Float): Builder {
            this.mCornerRadius = radius
            return this
        }

        fun setInfoText(text: SpannableString): Builder {
            this.mInfoText = text
            return this
        }

        /**
         * Each side is taken in dp, passed through CustomUtils.dpToPx and rounded to the nearest
         * int. The Rect overload below copies its values unconverted.
         */
        fun setMargin(left: Int, top: Int, right: Int, bottom: Int): Builder {
            this.mMargin.set(CustomUtils.dpToPx(mContext, left).roundToInt(),
                CustomUtils.dpToPx(mContext, top).roundToInt(), CustomUtils.dpToPx(mContext, right).roundToInt(),
                CustomUtils.dpToPx(mContext, bottom).roundToInt())
            return this
        }

        /**
         * Copies the values into the Builder's own Rect, so later changes to the caller's Rect do
         * not reach the Builder.
         */
        fun setMargin(margin: Rect): Builder {
            this.mMargin.set(margin)
            return this
        }

        fun setPadding(padding: Rect): Builder {
            this.mPadding.set(padding)
            return this
        }

        fun setPadding(left: Int, top: Int, right: Int, bottom: Int): Builder {
            this.mPadding.set(CustomUtils.dpToPx(mContext, left).roundToInt(),
                CustomUtils.dpToPx(mContext, top).roundToInt(), CustomUtils.dpToPx(mContext, right).roundToInt(),
                CustomUtils.dpToPx(mContext, bottom).roundToInt())
            return this
        }

        fun setTextSize(size: Float): Builder {
            this.mTextSize = size
            return this
        }

        fun setInfoViewWidth(width: Int): Builder {
            this.mInfoViewWidth = width
            return this
        }

        fun setInfoViewHeight(height: Int): Builder {
            this.mInfoViewHeight = height
            return this
        }

        fun setInfoViewGravity(gravity: CustomGravity): Builder {
            this.mInfoViewGravity = gravity
            return this
        }

        fun setDrawable(drawable: Drawable?): Builder {
            mDrawable = drawable
            return this
        }

        fun setFontTypeFace(typeface: CustomTypeFace) {
            mFontTypeface = typeface
        }

        /**
         * ContextCompat.getDrawable throws Resources.NotFoundException for an id that does not
         * exist.
         */
        fun setDrawableResource(id: Int): Builder {
            mDrawable = ContextCompat.getDrawable(mContext, id)
            return this
        }

        fun setDrawablePosition(position: CustomGravity): Builder {
            mDrawablePosition = position
            return this
        }

        fun setAttachToTarget(mAttachedToTarget: Boolean): Builder {
            this.mAttachedToTarget = mAttachedToTarget
            return this
        }

        /**
         * Passes this Builder itself, not a copy, so the view keeps a live reference to it.
         */
        fun build(): CustomCoachMarkInfo {
            return CustomCoachMarkInfo(mContext, this)
        }
    }


}

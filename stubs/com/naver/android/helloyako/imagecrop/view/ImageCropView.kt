/*
 * Stand-in for com.naver.android.helloyako:imagecropview (ImageCropView), which no registry serves.
 * Only the members the app calls are here: the image set through ImageView's setters,
 * isChangingScale() and croppedImage. The image can be moved and pinch-zoomed under a fixed square
 * crop frame; croppedImage cuts the part of the bitmap that lies inside the frame.
 */
package com.naver.android.helloyako.imagecrop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An image view with a square crop frame in its middle. The user drags and pinches the image to
 * choose what lies inside the frame.
 */
class ImageCropView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImageView(context, attrs, defStyleAttr) {

    private val imageMatrix0 = Matrix()
    private val frame = RectF()
    private var lastX = 0f
    private var lastY = 0f
    private val shadePaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    private val scaleDetector = ScaleGestureDetector(context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    imageMatrix0.postScale(detector.scaleFactor, detector.scaleFactor,
                            detector.focusX, detector.focusY)
                    keepFrameCovered()
                    return true
                }
            })

    /** False while ImageView's constructor runs, before this class's fields exist. */
    private var ready = false

    init {
        scaleType = ScaleType.MATRIX
        ready = true
        fitImage()
    }

    /**
     * True while a pinch gesture is changing the image's scale.
     */
    fun isChangingScale(): Boolean = scaleDetector.isInProgress

    /**
     * The part of the image inside the crop frame, at the image's own resolution. Reading it when
     * no bitmap image is set throws IllegalStateException.
     */
    val croppedImage: Bitmap
        get() {
            val bitmap = (drawable as? BitmapDrawable)?.bitmap
                    ?: throw IllegalStateException("No image to crop")
            val inverse = Matrix()
            imageMatrix0.invert(inverse)
            val area = RectF(frame)
            inverse.mapRect(area)
            val left = area.left.toInt().coerceIn(0, bitmap.width - 1)
            val top = area.top.toInt().coerceIn(0, bitmap.height - 1)
            val right = area.right.toInt().coerceIn(left + 1, bitmap.width)
            val bottom = area.bottom.toInt().coerceIn(top + 1, bitmap.height)
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
        }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (ready) fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val side = minOf(w, h) * 0.8f
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
        fitImage()
    }

    /** Scales the image so that it just covers the frame, centred on it. */
    private fun fitImage() {
        val d = drawable ?: return
        if (frame.isEmpty || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val scale = maxOf(frame.width() / d.intrinsicWidth, frame.height() / d.intrinsicHeight)
        imageMatrix0.setScale(scale, scale)
        imageMatrix0.postTranslate(frame.centerX() - d.intrinsicWidth * scale / 2,
                frame.centerY() - d.intrinsicHeight * scale / 2)
        imageMatrix = imageMatrix0
        invalidate()
    }

    /** Keeps the frame inside the image: no zooming out past it, no dragging off it. */
    private fun keepFrameCovered() {
        val d = drawable ?: return
        val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix0.mapRect(bounds)
        if (bounds.width() < frame.width() || bounds.height() < frame.height()) {
            val grow = maxOf(frame.width() / bounds.width(), frame.height() / bounds.height())
            imageMatrix0.postScale(grow, grow, frame.centerX(), frame.centerY())
            bounds.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            imageMatrix0.mapRect(bounds)
        }
        var dx = 0f
        var dy = 0f
        if (bounds.left > frame.left) dx = frame.left - bounds.left
        if (bounds.right < frame.right) dx = frame.right - bounds.right
        if (bounds.top > frame.top) dy = frame.top - bounds.top
        if (bounds.bottom < frame.bottom) dy = frame.bottom - bounds.bottom
        imageMatrix0.postTranslate(dx, dy)
        imageMatrix = imageMatrix0
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                imageMatrix0.postTranslate(event.x - lastX, event.y - lastY)
                keepFrameCovered()
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Shade everything outside the frame, then outline the frame.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top, shadePaint)
        canvas.drawRect(0f, frame.bottom, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, shadePaint)
        canvas.drawRect(frame.right, frame.top, width.toFloat(), frame.bottom, shadePaint)
        canvas.drawRect(frame, framePaint)
    }
}

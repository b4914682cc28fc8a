/*
 * Draws a circular score gauge: a grey ring or a white disc, a colored arc that sweeps clockwise
 * from the top in proportion to a score, and small dots at both ends of the arc. onSizeChanged
 * sets the center, radius and the arc's bounding rectangle, which onDraw needs before it can draw.
 * setPercent stores the score, color index, stroke width and style, then either sets the sweep at
 * once and redraws, or starts a ValueAnimator whose frames reach arcAngle through
 * onAnimationUpdate. XML attributes read in config set the animation length and whether setUp
 * animates when the view is created.
 */
package com.tcs.mobility.gosafe.ui.customviews;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.tcs.mobility.gosafe.ui.R;

public class CustomCircularScoreView extends View implements ValueAnimator.AnimatorUpdateListener {

	private int mHeight, mWidth;
	private Paint greyPaint,themePaint, whitePaint;
	private int mRadius;
	/**
	 * Canvas angles run clockwise from three o'clock, so 270 degrees is the top of the circle.
	 */
	private int START_ANGLE = 270;
	private RectF rectF;
	/**
	 * Current sweep in degrees; it is anglePercent when drawn at once, or the animator's latest
	 * value.
	 */
	private int arcAngle;
	private int strokeMutiple;
	private int anglePercent;
	private int scorePercent;
	private Context mContext;
	private int animDuration, minRadius, progAnimWidth;
	private boolean toBAnimate;
	private int themeColor;
	private float scale;
	private int scoreType;


	public CustomCircularScoreView(Context context) {
		super(context);
		setUp();
	}

	public CustomCircularScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ScoreCircle, 0, 0);
		config(array);
		setUp();
	}

	public CustomCircularScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ScoreCircle, defStyleAttr, 0);
		config(array);
		setUp();

	}


	@SuppressLint("NewApi")
	public CustomCircularScoreView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr,defStyleRes);
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ScoreCircle, defStyleAttr, defStyleRes);
		config(array);
		setUp();
	}

	private void config(TypedArray array) {
		// Reads the styleable entries by index, with defaults of 2000 ms and no animation for the
		// first two. The array is recycled once read.
		animDuration = array.getInt(0, 2000);
		toBAnimate = array.getBoolean(1, false);
		minRadius = array.getDimensionPixelSize(2, 200);
		progAnimWidth = array.getInt(3, 10);
		array.recycle();
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		// These hold the center point, half of each side, not the view's size.
		mHeight = yNew / 2;
		mWidth = xNew / 2;
		// Example: a 400x300 view gives center (200,150) and radius 150, so rectF runs from
		// (66,16) to (334,284). That is 16 px inside the edge, so the stroke is not clipped.
		mRadius = Math.min(xNew, yNew) / 2;
		rectF = new RectF(mWidth - (mRadius - 16), mHeight - (mRadius - 16), mWidth + (mRadius - 16), mHeight
				+ (mRadius - 16));
	}

	private void setUp() {
		// Density turns strokeMutiple from dp into pixels in onDraw.
		scale = getResources().getDisplayMetrics().density;
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setAntiAlias(true);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setDither(true);
		//This is the theme color paint
		themePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		themePaint.setAntiAlias(true);
		themePaint.setStyle(Paint.Style.STROKE);

		//This is the grey background
		greyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greyPaint.setAntiAlias(true);
		greyPaint.setColor(ContextCompat.getColor(getContext(), R.color.card_background_color));
		greyPaint.setStyle(Paint.Style.STROKE);
		greyPaint.setDither(true);

		if (toBAnimate) {
			startAnimation();
		} else {
			arcAngle = anglePercent;
		}

	}

	/**
	 * Creates animator object and starts the animation
	 */
	public void startAnimation() {
		// Animates the sweep from 0 to anglePercent, easing in and out over animDuration. Each
		// frame goes to onAnimationUpdate.
		final ValueAnimator anim = ValueAnimator.ofInt(0, anglePercent);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(animDuration);
		anim.addUpdateListener(this);
		anim.start();
	}

	/**
	 * @param percent	score percentage
	 * @param animate 	animate or not
	 * @param strokeWidth line width
	 * @param themeColor color version one to six
	 * @param mContext  context
	 * @param scoreType score type: 0 draws a grey ring, 1 a white filled circle
	 */
	public void setPercent(float percent, boolean animate, int strokeWidth,
						   int themeColor, Context mContext, int scoreType) {
		this.mContext = mContext;
		this.themeColor = themeColor;
		this.scoreType = scoreType;
		// Example: percent 7.5 gives scorePercent 75 and a 270-degree sweep, and 10 gives a full
		// 360.
		this.scorePercent = (int) (percent * 10);
		this.anglePercent = (int) (scorePercent * 3.6);
		this.strokeMutiple = strokeWidth;
		if (animate)
			startAnimation();
		else {
			arcAngle = anglePercent;
			invalidate();
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset on every draw because the scoreType 1 branch below switches this paint to FILL.
		greyPaint.setStyle(Paint.Style.STROKE);
		greyPaint.setStrokeWidth(strokeMutiple * scale);
		// Indices 0 to 5 choose a color. Any other value keeps the color from the last draw, which
		// is Paint's default before any match.
		switch (themeColor) {
			case 0:
				themePaint.setColor(ContextCompat.getColor(getContext(), R.color.primary));
				themePaint.setColor(ContextCompat.getColor(getContext(), R.color.primary));
				break;
			case 1:
				themePaint.setColor(ContextCompat.getColor(getContext(), R.color.orange));
				break;
			case 2:
				themePaint.setColor(ContextCompat.getColor(getContext(), R.color.green));
				break;
			case 3:
				themePaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow));
				break;
			case 4:
				themePaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
				break;
			case 5:
				themePaint.setColor(ContextCompat.getColor(getContext(), R.color.pink));
				break;
		}
		themePaint.setDither(true);
		themePaint.setStrokeWidth(strokeMutiple * scale);
		// Drawing background grey ring or white filled circle
		if(scoreType ==0) {
			canvas.drawCircle(mWidth,mHeight,mRadius-16,greyPaint);
		} else {
			canvas.drawCircle(mWidth,mHeight,mRadius-12,whitePaint);
		}
		// Rounded cap at the start of the arc
		Point startPoint = calculatePointOnArc(mWidth,mHeight,mRadius-16,START_ANGLE+mRadius/80);
		Point endPoint =  calculatePointOnArc(mWidth,mHeight,mRadius-18,START_ANGLE+mRadius/80);
		if(scorePercent > 0) {
			canvas.drawCircle((startPoint.x+endPoint.x)/2,(startPoint.y+endPoint.y)/2,mRadius/100,themePaint);
		}
		// With useCenter false only the stroke is drawn, not a wedge to the center.
		canvas.drawArc(rectF, START_ANGLE, arcAngle, false, themePaint);
		//draw a filled grey circle inside the arc
		if(scoreType==1) {
			// Drawn after the arc, so the filled disc covers whatever part of the stroke it
			// reaches.
			greyPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(mWidth, mHeight, mRadius - 11 - (strokeMutiple * scale), greyPaint);
		}
		// Rounded cap at the end of the arc
		startPoint = calculatePointOnArc(mWidth,
				mHeight,
				mRadius-16, START_ANGLE + arcAngle-mRadius/80);
		endPoint =  calculatePointOnArc(mWidth,
				mHeight,
				mRadius-18,START_ANGLE+ arcAngle - mRadius/80);

		if(scorePercent > 0) {
			canvas.drawCircle((startPoint.x+endPoint.x)/2,
					(startPoint.y+endPoint.y)/2,
					mRadius/100,
					themePaint);
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// ofInt yields Integer values, so the cast holds.
		arcAngle = (Integer) animation.getAnimatedValue();
		invalidate();
	}

	/**
	 * Turns degrees into a point using the usual cosine/sine formula. Because canvas y grows
	 * downward, larger angles move clockwise, as drawArc does. Example: center (200,150), radius
	 * 134, angle 270 gives (200,16).
	 */
	private Point calculatePointOnArc(int centerX, int centerY, int radius, float angleInDegree){
		Point point = new Point();
		double radianAngle = angleInDegree * (Math.PI / 180);
		int pointX = (int) Math.round(centerX + radius * Math.cos(radianAngle));
		int pointY = (int) Math.round(centerY + radius * Math.sin(radianAngle));
		point.x= pointX;
		point.y=pointY;
		return point;
	}

}

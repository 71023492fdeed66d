/*
 * Horizontal slider View that turns touches into an integer progress between min and max and draws
 * it as a thumb over a two-colour gradient bar. onMeasure takes the full measure-spec size and
 * derives thumbPositionMultiplier, the pixels per progress unit, which both onTouchEvent and
 * onDraw use, so positions only map correctly after a measure pass. Touches clamp the value and
 * notify the listener, while setProgress and setColours only store values for the next onDraw.
 */
package com.jalviza.android.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider drawn over a two-colour gradient, with a rectangular thumb.
 */
public class ColourSliderView extends View {
	private int min = 0;
	private int max = 255;

	/**
	 * Starts at the midpoint: (255 - 0) / 2 + 0 = 127 with integer division.
	 */
	private int progress = (max - min) / 2 + min;

	private Paint paintBorder = new Paint();
	private Paint paintThumbBorder = new Paint();
	private Paint paintThumbBackground = new Paint();
	private Paint paintGradient = new Paint();
	private OnProgressChangeListener listener;
	private float left = 0, top = 0, right = 0, bottom = 0, verticalMargin = 0, thumbWidth = 4;
	private float thumbPositionMultiplier = 0;
	private int colourBorder = Color.BLACK;
	private int colourThumbBackground = Color.WHITE;
	private int colourThumbBorder = Color.BLACK;

	private int colourLeft = Color.BLACK;
	private int colourRight = Color.RED;

	public ColourSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColourSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paintBorder.setColor(colourBorder);
		paintBorder.setStyle(Paint.Style.STROKE);
		paintThumbBorder.setColor(colourThumbBorder);
		paintThumbBorder.setStyle(Paint.Style.STROKE);
		paintThumbBackground.setColor(colourThumbBackground);
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)) {
			float mouseX = event.getX();
			// Inverts the drawing formula: a width of 256 gives right 255 and a multiplier of 1.0,
			// so a touch at x = 100 gives progress 100; touches beyond the bar are clamped below.
			progress = (int) ((mouseX - left) / thumbPositionMultiplier);
			if (progress < min) {
				progress = min;
			} else if (progress > max) {
				progress = max;
			}
			if (listener != null) {
				listener.onProgressChanged(this, progress);
			}
		}
		// Redraws on every event; returning true consumes ACTION_DOWN so the rest of the gesture
		// keeps arriving here.
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		right = w - 1;
		bottom = h - 1;
		// right - left is a float, so this is floating point division: a 256 pixel width gives 255
		// / 255 = 1.0 pixel per unit.
		thumbPositionMultiplier = (right - left) / (max - min);
	}

	protected synchronized void onDraw(Canvas canvas) {
		LinearGradient grad = new LinearGradient(left, top, right, bottom, colourLeft, colourRight, Shader.TileMode.CLAMP);
		paintGradient.setShader(grad);
		canvas.drawRect(left, top + verticalMargin, right, bottom - verticalMargin, paintGradient);
		canvas.drawRect(left, top + verticalMargin, right, bottom - verticalMargin, paintBorder);
		// Centres the thumb on the progress position: progress 127, multiplier 1.0 and thumbWidth
		// 4 span x 125 to 129.
		float x = (progress * thumbPositionMultiplier) + left - thumbWidth / 2;
		canvas.drawRect(x, top, x + thumbWidth, bottom, paintThumbBackground);
		canvas.drawRect(x, top, x + thumbWidth, bottom, paintThumbBorder);
	}

	public int getMax() {
		return max;
	}

	/**
	 * Stored as given, without clamping, a listener call or a redraw request.
	 */
	public void setProgress(int p) {
		progress = p;
	}

	public interface OnProgressChangeListener {
		public void onProgressChanged(View view, int progress);
	}

	public void setColours(int left, int right) {
		colourLeft = left;
		colourRight = right;
	}

}

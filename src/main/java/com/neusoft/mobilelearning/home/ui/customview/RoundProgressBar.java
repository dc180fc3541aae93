/*
 * Draws a circular progress indicator. It paints a background ring, then an arc or a filled wedge
 * that sweeps clockwise from twelve o'clock. In the ring style, the whole-number percentage is
 * drawn in the middle. Colours, ring width, text size, max and style come from XML attributes read
 * once in the constructor. setMax and setProgress clamp negative values to zero and call
 * postInvalidate, so they may be called from any thread.
 */
package com.neusoft.mobilelearning.home.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.neusoft.onlinelearning.R;

/**
 * 圆环进度条：底环 + 进度弧，中间显示完成百分比。
 * 属性见 attrs.xml 的 RoundProgressBar（按 R.styleable 的顺序读取）。
 */
public class RoundProgressBar extends View {

	/**
	 * FILL selects a filled wedge and hides the text. Any other style value draws an outlined arc,
	 * and only STROKE itself also shows the percentage.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One Paint is reused for every drawing step, so each step sets its own style, colour and
	 * stroke width before it draws.
	 */
	private Paint paint = new Paint();
	// 底环颜色
	private int roundColor;
	// 进度颜色
	private int roundProgressColor;
	// 环宽
	private float roundWidth;
	// 中间百分比文字
	private int textColor;
	private float textSize;
	private boolean textIsDisplayable;
	// 进度的风格：空心（STROKE）或实心扇形（FILL）
	private int style;
	private int max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// The fallback sizes 5 and 15 are raw pixels, not density-independent units.
		roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.BLACK);
		textSize = typedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = typedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// Returns the TypedArray to the system pool, so every attribute must be read before this
		// line.
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both centre coordinates use half the width, so the ring is centred only in a square
		// view. Subtracting half the stroke keeps the ring inside the bounds: width 100 and
		// roundWidth 10 give centre 50 and radius 45, so the outer edge reaches 50.
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2);

		// 底环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

		// 百分比：max为0（没有课程）时按0%显示
		int percent = max > 0 ? (int) (((float) Math.min(progress, max) / (float) max) * 100) : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// The baseline sits half the text size below the centre, which roughly centres the
			// digits vertically.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}

		// 进度弧
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		if (percent > 0) {
			if (style == FILL) {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// The sweep uses integer math: 37 percent gives 360 × 37 / 100 = 133 degrees. The
				// start angle -90 is the top, and useCenter true closes the arc into a wedge.
				canvas.drawArc(oval, -90, 360 * percent / 100, true, paint);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(oval, -90, 360 * percent / 100, false, paint);
			}
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// A negative max is stored as 0, which onDraw shows as 0%.
		this.max = max < 0 ? 0 : max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// A negative progress is stored as 0. A value above max is kept as given and only capped
		// when drawn.
		this.progress = progress < 0 ? 0 : progress;
		postInvalidate();
	}
}

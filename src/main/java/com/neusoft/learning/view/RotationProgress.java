/*
 * A custom view that draws a 270-degree arc and advances its start angle by 30 degrees every 80
 * ms, so the arc appears to spin. start posts a runnable that reposts itself while the running
 * flag holds, and stop clears the flag and removes pending posts. Attaching to a window starts it,
 * detaching stops it, and the runnable also stops itself once the view is no longer shown.
 */
package com.neusoft.learning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈的进度控件：start()后一段圆弧不停旋转，stop()停止
 */
public class RotationProgress extends View {

	/** 每次转动的角度 */
	private static final int STEP_ANGLE = 30;
	/** 重画间隔（毫秒） */
	private static final int STEP_TIME = 80;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/** 当前起始角度 */
	private int angle = 0;
	/** 是否正在转动 */
	private boolean running = false;

	private final Runnable rotateRunnable = new Runnable() {
		@Override
		public void run() {
			// 看不见时停下，避免在后台一直重画
			if (running && !isShown()) {
				running = false;
			}
			if (running) {
				// Modulo keeps the angle within 0 to 330, so 330 + 30 = 360 becomes 0.
				angle = (angle + STEP_ANGLE) % 360;
				invalidate();
				postDelayed(this, STEP_TIME);
			}
		}
	};

	public RotationProgress(Context context) {
		this(context, null);
	}

	public RotationProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
	}

	/**
	 * 开始转动
	 */
	public void start() {
		// The guard prevents a second post; two reposting chains would each advance the angle and
		// double the speed.
		if (!running) {
			running = true;
			post(rotateRunnable);
		}
	}

	/**
	 * 停止转动
	 */
	public void stop() {
		running = false;
		// Removing the callback cancels the already queued run, so the arc stops at once instead
		// of after one more frame.
		removeCallbacks(rotateRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 在布局中出现即转动，窗口关闭时由stop()或onDetachedFromWindow停下
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side, but at least 2 px, so a 100x60 view gets 6.
		// The oval is inset by the stroke so the thick arc stays inside the view.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(oval, angle, 270, false, paint);
	}
}

/*
 * Draws the code passed to setCheckNum, then Config.LINE_NUM random lines and Config.POINT_NUM
 * random points taken from CheckUtil. The noise is placed fresh on each onDraw, so every
 * invalidate gives a new pattern over the same digits.
 */
package com.neusoft.mobilelearning.auth.ui.verificationcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 验证码视图：画出验证码数字、干扰线和干扰点（参数见Config）
 */
public class CheckView extends View {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 要显示的验证码 */
	private int[] checkNum = null;

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Config.COLOR);
		textPaint.setTextSize(Config.TEXT_SIZE);
		textPaint.setFakeBoldText(true);
		linePaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		linePaint.setStrokeWidth(3);
		pointPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
		pointPaint.setStrokeWidth(4);
	}

	/**
	 * 设置验证码
	 */
	public void setCheckNum(int[] checkNum) {
		// Only stores the array; call invaliChenkNum afterwards to get the new digits drawn.
		this.checkNum = checkNum;
	}

	/**
	 * 重画验证码
	 */
	public void invaliChenkNum() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Returning early on zero size also keeps the bounds handed to CheckUtil's nextInt calls
		// positive.
		if (checkNum == null || width <= 0 || height <= 0) {
			return;
		}
		// 数字均匀排开，竖直居中
		float step = (float) width / (checkNum.length + 1);
		// The baseline is an approximate vertical centre, treating a digit's height as 0.7 of the
		// text size.
		float baseline = (height + Config.TEXT_SIZE * 0.7f) / 2;
		for (int i = 0; i < checkNum.length; i++) {
			canvas.drawText(String.valueOf(checkNum[i]), step * (i + 0.6f), baseline, textPaint);
		}
		for (int i = 0; i < Config.LINE_NUM; i++) {
			int[] line = CheckUtil.getLine(height, width);
			canvas.drawLine(line[0], line[1], line[2], line[3], linePaint);
		}
		for (int i = 0; i < Config.POINT_NUM; i++) {
			int[] point = CheckUtil.getPoint(height, width);
			canvas.drawPoint(point[0], point[1], pointPaint);
		}
	}
}

/*
 * Non-cancelable dialog showing a spinning ring beside a message. It has no close control, so the
 * owner must call dismiss, which also stops the ring.
 */
package com.neusoft.learning.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.neusoft.onlinelearning.R;

/**
 * 自定义转圈提示框
 * 
 */
public class CustomProgressDialog extends Dialog {

	private Context context;
	private RotationProgress rotationProgress;
	// 设置整个自定义progressDialog视图
	private View dialogView;

	// 提示内容
	private TextView tvMessage;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
		initWidget();
	}

	@SuppressLint("InflateParams")
	private void initWidget() {
		// 去除默认Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back key and outside touches are ignored, so the dialog closes only via dismiss.
		setCancelable(false);
		dialogView = LayoutInflater.from(context).inflate(R.layout.layout_custom_progress_dialog, null);
		rotationProgress = (RotationProgress) dialogView.findViewById(R.id.rotationProgress);
		tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
		setContentView(dialogView);
	}

	/**
	 * 设置提示内容
	 * 
	 * @param message
	 *            提示内容
	 */
	public void setContent(String message) {
		tvMessage.setText(message);
	}

	/**
	 * 隐藏转圈dialog 时需要把自定义控件注销
	 */
	@Override
	public void dismiss() {
		// Stopping the ring before the parent dismiss ends the spin together with the dialog.
		rotationProgress.stop();
		super.dismiss();
	}
}

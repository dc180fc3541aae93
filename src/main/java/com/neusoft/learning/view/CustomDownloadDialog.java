/*
 * Modal dialog with a message, a spinning progress ring and a close label. Back and outside
 * touches do not dismiss it; the close label dismisses the dialog, tells the owner through
 * DownloadDialogInterface to stop downloading and halts the ring.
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
 * 显示下载过程中的的一个进度的提示窗口
 * 
 */
public class CustomDownloadDialog extends Dialog {

	private Context context;
	/** 整个自定义progressDialog视图 */
	private View dialogView;
	/** 提示文案 */
	private TextView tvDownTitle;
	/** 取消 */
	private TextView tvClose;
	/** 这行圈样式的进度条 */
	private RotationProgress rotationProgress;

	private DownloadDialogInterface downloadDialogInterface;

	public CustomDownloadDialog(Context context, DownloadDialogInterface downloadDialogInterface) {
		super(context);
		this.context = context;
		this.downloadDialogInterface = downloadDialogInterface;
		initWidget();
	}

	@SuppressLint("InflateParams")
	private void initWidget() {
		// 去除默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 禁止取消该Dialog
		setCancelable(false);
		// 获取自定义view
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		// 新建提示窗口并设置
		tvDownTitle = (TextView) dialogView.findViewById(R.id.tvDownContent);
		rotationProgress = (RotationProgress) dialogView.findViewById(R.id.rotationProgress);
		tvClose = (TextView) dialogView.findViewById(R.id.tvClose);
		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDownloadDialog.this.dismiss();
				// The callback from the constructor is used without a null check, so it must be
				// non-null for the close label to work.
				downloadDialogInterface.stopDownload();
				rotationProgress.stop();// 需要手动结束旋转
			}
		});
		// The inflated layout becomes the dialog body after the no-title feature was requested,
		// which must come before setContentView.
		setContentView(dialogView);
	}

	/**
	 * 设置提示内容
	 * 
	 */
	public void setContent(String content) {
		tvDownTitle.setText(content);
	}

}

/*
 * Two-button dialog with a title, an optional description and cancel and OK labels, inflated from
 * a layout. The layout is attached only in showDialog, after show(), so that method rather than a
 * plain show() must be used to display it. Cancel dismisses by default until setCancelListener
 * replaces it, while OK does nothing until setSubmitListener is called.
 */
package com.neusoft.learning.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.onlinelearning.R;

/**
 * 自定义Dialog
 */
public class MyDialog extends Dialog {

	/**
	 * Holds this instance so the anonymous click listener can dismiss the dialog.
	 */
	private MyDialog mSelf;
	private Context mContext;
	private View mView;
	
	private TextView mTitle;
	private TextView mInfo;
	private TextView mCancle;
	private TextView mOk;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public MyDialog(Context context) {
		super(context);
		mContext = context;
		mSelf = this;
		initView();
	}

	/**
	 * 构造方法
	 * @param context
	 * @param theme
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mSelf = this;
		initView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null);
		mTitle = (TextView) mView.findViewById(R.id.text);
		mInfo = (TextView) mView.findViewById(R.id.info);
		// The description stays hidden until setInfo supplies text.
		mInfo.setVisibility(View.GONE);
		mCancle = (TextView) mView.findViewById(R.id.text_cancle);
		mOk = (TextView) mView.findViewById(R.id.text_ok);
		mCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 关闭窗口
				mSelf.dismiss();
			}
		});
	}
	
	/**
	 * 设置标题
	 * @param text
	 */
	public void setText(String text) {
		mTitle.setText(text);
	}

	/**
	 * 设置标题
	 * @param textId
	 */
	public void setText(int textId) {
		mTitle.setText(textId);
	}
	
	/**
	 * 设置描述
	 * @param info
	 */
	public void setInfo(String info) {
		mInfo.setVisibility(View.VISIBLE);
		mInfo.setText(info);
	}
	
	/**
	 * 设置取消按钮的点击事件
	 * @param cancel
	 */
	public void setCancelListener(View.OnClickListener cancel) {
		// This replaces the default dismiss listener, so the new listener must dismiss itself if
		// the dialog should close.
		mCancle.setOnClickListener(cancel);
	}
	
	/**
	 * 设置提交按钮的点击事件
	 * @param submit
	 */
	public void setSubmitListener(View.OnClickListener submit) {
		mOk.setOnClickListener(submit);
	}
	
	/**
	 * 设置取消按钮是否显示
	 * 默认显示
	 * @param flag 显示
	 */
	public void setMCancleShow(boolean flag) {
		// Passing false hides cancel, but passing true never makes a hidden label visible again.
		if (!flag) {
			mCancle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示窗口
	 */
	public void showDialog() {
		// 显示窗口
		show();
		// 设置显示内容
		getWindow().setContentView(mView);
	}
	
}

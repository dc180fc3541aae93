/*
 * Home-screen icon that opens SignActivity, but only for users whose isMonitor() is true. For
 * anyone else the image is hidden through setImageVisible and the click listener is removed. Local
 * and remote clicks both lead to the same activity.
 */
package com.neusoft.mobilelearning.sign.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.exception.UnsupportException;
import com.neusoft.mobilelearning.home.customview.BaseTypeIconView;
import com.neusoft.mobilelearning.sign.ui.activity.SignActivity;

/**
 * 考勤的点击事件在此类中设置 !!!!!
 */
public class SignTypeIconView extends BaseTypeIconView {

	public SignTypeIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setImageVisible(OnLineLearningApplication.getUser_2().isMonitor());
		if (!OnLineLearningApplication.getUser_2().isMonitor()) {
			setOnClickListener(null);
		}
	}
	
	private void click(){
		Intent intent = new Intent(context, SignActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void doClickForLocal() throws UnsupportException {
		click();
	}

	@Override
	protected void doClickForRemote() throws UnsupportException {
		click();
	}

}

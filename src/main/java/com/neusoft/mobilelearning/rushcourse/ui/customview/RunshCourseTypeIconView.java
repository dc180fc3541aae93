/*
 * Home-screen type icon that opens RushCourseActivity when the base view reports a remote click.
 */
package com.neusoft.mobilelearning.rushcourse.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.neusoft.learning.exception.UnsupportException;
import com.neusoft.mobilelearning.home.customview.BaseTypeIconView;
import com.neusoft.mobilelearning.rushcourse.ui.activity.RushCourseActivity;

/**
 * 抢课程标签图标<br>
 * 
 *
 */
public class RunshCourseTypeIconView extends BaseTypeIconView {

	public RunshCourseTypeIconView(final Context context,final AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 点击方法 */
	private void click(){
		// Starts the activity from the context held by the base view.
		Intent intent = new Intent(context, RushCourseActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void doClickForRemote() throws UnsupportException {
		click();
	}
}

/*
 * Icon view that opens MyCourseActivity when clicked, whether BaseTypeIconView routes the click as
 * local or remote.
 */
package com.neusoft.mobilelearning.course.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.neusoft.learning.exception.UnsupportException;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.home.customview.BaseTypeIconView;

public class CourseTypeIconView extends BaseTypeIconView {
	
	public CourseTypeIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Both the local and the remote click lead to the same screen through click().
	 */
	@Override
	protected void doClickForLocal() throws UnsupportException {
		click();
	}
	
	@Override
	protected void doClickForRemote() throws UnsupportException {
		click();
	}

	/**
	 * Uses the context held by BaseTypeIconView to launch the course list screen.
	 */
	private void click() {
		Intent intent = new Intent(context, MyCourseActivity.class);
		context.startActivity(intent);
	}

}

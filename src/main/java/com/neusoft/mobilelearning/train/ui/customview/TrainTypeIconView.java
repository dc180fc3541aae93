/*
 * An icon view whose remote-click hook starts TrainActivity with a plain intent built from the
 * view's context; the constructor only passes its arguments on to the base class.
 */
package com.neusoft.mobilelearning.train.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.neusoft.learning.exception.UnsupportException;
import com.neusoft.mobilelearning.home.customview.BaseTypeIconView;
import com.neusoft.mobilelearning.train.ui.activity.TrainActivity;

/**
 * 
 * Description : 首页培训类型图标<br>
 * 
 */
public class TrainTypeIconView extends BaseTypeIconView {

	/**
	 * Constructor with params
	 * 
	 * @param context
	 * @param attrs
	 */
	public TrainTypeIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void click() {
		Intent intent = new Intent(context, TrainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Called by the base class; this subclass handles the click itself and throws nothing.
	 */
	@Override
	protected void doClickForRemote() throws UnsupportException {
		click();
	}
}

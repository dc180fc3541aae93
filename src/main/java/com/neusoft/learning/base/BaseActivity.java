/*
 * Base activity that sets the window's title mode before any content view exists:
 * TitleBaseActivity subclasses get a custom title feature, and every other subclass gets no title
 * bar.
 */
package com.neusoft.learning.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * <p>Description:Activity的基类</p>
 * @Title: BaseActivity.java
 */
public class BaseActivity extends Activity {

	/**
	 * 带标题的页面在setContentView之前申请自定义标题并装好窗口，TitleBaseActivity随后填入标题布局；
	 * 其余页面不显示标题栏
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before setContentView, so subclasses must call
		// super.onCreate before setting their layout.
		if (this instanceof TitleBaseActivity) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			getWindow().getDecorView();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
}

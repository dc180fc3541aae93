/*
 * Error screen with one restart button that relaunches MainActivity in a fresh task and then
 * closes this screen.
 */
package com.neusoft.learning.base.error;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.learning.base.BaseActivity;
import com.neusoft.mobilelearning.home.ui.activity.MainActivity;
import com.neusoft.onlinelearning.R;

/**
 * 程序异常退出后显示的错误页面（由UncaughtHandler启动），可重新启动程序
 */
public class ErrorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_error);
		findViewById(R.id.error_restart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从启动页重新开始
				Intent intent = new Intent(ErrorActivity.this, MainActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every activity left in the task, so
				// the back stack starts over at MainActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}

/*
 * Settings screen with a Wi-Fi-only checkbox stored through SettingBean, the app's version name,
 * and a logout entry. The version name is read on a background thread and handed to the UI thread
 * through the handler as a GET_VERSONNAME_SUCCESS message, because the TextView may only be
 * changed on the main thread. Logout runs AuthBean.logout and destroyApp on the application's
 * thread pool. Meanwhile the screen closes and opens LoginActivity at once, without waiting for
 * that work to finish.
 */
package com.neusoft.mobilelearning.mine.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.mobilelearning.auth.bean.AuthBean;
import com.neusoft.mobilelearning.auth.bean.AuthFactory;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.mine.bean.SettingFactory;
import com.neusoft.mobilelearning.mine.bean.setting.SettingBean;
import com.neusoft.onlinelearning.R;

@SuppressLint("HandlerLeak")
@ContentView(R.layout.set)
public class SetActivity extends TitleBaseActivity {
	private PackageManager packageManager;
	private String versionName;
	private SettingBean settingBean;// 设置Bean
	@ViewInject(R.id.set_net_checkbox)
	private CheckBox netCheckBox;
	private static final int GET_VERSONNAME_SUCCESS = 3;
	@ViewInject(R.id.set_versions)
	private TextView versonNameTv;
	/**
	 * Created on the main thread, so its messages run there and may change versonNameTv.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_VERSONNAME_SUCCESS:
				// The worker thread writes versionName before it sends the message, so the field
				// is already set when this runs.
				versonNameTv.setText(versionName);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		// The listener is attached after initData calls setChecked, so loading the saved value
		// does not trigger a save.
		OnClickListener();
	}

	private void initData() {

		settingBean = SettingFactory.getSettingBean();
		netCheckBox.setChecked(settingBean.isOnlyWifi());

		GetVersonNameThread getVersonNameThread = new GetVersonNameThread();
		new Thread(getVersonNameThread).start();
	}

	/**
	 * 按键和多选框的监听
	 */
	private void OnClickListener() {
		netCheckBox.setOnCheckedChangeListener(netOnCheckedChangeListener);
	}

	private CompoundButton.OnCheckedChangeListener netOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The bean stores the flag as an int, 1 for checked and 0 for unchecked, and each
			// toggle is saved at once.
			settingBean.setOnlyWifi(isChecked ? 1 : 0);
			settingBean.save();
		}
	};

	/**
	 * 退出登陆
	 * 
	 * @param view
	 */
	@OnClick(R.id.set_quite_relate)
	public void quiteOnClick(View view) {
		// 登出和后台运行清楚操作
		OnLineLearningApplication.getThreadService().execute(new Thread() {
			public void run() {
				AuthBean authBean = AuthFactory.getAuthBean();
				authBean.logout();

				OnLineLearningApplication.destroyApp();
			}
		});
		// 跳转到登录界面
		setResult(RESULT_OK);
		finish();
		Intent intent = new Intent();
		intent.setClass(SetActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取应用程序版本名称信息
	 */
	class GetVersonNameThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();

			try {
				packageManager = getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(
						getPackageName(), 0);
				versionName = packageInfo.versionName;
				msg.what = GET_VERSONNAME_SUCCESS;
				// If the package lookup fails, no message is sent and the version text keeps the
				// value from its layout.
				handler.sendMessage(msg);

			} catch (PackageManager.NameNotFoundException e) {

			}

		}

	}

	/**
	 * 标题栏布局
	 */
	@Override
	public void setTitleLayout() {
		setTitleName("设置");
		setleftOnClickListener(R.drawable.list_icon_return,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	@Override
	public void initWidget(Object object) {

	}

}

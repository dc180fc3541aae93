/*
 * Shows the user's sign-in records in a list. On create, a loading view covers the content while
 * the records are fetched on the shared thread pool. The result is posted to a main-thread
 * handler, which shows either the list or a no-data message, or a toast if the fetch failed. The
 * loading view is stopped in every case.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.mobilelearning.train.bean.SignBean;
import com.neusoft.mobilelearning.train.bean.TrainingFactory;
import com.neusoft.mobilelearning.train.ui.adapter.SignListAdapter;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 我的签到列表
 */
@ContentView(R.layout.sign_list)
public class MySignActivity extends TitleBaseActivity {
	@ViewInject(R.id.sign_loadingView)
	private LoadingView loadingView;
	@ViewInject(R.id.sign_liner)
	private LinearLayout signLiner;
	@ViewInject(R.id.sign_listview)
	private ListView signListView;
	@ViewInject(R.id.sign_nodata)
	private TextView signNodata;

	private List<SignBean> signBeanList;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there
	 * and may touch views.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		loadingView.startAndHideView(signLiner);
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread. The list is stored in a field that the posted
					// runnable reads later.
					signBeanList = TrainingFactory.getSignBean().getSignList();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 无签到记录时显示提示文字
							if (signBeanList.size() == 0) {
								signListView.setVisibility(View.GONE);
								signNodata.setVisibility(View.VISIBLE);
							} else {
								signNodata.setVisibility(View.GONE);
								signListView.setVisibility(View.VISIBLE);
								signListView.setAdapter(new SignListAdapter(MySignActivity.this,
										signBeanList));
							}
							// Stopped after the visibility changes, so the content reappears
							// already in its final state.
							loadingView.stopAndShowView(signLiner);
						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// On failure the container is still shown, with the list and no-data
							// text left as the layout defines them.
							loadingView.stopAndShowView(signLiner);
							Toast.makeText(MySignActivity.this, "获取不到数据", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}));
	}

	@Override
	public void setTitleLayout() {
		setTitleName("我的签到");
		setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initWidget(Object obj) {
	}
}

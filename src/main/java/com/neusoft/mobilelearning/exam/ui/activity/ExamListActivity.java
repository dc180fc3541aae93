/*
 * Shows the signed-in user's exam list and routes a tapped exam to the password page or the start
 * page. GetExamListThread runs on the application's thread service, fetches through ExamFactory's
 * list bean and posts the results back through handler. It fills examList, statusList and the
 * user-name views. The filter popup offers statusList as choices, so it stays empty until one
 * fetch has succeeded. The chosen status code is kept in catalogIdList and sent on the next fetch
 * as a comma-joined filter. A null fetch result goes through errorHandler to a dialog that closes
 * the page.
 */
package com.neusoft.mobilelearning.exam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.learning.view.MyDialog;
import com.neusoft.mobilelearning.exam.bean.ExamFactory;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamListBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamStatusBean;
import com.neusoft.mobilelearning.exam.ui.adapter.ExamListAdapter;
import com.neusoft.mobilelearning.exam.ui.adapter.ExamStatusLIstAdapter;
import com.neusoft.mobilelearning.exam.ui.callback.ExamStatusInterface;
import com.neusoft.onlinelearning.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 考试列表activity
 */
@ContentView(R.layout.exam_list)
public class ExamListActivity extends BaseActivity {
	//考试列表
	@ViewInject(R.id.exam_listview)
	private ListView examListView;
	//登录用户实名
	@ViewInject(R.id.name)
	private TextView realName;
	//登陆用户账号
	@ViewInject(R.id.numberStr)
	private TextView userName;
	//考试列表适配器
	private ExamListAdapter examListAdapter;
	//考试详情请求码
	private static final int INTENT_EXAM_DETAIL = 200;
	
	/**
	 * The list inside the filter popup; it is reassigned each time the popup is built.
	 */
	private ListView catalogListView;
	//选中内容
	private List<String> catalogIdList;
	//考试状态列表
	private List<ExamStatusBean> statusList;
	//考试状态适配器
	private ExamStatusLIstAdapter examStatusLIstAdapter;

	/**
	 * Replaced on the worker thread by the result of next(), then read on the UI thread in the
	 * posted runnable.
	 */
	private ExamListBean examListBean;
	
	private SimpleDateFormat dateFormat;
	
	private ExamBean examBean;
	
	/**
	 * Starts empty and is replaced by each successful fetch; onItemClick indexes into it by list
	 * position.
	 */
	private List<ExamBean> examList;
	
	private PopupWindow screenPopupWindow;
	
	private CustomProgressDialog progressDialog;
	//筛选按钮容器
	@ViewInject(R.id.exam_list_linear)
	private LinearLayout examListLinear;
	
	/**
	 * Created in onCreate on the main thread, so runnables posted from the worker thread update
	 * views there.
	 */
	private Handler handler;

	@ViewInject(R.id.exam_list_nodata)
	private TextView examNoData;
	//考试类型
	private String examType = "";
	
	private MyDialog errorDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnLineLearningApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		examList = new ArrayList<ExamBean>();
		examListBean = new ExamListBean();
		// Must exist before initData starts the worker, which posts to it.
		handler = new Handler();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// getExtras() is dereferenced directly, so the launching intent must carry extras with an
		// "examType" entry.
		examType = getIntent().getExtras().getString("examType");
		initData();
	}
	
	/**
	 * Shows a progress dialog and starts a fetch. Because catalogIdList is recreated here, every
	 * call also drops any status filter chosen earlier.
	 */
	private void initData() {
		OnLineLearningApplication.WriteStringToFile("考试列表页，开始选择考试！");
		errorDialog = new MyDialog(ExamListActivity.this, R.style.MyDialog);
		// 设置服务器时区
		dateFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
		catalogIdList = new ArrayList<String>();
		progressDialog = Utils.getProgressDialog(this,"获取数据，请等待...");
		progressDialog.show();
		GetExamListThread getExamListThread = new GetExamListThread();
		OnLineLearningApplication.getThreadService().execute(getExamListThread);
	}
	
	@Override
	protected void onRestart() {
		// Runs initData again, so returning to this page refetches the list without a filter.
		Log.i("ExamListActivity", "onResume");
		initData();
		super.onRestart();
	}
	
	//列表点击事件，点击进入考试密码或考试详情页面
	@OnItemClick(R.id.exam_listview)
	public void onItemClick(AdapterView<?> fType, View view,
			int position, long id) {
		// Rows whose adapter id is -1 are ignored.
		if (id != -1) {
			if (!Utils.isNetworkConnected()) {
				Toast.makeText(ExamListActivity.this, "没有网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				examBean = examList.get(position);
				// 将状态转为数字
				int status = Integer.valueOf(examBean.getExamStatus());
				if (status != ExamBean.EXAM_STATUS_NOT_BEGIN && status != ExamBean.EXAM_STATUS_FINSH) { // 状态为1、4的考试项不允许点击，其余状态允许。
					// Remaining attempts for today are the change count minus today's count. For
					// example, 3 minus 3 gives 0, which blocks the exam with a toast.
					if (examBean.getChangeuserpapercnt() - examBean.getTodayexamtimes() <= 0) {
						Toast.makeText(ExamListActivity.this, "当天考试次数已达上限",
								Toast.LENGTH_SHORT).show();
					} else {
						//判断是否存在密码，若存在密码，则跳转到考试密码页面，否则跳转到考试详情页面；
						String sverPassWord = examBean.getExamPassword();
						// An empty password means none is required, and the exam goes straight to
						// ExamStartActivity. The getter is expected not to return null.
						if (!sverPassWord.equals("")) {
							Intent intent = new Intent(ExamListActivity.this, ExamTextActivity.class);
							Bundle bun = new Bundle();
							bun.putString("name", realName.getText().toString());
							bun.putString("num", userName.getText().toString());
							bun.putString("sverPassWord", sverPassWord);
							bun.putString("examType", examType);
							// The bean is stored under this class's name, which is the key
							// ExamStartActivity reads it back with.
							intent.putExtra(ExamListActivity.class.getName(),
									examBean);
							intent.putExtras(bun);
							startActivity(intent);
						} else {
							Intent intent = new Intent(ExamListActivity.this, ExamStartActivity.class);
							intent.putExtra(ExamListActivity.class.getName(), examBean);
							startActivity(intent);
						}
					}
				}
			}
		}		
	}
	
	private View.OnClickListener cancelLinearOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			screenPopupWindow.dismiss();
		}
	};
	
	private View.OnClickListener confirmLinearOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Confirming refetches using whatever catalogIdList holds. If nothing was picked, the
			// filter is the empty string from listToString.
			screenPopupWindow.dismiss();
			//获取考试列表
			progressDialog = Utils.getProgressDialog(ExamListActivity.this,"正在获取考试列表...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			GetExamListThread getInfoThread = new GetExamListThread();
			OnLineLearningApplication.getThreadService().execute(getInfoThread);
		}
	};
	
	//初始化弹出框
	private void initPopupwindow() {
		// A new popup and adapter are built on every filter click.
		View screenView = LayoutInflater.from(ExamListActivity.this).inflate(R.layout.exam_screen_popuwindow, null);
		screenPopupWindow = new PopupWindow(findViewById(R.id.exam_list_linear),
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		screenPopupWindow.setContentView(screenView);
		screenPopupWindow.setFocusable(true);
		screenPopupWindow.setOutsideTouchable(false);
		screenPopupWindow.showAtLocation(examListLinear, Gravity.CENTER, 0, 0);
		Button cancelBtn = (Button) screenView.findViewById(R.id.exam_popupwindow_cancel);
		Button confirmBtn = (Button) screenView.findViewById(R.id.exam_popupwindow_ok);
		ListView typeListView = (ListView) screenView.findViewById(R.id.exam_popupwindow_list);
		// Clearing the selection here means a confirm without picking a status fetches unfiltered.
		catalogIdList.clear(); 
		catalogListView = typeListView;
		getCatalogList();
		cancelBtn.setOnClickListener(cancelLinearOnClickListener);
		confirmBtn.setOnClickListener(confirmLinearOnClickListener);
	}

	//获取考试状态
	private void getCatalogList() {
		// Before the first successful fetch there are no statuses, so the popup list is left with
		// no adapter.
		if(statusList == null || statusList.size() == 0){
			return;
		}
		examStatusLIstAdapter = new ExamStatusLIstAdapter(this, statusList, new ExamStatusInterface() {
			@Override
			public void screenOnClicked(String code) {
				catalogIdList.clear();
				catalogIdList.add(code);
			}
		});
		catalogListView.setAdapter(examStatusLIstAdapter);
	}

	// 点击返回
	@OnClick(R.id.exam_list_bar_left_img)
	public void onBackClick(View v) {
		finish();
	}
	//点击成绩查询
	@OnClick(R.id.exam_list_bar_right_text)
	public void onShowReusltClick(View v) {
		Intent intent = new Intent();
		intent.setClass(ExamListActivity.this, ExamScoreActivity.class);
		Bundle bun = new Bundle();
		bun.putString("examType", examType);
		intent.putExtras(bun);
		startActivity(intent);
	}

	@OnClick(R.id.exam_list_screen)
	public void onScreenClick(View v) {
		initPopupwindow();
	}

	//关闭进度框
	private void dissmsDialog() {
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	//获取考试列表失败
	private void getExamFail() {
		Toast.makeText(ExamListActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
	}
	//时间转换失败提示
	private void setTimeFail() {
		Toast.makeText(ExamListActivity.this, "时间转换失败!", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 将列表转换为以逗号分隔的String
	 */
	public static String listToString(List<String> stringList) {
		if (stringList != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : stringList) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取考试列表线程类
	 */
	class GetExamListThread extends Thread {
		
		public void run(){
			try {
				examListBean = ExamFactory.getExamListBean();
				// The filter and exam type must be set on the bean before next() runs the request.
				examListBean.setExamStatus(listToString(catalogIdList));
				examListBean.setExamType(examType);
				examListBean = examListBean.next();
				if(examListBean != null){
					examList = examListBean.getExamList();
					statusList = examListBean.getStatusList();
					handler.post(new Runnable() {
						@Override
						public void run() {
							dissmsDialog();
							if(examListBean != null){
								realName.setText(examListBean.getRealName());
								userName.setText(examListBean.getUserName());
								// A null or empty list shows the no-data text instead of the list.
								if(examList == null || examList.size() == 0){
									examNoData.setVisibility(View.VISIBLE);
									examListView.setVisibility(View.GONE);
								}else{
									examNoData.setVisibility(View.GONE);
									examListView.setVisibility(View.VISIBLE);
									examListAdapter = new ExamListAdapter(ExamListActivity.this, examList);
									examListView.setAdapter(examListAdapter);
								}
							}else{
								examNoData.setVisibility(View.GONE);
								examListView.setVisibility(View.VISIBLE);
								examListAdapter = new ExamListAdapter(ExamListActivity.this, examList);
								examListView.setAdapter(examListAdapter);
							}
						}
					});
				}else{
					// A null result from next() is reported as a lost network connection rather
					// than an empty list.
					Message msg = ExamListActivity.this.errorHandler
							.obtainMessage(1);
					ExamListActivity.this.errorHandler.sendMessage(msg);
				}
			} catch (BaseException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						dissmsDialog();
						getExamFail();
						examNoData.setVisibility(View.VISIBLE);
						examListView.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	private void showErrorDialog(String title, String message) {
		// Assumes initData has already created progressDialog.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		errorDialog.setInfo(message);
		errorDialog.setText(title);
		errorDialog.setMCancleShow(false);
		errorDialog.setCancelable(true);
		errorDialog.setCanceledOnTouchOutside(true);
		errorDialog.showDialog();
		// The confirm button closes both the dialog and this page.
		errorDialog.setSubmitListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				errorDialog.dismiss();
				finish();
			}
		});
	}
	/**
	 * Built in a field initializer during construction, so its messages are handled on the main
	 * thread.
	 */
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showErrorDialog("提示", "对不起网络已断开！");
				break;
			}
		}
	};
}

/*
 * Searches courses by name and shows the results page by page in an auto-loading list, and tapping
 * a row opens CourseDetailsActivity for that course. An editor action on the search field trims
 * the text, clears the list, resets the shared CourseListBean and calls getSearchCourseList, which
 * runs the query on a background thread and posts the page and the total count to handler. The
 * list's onLoad asks for the next page the same way. On the main thread, handler appends each page
 * to courseList, which the adapter also holds, and updates the count and the list visibility or
 * reports failure. A connectivity receiver is registered in initData and unregistered in
 * onDestroy.
 */
package com.neusoft.mobilelearning.course.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Network;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.AutoOnLoadListView;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.CourseListBean;
import com.neusoft.mobilelearning.course.ui.adapter.CourseListAdapter;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程界面
 * @ClassName: SearchCourseActivity
 *
 */
@ContentView(R.layout.search_course)
@SuppressLint("HandlerLeak")
public class SearchCourseActivity extends Activity implements AutoOnLoadListView.OnLoadListener {
	// 后退LinearLayout
	@ViewInject(R.id.search_course_back_linear)
	private LinearLayout backLinear;
	// 取消LinearLayout
	@ViewInject(R.id.search_course_cancel)
	private LinearLayout cancelLinear;
	// 搜索EditText
	@ViewInject(R.id.search_course_search)
	private EditText searchEditText;
	// 搜索结果LinearLayout
	@ViewInject(R.id.search_course_result_linear)
	private LinearLayout searchResultLinear;
	// 搜索结果view
	@ViewInject(R.id.search_course_result_line)
	private View searchResultLine;
	// 搜索结果数量TextView
	@ViewInject(R.id.search_result)
	private TextView searchResultNumber;
	// 课程ListView
	@ViewInject(R.id.search_course_list)
	private AutoOnLoadListView courseListView;
	// 获取数据失败
	private static final int GET_COURSE_FAIL = 3;
	// 搜索后课程Adapter
	private CourseListAdapter courseListAdapter;
	// 课程Bean
	private CourseListBean courseListBean;
	// 课程List
	private List<CourseBean> courseList = new ArrayList<CourseBean>();
	// 搜索的课程信息
	private String searchText;
	// 进度条
	private ProgressDialog progressDialog;
	
	

	/**
	 * Built with the no-argument constructor during field setup, this handler runs on the main
	 * thread. A what of 1 carries a page list in obj and the total count in arg1, while
	 * GET_COURSE_FAIL marks a failed request. The progress dialog is dismissed for every message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// 获取课程成功
				List<CourseBean> courseResult = (List<CourseBean>) msg.obj;
				// 判断结果的size大小
				if (null != courseResult && 0!=courseResult.size()) {
					courseListView.setVisibility(View.VISIBLE);
					searchResultLinear.setVisibility(View.VISIBLE);
					// The adapter is given courseList once, before the first page is appended; the
					// notify call below makes the new rows show.
					if (null == courseListAdapter) {
						courseListAdapter = new CourseListAdapter(SearchCourseActivity.this, courseList);
						courseListView.setAdapter(courseListAdapter);
					}
					courseListView.onLoadComplete();
					// For example, a first page of 10 courses with a total of 25 appends 10 rows,
					// passes 10 to setResultSize and shows 25 as the count.
					courseList.addAll(courseResult);
					courseListView.setResultSize(courseResult.size());
					int total = msg.arg1;
					searchResultNumber.setText(String.valueOf(total));
					
					courseListAdapter.notifyDataSetChanged();
					courseListView.setItem();
				} else if (!courseList.isEmpty()) {
					// 加载更多没有新数据，保留已有列表
					courseListView.onLoadComplete();
					courseListView.setLoadResultSize(0);
				} else {
					// When nothing was found and nothing was shown before, the list is hidden
					// while the result bar stays visible with a count of 0.
					courseListView.setVisibility(View.GONE);
					searchResultLinear.setVisibility(View.VISIBLE);
					searchResultNumber.setText("0");
					courseListView.setResultSize(0);
				}

				break;

			// On failure courseList keeps its rows; the list is hidden only when it is empty.
			case GET_COURSE_FAIL:
				// 获取课程失败
				courseListView.onLoadComplete();
				if (courseList.isEmpty()) {
					searchResultNumber.setText("0");
					courseListView.setVisibility(View.GONE);
				}
				searchResultLinear.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加至Application中进行管理
		OnLineLearningApplication.getInstance().addActivity(this);
		// inject sets the layout and fills the views, and initData and onClickListener both use
		// those views, so it must run first.
		ViewUtils.inject(this);
		initData();
		onClickListener();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按回车键时收起软键盘
		if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
			// Enter collapses the soft keyboard on both its down and up events, and the event is
			// still passed on to super.
			Utils.collapseSoftInputMethod(this);
		}
		return super.dispatchKeyEvent(event);
	}

	private void initData() {
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is a static field of Network. Each registration here is paired with the
		// unregister in onDestroy.
		registerReceiver(Network.connectionReceiver, intentFilter);

		// This bean keeps the paging state. A new search calls refresh before its first next(),
		// and each page after that calls next() again.
		courseListBean = CourseFactory.getCourseListBean();
		// Pull-to-refresh is off, so new pages arrive only through the load-more callback onLoad.
		courseListView.setRefreshEnable(false);
	}

	/**
	 * @Title: onClickListener
	 * @Description: 点击事件监听事件
	 */
	private void onClickListener() {
		searchEditText.setOnEditorActionListener(searchEditTextActionListener);
		courseListView.setOnLoadListener(this);
	}

	/**
	 * 点击取消
	 * @param view
	 */
	@OnClick(R.id.search_course_cancel)
	public void onCancelClick(View view) {
		finish();
	}

	/**
	 * 点击后退
	 * @param view
	 */
	@OnClick(R.id.search_course_back_linear)
	public void onBackClick(View view) {
		Utils.collapseSoftInputMethod(this);
		finish();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 收起软键盘
			Utils.collapseSoftInputMethod(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Title: onCourseListViewItemClick
	 * @Description: 课程listview点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.search_course_list)
	public void onCourseListViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A fast second tap is ignored, so two detail screens don't open for one double tap.
		if (Utils.isFastDoubleClick()){
			return;
		}
		
		// Rows with id -1, as ListView reports for header and footer views, open nothing.
		if (-1 == id) {
			return;
		} else {
			int size = null == courseList ? 0 : courseList.size();
			Log.i(SearchCourseActivity.class.getName(),
					"courseList size is " + size + "; position is " + position);
			Intent intent = new Intent(this, CourseDetailsActivity.class);
			// The position indexes courseList directly, because the adapter was built on the same
			// list. The bean is stored under the class-name key that CourseDetailsActivity reads.
			intent.putExtra(CourseBean.class.getName(), courseList.get(position));
			startActivity(intent);
		}

	}

	/**
	 * @Title: getSearchCourseList
	 * @Description: 获取搜索列表信息
	 * @param what
	 */
	private void getSearchCourseList(final int what) {
		// The search text is copied into a final local before the thread starts, so this request
		// keeps the query it was started with.
		final String query = searchText;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query is the trimmed searchText captured on the main thread.
				Message msg = handler.obtainMessage();
				// next() fetches the following page and getTotal is read after it. Only
				// BaseException becomes a GET_COURSE_FAIL message. The same Message is reused, so
				// its what is overwritten on failure.
				try {
					msg.what = what;
					courseListBean.setCourseNameSub(query);
					msg.obj = courseListBean.next();
					msg.arg1 = courseListBean.getTotal();
					handler.sendMessage(msg);
				} catch (BaseException e) {
					msg.what = GET_COURSE_FAIL;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	

	/**
	 * @Title: searchEditTextActionListener
	 * @Description: 搜索EditText键盘动作监听事件
	 */
	private TextView.OnEditorActionListener searchEditTextActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 判断actionId是否为键盘确认键
			if (actionId == EditorInfo.IME_NULL
					|| (actionId == EditorInfo.IME_NULL && null != event
							&& KeyEvent.ACTION_UP == event.getAction())) {
				searchResultLinear.setVisibility(View.VISIBLE);
				searchResultLine.setVisibility(View.VISIBLE);
				backLinear.setVisibility(View.VISIBLE);
				cancelLinear.setVisibility(View.INVISIBLE);
				// Trimming makes whitespace-only input count as empty, which shows the toast
				// instead of searching.
				searchText = searchEditText.getText().toString().trim();
				if (null == searchText || "".equals(searchText)) {
					Toast.makeText(SearchCourseActivity.this,
							"您搜索内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = new ProgressDialog(
							SearchCourseActivity.this);
					progressDialog.setTitle("正在为您搜索课程");
					progressDialog.setMessage("请等待...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					searchResultNumber.setText("0");

					// The old rows are cleared and the paging reset before the first fetch, so the
					// handler appends page one to an empty list.
					courseList.clear();
					courseListBean.refresh();
					getSearchCourseList(1);
				}
			}
			// Returning false leaves the editor's default action handling in place.
			return false;
		}
	};

	@Override
	public void onLoad() {
		// Load-more reuses the current searchText and the same message code, so the handler
		// appends the next page to the rows already shown.
		getSearchCourseList(1);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(Network.connectionReceiver);
		super.onDestroy();
	}
}

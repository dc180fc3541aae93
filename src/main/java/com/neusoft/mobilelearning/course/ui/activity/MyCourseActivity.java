/*
 * Shows a paged course list with pull-to-refresh and load-more. The list is sorted by newest or
 * most studied, or filtered through a popup by course type, completion status, catalog and year.
 * Every fetch runs RunGetCourseList on the application's thread service: it configures the shared
 * courseListBean from dataType, type and the filter lists, calls next() for one page and posts the
 * result to handler, which updates the list, the title count and the progress dialog on the main
 * thread. The sort and filter handlers only change that state and submit a task, so the state must
 * be set before submitting. A broadcast receiver patches course status in the adapter while the
 * activity is alive.
 */
package com.neusoft.mobilelearning.course.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.AutoListView;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.course.bean.CatalogBean;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.CourseListBean;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.bean.ScreenBean;
import com.neusoft.mobilelearning.course.bean.YearBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.adapter.CourseListAdapter;
import com.neusoft.mobilelearning.course.ui.adapter.ScreenTypeInterface;
import com.neusoft.mobilelearning.course.ui.adapter.ScreenTypeListAdapter;
import com.neusoft.mobilelearning.train.ui.customview.MyDatePickerDialog;
import com.neusoft.onlinelearning.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p/>
 * Module : 我的课程
 */
@SuppressLint("HandlerLeak")
@ContentView(R.layout.my_course)
public class MyCourseActivity extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	/**
	 * Action string the receiver is registered for; a sender must use exactly this action for its
	 * status update to reach the course list.
	 */
	public static final String COURSE_STATUS_UPDATE_RECEIVER = "com.cn.mobilelearning.course_status_update_receiver";
	// 开始时间
	public static final String date = "01010101";
	// 课程列表
	@ViewInject(R.id.my_course_listview)
	private AutoListView courseListView;
	// 课程适配器
	private CourseListAdapter courseListAdapter;
	// 最热课程图标
	@ViewInject(R.id.my_course_hottest_course_img)
	private ImageView hottestCourseImg;
	// 最热课程文本
	@ViewInject(R.id.my_course_hottest_course_text)
	private TextView hottestCourseTxet;
	// 返回按钮
	@ViewInject(R.id.course_left)
	private LinearLayout liftBtn;
	// 筛选view
	@ViewInject(R.id.my_course_liner)
	private LinearLayout myCouserLinear;
	// 新课程图标
	@ViewInject(R.id.my_course_new_course_img)
	private ImageView newCourseImg;
	// 新课程文本
	@ViewInject(R.id.my_course_new_course_text)
	private TextView newCourseTxet;
	// 无数据提示
	@ViewInject(R.id.my_course_nodata)
	private TextView noDataText;
	// 筛选课程图标
	@ViewInject(R.id.my_course_screen_course_img)
	private ImageView screenImg;
	// 筛选课程文本
	@ViewInject(R.id.my_course_screen_course_text)
	private TextView screenText;
	// 课程数量
	@ViewInject(R.id.course_center)
	private TextView courseText;
	// 右边布局
	@ViewInject(R.id.course_right)
	private LinearLayout rightBtn;
	// 筛选适配器
	private ScreenTypeListAdapter screenTypeListAdapter;
	// 筛选基础数据
	private ScreenBean screenBean;
	// 筛选弹出框
	private PopupWindow screenPopupWindow;
	// 课程列表bean
	private CourseListBean courseListBean;
	// 课程类型ID
	private List<String> catalogIdList;
	// 课程类型
	private List<String> typeList;
	// 课程完成状态
	private List<String> userStatusList;
	// 课程列表
	private List<CourseBean> courseList;
	// 年份
	private String years = null;
	// 进度提示框
	private CustomProgressDialog progressDialog;
	// 日历
	private Calendar calendar;
	// 课程状态更新
	private BroadcastReceiver courseStatusReceiver = new BroadcastReceiver() {

		// Fires on the main thread for each broadcast matching COURSE_STATUS_UPDATE_RECEIVER
		// between onCreate and onDestroy.
		@Override
		public void onReceive(Context context, Intent intent) {

			// Both extras are looked up by their class names, so the sender must put them under
			// the same keys.
			CourseStatusUpdateBean courseStatusUpdateBean = (CourseStatusUpdateBean) intent
					.getSerializableExtra(CourseStatusUpdateBean.class.getName());
			SectionBean sectionBean = (SectionBean) intent.getSerializableExtra(SectionBean.class.getName());

			// The adapter is only created once the first page arrives in handler, so updates that
			// come in earlier are dropped.
			if (null != courseListBean && null != courseListAdapter) {
				courseListAdapter.updateStatusAdapter(courseStatusUpdateBean, sectionBean);
			}

		}
	};

	// 课程子目录列表
	private List<CatalogBean> catalogBeanList;
	// 子目录列表
	private ListView catalogListView;
	// 开始时间
	private String minYears;
	// 结束时间
	private String maxYears;
	// datePicker
	private DatePicker datePicker;
	// 添加之后年份显示
	private TextView popuwindowYear;
	// 自定义年份选择器
	private MyDatePickerDialog myDatePickerDialog;
	// 时间对象
	private SimpleDateFormat sdfmax;
	/**
	 * The date formats are rebuilt on every dateFromatMax and dateFromatMin call rather than
	 * reused.
	 */
	private SimpleDateFormat sdfmin;
	// 获取数据成功
	private static final int GET_CATALOG_SCUSSE = 3;
	// 获取数据失败
	private static final int GET_DATA_FAILED = 4;
	// 点击课程进入课程详情(onActivityResult 中 requestCode)
	public static final int INTENT_COURSE_DETAIL = 100;
	/**
	 * Created as a field initializer of the activity, so it is bound to the main thread and is the
	 * only place the background fetch results touch views.
	 */
	private Handler handler = new Handler() {
		// msg.what is 0 for a refresh, 1 for load-more, GET_CATALOG_SCUSSE, or GET_DATA_FAILED,
		// with arg1 holding the server total and arg2 the original request kind on failure.
		@Override
		public void handleMessage(Message msg) {
			// 取消进度提示框
			if (null != progressDialog && progressDialog.isShowing()) {
				// Each fetch shows a new dialog, and any result message dismisses whichever one
				// progressDialog currently refers to.
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				// 刷新
				@SuppressWarnings("unchecked")
				List<CourseBean> refreshResult = (List<CourseBean>) msg.obj;

				// A null page is treated like a failure: the empty hint replaces the list and the
				// title count drops to zero.
				if (null == refreshResult) {
					// 获取数据失败
					noDataText.setVisibility(View.VISIBLE);
					courseListView.setVisibility(View.GONE);
					// The title shows the total from courseListBean.getTotal(), not the size of
					// the current page; for example a total of 37 with a 10-item page shows 37.
					courseText.setText("我的课程(0)");
				} else {
					// 获取数据成功
					courseText.setText("我的课程(" + msg.arg1 + ")");
					// A fresh adapter is bound on every refresh before courseList is refilled
					// below.
					courseListAdapter = new CourseListAdapter(MyCourseActivity.this, courseList);
					courseListView.setAdapter(courseListAdapter);

					noDataText.setVisibility(View.GONE);
					courseListView.setVisibility(View.VISIBLE);
					// 重置列表状态
					courseListView.onRefreshComplete();
					// courseList is cleared and refilled in place rather than replaced, because
					// the adapter and onCourseItemClicked both read this field.
					courseList.clear();
					courseList.addAll(refreshResult);

					int refreshResultSize = refreshResult != null ? refreshResult.size() : 0;

					// Passes the page size to the list view, which uses it for its footer state
					// after a refresh.
					courseListView.setResultSize(refreshResultSize);
					courseListAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				// 加载更多
				@SuppressWarnings("unchecked")
				List<CourseBean> loadResult = (List<CourseBean>) msg.obj;

				// 获取数据成功
				courseText.setText("我的课程(" + msg.arg1 + ")");
				// Covers load-more arriving before any refresh succeeded, so notifyDataSetChanged
				// below always has an adapter.
				if (null == courseListAdapter) {
					courseListAdapter = new CourseListAdapter(MyCourseActivity.this, courseList);
					courseListView.setAdapter(courseListAdapter);
				}
				// 加载完成
				courseListView.onLoadComplete();
				// A null page counts as zero items, so the list view sees a normal empty load and
				// not an error.
				int loadResultSize = loadResult == null ? 0 : loadResult.size();

				courseListView.setLoadResultSize(loadResultSize);

				// New items are appended to the existing courseList; when the page is empty
				// nothing is added and only the footer item is updated.
				if (loadResult != null && loadResult.size() != 0) {
					courseList.addAll(loadResult);
					courseListAdapter.notifyDataSetChanged();
					courseListView.setItem();
				} else {
					courseListView.setItem();
				}
				break;
			// Rebuilds the catalog list in the open popup from catalogBeanList, using the same
			// single-selection callback as getCatalogList.
			case GET_CATALOG_SCUSSE:
				screenTypeListAdapter = new ScreenTypeListAdapter(MyCourseActivity.this, catalogBeanList,
						new ScreenTypeInterface() {

							@Override
							public void screenOnClicked(String typeName) {
								// Clearing before adding keeps at most one catalog id in the
								// filter, so selecting a second catalog replaces the first.
								catalogIdList.clear();
								catalogIdList.add(typeName);
							}
						});
				catalogListView.setAdapter(screenTypeListAdapter);
				break;
			// arg2 carries the what of the failed request, so 1 means a load-more failure.
			case GET_DATA_FAILED:
				// 加载更多失败时保留已显示的课程
				if (1 == msg.arg2) {
					// Only the load-more spinner is reset, leaving earlier pages and the title
					// count untouched.
					courseListView.onLoadComplete();
					break;
				}
				// 获取数据失败
				noDataText.setVisibility(View.VISIBLE);
				courseListView.setVisibility(View.GONE);
				courseText.setText("我的课程(0)");
				break;
			default:
				break;
			}
		}

	};

	// 刷新时使用的排序方式
	private String dataType = "createDateDown";
	// 当前选中的排序/筛选按钮
	private int type = R.id.my_course_new_course_linear;

	/**
	 * Startup order: inject views, start the first fetch, attach list listeners, then listen for
	 * status broadcasts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills every @ViewInject field and applies the @ContentView layout; setListeners needs
		// courseListView, so this must come first.
		ViewUtils.inject(this);
		initData();
		setListeners();
		// Paired with the unregisterReceiver call in onDestroy.
		registerCourseUpdateReceiver();
	}

	/**
	 * <p>
	 * description: 注册课程状态更新
	 * </p>
	 */
	private void registerCourseUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter(COURSE_STATUS_UPDATE_RECEIVER);
		registerReceiver(courseStatusReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy matches the registerReceiver call made in onCreate.
		unregisterReceiver(courseStatusReceiver);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The calendar supplies the current year for the popup and the month and day for the date
		// picker.
		calendar = Calendar.getInstance();
		// 获取课程列表bean对象
		courseListBean = CourseFactory.getCourseListBean();
		typeList = new ArrayList<String>();
		userStatusList = new ArrayList<String>();
		catalogIdList = new ArrayList<String>();
		courseList = new ArrayList<CourseBean>();
		catalogBeanList = new ArrayList<CatalogBean>();

		// The dialog is not cancelable, so the screen stays blocked until handler receives a
		// result or failure message.
		progressDialog = Utils.getProgressDialog(this, "正在获取课程列表...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// 重置courseListBean
		courseListBean.reset().setSort(dataType);
		// Starts the first refresh with the default "createDateDown" sort, because type starts as
		// the new-course button id.
		OnLineLearningApplication.getThreadService().execute(new Thread(new RunGetCourseList(0)));
	}

	private void setListeners() {
		// 设置下拉刷新监听器
		courseListView.setOnRefreshListener(this);
		// 加载更多监听器
		courseListView.setOnLoadListener(this);
	}

	/**
	 * 搜索课程
	 * 
	 * @param v
	 */
	@OnClick(R.id.course_right)
	public void onSearchClicked(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SearchCourseActivity.class);
		this.startActivity(intent);
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param v
	 */
	@OnClick(R.id.course_left)
	public void onBackClicked(View v) {
		this.finish();
	}

	/**
	 * 
	 * 点击课程条目,跳转到课程详情页面
	 * 
	 * @param parent
	 * @param v
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.my_course_listview)
	public void onCourseItemClicked(AdapterView<?> parent, View v, int position, long id) {

		// Ignores rapid repeat taps so the details page is not opened twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}

		// An id of -1 means the row is not a course row, for example a header or footer of the
		// list view.
		if (id == -1)
			return;
		// 跳转至课程详情页面
		Intent intent = new Intent(this, CourseDetailsActivity.class);
		// The list position is one ahead of the courseList index, so position 1 opens the first
		// course.
		intent.putExtra(CourseBean.class.getName(), courseList.get(position - 1));
		startActivity(intent);
	}

	/**
	 * 筛选课程
	 */
	@OnClick(R.id.my_course_screen_course_linear)
	public void onScreenCourseLinearClicked(View v) {

		// type switches to filtering as soon as the popup opens, so later refreshes apply the
		// filter lists even if the popup is cancelled.
		type = R.id.my_course_screen_course_linear;

		initPopupwindow();

	}

	/**
	 * 最热课程
	 */
	@OnClick(R.id.my_course_hottest_course_linear)
	public void onHottestCourseLinearClicked(View v) {
		type = R.id.my_course_hottest_course_linear;
		selectHottestCourse();
	}

	/**
	 * <p>
	 * description: 最热课程
	 * </p>
	 */
	private void selectHottestCourse() {
		// Greys the new-course and filter buttons and highlights the hottest button in the same
		// colour pair the other selectors use.
		newCourseImg.setBackgroundResource(R.drawable.list_icon_grayarrow);
		newCourseTxet.setTextColor(0xFF9A9A9A);

		hottestCourseImg.setBackgroundResource(R.drawable.list_icon_bluearrow);
		hottestCourseTxet.setTextColor(0xFF0E9FE3);

		screenImg.setBackgroundResource(R.drawable.list_icon_screen);
		screenText.setTextColor(0xFF9A9A9A);

		// The course list bean is refreshed here, and RunGetCourseList resets it again before
		// fetching.
		courseListBean.refresh();
		progressDialog = Utils.getProgressDialog(this, "正在获取课程列表...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// dataType must be set before the task is submitted, because run() reads it when it resets
		// the bean with setSort.
		dataType = "studyUserCountDown";
		OnLineLearningApplication.getThreadService().execute(new Thread(new RunGetCourseList(0)));
	}

	/**
	 * 最新课程
	 */
	@OnClick(R.id.my_course_new_course_linear)
	public void onNewCourseLinearClicked(View v) {
		// Returning type to this id stops RunGetCourseList from applying the filter lists on later
		// refreshes.
		type = R.id.my_course_new_course_linear;
		selectNewCourse();
	}

	/**
	 * <p>
	 * description: 最新课程
	 * </p>
	 */
	private void selectNewCourse() {

		// Mirrors selectHottestCourse with the highlight swapped and the sort set to
		// "createDateDown".
		newCourseImg.setBackgroundResource(R.drawable.list_icon_bluearrow);
		newCourseTxet.setTextColor(0xFF0E9FE3);

		hottestCourseImg.setBackgroundResource(R.drawable.list_icon_grayarrow);
		hottestCourseTxet.setTextColor(0xFF9A9A9A);

		screenImg.setBackgroundResource(R.drawable.list_icon_screen);
		screenText.setTextColor(0xFF9A9A9A);

		courseListBean.refresh();
		progressDialog = Utils.getProgressDialog(this, "正在获取课程列表...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		dataType = "createDateDown";
		OnLineLearningApplication.getThreadService().execute(new Thread(new RunGetCourseList(0)));
	}

	/**
	 * 初始化筛选弹出框
	 */
	@SuppressLint("InflateParams")
	private void initPopupwindow() {
		// A new popup and content view are built on every open, so the checkboxes always start
		// unchecked.
		View screenView = LayoutInflater.from(this).inflate(R.layout.screen_popupwindow, null);
		// The view passed to the constructor is replaced by setContentView on the next line; the
		// popup fills the screen and is centred on the filter bar.
		screenPopupWindow = new PopupWindow(findViewById(R.id.my_course_liner), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		screenPopupWindow.setContentView(screenView);
		// Focusable with outside touches disabled, so the popup closes only through cancel or
		// confirm.
		screenPopupWindow.setFocusable(true);
		screenPopupWindow.setOutsideTouchable(false);
		screenPopupWindow.showAtLocation(myCouserLinear, Gravity.CENTER, 0, 0);

		final LinearLayout cancelLinear = (LinearLayout) screenView.findViewById(R.id.screen_popupwindow_cancel);
		final LinearLayout confirmLinear = (LinearLayout) screenView.findViewById(R.id.screen_popupwindow_confirm);

		final LinearLayout screenYear = (LinearLayout) screenView.findViewById(R.id.layout_popupwindow_year);

		final ListView typeListView = (ListView) screenView.findViewById(R.id.screen_popupwindow_list);
		final CheckBox requiredBox = (CheckBox) screenView.findViewById(R.id.screen_popuwindow_required);
		final CheckBox optionalBox = (CheckBox) screenView.findViewById(R.id.screen_popuwindow_optional);
		final CheckBox noFinishBox = (CheckBox) screenView.findViewById(R.id.screen_popuwindow_nofinsh);
		final CheckBox finishBox = (CheckBox) screenView.findViewById(R.id.screen_popuwindow_finsh);

		popuwindowYear = (TextView) screenYear.findViewById(R.id.popuwindow_year);
		// The year label starts at the current year but stays hidden until the date picker sets
		// one; this text also seeds the picker's initial year.
		int year = calendar.get(Calendar.YEAR);
		popuwindowYear.setText(String.valueOf(year));
		popuwindowYear.setVisibility(View.GONE);

		// The filter lists are emptied to match the fresh, unchecked controls.
		catalogIdList.clear();
		typeList.clear();
		userStatusList.clear();
		// handler's GET_CATALOG_SCUSSE case reads this field, so it must point at the popup's list
		// before any catalog result arrives.
		catalogListView = typeListView;

		// Needs screenBean, which RunGetCourseList loads on each fetch, so at least one fetch must
		// have run before the popup opens.
		getCatalogList();

		cancelLinear.setOnClickListener(cancelLinearOnClickListener);
		confirmLinear.setOnClickListener(confirmLinearOnClickListener);

		requiredBox.setOnCheckedChangeListener(requiredOnChangeListener);

		optionalBox.setOnCheckedChangeListener(optionalOnChangeListener);

		noFinishBox.setOnCheckedChangeListener(noFinishOnChangeListener);
		finishBox.setOnCheckedChangeListener(finishOnChangeListener);
		screenYear.setOnClickListener(yearOnClickListener);

	}

	/**
	 * <p>
	 * description: 弹窗取消
	 * </p>
	 */
	private android.view.View.OnClickListener cancelLinearOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears the picked year so the next filtered refresh sends a null year.
			years = null;
			screenPopupWindow.dismiss();
		}
	};

	/**
	 * <p>
	 * description: 弹窗确认
	 * </p>
	 */
	private android.view.View.OnClickListener confirmLinearOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Applies whatever the checkbox listeners, catalog callback and date picker stored in
			// the filter fields.
			selectConfirmCourse();
		}
	};

	/**
	 * <p>
	 * description: 选择筛选课程标志
	 * </p>
	 */
	private void selectConfirmCourse() {
		// Greys both sort buttons and highlights the filter button.
		newCourseImg.setBackgroundResource(R.drawable.list_icon_grayarrow);
		newCourseTxet.setTextColor(0xFF9A9A9A);

		hottestCourseImg.setBackgroundResource(R.drawable.list_icon_grayarrow);
		hottestCourseTxet.setTextColor(0xFF9A9A9A);

		screenImg.setBackgroundResource(R.drawable.list_icon_bule_screen);
		screenText.setTextColor(0xFF0E9FE3);

		screenPopupWindow.dismiss();

		courseListBean.refresh();
		progressDialog = Utils.getProgressDialog(this, "正在获取课程列表...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The bean gets the three filter lists here, and run() repeats this after its own reset
		// because type is the filter id.
		courseListBean.reset();
		courseListBean.setTypeList(typeList);
		courseListBean.setUserStatusList(userStatusList);
		courseListBean.setCatalogIdList(catalogIdList);

		OnLineLearningApplication.getThreadService().execute(new Thread(new RunGetCourseList(0)));
	}

	/**
	 * 
	 * <p>
	 * description:必修课check选择监听器
	 * </p>
	 */
	private CompoundButton.OnCheckedChangeListener requiredOnChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
			// "0" marks required courses in typeList; add and remove change only one entry each,
			// so the checkbox state and the list stay in step.
			if (ischecked) {
				// 选中
				typeList.add("0");
			} else {
				// 取消
				typeList.remove("0");
			}
		}
	};

	/**
	 * 
	 * <p>
	 * description: 选修课check监听器
	 * </p>
	 */
	private CompoundButton.OnCheckedChangeListener optionalOnChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
			// "1" marks optional courses in typeList, alongside "0" when both boxes are checked.
			if (ischecked) {
				// 选中
				typeList.add("1");
			} else {
				// 取消
				typeList.remove("1");
			}
		}
	};

	/**
	 * 
	 * <p>
	 * description:未完成check监听器
	 * </p>
	 */
	private CompoundButton.OnCheckedChangeListener noFinishOnChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
			// "0" marks unfinished courses in userStatusList.
			if (ischecked) {
				// 选中
				userStatusList.add("0");
			} else {
				// 取消
				userStatusList.remove("0");
			}
		}
	};

	/**
	 * 
	 * <p>
	 * description: 已完成check监听器
	 * </p>
	 */
	private CompoundButton.OnCheckedChangeListener finishOnChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
			// "1" marks finished courses in userStatusList, alongside "0" when both boxes are
			// checked.
			if (ischecked) {
				// 选中
				userStatusList.add("1");
			} else {
				// 取消
				userStatusList.remove("1");
			}
		}
	};

	// 获取课程子目录
	private void getCatalogList() {
		// 加载默认课程类型列表
		screenTypeListAdapter = new ScreenTypeListAdapter(MyCourseActivity.this, screenBean.getCatalogBeanList(),
				new ScreenTypeInterface() {

					// Same single-selection rule as handler: the chosen catalog id replaces any
					// earlier one.
					@Override
					public void screenOnClicked(String typeName) {
						catalogIdList.clear();
						catalogIdList.add(typeName);
					}
				});
		catalogListView.setAdapter(screenTypeListAdapter);
		// The first and last entries of the year list set the picker's lower and upper bounds.
		if (screenBean.getYearBeanList() != null) {
			minYears = ((YearBean) screenBean.getYearBeanList().get(0)).getYear();
			maxYears = ((YearBean) screenBean.getYearBeanList().get(screenBean.getYearBeanList().size() - 1))
					.getYear();

		} else {
			// Without a year list the picker falls back to the range 1970 to 2090.
			minYears = "1970";
			maxYears = "2090";
		}

	}

	/**
	 * <p>
	 * description: 将最大年份转化为长整型
	 * </p>
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public long dateFromatMax() {

		// Appending date fills the month, day, hour and minute part of the pattern, so for
		// maxYears "2020" the parsed text is "2020" + date.
		sdfmax = new SimpleDateFormat("yyyyMMddhhmm");
		long max = 0;
		try {
			max = sdfmax.parse(maxYears + date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return max;
	}

	/**
	 * <p>
	 * description: 将最小的年份转化为整型
	 * </p>
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public long dateFromatMin() {

		// Same parsing as dateFromatMax, applied to the lower bound minYears.
		sdfmin = new SimpleDateFormat("yyyyMMddhhmm");
		long min = 0;
		try {
			min = sdfmin.parse(minYears + date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return min;
	}

	/**
	 * Background fetch task; what is 0 for a refresh from page one and 1 for the next page.
	 */
	private class RunGetCourseList implements Runnable {
		private int what;

		public RunGetCourseList(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			// Reloads the filter source data on every fetch; getCatalogList reads it later on the
			// main thread.
			screenBean = CourseFactory.getScreenBean();
			// Only a refresh resets paging and sort; load-more keeps the bean's position and
			// settings and simply takes the next page.
			if (0 == what && null != courseListBean) {
				// 刷新，重置courseListBean
				courseListBean.reset().setSort(dataType);
				// Filters are applied only while the filter button is the active selection.
				if (type == R.id.my_course_screen_course_linear) {
					courseListBean.setTypeList(typeList);
					courseListBean.setUserStatusList(userStatusList);
					courseListBean.setCatalogIdList(catalogIdList);
					// years is non-null only after a date was picked, and then the label text
					// holds that same year.
					if (null == years) {
						courseListBean.setYear(null);
					} else {
						courseListBean.setYear(popuwindowYear.getText().toString());
					}
					// The picked year is used for one filtered refresh only and is cleared
					// afterwards.
					years = null;

				}
			}
			Message msg = handler.obtainMessage();
			msg.what = what;

			try {
				// next() returns one page and getTotal() the overall count, which handler shows in
				// the title.
				msg.obj = courseListBean.next();
				msg.arg1 = courseListBean.getTotal();
			} catch (BaseException e) {
				e.printStackTrace();
				// On failure the original kind moves to arg2 so handler can tell a load-more
				// failure from a refresh failure.
				msg.what = GET_DATA_FAILED;
				msg.arg2 = what;
			}

			handler.sendMessage(msg);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and load-more share one path and differ only in the what value passed to
		// the task.
		onLoadOrRefresh(0);
	}

	@Override
	public void onLoad() {
		onLoadOrRefresh(1);
	}

	private void onLoadOrRefresh(int what) {
		// Each call creates and shows a new blocking dialog before the task is queued.
		progressDialog = Utils.getProgressDialog(this, "正在获取课程列表...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		OnLineLearningApplication.getThreadService().execute(new Thread(new RunGetCourseList(what)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only INTENT_COURSE_DETAIL is handled, and only when the result intent is non-null.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INTENT_COURSE_DETAIL:
			// 返回课程详情
			if (data != null) {
				// The course comes back under its class name, the same key onCourseItemClicked
				// uses.
				CourseBean courseBean = (CourseBean) data.getSerializableExtra(CourseBean.class.getName());
				courseBean.getCatalog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a date dialog seeded with the label's year and today's month and day; only the chosen
	 * year is kept.
	 */
	@SuppressLint("ResourceAsColor")
	public void createDatePickerDialog() {

		myDatePickerDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// Shows the picked year and stores it in years, which the next filtered refresh
				// sends to the server.
				popuwindowYear.setText(String.valueOf(year));
				popuwindowYear.setVisibility(View.VISIBLE);
				years = String.valueOf(year);

			}
		}, Integer.valueOf(popuwindowYear.getText().toString()), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		myDatePickerDialog.show();
	}

	/**
	 * Opens the picker, hides two of its fields so only the year remains, and limits it to the
	 * minYears to maxYears range.
	 */
	private android.view.View.OnClickListener yearOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			createDatePickerDialog();
			// The DatePicker is located by searching the dialog's view tree, which only works
			// after show() has attached the view.
			datePicker = findDatePicker((ViewGroup) myDatePickerDialog.getWindow().getDecorView());
			if (datePicker != null) {
				// 只保留年份选择
				((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2)
						.setVisibility(View.GONE);
				((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1)
						.setVisibility(View.GONE);
				// The bounds come from getCatalogList, so they follow the screenBean year list or
				// the 1970 to 2090 fallback.
				myDatePickerDialog.getDatePicker().setMaxDate(dateFromatMax());
				myDatePickerDialog.getDatePicker().setMinDate(dateFromatMin());
				// Making the year field unfocusable means the year can only be changed with the
				// picker controls, not typed in.
				findEditText().setFocusable(false);
			}
		}
	};

	/**
	 * 查找指定的DatePicker
	 * 
	 * @param group
	 * @return
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search that returns the first DatePicker in child order, or null when the
		// group is null or has none.
		if (group != null) {
			DatePicker tempView = null;
			int j = group.getChildCount();
			for (int i = 0; i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					tempView = (DatePicker) child;
					return tempView;
				} else if (child instanceof ViewGroup) {
					// A nested match ends the search at once; a null result moves on to the next
					// sibling.
					tempView = findDatePicker((ViewGroup) child);
					if (tempView != null)
						return tempView;
				}
			}
		}
		return null;
	}

	public EditText findEditText() {
		EditText tempView = null;
		// Walks three levels down the first child of datePicker and returns the first EditText
		// there, or null if there is none; this relies on datePicker already being set by the year
		// click handler.
		ViewGroup p = (ViewGroup) datePicker.getChildAt(0);
		ViewGroup p1 = (ViewGroup) p.getChildAt(0);
		ViewGroup m = (ViewGroup) p1.getChildAt(0);
		int n = m.getChildCount();
		for (int k = 0; k < n; k++) {
			View child = m.getChildAt(k);
			if (child instanceof EditText) {
				tempView = (EditText) child;
				return tempView;
			}
		}
		return null;
	}
}

/*
 * Shows a list of surveys fetched on background threads, with tabs for all surveys, the user's own
 * surveys, and a year filter chosen in a popup. Each fetch replaces the shared surveyBeanList off
 * the main thread, then posts uploadSurvey through handler, which closes the loading dialog and
 * either fills the list or shows the no-data text. The year picker takes its bounds from maxYears
 * and minYears, which only GetyearThread sets, and screenOnClick starts that thread. A broadcast
 * carrying an updated SurveyBean is passed to the list adapter, and tapping a row opens a screen
 * chosen by the survey's status.
 */
package com.neusoft.mobilelearning.questionnaire.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Network;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyListBean;
import com.neusoft.mobilelearning.questionnaire.bean.YearBean;
import com.neusoft.mobilelearning.questionnaire.ui.adapter.SurveyListAdpter;
import com.neusoft.mobilelearning.train.ui.customview.MyDatePickerDialog;
import com.neusoft.onlinelearning.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 需求调查主界面
 */
@ContentView(R.layout.questionnaire_list)
public class QuestionnaireActivity extends TitleBaseActivity implements
		OnClickListener {
	/**
	 * Created on the first non-empty result and reused after that through updataAdapter, so the
	 * ListView keeps a single adapter.
	 */
	private SurveyListAdpter surveyListAdpter;
	/** 需求调查列表信息 **/
	private List<SurveyBean> surveyBeanList;
	/**
	 * Last bean delivered by the broadcast receiver.
	 */
	private SurveyBean surveyBean;
	/** 加载进度条 **/
	private CustomProgressDialog progressDialog;
	/**
	 * Network failure dialog; its connect button dismisses it and calls initData again.
	 */
	private AlertDialog myDialog = null;
	/** 当前日期 **/
	private Calendar calendar;
	/**
	 * Found in myDatePickerDialog's view tree; findEditText walks down from it, so it must be set
	 * before that call.
	 */
	private DatePicker datePicker;
	/** 自定义时间控件 **/
	private MyDatePickerDialog myDatePickerDialog;
	/*** 年份的集合 */
	private String[] yearArr;
	/**
	 * Created with the activity on the main thread, so every runnable the fetch threads post to it
	 * runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler();
	/*** 需求调查筛选框 **/
	private PopupWindow questionnaireScreenPopupWindow;
	/** 筛选弹出框年份的显示 **/
	private TextView screenPopuwindowYear;
	/** 年份 java类 **/
	private YearBean yearBean;
	/** 最大年份 **/
	private String maxYears;
	/** 最小年份 **/
	private String minYears;
	/**
	 * Both formats are rebuilt on every call to dateFromatMin and dateFromatMax.
	 */
	private SimpleDateFormat sdfmin;
	private SimpleDateFormat sdfmax;
	/** 无数据提示 **/
	@ViewInject(R.id.questionnaire_nodata)
	private TextView questionnaireNodata;
	/** 需求调查的listview **/
	@ViewInject(R.id.questionnaire_list)
	private ListView questionnaireListview;
	/** 筛选按钮 */
	@ViewInject(R.id.survey_screen_linear)
	private LinearLayout questionnaireScreenLinear;
	@ViewInject(R.id.questionnaire_activity)
	private LinearLayout questionnaireActivity;
	@ViewInject(R.id.survey_screen_text)
	private TextView surveyScreenText;
	@ViewInject(R.id.survey_my_text)
	private TextView surveyMyText;
	@ViewInject(R.id.survey_all_text)
	private TextView surveyAllText;
	private LinearLayout surveyMyLinear;
	private LinearLayout surveyAllLinear;
	@ViewInject(R.id.survey_screen_img)
	private ImageView surveyScreenImg;
	/**
	 * Year picked in the dialog, or "none" for no filter. Each fetch thread that finds a year uses
	 * the popup's year text and resets this to "none", so a picked year filters one fetch only.
	 */
	private String years = "none";
	/**
	 * Appended to a year to complete the yyyyMMddhhmm pattern: "2020" plus this gives
	 * "202001010101", January 1 at 01:01.
	 */
	public static final String date = "01010101";// 月、日、时、分
	/**
	 * Action matched by the receiver registered in registerBoradcastReceiver.
	 */
	public static String ACTION = "Questionnaire.BoradcastReceiver";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be injected before initData, because the fetch it starts posts uploadSurvey,
		// which uses the list and no-data views.
		ViewUtils.inject(this);
		initData();
		registerBoradcastReceiver();
		findId();
	}

	/** 加载全部调查数据 **/
	public void initData() {
		// 判断网络是否连接
		if (Network.isNetworkAvailable(this) != true) {
			// The fetch below is started whether or not this dialog appears.
			showFailDialog();
		}
		// Not cancelable: it stays up until uploadSurvey, or the fetch's failure, dismisses it.
		progressDialog = Utils.getProgressDialog(this, "正在获取全部调查...");
		// Not cancelable: it stays up until uploadSurvey, or the fetch's failure, dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Gives the popup its starting year and the date picker its month and day.
		calendar = Calendar.getInstance();
		GetSurveyThread AllSurvey = new GetSurveyThread();
		OnLineLearningApplication.getThreadService().execute(AllSurvey);
	}

	/** 刷新需求调查列表 **/
	public void uploadSurvey() {
		// Every successful fetch ends here, so this is where its loading dialog is closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null or empty result hides the list and shows the no-data text.
		if (surveyBeanList != null && surveyBeanList.size() != 0) {
			questionnaireListview.setVisibility(View.VISIBLE);
			questionnaireNodata.setVisibility(View.GONE);
			if (surveyListAdpter == null) {
				surveyListAdpter = new SurveyListAdpter(this, surveyBeanList);
				questionnaireListview.setAdapter(surveyListAdpter);
			} else {
				surveyListAdpter.updataAdapter(surveyBeanList);
			}
		} else {
			questionnaireListview.setVisibility(View.GONE);
			questionnaireNodata.setVisibility(View.VISIBLE);
		}

	}

	/** 查找控件并设置点击事件 **/
	public void findId() {
		surveyMyLinear = (LinearLayout) findViewById(R.id.survey_my_linear);
		surveyAllLinear = (LinearLayout) findViewById(R.id.survey_all_linear);
		surveyMyLinear.setOnClickListener(this);
		surveyAllLinear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too quickly after the previous one are dropped.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.survey_my_linear:
				surveyMyOnClick();
				break;
			case R.id.survey_all_linear:
				surveyAllOnClick();
				break;
			default:
				break;
			}
		}
	}

	/** 全部调查 **/
	public void surveyAllOnClick() {
		progressDialog = Utils.getProgressDialog(this, "正在获取全部调查...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The selected tab's text takes one color and the other two labels the other; the filter
		// icon goes back to its plain form.
		surveyAllText.setTextColor(0xFF0E9FE3);
		surveyMyText.setTextColor(0xFF9A9A9A);
		surveyScreenImg.setBackgroundResource(R.drawable.list_icon_screen);
		surveyScreenText.setTextColor(0xFF9A9A9A);
		GetSurveyThread AllSurvey = new GetSurveyThread();
		OnLineLearningApplication.getThreadService().execute(AllSurvey);
	}

	/** 我的调查 **/
	public void surveyMyOnClick() {
		progressDialog = Utils.getProgressDialog(this, "正在获取我的调查...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		surveyMyText.setTextColor(0xFF0E9FE3);
		surveyAllText.setTextColor(0xFF9A9A9A);
		surveyScreenImg.setBackgroundResource(R.drawable.list_icon_screen);
		surveyScreenText.setTextColor(0xFF9A9A9A);

		GetMySurveyThread MySurvey = new GetMySurveyThread();
		OnLineLearningApplication.getThreadService().execute(MySurvey);
	}

	/** 点击后进入二级界面 **/
	@OnItemClick(R.id.questionnaire_list)
	public void surveyListOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!Utils.isFastDoubleClick()) {
			// The position indexes surveyBeanList directly, which holds because the adapter is
			// built from, or updated with, that same list.
			SurveyBean surveyBean = surveyBeanList.get(position);

			// The status string is parsed as a number: 0 shows an expired message, 1 opens the
			// start page, 2 opens the survey info screen, and other values do nothing.
			switch (Integer.valueOf(surveyBean.getSurveyStatus())) {
			case 0:
				Toast.makeText(this, "很抱歉，该调查已过期", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Intent intent = new Intent(QuestionnaireActivity.this,
						QuestionnaireStartActivity.class);
				intent.putExtra(SurveyBean.class.getName(), surveyBean);
				startActivity(intent);
				break;
			case 2:
				Intent intent2 = new Intent(QuestionnaireActivity.this,
						SurveyInfoActivity.class);
				intent2.putExtra(SurveyBean.class.getName(), surveyBean);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	}

	/** 点击筛选按钮 **/
	@OnClick(R.id.survey_screen_linear)
	public void screenOnClick(View view) {
		// The year fetch runs in parallel; the bounds are set when its posted runnable runs on the
		// main thread, and they are read only when the year row is tapped.
		GetyearThread Getyear = new GetyearThread();
		OnLineLearningApplication.getThreadService().execute(Getyear);
		initPopupwindow();
	}

	/** 初始化筛选弹出框 **/
	@SuppressLint("InflateParams")
	public void initPopupwindow() {
		View screenView = LayoutInflater.from(this).inflate(
				R.layout.questionnaire_screen, null);

		// The view passed here is replaced by screenView on the next line; the popup fills the
		// screen.
		questionnaireScreenPopupWindow = new PopupWindow(
				findViewById(R.id.layout_survey_screen),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		questionnaireScreenPopupWindow.setContentView(screenView);
		questionnaireScreenPopupWindow.setFocusable(true);
		questionnaireScreenPopupWindow.setOutsideTouchable(false);
		questionnaireScreenPopupWindow.showAtLocation(questionnaireActivity,
				Gravity.CENTER, 0, 0);

		LinearLayout surveyCancelLinear = (LinearLayout) screenView
				.findViewById(R.id.survey_screen_popupwindow_cancel);
		LinearLayout surveyConfirmLinear = (LinearLayout) screenView
				.findViewById(R.id.survey_screen_popupwindow_confirm);
		LinearLayout surveyLayoutYear = (LinearLayout) screenView
				.findViewById(R.id.survey_layout_year);

		screenPopuwindowYear = (TextView) surveyLayoutYear
				.findViewById(R.id.survey_year);
		// This text seeds the picker's starting year and is parsed as a number in
		// createDatePickerDialog. It stays hidden until a year is picked.
		screenPopuwindowYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		screenPopuwindowYear.setVisibility(View.GONE);
		surveyCancelLinear.setOnClickListener(surveyCancelLinearOnClickListener);
		surveyConfirmLinear
				.setOnClickListener(surveyConfirmLinearOnClickListener);
		surveyLayoutYear.setOnClickListener(surveyLayoutYearOnClickListener);
	}

	/*** 筛选框取消按钮 **/
	private OnClickListener surveyCancelLinearOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the picked year makes the next fetch unfiltered, though the popup's year
			// text keeps its value.
			years = "none";
			questionnaireScreenPopupWindow.dismiss();
		}
	};

	/** 筛选弹出框确认按钮 **/
	private OnClickListener surveyConfirmLinearOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// GetSurveyYearThread reads years and the popup's year text, both set by the picker's
			// callback.
			questionnaireScreenPopupWindow.dismiss();
			progressDialog = Utils.getProgressDialog(
					QuestionnaireActivity.this,
					"正在获取筛选调查...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			surveyAllText.setTextColor(0xFF9A9A9A);
			surveyMyText.setTextColor(0xFF9A9A9A);
			surveyScreenText.setTextColor(0xFF0E9FE3);
			surveyScreenImg.setBackgroundResource(R.drawable.list_icon_bule_screen);
			GetSurveyYearThread ScreenSurvey = new GetSurveyYearThread();
			OnLineLearningApplication.getThreadService().execute(ScreenSurvey);
		}
	};

	/** 点击筛选弹出框的年份 **/
	private OnClickListener surveyLayoutYearOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			createDatePickerDialog();
			// The picker is found by walking the dialog's view tree after show() has built it.
			datePicker = findDatePicker((ViewGroup) myDatePickerDialog
					.getWindow().getDecorView());
			if (datePicker != null) {
				// 隐藏日和月
				((ViewGroup) ((ViewGroup) datePicker.getChildAt(0))
						.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
				((ViewGroup) ((ViewGroup) datePicker.getChildAt(0))
						.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
				// The year field cannot take focus, so the year cannot be typed in.
				findEditText().setFocusable(false);
			}
		}
	};

	/** 创建年份选择对话框 **/
	@SuppressLint("ResourceAsColor")
	public void createDatePickerDialog() {

		// Starting year comes from the popup text; month and day come from the current date.
		myDatePickerDialog = new MyDatePickerDialog(
				this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						screenPopuwindowYear.setText(String.valueOf(year));
						screenPopuwindowYear.setVisibility(View.VISIBLE);

						years = String.valueOf(year);
					}

				},Integer.valueOf(screenPopuwindowYear.getText().toString()),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Both bounds come from the years GetyearThread posts; if they have not arrived yet,
		// parsing fails and each method returns 0.
		myDatePickerDialog.getDatePicker().setMinDate(dateFromatMin());
		myDatePickerDialog.getDatePicker().setMaxDate(dateFromatMax());
		myDatePickerDialog.show();
	}

	/** 查找对话框中的DatePicker **/
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search that returns the first DatePicker in child order, or null when the
		// group is null or holds none.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/** 查找年份的输入框 **/
	public EditText findEditText() {
		// Walks the same nested layout as the hide step and returns the first EditText in the year
		// container, or null when there is none.
		EditText editText = null;
		ViewGroup group = (ViewGroup) ((ViewGroup) ((ViewGroup) datePicker
				.getChildAt(0)).getChildAt(0)).getChildAt(0);
		for (int i = 0, j = group.getChildCount(); i < j; i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
				editText = (EditText) child;
				break;
			}
		}
		return editText;

	}

	@SuppressLint("SimpleDateFormat")
	public long dateFromatMax() {
		// Stays 0 when the year string cannot be parsed.
		long d = 0;
		sdfmax = new SimpleDateFormat("yyyyMMddhhmm");
		try {
			// For maxYears "2025" this parses "202501010101", January 1, 2025 at 01:01 local time.
			d = sdfmax.parse(maxYears + QuestionnaireActivity.date).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	@SuppressLint("SimpleDateFormat")
	public long dateFromatMin() {
		long d = 0;
		sdfmin = new SimpleDateFormat("yyyyMMddhhmm");
		try {
			d = sdfmin.parse(minYears + QuestionnaireActivity.date).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/** 判断网络连接失败提示框 **/
	private void showFailDialog() {
		// The custom layout is set on the window after show(), and the connect button is found
		// inside that layout.
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.network_dailog);
		myDialog.getWindow().findViewById(R.id.connect)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						initData();
					}
				});
	}

	/** 获取筛选的年份 **/
	class GetyearThread extends Thread {
		@Override
		public void run() {
			// The array is read newest first: index 0 becomes the maximum and the last element the
			// minimum.
			yearBean = new YearBean();
			try {
				yearArr = yearBean.next();
				// The bounds are written on the main thread, the same thread that later reads them
				// in the picker.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (yearArr != null && yearArr.length != 0) {
							maxYears = yearArr[0];// 最大年份
							minYears = yearArr[yearArr.length - 1];// 最小年份

						} else {
							// Fixed fallback bounds when the server returns no years.
							maxYears = "2090";// 最大年份
							minYears = "1970";// 最小年份
						}
					}
				});
			} catch (BaseException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The same fallback bounds when the years cannot be fetched.
						maxYears = "2090";// 最大年份
						minYears = "1970";// 最小年份
					}
				});
			}
		}
	}

	/** 获取全部需求调查 **/
	class GetSurveyThread extends Thread {
		@Override
		public void run() {
			SurveyListBean surveyListBean = new SurveyListBean();
			// Unfiltered unless a year was picked; after a filtered fetch the picked year is
			// cleared.
			if (years.equals("none")) {
				surveyListBean.setYear("none");
			} else {
				surveyListBean.setYear(screenPopuwindowYear.getText()
						.toString());
				years="none";
			}
			try {
				// NOT_ME asks for every survey; GetMySurveyThread passes IS_ME instead.
				surveyListBean.setIsme(SurveyListBean.NOT_ME);
				// Replaces the shared list that uploadSurvey and item clicks read.
				surveyBeanList = surveyListBean.getSurveyList();

				handler.post(new Runnable() {
					@Override
					public void run() {
						uploadSurvey();
					}
				});
			} catch (BaseException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On failure the dialog closes and the list keeps what it showed before.
						progressDialog.dismiss();
						Toast.makeText(QuestionnaireActivity.this, "获取不到数据",
								Toast.LENGTH_LONG).show();
					}
				});
				e.printStackTrace();
			}
		}
	}

	/** 获取我的需求调查 **/
	class GetMySurveyThread extends Thread {
		@Override
		public void run() {
			SurveyListBean surveyListBean = new SurveyListBean();

			// Same flow as GetSurveyThread but asks for the user's own surveys.
			if (years.equals("none")) {
				surveyListBean.setYear("none");
			} else {
				surveyListBean.setYear(screenPopuwindowYear.getText()
						.toString());
				years="none";
			}
			try {
				surveyListBean.setIsme(SurveyListBean.IS_ME);
				surveyBeanList = surveyListBean.getSurveyList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						uploadSurvey();
					}
				});
			} catch (BaseException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(QuestionnaireActivity.this, "获取不到数据",
								Toast.LENGTH_LONG).show();
					}
				});
				e.printStackTrace();
			}
		}
	}

	/** 按年份筛选 **/
	class GetSurveyYearThread extends Thread {
		@Override
		public void run() {
			SurveyListBean surveyListBean = new SurveyListBean();

			// Runs the same query as GetSurveyThread; it is started from the confirm button, after
			// the picker may have set years.
			if (years.equals("none")) {
				surveyListBean.setYear("none");
			} else {
				surveyListBean.setYear(screenPopuwindowYear.getText()
						.toString());
				years="none";
			}
			try {
				surveyListBean.setIsme(SurveyListBean.NOT_ME);
				surveyBeanList = surveyListBean.getSurveyList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						uploadSurvey();
					}
				});
			} catch (BaseException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(QuestionnaireActivity.this, "获取不到数据",
								Toast.LENGTH_LONG).show();
					}
				});
				e.printStackTrace();
			}
		}
	}

	/** 注册广播 **/
	public void registerBoradcastReceiver() {
		// Registered in onCreate so list rows can be updated while this screen stays open.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This extra uses SurveyInfoActivity's class name as its key, not the SurveyBean key
			// used when starting screens.
			surveyBean = (SurveyBean) intent.getSerializableExtra(SurveyInfoActivity.class.getName());
			surveyListAdpter.updateStatusAdapter(surveyBean);
		}
	};

	@Override
	public void initWidget(Object object) {

	}

	@Override
	public void setTitleLayout() {
		setTitleName("需求调查");
		// The back icon closes this screen.
		setleftOnClickListener(R.drawable.list_icon_return,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}
}

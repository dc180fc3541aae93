/*
 * Shows the questions of one survey and submits the user's answers. ViewUtils.inject sets the
 * layout and fills the views, and initData reads the SurveyBean from the intent.
 * GetSurveyInfoThread then builds a SurveyPagerBean on the app's thread pool and posts to the
 * main-thread handler. The posted code appends a numbered title and a type-specific control for
 * each question to surveyScrollLineat. submitOnClick validates the answers and runs SubmitThread,
 * whose posted result either shows a toast or marks the survey completed and broadcasts the
 * updated bean. The surveyQuestionBean field carries the current question between the build loop
 * and the structure methods.
 */
package com.neusoft.mobilelearning.questionnaire.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyPagerBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyQuestionsBean;
import com.neusoft.mobilelearning.questionnaire.ui.controlview.SurveyMultipleSelection;
import com.neusoft.mobilelearning.questionnaire.ui.controlview.SurveyRadioOther;
import com.neusoft.mobilelearning.questionnaire.ui.controlview.SurveySingleSelection;
import com.neusoft.mobilelearning.questionnaire.ui.controlview.SurveySubjective;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 
 * 调查问卷问题列表
 * 
 * 
 */
@ContentView(R.layout.survey_list)
public class SurveyInfoActivity extends TitleBaseActivity {

	/**
	 * The question being built. The loop assigns it before calling setSurveyTitle and allView,
	 * which both read it instead of taking a parameter.
	 */
	private SurveyQuestionsBean surveyQuestionBean;
	/**
	 * Its status string chooses which data is loaded and whether submit is shown. After a
	 * successful submit it is set to "2" and broadcast.
	 */
	private SurveyBean surveyBean;
	@ViewInject(R.id.survey_scroll_linear)
	private LinearLayout surveyScrollLineat;
	@ViewInject(R.id.question_info_name)
	private TextView surveyTitle;
	@ViewInject(R.id.question_info_number)
	private TextView joinPeoples;
	@ViewInject(R.id.btncommint)
	private Button surveySubmit;
	@ViewInject(R.id.survey_scroll)
	private ScrollView surveyScroll;
	@ViewInject(R.id.survey_loadingView)
	private LoadingView loadingView;

	/**
	 * Created on the worker thread in GetSurveyInfoThread, then read on the main thread by the
	 * posted runnable, submitOnClick and SubmitThread.
	 */
	private SurveyPagerBean surveyPagerBean;
	private List<SurveyQuestionsBean> SurveyQuestionBeanList;
	/**
	 * Replaced on every addLineView call, so only the last separator's params stay here.
	 */
	private LinearLayout.LayoutParams lp;

	// 循环的次数
	private int index;
	// 全部题目大小
	private int size;
	private CustomProgressDialog progressDialog;
	private AlertDialog myDialog;
	/**
	 * Built as a field while the activity is constructed on the main thread, so runnables posted
	 * from the worker threads run where views may be touched.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initData, because initData touches surveySubmit, which stays null until
		// injection fills the @ViewInject fields.
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取
		surveyBean = (SurveyBean) getIntent().getSerializableExtra(
				SurveyBean.class.getName());
		// Status 2 (completed) hides the submit button and any other value leaves it shown.
		// Integer.valueOf throws NumberFormatException on a non-numeric status.
		switch (Integer.valueOf(surveyBean.getSurveyStatus())) {
		// 已完成
		case 2:
			surveySubmit.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		GetSurveyInfoThread getSurveyInfoThread = new GetSurveyInfoThread();
		OnLineLearningApplication.getThreadService().execute(getSurveyInfoThread);
	}

	/**
	 * 
	 * 提交问卷
	 * */
	@OnClick(R.id.btncommint)
	public void submitOnClick(View v) {
		// Completeness is checked before SubjectiveSize. The toast messages show which check
		// failed: unanswered questions first, then subjective answers of 20 characters or fewer.
		if (surveyPagerBean.isCanSubmit()) {
			if (surveyPagerBean.SubjectiveSize()) {
				progressDialog = Utils.getProgressDialog(this, "正在提交...");
				// Not cancelable, so it stays up until SubmitThread's posted runnable dismisses
				// it.
				progressDialog.setCancelable(false);
				progressDialog.show();
				SubmitThread submitThread = new SubmitThread();
				OnLineLearningApplication.getThreadService().execute(submitThread);
			} else {
				// Duration 1 equals Toast.LENGTH_LONG.
				Toast.makeText(SurveyInfoActivity.this, "主观题必须大于20字", 1).show();
			}

		} else {
			Toast.makeText(SurveyInfoActivity.this, "请答题完毕后再提交", 1).show();
		}
	}

	/*
	 * 提交成功提示
	 */
	private void showFailDialog() {
		// Shows the submint_succeed layout. The content is set after show(), because AlertDialog
		// installs its own content when shown and would replace anything set earlier.
		myDialog = new AlertDialog.Builder(SurveyInfoActivity.this).create();
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.submint_succeed);
		myDialog.getWindow().findViewById(R.id.connect)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						finish();
					}
				});
	}

	/**
	 * 
	 * 判断类型，并加载到相应的View
	 * 
	 * */
	private void allView() {
		// Each equals call is made on the constant, so a null qtype matches none and falls through
		// to structureCheck, like any unknown type.
		if (SurveyQuestionsBean.SURVEY_SUBJECTIVE.equals(surveyQuestionBean.getQtype())) {
			structureSubjective();
		} else if (SurveyQuestionsBean.SURVEY_SINGLE_SELECTION
				.equals(surveyQuestionBean.getQtype())) {
			structureSingle();
		} else if (SurveyQuestionsBean.SURVEY_SINGLE_OHTER.equals(surveyQuestionBean.getQtype())) {
			structureOther();
		} else {
			structureCheck();
		}
	}

	/*
	 * 做主观题的界面
	 */
	private void structureSubjective() {

		// Subjective questions get a separator above and below; the other question types add one
		// only below.
		addLineView();
		SurveySubjective subjective = new SurveySubjective(mContext, surveyBean,
				surveyQuestionBean);
		surveyScrollLineat.addView(subjective);
		addLineView();

	}

	/*
	 * 做多选題界面
	 */
	private void structureCheck() {
		SurveyMultipleSelection surveyMultipleSelection = new SurveyMultipleSelection(mContext,surveyBean, surveyQuestionBean);
		surveyScrollLineat.addView(surveyMultipleSelection);
		addLineView();
	}

	/*
	 * 做单选題
	 */
	private void structureSingle() {
		SurveySingleSelection singleSelection = new SurveySingleSelection(mContext,surveyBean, surveyQuestionBean);
		surveyScrollLineat.addView(singleSelection);
		addLineView();
	}

	/*
	 * 做其它題界面
	 */
	private void structureOther() {
		SurveyRadioOther surveyRadioOther = new SurveyRadioOther(mContext,
				surveyBean, surveyQuestionBean);
		surveyScrollLineat.addView(surveyRadioOther);
		addLineView();
	}
	
	
	/**
	 * 设置问题Title
	 */
	@SuppressWarnings("deprecation")
	private void setSurveyTitle(int index) {
		LinearLayout linearLayout=new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		//四个参数按顺序分别是左上右下
		TextView titleText = new TextView(mContext);
		titleText.setPadding(20, 20, 20, 40);
		titleText.setTextSize(18);
		titleText.setTextColor(Color.BLACK);
		// The caller passes a 1-based number, so the first question reads "1. " followed by its
		// body.
		titleText.setText(index + ". " + surveyQuestionBean.getqBody());
		linearLayout.addView(titleText);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		surveyScrollLineat.addView(linearLayout);
		
	}

	/**
	 * 添加一根線在 linearLayout 里面
	 */
	@SuppressWarnings("deprecation")
	public void addLineView() {
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		// A 2-pixel-high line as wide as the display in pixels, with a 50-pixel top margin.
		lp = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), 2);
		lp.setMargins(0, 50, 0, 0);
		View view = new View(mContext);
		view.setLayoutParams(lp);
		view.setBackgroundColor(Color.parseColor("#DDDDE0"));
		surveyScrollLineat.addView(view);
	}

	@Override
	public void initWidget(Object obj) {

	}

	@Override
	public void setTitleLayout() {
		setTitleName("调查详情");
		setleftOnClickListener(R.drawable.list_icon_return,
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

	}

	/*
	 * 获取数据，刷新页面
	 */
	class GetSurveyInfoThread extends Thread {

		@Override
		public void run() {
			surveyPagerBean = new SurveyPagerBean();
			surveyPagerBean.setSurveyId(Integer.valueOf(surveyBean
					.getSurveyId()));
			// Status 1 loads the survey content and status 2 loads the submitted result. Any other
			// status calls neither before the list is read.
			switch (Integer.valueOf(surveyBean.getSurveyStatus())) {
			// 未提交
			case 1:
				surveyPagerBean.getSurveyContent();
				break;
			// 已完成
			case 2:
				surveyPagerBean.getSurveyResult();
				break;
			default:
				break;
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					surveyTitle.setText(surveyPagerBean.getSurveyTitle());
					joinPeoples.setText("  "+surveyPagerBean.getJoinPeoples() + "人参加");
					SurveyQuestionBeanList = surveyPagerBean
							.getSurveyQuestionsList();
					// A null list skips building, and stopAndShowView is never called, so the
					// loading view stays.
					if (SurveyQuestionBeanList != null
							&& !""
									.equals(SurveyQuestionBeanList)) {
						index = 0;
						size = SurveyQuestionBeanList.size();
						// Builds rows in list order. For three questions it appends title 1,
						// control, title 2, control, title 3, control.
						while (index < size) {
							surveyQuestionBean = SurveyQuestionBeanList
									.get(index);
							setSurveyTitle(index + 1);
							allView();
							index++;
						}
						// Called only after every row is added, so the scroll view appears fully
						// built.
						loadingView.stopAndShowView(surveyScroll);
					}
				}
			});
		}
	}

	/*
	 * 提交数据，刷新页面
	 */
	class SubmitThread extends Thread {

		@Override
		public void run() {

			// Runs off the main thread; only the returned string is passed to the posted runnable.
			final String success = surveyPagerBean.submitAnswer();
			handler.post(new Runnable() {

				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// "0" shows a failure toast and "1" runs the success path. Other numbers only
					// dismiss the progress dialog, and a null or non-numeric result throws
					// NumberFormatException.
					switch (Integer.valueOf(success)) {
					// 失败
					case 0:
						Toast.makeText(SurveyInfoActivity.this, "评估提交失败！",
								Toast.LENGTH_SHORT).show();
						break;
					// 成功
					case 1:
						showFailDialog();
						// The bean is marked completed before the broadcast, so the receiver gets
						// status "2" under the key SurveyInfoActivity's class name.
						surveyBean.setSurveyStatus("2");
						Intent mIntent = new Intent(QuestionnaireActivity.ACTION);
						mIntent.putExtra(SurveyInfoActivity.class.getName(),
								surveyBean);
						SurveyInfoActivity.this.sendBroadcast(mIntent);
						break;
					}
				}
			});
		}
	}
}

/*
 * Shows the details of one exam before it starts and opens the answering page. The ExamBean comes
 * from ExamListActivity, serialized under that class's name. Its status decides whether the start
 * button is styled active and clickable. Starting passes the bean's id, name, timing and answer
 * counts to ExamDetailActivity. It then finishes this page, so going back from the paper does not
 * return here.
 */
package com.neusoft.mobilelearning.exam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.onlinelearning.R;

/**
 * 考试开始页面
 */
@ContentView(R.layout.exam_start)
public class ExamStartActivity extends TitleBaseActivity{
	// 开始考试按钮
	@ViewInject(R.id.exam_start_btn)
	private Button startBtn;

	// 开始时间提示
	@ViewInject(R.id.exam_start_time)
	private TextView startTimeTextView;

	// 结束时间提示
	@ViewInject(R.id.exam_start_end)
	private TextView endTimeTextView;

	// 时长提示
	@ViewInject(R.id.exam_start_long)
	private TextView longTimeTextView;

	// 及格分
	@ViewInject(R.id.exam_start_pass_score)
	private TextView passSorceTextView;

	// 题型
	@ViewInject(R.id.exam_start_question_type)
	private TextView questionTypeTextView;

	// 说明
	@ViewInject(R.id.exam_start_explanation)
	private TextView explanationTextView;

	private ExamBean examBean;

	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	// 初始化数据
	private void initData() {
		//从上个页面获取数据
		examBean = (ExamBean) getIntent().getSerializableExtra(
				ExamListActivity.class.getName());
		// Defaults to 0 when the caller omits "examStartTime"; ExamListActivity does not put it.
		time = getIntent().getLongExtra("examStartTime", 0);
		// The bean must be present in the intent, because every field below is read from it
		// without a null check.
		startTimeTextView.setText("开始：" + examBean.getStartTime());
		endTimeTextView.setText("结束：" + examBean.getEndTime());
		longTimeTextView.setText("时长：" + examBean.getContinueTime() + "分钟");
		passSorceTextView.setText("及格分：" + examBean.getPassScore());
		questionTypeTextView.setText("题型：" + examBean.getQuestionType());
		explanationTextView.setText("说明：" + examBean.getDescription());
		//判断考试状态 
		switch (Integer.valueOf(examBean.getExamStatus())) {
		case ExamBean.EXAM_STATUS_WAIT:
		case ExamBean.EXAM_STATUS_EXAMING:
		case ExamBean.EXAM_STATUS_EXAMED:
			startBtn.setBackgroundResource(R.drawable.trainingclass_button_begin);
			startBtn.setClickable(true);
			break;
		case 0:
		case ExamBean.EXAM_STATUS_NOT_BEGIN:
		case ExamBean.EXAM_STATUS_FINSH:
		default:
			startBtn.setBackgroundResource(R.drawable.questionnaire_gray);
			startBtn.setClickable(false);
			break;
		}
	}

	// 点击开始考试，进入考试详情页面
	@OnClick(R.id.exam_start_btn)
	public void onCloseClicked(View v) {
		
		Intent intent = new Intent();
		intent.setClass(this, ExamDetailActivity.class);
		intent.putExtra("examId", examBean.getExamId());
		intent.putExtra("ContinueTime", examBean.getContinueTime());
		intent.putExtra("examName", examBean.getExamName());
		intent.putExtra("endTime", examBean.getEndTime());
		// fType "0" opens the paper for taking. ExamResultActivity sends "2" to the same page.
		intent.putExtra("fType", "0");
		// An empty instanceId is sent for a new attempt, whereas ExamResultActivity forwards a
		// real one for review.
		intent.putExtra("instanceId", "");
		// The counts are sent as strings by concatenating them with "".
		intent.putExtra("answerNumber", examBean.getAnswerNumber()+"");
		intent.putExtra("userAnswerNumber", examBean.getUserAnswerNumber()+"");
		startActivity(intent);
		
		// Removing this page from the back stack means leaving the paper returns to whatever was
		// below it, such as the list or password page.
		ExamStartActivity.this.finish();
	}
	
	@Override
	public void setTitleLayout() {
		setTitleName("考试详情");
		setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initWidget(Object t) {
		
	}
}

/*
 * Shows the score passed in by the caller and offers three actions: review the answers, open the
 * exercise view, or close. The exam's instanceId, examId and examName are forwarded from this
 * page's own intent to both the detail and exercise pages. What each page shows is selected by the
 * fType extra.
 */
package com.neusoft.mobilelearning.exam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.onlinelearning.R;

/**
 * 考试结果页
 */
@ContentView(R.layout.exam_reslut)
public class ExamResultActivity extends BaseActivity {

	@ViewInject(R.id.tvScore)
	private TextView tvScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnLineLearningApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//初始化数据
	private void initData() {
		// A missing "examScore" extra defaults to 0, which is displayed as "0.0".
		tvScore.setText(getIntent().getFloatExtra("examScore", 0) + "");
	}

	@OnClick(R.id.rl_looknumber)
	public void onDetailClicked(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ExamDetailActivity.class);
		intent.putExtra("instanceId", getIntent().getStringExtra("instanceId"));
		intent.putExtra("examId", getIntent().getStringExtra("examId"));
		// Timing and answer-count extras are sent empty here because the detail page is opened for
		// review, with fType "2", not for a new attempt.
		intent.putExtra("continueTime", "");
		intent.putExtra("examName", getIntent().getStringExtra("examName"));
		intent.putExtra("endTime", "");
		intent.putExtra("answerNumber", "");
		intent.putExtra("userAnswerNumber", "");
		intent.putExtra("fType", "2");
		startActivity(intent);
	}

	@OnClick(R.id.rl_execise)
	public void onExerciseClicked(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ExerciseDetailActivity.class);
		intent.putExtra("instanceId", getIntent().getStringExtra("instanceId"));
		intent.putExtra("examId", getIntent().getStringExtra("examId"));
		intent.putExtra("examName", getIntent().getStringExtra("examName"));
		intent.putExtra("fType", "0");
		startActivity(intent);
	}

	@OnClick(R.id.rl_close)
	public void onCloseClicked(View v) {
		finish();

	}
}

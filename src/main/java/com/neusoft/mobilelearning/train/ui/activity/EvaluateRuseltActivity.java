/*
 * Shows the end screen after an evaluation is submitted. onCreate injects the views and reads the
 * boolean isResult extra that EvaluateActivity sets, defaulting to false; initData then picks the
 * heading and prompt text from it. The image button only closes the screen.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.onlinelearning.R;

/**
 * 评估结束页面
 */
@ContentView(R.layout.evaluate_result)
public class EvaluateRuseltActivity extends BaseActivity {
	@ViewInject(R.id.evaluate_result_text)
	private TextView evaluateResultTv;
	@ViewInject(R.id.evaluate_result_promte_text)
	private TextView evaluateResultPromteTv;

	@ViewInject(R.id.evaluate_result_imgbtn)
	private ImageButton imgBtn;

	/** 是否存在主观题 */
	private boolean isExistSubjective;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		isExistSubjective = getIntent().getBooleanExtra("isResult", false);
		initData();
	}

	private void initData() {
		// True shows the completion message; false asks the user to go on to the next course's
		// evaluation and clears the prompt.
		if (isExistSubjective) {
			evaluateResultTv.setText("评估已完成！");
			evaluateResultPromteTv
					.setText("恭喜您已完成本次培训班的全部内容，感谢您参与本次学习！");
		} else {
			evaluateResultTv.setText("请继续下一课程评估！");
			evaluateResultPromteTv.setText("");
		}
	}

	@OnClick(R.id.evaluate_result_imgbtn)
	public void backOnclik(View view) {
		finish();
	}
}

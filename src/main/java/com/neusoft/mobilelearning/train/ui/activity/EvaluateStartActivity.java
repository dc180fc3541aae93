/*
 * Entry screen for a training class's evaluation: it keeps the TrainClassDetailBean received in
 * its intent and, when the start button is pressed, passes it on to EvaluateActivity under the
 * same class-name key, then closes itself.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.mobilelearning.train.bean.TrainClassDetailBean;
import com.neusoft.onlinelearning.R;

/**
 * 开始评估
 */
@ContentView(R.layout.evaluate_start)
public class EvaluateStartActivity extends TitleBaseActivity {
	private TrainClassDetailBean trainClassDetailBean;
	@ViewInject(R.id.learning_assessment_btnStart)
	private Button learningAssessmentBtnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// Read under the bean's class name; if the extra is absent, the field is null and is
		// forwarded as null.
		trainClassDetailBean = (TrainClassDetailBean) getIntent()
				.getSerializableExtra(TrainClassDetailBean.class.getName());

	}

	@Override
	public void setTitleLayout() {
		setTitleName("学习效果评估");
		setleftOnClickListener(R.drawable.list_icon_return,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EvaluateStartActivity.this.finish();
					}
				});
	}

	@Override
	public void initWidget(Object obj) {
	}

	// 开始评估按钮
	@OnClick(R.id.learning_assessment_btnStart)
	public void btnStartOnClick(View view) {
		Intent intent = new Intent(EvaluateStartActivity.this, EvaluateActivity.class);
		intent.putExtra(TrainClassDetailBean.class.getName(), trainClassDetailBean);
		startActivity(intent);
		// Finishing here means that backing out of EvaluateActivity does not return to this start
		// screen.
		this.finish();
	}

}

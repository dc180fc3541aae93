/*
 * Shows one survey's introduction and lets the user start it. The SurveyBean passed in by the list
 * screen supplies the survey id. A background thread fetches the introduction and posts back to
 * fill the summary and rules, grey out the start button when flagged, and swap the loading view
 * for the content. If the fetch fails, a message is shown and the screen closes. The start button
 * hands the same bean on to SurveyInfoActivity.
 */
package com.neusoft.mobilelearning.questionnaire.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyIntroduceBean;
import com.neusoft.onlinelearning.R;

/**
 * 需求调查开始界面
 *
 */
@ContentView(R.layout.questionnaire_start)
public class QuestionnaireStartActivity extends TitleBaseActivity{
	/**
	 * Read from the intent under the SurveyBean class-name key, the same key the list screen
	 * writes.
	 */
	private SurveyBean surveyBean;//需求调查列表信息
	private SurveyIntroduceBean surveyIntroduceBean;//需求调查介绍
	private Handler handler = new Handler();
	@ViewInject(R.id.C_SUMMARY)TextView cSummary;
	@ViewInject(R.id.C_RULES)TextView cRules;
	@ViewInject(R.id.questionnaire_start)private Button questionnaireStart;
	@ViewInject(R.id.layout_introduction)private RelativeLayout layoutIntroduction;
	@ViewInject(R.id.survey_loadingView)private LoadingView loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}
	
	public void initData(){
		// The bean must be read before the thread starts, because the thread takes the survey id
		// from it.
		surveyBean=(SurveyBean)getIntent().getSerializableExtra(SurveyBean.class.getName());
		SurveyIntroduceThread SurveyIntroduce = new SurveyIntroduceThread();
		OnLineLearningApplication.getThreadService().execute(SurveyIntroduce);
	}
	
	@OnClick(R.id.questionnaire_start)
	public void StartOnClick(View view){
		Intent intent = new Intent(QuestionnaireStartActivity.this,SurveyInfoActivity.class);
		intent.putExtra(SurveyBean.class.getName(),surveyBean);
		startActivity(intent);	
		// Finishing here means Back from the info screen skips the introduction.
		finish();
	}
	/**获取需求调查介绍**/
	class SurveyIntroduceThread extends Thread {
		@Override
		public void run() {
			// Filled in place by getSurveyIntroduce; the posted runnable then reads its fields on
			// the main thread.
			surveyIntroduceBean = new SurveyIntroduceBean();
			try {
				surveyIntroduceBean.setSurveyId(surveyBean.getSurveyId());
				surveyIntroduceBean.getSurveyIntroduce();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(surveyIntroduceBean!=null&&!"".equals(surveyIntroduceBean)){
							cSummary.setText(surveyIntroduceBean.getC_SUMMARY().toString());
							cRules.setText(surveyIntroduceBean.getC_RULES().toString());
							// A C_GRAY value of 1 greys out the start button and stops it taking
							// clicks; 0 and any other value leave it as it is.
							switch(Integer.valueOf(surveyIntroduceBean.getC_GRAY())){
								case 0:break;
								case 1:
									questionnaireStart.setBackgroundResource(R.drawable.questionnaire_gray);
									questionnaireStart.setClickable(false);
									break;
							}
							
						}
						// Swaps the loading view for the filled-in introduction. If the fetch
						// throws, a message is shown and this screen closes instead.
						loadingView.stopAndShowView(layoutIntroduction);
					}
				});
			} catch (BaseException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(QuestionnaireStartActivity.this, "获取需求调查介绍失败，请稍后重试", Toast.LENGTH_SHORT).show();
						// Closes this screen once the failure message has been shown.
						finish();
					}
				});
			}
		}
	}
	@Override
	public void initWidget(Object object) {
		
	}

	@Override
	public void setTitleLayout() {
		setTitleName("培训班课程需求调查");
		setleftOnClickListener(R.drawable.list_icon_return,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

}

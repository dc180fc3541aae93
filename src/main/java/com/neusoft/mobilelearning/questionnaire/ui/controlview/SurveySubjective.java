/*
 * A multi-line text box for one subjective survey question, whose answer lives in the first item
 * of the question bean. The constructor stores both beans and then calls initView, which styles
 * the box. When the survey status parses to 2, initView also fills in the saved answer and
 * disables the box through result. After that, every text change is written into that first item
 * and passed to the question bean's updateSurveyItemSelectState.
 */
package com.neusoft.mobilelearning.questionnaire.ui.controlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyQuestionsBean;

@SuppressLint("ViewConstructor")
public class SurveySubjective extends EditText {
	private Context mContext;
	private SurveyBean surveyBean;
	private SurveyQuestionsBean surveyQuestionsBean;

	public SurveySubjective(Context context, SurveyBean surveyBean,
			SurveyQuestionsBean surveyQuestionsBean) {
		super(context);
		mContext = context;
		this.surveyBean = surveyBean;
		this.surveyQuestionsBean = surveyQuestionsBean;
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {
		// The height is a fixed 300 pixels and the width fills the parent. These LinearLayout
		// parameters assume the box is placed in a LinearLayout.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 300));// 靠左上
		this.setGravity(Gravity.LEFT | Gravity.TOP);
		this.setTextColor(Color.BLACK);
		this.setPadding(20, 10, 0, 10);
		this.setHint("请输入内容(大于20字)");
		this.setHintTextColor(Color.GRAY);
		this.setBackground(null);
		this.setTextSize(15);
		// The status string must parse as an integer, or Integer.valueOf throws
		// NumberFormatException before the view is set up.
		if (Integer.valueOf(surveyBean.getSurveyStatus()) == 2) {
			// This assumes the question has at least one item; an empty list makes get(0) throw.
			this.setText(surveyQuestionsBean.getSurveyItemList().get(0)
					.getiEnter());// 从本地数据中去填入数据
		}

		// The stored text is set and the status is applied before the watcher below is added, so
		// restoring the saved answer does not trigger a write-back.
		result(this);// 根据问卷的状态设置组件的状态

		// 内容变化时写回问卷数据
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The item is looked up again on each change rather than cached. Its id is what
				// tells the question bean which item now has an answer.
				SurveyItemBean surveyItemBean=surveyQuestionsBean.getSurveyItemList().get(0);//获取item
				surveyItemBean.setiEnter(editable.toString());
				surveyQuestionsBean.updateSurveyItemSelectState(surveyItemBean.getiId(), editable.toString());//表明已经选择了
			}
		});
	}

	/**
	 * 根据问卷的状态设置组件的属性，状态为2时不可编辑
	 * 
	 * @param view
	 */
	public void result(View view) {
		// Only status 2 changes the view, by disabling it; any other parsed value leaves the box
		// editable.
		switch (Integer.valueOf(surveyBean.getSurveyStatus())) {
		case 2:
			view.setEnabled(false);
			break;
		default:
			break;
		}
	}

}

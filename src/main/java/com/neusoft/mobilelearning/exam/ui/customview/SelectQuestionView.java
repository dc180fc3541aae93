/*
 * Scrollable question picker. One inflated root layout holds a section for each map in the list
 * passed to setData, and each section shows a title and a numbered button per question. Button
 * colours encode each question's state, and a click reports that question's id through
 * ExamSelectWindowCallback. init runs from both constructors before setData can be called, because
 * setData inflates with layoutInflater and appends to sectionQuestionLinearLayout.
 */
package com.neusoft.mobilelearning.exam.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSelectWindowCallback;
import com.neusoft.onlinelearning.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 考试-选择题目界面
 */
public class SelectQuestionView extends ScrollView {

	private Context context;
	private LayoutInflater layoutInflater;
	private LinearLayout sectionQuestionLinearLayout;
	private ExamSelectWindowCallback examSelectWindowCallback;

	/** 构造 */
	@SuppressLint("InflateParams")
	public SelectQuestionView(Context context) {
		super(context);
		init(context);
	}

	public SelectQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** 初始化 */
	@SuppressLint("InflateParams")
	private void init(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		sectionQuestionLinearLayout = (LinearLayout) layoutInflater
				.inflate(R.layout.layout_secect_question, null);
		// ScrollView accepts a single direct child, so every section is added to this layout
		// instead of to the ScrollView itself.
		this.addView(sectionQuestionLinearLayout);
	}

	/** 设置各题目项
	 * @param fType 为"0"时选中的题目显示为蓝色*/
	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	public void setData(String fType,List<Map<String, List<ExamQuestionBean>>> dataList,
			ExamSelectWindowCallback examSelectWindowCallback) {
		this.examSelectWindowCallback = examSelectWindowCallback;
		// A null list is treated as empty and produces no sections. setData never removes earlier
		// sections, so a second call appends its sections after the first set.
		int dataLength = dataList==null?0:dataList.size();
		for(int j=0;j<dataLength;j++) {
			// ==获得section title和gridview
			LinearLayout sectionQuestionView = (LinearLayout) layoutInflater
					.inflate(R.layout.custom_layout_select_question, null);
			AutoNextLineLinearlayout gridView = (AutoNextLineLinearlayout) sectionQuestionView
					.findViewById(R.id.gvQuestion);
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);

			TextView tvSection = (TextView) sectionQuestionView.findViewById(R.id.tvSection);
			Map<String, List<ExamQuestionBean>> examQuestionBeanMap = dataList.get(j);
			Set<Map.Entry<String, List<ExamQuestionBean>>> set = examQuestionBeanMap.entrySet();
			// 只处理第一个条目
			Iterator<Map.Entry<String, List<ExamQuestionBean>>> it = set.iterator();
			// Only the first entry of each map is used, so a map holding three titles still yields
			// one section. An empty map adds a section with the layout's default title and no
			// buttons.
			if (it.hasNext()) {
				Map.Entry<String, List<ExamQuestionBean>> entry = it.next();
				//==设置section title
				String title = entry.getKey();
				tvSection.setTextColor(context.getResources().getColor(R.color.black));
				tvSection.setGravity(Gravity.CENTER);	
				tvSection.setPadding(20, 20, 20, 20);				
				tvSection.setText(title);
				
//==				配置gridview中内容并且显示
				List<ExamQuestionBean> questionList = entry.getValue();
				for(int i=0;i<questionList.size();i++){
//					选择题内容赋值
					final ExamQuestionBean examQuestionBean = questionList.get(i);
					// Colour rules: a checked question is blue when fType is "0"; otherwise it is
					// green if isYesOrNo() is true and red if it is false, with white text in both
					// cases. An unchecked question is white with blue text.
					TextView qestionTv = new TextView(context);					
					MarginLayoutParams mlp = new MarginLayoutParams(1, 1);
					// The 20px right margin spaces each button from its neighbour.
					mlp.rightMargin = 20;
					qestionTv.setLayoutParams(mlp);
//				已选中的题目设置背景色，未选中为白底蓝字
					if (examQuestionBean.isChecked()) {	
						//fType为"0"时选中为蓝色，否则答对为绿色，答错为红色
						if ("0".equals(fType)) {
							qestionTv.setBackgroundColor(context.getResources().getColor(R.color.blue));
						} else {
							if (examQuestionBean.isYesOrNo()) {
								qestionTv.setBackgroundColor(context.getResources()
										.getColor(R.color.green1));
							} else {
								qestionTv.setBackgroundColor(context.getResources()
										.getColor(R.color.red));
							}
						}
						qestionTv.setTextColor(context.getResources().getColor(R.color.white));
					} else {
						qestionTv.setBackgroundColor(context.getResources().getColor(R.color.white));
						qestionTv.setTextColor(context.getResources().getColor(R.color.blue));
					}
//				设置选择题文字居中，内边距，并设置选择题文字大小
					qestionTv.setGravity(Gravity.CENTER);
					qestionTv.setPadding(40, 30, 40, 30);
					qestionTv.setTextSize(18);				
					qestionTv.setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							// Reports the question id, not the 1-based label. For the third button
							// of a section the label is "3", but the callback gets that bean's
							// getQuestionId().
							examSelectWindowCallback.onExamClicked(examQuestionBean.getQuestionId());						
						}
					});
					// Numbering restarts at 1 in each section, because i is the index within this
					// section's list.
					qestionTv.setText(String.valueOf(i+1));
					gridView.addView(qestionTv);					
				}			
			}
			
			Log.i("SelectQuestionView", "把整个title+gridView添加进Layout");
			sectionQuestionLinearLayout.addView(sectionQuestionView);
		}
		
	}	
}

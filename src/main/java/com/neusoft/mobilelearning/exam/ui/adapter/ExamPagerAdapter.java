/*
 * Fills one ViewPager page per exam question. Each pre-built ScrollView in viewList gets the
 * question's order, body and score from dataList at the same position, then radio buttons, check
 * boxes or a text box for its options. A change to those widgets builds an ExamAnswerBean and
 * reports it through ExamSubmitAnswerCallback as saveAnswer or removeAnswer. It also records a
 * select state on the option bean, which is read back when the page is rebuilt. When fType is not
 * "0", the inputs are disabled and the correct answer is shown.
 */
package com.neusoft.mobilelearning.exam.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.neusoft.mobilelearning.exam.bean.exam.ExamAnswerBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionItemBean;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSubmitAnswerCallback;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 类名称：ExamPagerAdapter<br>
 * 类描述：绘制题目界面<br>
 * 类备注：<br>
 */
public class ExamPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> viewList;
	private List<ExamQuestionBean> dataList;
	private ExamSubmitAnswerCallback examSubmitAnswerCallback;
	private ExamBean examBean;
	private LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	private String fType = "";//"0"为可答题，其他值仅可查看并显示正确答案

	public ExamPagerAdapter(Context context,String fType,ExamBean examBean,List<View> viewList,
			List<ExamQuestionBean> dataList,ExamSubmitAnswerCallback examSubmitAnswerCallback) {
		super();
		this.context = context;
		this.fType = fType;
		this.examBean = examBean;
		this.viewList = viewList;
		this.dataList = dataList;
		this.examSubmitAnswerCallback = examSubmitAnswerCallback;
	}

	@Override
	public int getCount() {
		// The page count comes from viewList alone, so dataList must hold an entry for each of
		// these positions.
		return viewList == null ? 0 :viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewGroup) container).addView(allocationView(position));
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		return viewList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position));
	}

	/**
	 * allocationView:给每条题目分配空间 <br>
	 * 
	 * @param position
	 *            题目位置
	 * @return 填充后的题目视图
	 */
	private View allocationView(int position) {
		ScrollView scroll = (ScrollView) viewList.get(position);
		LinearLayout llContent = (LinearLayout) scroll.findViewById(R.id.llContent);
		TextView tvEaxm = (TextView) llContent.findViewById(R.id.tvEaxm);
		TextView tvFraction = (TextView) llContent.findViewById(R.id.tvFraction);
		LinearLayout contentLayout = (LinearLayout) llContent.findViewById(R.id.content_layout);
		// Clearing first keeps options from being added twice when a page is instantiated again
		// after destroyItem.
		contentLayout.removeAllViews();
		final ExamQuestionBean examQuestionBean = dataList.get(position);
		Log.i("题干", examQuestionBean.getBody());
		tvEaxm.setText(examQuestionBean.getcOrder() + "."+ examQuestionBean.getBody());
		tvFraction.setText("(" + examQuestionBean.getScore() + "分)");

		// 获取选项列表
		final List<ExamQuestionItemBean> itemList = examQuestionBean.getExamQuestionItemList();
		switch (examQuestionBean.getqType()) {
		case ExamQuestionBean.SINGLE_SELECTION:
		case ExamQuestionBean.ESTIMATE_QUESTION:
			// 单选;增加单选题,判断题选项
			RadioGroup radioGroup=new RadioGroup(context);
			radioGroup.setLayoutParams(lp);
			// Each radio button takes the option's itemId as its view id, so RadioGroup.check can
			// select by it. Checking one button in the group unchecks the previous one, whose
			// listener then reports removeAnswer for that option.
			for (int i = 0, len = itemList.size(); i < len; i++) {
				final ExamQuestionItemBean examQuestionItemBean = itemList.get(i);
				RadioButton radioButton = new RadioButton(context);
				radioButton.setId(examQuestionItemBean.getItemId());
				radioButton.setLayoutParams(lp);
				radioButton.setPadding(16, 10, 0, 10);
				radioButton.setButtonDrawable(R.drawable.radio_button_selector);
				radioButton.setTextSize(14);
				Log.i("单选选项or判断", examQuestionItemBean.getContent());
				// 65 is 'A', so options are lettered by position: i = 0 gives "A" and i = 2 gives
				// "C".
				radioButton.setText(((char)(65+i)) + "  "+ examQuestionItemBean.getContent());
				radioButton.setTextColor(Color.BLACK);
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								ExamAnswerBean examAnswerBean = getExamAnswerBean(examQuestionBean,examQuestionItemBean);
								updateExamQuestionItemSelectState(isChecked, examQuestionItemBean, examAnswerBean);
							}
						});
                radioGroup.addView(radioButton);
                // The listener is attached before this check, so restoring a stored selection runs
                // it and calls saveAnswer for that option again.
                if(examQuestionItemBean.getSelectState()) {
                	radioGroup.check(radioButton.getId());
                }
                // 是否只能查看
                if(!"0".equals(fType)) {
                	radioButton.setEnabled(false);
                }
			}
			contentLayout.addView(radioGroup);
			break;
		case ExamQuestionBean.MULTIPLE_CHOICE:
			// 复选:增加复选题选项
			for (int i = 0, len = itemList.size(); i < len; i++) {
				final ExamQuestionItemBean examQuestionItemBean = itemList.get(i);
				// 选项选择状态改变时更新答案
				final CheckBox checkBox = new CheckBox(context);
				checkBox.setTag(examQuestionItemBean);
				checkBox.setLayoutParams(lp);
				checkBox.setPadding(16, 10, 0, 10);
				checkBox.setButtonDrawable(R.drawable.check_box_selector);
				checkBox.setTextSize(14);
				Log.i("复选选项", examQuestionItemBean.getContent());
				checkBox.setText(((char)(65+i)) + "  "+ examQuestionItemBean.getContent());
				checkBox.setTextColor(Color.BLACK);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
								ExamAnswerBean examAnswerBean = getExamAnswerBean(examQuestionBean,examQuestionItemBean);
								updateExamQuestionItemSelectState(isChecked, examQuestionItemBean, examAnswerBean);
							}
						});
				// As with the radio buttons, the listener is already set, so restoring a checked
				// box reports saveAnswer. Each box is reported on its own, giving one answer per
				// checked option.
				checkBox.setChecked(examQuestionItemBean.getSelectState());
				// 是否只能查看
				if(!"0".equals(fType)) {
					checkBox.setEnabled(false);
				}
				contentLayout.addView(checkBox);
			}
			break;
		case ExamQuestionBean.SUBJECTIVE_ITEM:
			// 主观:增加主观题输入框		
            final ExamQuestionItemBean examQuestionItemBean = itemList.get(0);
			EditText editText = new EditText(context);
			editText.setGravity(Gravity.LEFT | Gravity.TOP);
			editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,500));
			editText.setPadding(15, 15, 15, 15);
			editText.setTextSize(15);			
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable editable) {
					// The option's content is updated before the answer bean is built, so
					// getExamAnswerBean copies the new text into both answer and content.
					examQuestionItemBean.setContent(editable.toString());
					ExamAnswerBean examAnswerBean = getExamAnswerBean(examQuestionBean,examQuestionItemBean);
					examAnswerBean.setContent(editable.toString());//存放主观题作答内容
					// Replaces the type copied from the question with 6.
					examAnswerBean.setQuestionType(6);
					// Non-empty text saves the answer and marks the option selected. Clearing the
					// box removes the answer and marks the option unselected.
					if(editable.length()>0) {
						updateExamQuestionItemContent(examAnswerBean, examQuestionItemBean,true);
					}else {
						updateExamQuestionItemContent(examAnswerBean, examQuestionItemBean,false);
					}
				}
			});
			// Set after the watcher is added, so restoring stored text runs afterTextChanged and
			// reports the answer again.
			editText.setText(itemList.get(0).getContent());
			// 是否只能查看主观题
			if(!"0".equals(fType)) {
				editText.setEnabled(false);
			}
			contentLayout.addView(editText);
			break;
		}
		LinearLayout layout1 = (LinearLayout) llContent.findViewById(R.id.layout1);//仅查看时显示正确答案
		TextView tvAnswer = (TextView)layout1.findViewById(R.id.answer_textview);
		// In view-only mode, the layout1 block shows the question's getIsranswer value as the
		// correct answer. In answer mode it is hidden.
		if (!"0".equals(fType)) {
			layout1.setVisibility(View.VISIBLE);
	        tvAnswer.setText("正确答案："+examQuestionBean.getIsranswer());            		 	
		}else {
			layout1.setVisibility(View.GONE);
		}
		return scroll;
	}
	/**
	 * 更新主观题作答内容
	 * @param examAnswerBean
	 * @param itemBean
	 * @param isChecked 
	 */
	private void updateExamQuestionItemContent(ExamAnswerBean examAnswerBean, ExamQuestionItemBean itemBean, boolean isChecked) {
	    // Same save-or-remove and 1-or-0 select code as updateExamQuestionItemSelectState, driven
	    // by whether the text box is empty.
	    if(isChecked){
	    	examSubmitAnswerCallback.saveAnswer(examAnswerBean);
	    	itemBean.setSelectStateCode(1);
	    }else{
	    	examSubmitAnswerCallback.removeAnswer(examAnswerBean);
	    	itemBean.setSelectStateCode(0);
	    }
	}
	/**
	 * 更新选中的题
	 * @param isChecked 
	 * @param itemBean 
	 * @param examAnswerBean 
	 */
	private void updateExamQuestionItemSelectState(boolean isChecked,ExamQuestionItemBean itemBean, ExamAnswerBean examAnswerBean) {
		// Select state code 1 marks the option chosen and 0 clears it. allocationView reads this
		// back through getSelectState when the page is rebuilt.
		if(isChecked){
			examSubmitAnswerCallback.saveAnswer(examAnswerBean);
			itemBean.setSelectStateCode(1);
		}else{
			examSubmitAnswerCallback.removeAnswer(examAnswerBean);
			itemBean.setSelectStateCode(0);
		}
	}
	/**
	 * 构建考试答案Bean
	 * @param examQuestionBean
	 * @param examQuestionItemBean
	 * @return
	 */
	
	private ExamAnswerBean getExamAnswerBean(ExamQuestionBean examQuestionBean,
			ExamQuestionItemBean examQuestionItemBean) {
		// A new bean is built on every change, so the callback receives a different object each
		// time, even for the same option.
		ExamAnswerBean examAnswerBean=new ExamAnswerBean();
		examAnswerBean.setSectionId(String.valueOf(examQuestionBean.getSectionId()));
		examAnswerBean.setQuestionId(String.valueOf(examQuestionBean.getQuestionId()));
		String itemId = String.valueOf(examQuestionItemBean.getItemId());
		// Subjective answers carry the typed text; other types carry the option's itemId as a
		// string, so itemId 42 gives the answer "42".
		if(examQuestionBean.getqType() == ExamQuestionBean.SUBJECTIVE_ITEM){
			examAnswerBean.setAnswer(examQuestionItemBean.getContent());//主观题答案保存作答内容，客观题保存选项Id
		}else{
			examAnswerBean.setAnswer(itemId);
		}
		examAnswerBean.setOrder(String.valueOf(examQuestionBean.getcOrder()));
		// itemOrder comes from the option's cOrder, while order comes from the question's.
		examAnswerBean.setItemOrder(examQuestionItemBean.getcOrder());
		examAnswerBean.setScore(String.valueOf(examQuestionBean.getScore()));
		examAnswerBean.setQuestionType(examQuestionBean.getqType());
		examAnswerBean.content = examQuestionItemBean.getContent();//传递文本内容，答题完成后核对答案文本用
		return examAnswerBean;
	}	
}

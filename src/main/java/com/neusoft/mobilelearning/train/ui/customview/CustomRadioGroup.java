/*
 * Builds, for one evaluation question, a vertical layout with a bold title and a horizontal row of
 * five rating radio buttons. The buttons are created in a global-layout callback, because each
 * one's width is the group's measured width divided by five. A Boolean tag on the group makes sure
 * they are added only once. An answer of -1 leaves the buttons clickable; any other answer locks
 * them and pre-checks the button whose score equals it. Checking a button writes its score into
 * the bean and notifies the GroupRadioCallBack.
 */
package com.neusoft.mobilelearning.train.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.mobilelearning.train.bean.EvaluateQuestionsBean;
import com.neusoft.mobilelearning.train.ui.code.view.GroupRadioCallBack;
import com.neusoft.onlinelearning.R;

public class CustomRadioGroup extends LinearLayout{

	private RadioGroup radioGroup;
	private Context context;
	private int radioGroupWidth = 0;
	private EvaluateQuestionsBean customObject;
	private LinearLayout.LayoutParams lp;
	private boolean isGroupClicked = false;
	private GroupRadioCallBack callBack;
	private boolean isClickable;
	
	/**
	 * In this constructor customObject is still null, so initWidget only sets the layout params
	 * and orientation and adds no children.
	 */
	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initWidget();
	}
	/**
	 * @param context
	 * @param customObject
	 * @param callBack
	 */
	public CustomRadioGroup(Context context,EvaluateQuestionsBean customObject,GroupRadioCallBack callBack) {
		super(context);
		this.context = context;
		this.customObject = customObject;
		this.callBack = callBack;
		// The bean and callback must be assigned before initWidget runs, because it and the button
		// listeners read both.
		initWidget();
	}

	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void initWidget() {
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setOrientation(VERTICAL);
		// With no question bean there is nothing to show, and a later setValue call does not build
		// the widget.
		if(customObject == null){
			return;
		}
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(customObject.getqTitle());
		textView.setTextSize(18);
		textView.setTextColor(Color.BLACK);
		TextPaint tp = textView.getPaint();//获得TextPaint对象
		tp.setFakeBoldText(true);//设置为粗体
		textView.setPadding(13, 13, 13, 13);
		this.addView(textView);
		radioGroup = new RadioGroup(context);
		// A tag of true means the buttons are not yet created; the listener sets it to false after
		// adding them, since onGlobalLayout fires on every layout pass.
		radioGroup.setTag(true);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		radioGroup.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		radioGroup.setPadding(0, 20, 0, 40);
		Log.i(CustomRadioGroup.class.getName(), "Answer is "+customObject.getAnswer());
		// An answer of -1 means unanswered, so the buttons stay clickable; Integer.valueOf throws
		// on a non-numeric answer.
		if(-1 == Integer.valueOf(customObject.getAnswer()).intValue()){
			isClickable = true;
		}else{
			isClickable = false;
		}
		radioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if((Boolean)radioGroup.getTag() == true){
					Log.i(CustomRadioGroup.class.getName(), "" +
							"radioGroup size is "+radioGroup.getWidth());
					radioGroupWidth = radioGroup.getWidth();
					final int size = 5;
					// Each button gets a fifth of the measured width, so a 1000-pixel group gives
					// 200-pixel buttons; the int cast truncates, so a 1003-pixel group also gives
					// 200.
					lp = new LinearLayout.LayoutParams((int)(radioGroupWidth/Float.valueOf(size).floatValue()), ViewGroup.LayoutParams.WRAP_CONTENT);
					for(int index = 0; index < size; index++){
						final RadioButton rb = new RadioButton(context);
						// The tag holds the score, falling from 5 for the first button to 1 for
						// the fifth (index 0 scores 5, index 4 scores 1).
						rb.setTag(5-index);
						rb.setLayoutParams(lp);
						String text = new String();
						switch(index + 1){
						case 1:
							text = "非常同意";
							break;
						case 2:
							text = "同意";
							break;
						case 3:
							text = "一般";
							break;
						case 4:
							text = "不同意";
							break;
						case 5:
							text = "很不同意";
							break;
						}
						rb.setText(text);
						rb.setPadding(6, 2, 6, 2);
						rb.setTextSize(13);
						rb.setGravity(Gravity.CENTER);
						rb.setButtonDrawable(android.R.color.transparent);
						rb.setBackgroundResource(R.drawable.train_radio_button_selector);
						// Ids are the indices 0 to 4; the answer saved to the bean is taken from
						// the tag, not the id.
						rb.setId(index);
						setRadioTextColor(rb, rb.isChecked());
						//对rb进行默认设置
						setRedioButton(rb, index, customObject.getAnswer());
						// The listener is attached after setRedioButton, so pre-checking a saved
						// answer does not fire it.
						rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// This runs for both the newly checked and the newly unchecked
								// button, so both recolour and the callback fires twice, but only
								// the checked button writes its score.
								setRadioTextColor(rb, isChecked);
								customObject.setChecked(true);
								isGroupClicked = true;
								callBack.isChecked(isGroupClicked);
								if(isChecked)
								{
									customObject.setAnswer(rb.getTag()+"");
									Log.i(CustomRadioGroup.class.getName(), ""+rb.getTag());
								}
							}
						});
						radioGroup.addView(rb);
						
					}
					radioGroup.setTag(false);
				}
				
			}
		});
		this.addView(radioGroup);
		// This runs before any layout pass, so the width logged here is still zero.
		Log.i(CustomRadioGroup.class.getName(), "radioGroup size is "+radioGroup.getWidth());
	}
	
		
	
	
	/**
	 * Replaces the bean field only and rebuilds nothing, though the button listeners read this
	 * field and so write later answers to the new bean.
	 */
	public void setValue(EvaluateQuestionsBean customObject){
		this.customObject = customObject;
	}
	
	private void setRadioTextColor(RadioButton buttonView,boolean isChecked)
	{
		if(isChecked)
		{
			buttonView.setTextColor(context.getResources().getColor(android.R.color.white));
		}
		else
		{
			buttonView.setTextColor(context.getResources().getColor(R.color.grey_script));
		}
	}
	
	/**
	 * Applies the clickable lock decided in initWidget and checks the button whose score (5 -
	 * index) equals the saved answer; for example, answer "4" checks index 1. The text is set
	 * white here because no listener is attached yet to do it.
	 */
	public void setRedioButton(RadioButton rb,int index,String answer)
	{
		if(isClickable)
		{
			rb.setClickable(true);
		}else
		{
			rb.setClickable(false);
		}
		if((5-index)==Integer.valueOf(answer))
		{
			rb.setTextColor(context.getResources().getColor(android.R.color.white));
			rb.setChecked(true);
		}
	}
	/**
	 * Becomes true once any button has changed state after its listener was attached, and is never
	 * reset to false.
	 */
	public boolean getIsGroupClicked(){
		return isGroupClicked;
	}
	

}

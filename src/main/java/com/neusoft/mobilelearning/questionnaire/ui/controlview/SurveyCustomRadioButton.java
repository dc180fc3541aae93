/*
 * Builds one tappable survey option row: a radio indicator, the option text to its right and, for
 * type 1, a text field after the text that starts disabled. The whole row handles clicks. A click
 * flips the stored checked flag, mirrors it on the indicator, reports the row's index to the
 * callback set by the owning group and, for type 1, enables the text field. The callback and index
 * come from setCustomRButtonCheckCallback, so the index stays 0 until a group assigns it.
 */
package com.neusoft.mobilelearning.questionnaire.ui.controlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.ui.callback.SurveyCustomCallback;
import com.neusoft.onlinelearning.R;

@SuppressLint("ViewConstructor")
public class SurveyCustomRadioButton extends RelativeLayout implements View.OnClickListener{

    private SurveyCustomCallback surveyCustomCallback;

    private Context mContext;

    private RadioButton radioButton;

    private TextView tvBody;

    private SurveyItemBean surveyItemBean;

    private EditText etOther;

    private String body;

    /**
     * Position of this row within its group, as assigned by setCustomRButtonCheckCallback; it is
     * reported on every click.
     */
    private int index = 0;

    /**
     * Row kind: 1 adds the text field, and any other value gives a plain option row.
     */
    private int type;

    /**
     * The row's own checked flag, kept in step with radioButton by setChecked and onClick; groups
     * read it through isChecked.
     */
    private boolean checked;

    public SurveyCustomRadioButton(Context context, String body, int type, SurveyItemBean surveyItemBean) {
        super(context);
        this.body = body;
        this.mContext = context;
        this.type = type;
        this.surveyItemBean = surveyItemBean;
        initView();
        initData();
    }

    public EditText getEditText(){
        return etOther;
    }

    @SuppressLint("NewApi")
    private void initView() {

        setOnClickListener(this);

        // The row's view id is the item's id parsed as an integer, so a non-numeric id throws
        // NumberFormatException; groups report this id to their listeners.
        this.setId(Integer.valueOf(surveyItemBean.getiId()));

        setPadding(getDP(mContext, 13), getDP(mContext, 13),
                getDP(mContext, 13), getDP(mContext, 13));

        radioButton = new RadioButton(mContext);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Not clickable, so taps reach the row's onClick, which keeps the flag and the callback in
        // step.
        radioButton.setClickable(false);
        radioButton.setLayoutParams(params1);
        radioButton.setButtonDrawable(R.drawable.radio_button_selector);
        // Fixed ids let the RIGHT_OF rules below place the text after the indicator and the text
        // field after the text; the rules resolve within this row.
        radioButton.setId(R.id.custom_radio_button_id);
        radioButton.setPadding(20, 20, 0, 20);
        addView(radioButton);

        tvBody = new TextView(mContext);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.RIGHT_OF, radioButton.getId());
        params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tvBody.setLayoutParams(params2);
        tvBody.setId(R.id.custom_radio_button_text_id);
        tvBody.setPadding(getDP(mContext, 8), 0, 0, 0);
        tvBody.setTextSize(18);
        tvBody.setTextColor(mContext.getResources().getColor(android.R.color.black));
        tvBody.getText();
        tvBody.setGravity(Gravity.CENTER_VERTICAL);
        addView(tvBody);

        if(type == 1) {
            etOther = new EditText(mContext);
            LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params3.addRule(RelativeLayout.RIGHT_OF, tvBody.getId());
            params3.setMargins(0, 0, Utils.dip2px(mContext, 20), 0);
            params3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            etOther.setLayoutParams(params3);
            // Stays disabled until the row is clicked.
            etOther.setEnabled(false);
            etOther.setTextSize(15);
            etOther.setBackgroundResource(R.drawable.bg_edittext);
            etOther.setTextColor(mContext.getResources().getColor(android.R.color.black));
            etOther.setGravity(Gravity.CENTER_VERTICAL);
            addView(etOther);
        }
    }

    private void initData() {
        tvBody.setText(body);
    }
    
    public void setCustomRButtonCheckCallback(SurveyCustomCallback surveyCustomCallback, int index) {
    	this.surveyCustomCallback = surveyCustomCallback;
    	this.index = index;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        // Only valid for type 1 rows, because etOther is created only for them.
        etOther.addTextChangedListener(textWatcher);
    }

    public boolean isChecked() {
        return this.checked;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
        radioButton.setChecked(this.checked);
    }
    
    public int getIndex(){
    	return index;
    }

    /**
     * Converts dp to pixels with the screen density and truncates; for example 13 dp at density
     * 1.5 gives 19.5, returned as 19.
     */
    public int getDP(Context context, int DP) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DP, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // Flips the flag. When a SurveyCustomRadioGroup supplied the callback, its drawChecked
        // then checks this row again, so tapping an already checked row leaves it checked.
        this.checked = this.checked ? false : true;
        radioButton.setChecked(this.checked);
        if (surveyCustomCallback != null) {
        	surveyCustomCallback.onChecked(index);
        }
        if(type == 1) {
            etOther.setEnabled(true);
        }
    }

    /**
     * Disables the text field; like setString and setTextWatcher, it needs a type 1 row.
     */
    public void Enabled(){
        etOther.setEnabled(false);
    }

    public void setString(String text){
        etOther.setText(text);
    }
}

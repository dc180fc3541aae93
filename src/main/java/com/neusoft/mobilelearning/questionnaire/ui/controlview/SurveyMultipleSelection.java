/*
 * Shows a multiple-choice question as a vertical list of check boxes, one per item, labeled A, B,
 * C in iNum order. Each box starts checked when its item's answer is "Y". Later changes write "Y"
 * or "N" to the item and pass the new state to updateSurveyItemSelectState. Rows at odd positions
 * get a grey background, and when the survey status is 2, result makes each box non-clickable.
 */
package com.neusoft.mobilelearning.questionnaire.ui.controlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyQuestionsBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SurveyMultipleSelection extends LinearLayout {

    private Context mContext;

    private SurveyBean surveyBean;

    private SurveyQuestionsBean surveyQuestionsBean;

    /**
     * Holds only the most recently built box; each loop pass replaces it.
     */
    private CheckBox checkBox;

    private List<SurveyItemBean> itemBeanList;

    public SurveyMultipleSelection(Context context, SurveyBean surveyBean, SurveyQuestionsBean surveyQuestionsBean) {
        super(context);
        this.mContext = context;
        this.surveyBean = surveyBean;
        this.surveyQuestionsBean = surveyQuestionsBean;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 5, 10, 5);
        setLayoutParams(lp);
        // getItemList reorders the question's items by iNum each time it is called, so the loop
        // reads them in that order.
        final int size = getItemList().size();
        for(int i = 0; i <size; i++){
            final SurveyItemBean surveyItemBean = getItemList().get(i);
            LinearLayout linearLayout = new LinearLayout(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 8, 0);
            linearLayout.setLayoutParams(params);
            checkBox = new CheckBox(mContext);
            checkBox.setTag(surveyItemBean);
            checkBox.setLayoutParams(lp);
            // The letter comes from the position: 'A' is 65, so i = 0 gives A and i = 2 gives C.
            checkBox.setText("  "+(char)(i+65) + "  " + surveyQuestionsBean.getSurveyItemList().get(i).getiBody());
            checkBox.setTextSize(18);
            checkBox.setButtonDrawable(R.drawable.check_box_selector);
            checkBox.setPadding(20, 20, 0, 20);
            checkBox.setTextColor(Color.BLACK);
            // The listener is attached before the initial state is set, so an item saved as "Y"
            // fires it once during construction and is written back as selected.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    if ( isCheck ) {
                        surveyItemBean.setiAnswer("Y");
                        surveyQuestionsBean.updateSurveyItemSelectState(surveyItemBean.getiId(), isCheck);
                    } else {
                        surveyItemBean.setiAnswer("N");
                        surveyQuestionsBean.updateSurveyItemSelectState(surveyItemBean.getiId(), isCheck);
                    }
                }
            });
            if ("Y".equals(surveyItemBean.getiAnswer())) {
                checkBox.setChecked(true);
            }
            else {
                checkBox.setChecked(false);
            }
            // Shades the second, fourth and later even-numbered rows, since i starts at 0.
            if(i%2 != 0){
                linearLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
            }
            linearLayout.addView(checkBox);
            addView(linearLayout);
            result(checkBox);
        }
    }

    /**
     * Sorts the item list in place, moving the smallest remaining iNum to position i on each outer
     * pass; iNum must parse as an integer. Example: iNum 3,1,2 becomes 1,3,2 after the swap at j =
     * 1, then 1,2,3 at i = 1. Equal iNum values can change order: 2a,2b,1 becomes 1,2b,2a.
     */
    public List<SurveyItemBean> getItemList(){
        itemBeanList = surveyQuestionsBean.getSurveyItemList();
        for (int i = 0; i < itemBeanList.size(); i++){
            for (int j = i; j < itemBeanList.size(); j++){
                if (Integer.valueOf(itemBeanList.get(i).getiNum()) > Integer.valueOf(itemBeanList.get(j).getiNum())){
                    SurveyItemBean temp = itemBeanList.get(i);
                    itemBeanList.set(i,itemBeanList.get(j));
                    itemBeanList.set(j, temp);
                }
            }
        }
        return  itemBeanList;
    }

    public  void result(View view){
        // The survey status is parsed as an integer; only 2 blocks clicks, and every other value
        // leaves the view as it is.
        switch (Integer.valueOf(surveyBean.getSurveyStatus())){
            case 2:
                view.setClickable(false);
                break;
            default:
                break;
        }
    }
}

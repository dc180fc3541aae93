/*
 * Shows a single-choice question as custom radio rows, one per item, labeled A, B, C in iNum
 * order, with odd positions shaded grey. Items saved as "Y" start checked. Taps go through the
 * inherited group logic, which checks one row and hands its id to the listener here. The listener
 * passes that id as a string to updateSurveyItemSelectState. When the survey status is 2, the rows
 * are not clickable.
 */
package com.neusoft.mobilelearning.questionnaire.ui.controlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyQuestionsBean;

import java.util.List;


@SuppressLint("ViewConstructor")
public class SurveySingleSelection extends SurveyCustomRadioGroup {

    private Context mContext;

    private SurveyCustomRadioButton surveyCustomRadioButton;

    private SurveyBean surveyBean;

    private SurveyQuestionsBean surveyQuestionsBean;

    private List<SurveyItemBean> itemBeanList;

    public SurveySingleSelection(Context context, SurveyBean surveyBean, SurveyQuestionsBean surveyQuestionsBean) {
        super(context);
        this.mContext = context;
        this.surveyBean = surveyBean;
        this.surveyQuestionsBean = surveyQuestionsBean;
        initView();
    }

    public void initView(){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 5, 20, 5);
        this.setTag(true);
        // The group takes the question's id as its view id.
        this.setId(surveyQuestionsBean.getqId());
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(lp);
        if((Boolean)(getTag())){
            final int size = getItemList().size();
            for(int i = 0; i < size; i++){
                final SurveyItemBean surveyItemBean = getItemList().get(i);
                // i = 1 gives the label "B  " followed by the item body.
                final String str = String.valueOf((char)(i+65)) + "  " + surveyItemBean.getiBody();
                surveyCustomRadioButton = new SurveyCustomRadioButton(mContext, str , 0, surveyItemBean);
                surveyCustomRadioButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                surveyCustomRadioButton.setPadding(20, 10, 0, 10);
                if(i % 2 != 0){
                    surveyCustomRadioButton.setBackgroundColor(Color.parseColor("#F4F4F4"));
                }
                if("Y".equals(surveyItemBean.getiAnswer())){
                    surveyCustomRadioButton.setChecked(true);
                }
                result(surveyCustomRadioButton);
                addView(surveyCustomRadioButton);
                // Set on every loop pass, each time replacing the one before; the listener left
                // after the last pass is the one drawChecked calls.
                setOnCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Only the id of this temporary item is used: the checked row's view id,
                        // parsed from the item's id and turned back into text. Example: id "17"
                        // gives view id 17 and "17" here, while "017" also comes back as "17".
                        SurveyItemBean siBean = new SurveyItemBean();
                        siBean.setiId(String.valueOf(i));
                        siBean.setiAnswer("Y");
                        surveyQuestionsBean.updateSurveyItemSelectState(siBean.getiId(), true);
                    }
                });
            }
        }
    }

    /**
     * Sorts the items in place by iNum, bringing the smallest remaining value to position i on
     * each outer pass; iNum must parse as an integer.
     */
    public List<SurveyItemBean> getItemList() {
        itemBeanList = surveyQuestionsBean.getSurveyItemList();
        for (int i = 0; i < itemBeanList.size(); i++) {
            for (int j = i; j < itemBeanList.size(); j++) {
                if (Integer.valueOf(itemBeanList.get(i).getiNum()) > Integer.valueOf(itemBeanList.get(j).getiNum())) {
                    SurveyItemBean temp = itemBeanList.get(i);
                    itemBeanList.set(i, itemBeanList.get(j));
                    itemBeanList.set(j, temp);
                }
            }
        }
        return itemBeanList;
    }

    public void result(View view){
        // Only status 2 makes the row non-clickable.
        switch (Integer.valueOf(surveyBean.getSurveyStatus())){
            case 2:
                view.setClickable(false);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a single-choice question whose items become custom radio rows labeled A, B, C in iNum
 * order, with one "other" row carrying a text field. The inherited group logic turns a tap into
 * drawChecked and then into this class's listener. That listener marks the matching plain item "Y"
 * and disables the other row's text field. Text typed in the other field marks that item "Y" and
 * saves the text through updateSurveyItemSelectState. When the survey status is 2, the rows are
 * not clickable and the text field stays disabled.
 */
package com.neusoft.mobilelearning.questionnaire.ui.controlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyQuestionsBean;

import java.util.List;


@SuppressLint("ViewConstructor")
public class SurveyRadioOther extends SurveyCustomRadioGroup {

    private Context mContext;

    private SurveyBean surveyBean;

    private SurveyQuestionsBean surveyQuestionsBean;

    private List<SurveyItemBean> itemBeanList;

    private SurveyCustomRadioButton surveyCustomRadioButton;

    /**
     * The other row's text field, assigned only when an item's iNum equals the item count.
     */
    private EditText editText;

    public SurveyRadioOther(Context context, SurveyBean surveyBean, SurveyQuestionsBean surveyQuestionsBean) {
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
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(lp);
        if((boolean)(getTag())){
            final int size = getItemList().size();
            for(int i = 0; i < size; i++){
                final SurveyItemBean surveyItemBean = getItemList().get(i);

                // The item whose iNum equals the number of items gets the text field; with four
                // items numbered 1 to 4, item 4 does.
                if(Integer.valueOf(surveyItemBean.getiNum()) == size) {
                    String str = String.valueOf((char)(i+65)) + "  "  + surveyQuestionsBean.getSurveyItemList().get(i).getiBody() + "  ";
                    SurveyCustomRadioButton surveyCustomRadioButton = new SurveyCustomRadioButton(mContext, str, 1, surveyItemBean);
                    editText = surveyCustomRadioButton.getEditText();
                    surveyCustomRadioButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    surveyCustomRadioButton.setPadding(20, 10, 0, 10);
                    if(i % 2 != 0){
                        surveyCustomRadioButton.setBackgroundColor(Color.parseColor("#F4F4F4"));
                    }
                    if ("Y".equals(surveyItemBean.getiAnswer())) {
                        // setChecked only sets the row's state and does not call the group
                        // callback, so restoring a saved answer writes nothing back.
                        surveyCustomRadioButton.setChecked(true);
                        // Restored before the watcher is added below, so the saved text does not
                        // trigger afterTextChanged and is not written again.
                        surveyCustomRadioButton.setString(surveyItemBean.getiEnter());
                    }
                    if (Integer.valueOf(surveyBean.getSurveyStatus()) == 2){
                        surveyCustomRadioButton.Enabled();
                    }
                    surveyCustomRadioButton.setTextWatcher(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Any edit, including clearing the field, marks the item "Y"; clearing
                            // saves an empty text.
                            surveyItemBean.setiAnswer("Y");
                            surveyItemBean.setiEnter(editable.toString());
                            surveyQuestionsBean.updateSurveyItemSelectState(surveyItemBean.getiId(), true, editable.toString());
                        }

                    });
                    // result only removes clickability; the row is still added.
                    result(surveyCustomRadioButton);
                    addView(surveyCustomRadioButton);
                }else {
                    String str = String.valueOf((char)(i+65)) + "  "  + surveyQuestionsBean.getSurveyItemList().get(i).getiBody();
                    surveyCustomRadioButton =new SurveyCustomRadioButton(mContext, str, 0 , surveyItemBean);
                    surveyCustomRadioButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    surveyCustomRadioButton.setPadding(20, 10, 0, 10);
                    // Replaces the id set in the row's constructor with the id of the list item at
                    // the same position; drawChecked reports this id to the listener below.
                    surveyCustomRadioButton.setId(Integer.valueOf(surveyQuestionsBean.getSurveyItemList().get(i).getiId()));
                    if(i%2 != 0){
                        surveyCustomRadioButton.setBackgroundColor(Color.parseColor("#F4F4F4"));
                    }
                    if("Y".equals(surveyItemBean.getiAnswer())){
                        surveyCustomRadioButton.setChecked(true);
                    }
                    result(surveyCustomRadioButton);
                    addView(surveyCustomRadioButton);
                }
            }
            // Set once after all rows exist; drawChecked calls it on every tap.
            setOnCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    for (int i = 0; i < surveyQuestionsBean.getSurveyItemList().size(); i++) {
                        SurveyItemBean surveyItemBean = surveyQuestionsBean.getSurveyItemList().get(i);
                        // Matches by numeric id and skips the last list position, so a tap on that
                        // item writes nothing here; when it is the other row, its answer is saved
                        // only through the text watcher.
                        if (Integer.valueOf(surveyItemBean.getiId()) == checkedId
                                && i != surveyQuestionsBean.getSurveyItemList().size()-1) {
                            surveyItemBean.setiAnswer("Y");
                            surveyQuestionsBean.updateSurveyItemSelectState(surveyItemBean.getiId(), true, null);
                            // Choosing a plain option disables the text field; clicking the other
                            // row enables it again.
                            editText.setEnabled(false);
                        }
                    }
                }
            });

        }
    }
    /**
     * Same in-place sort as the other question views: after each outer pass, position i holds the
     * smallest remaining iNum, and iNum must parse as an integer.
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

    /**
     * Status 2 makes the row non-clickable; any other value leaves it unchanged.
     */
    public void result(View view){
        switch (Integer.valueOf(surveyBean.getSurveyStatus())){
            case 2:
                view.setClickable(false);
                break;
            default:
                break;
        }
    }
}

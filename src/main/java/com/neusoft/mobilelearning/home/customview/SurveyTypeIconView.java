/*
 * Type icon that opens QuestionnaireActivity, with no extras, when clicked in online mode. In
 * local mode the inherited handler throws and the base view shows a toast instead.
 */
package com.neusoft.mobilelearning.home.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.neusoft.learning.exception.UnsupportException;
import com.neusoft.mobilelearning.questionnaire.ui.activity.QuestionnaireActivity;

/**
 * “问卷调查”类型显示图标类
 */
public class SurveyTypeIconView extends BaseTypeIconView {

    public SurveyTypeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 执行点击事件
     */
    private void click(){
        Intent intent = new Intent(context,QuestionnaireActivity.class);
        context.startActivity(intent);
    }

    /**
     * 在线状态下点击
     *
     * @throws com.neusoft.learning.exception.UnsupportException
     */
    @Override
    protected void doClickForRemote() throws UnsupportException {
        click();
    }
}

package com.neusoft.mobilelearning.exam.ui.callback;

import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;

/**
 * 选择题目时的回调接口
 */
public interface ExamSelectCallback {
    /**
     * 完成题目选择
     */
    public void onQuestionSelected(ExamQuestionBean examQuestionBean);
}

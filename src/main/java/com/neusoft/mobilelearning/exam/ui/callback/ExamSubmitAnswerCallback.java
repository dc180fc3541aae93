package com.neusoft.mobilelearning.exam.ui.callback;

import com.neusoft.mobilelearning.exam.bean.exam.ExamAnswerBean;

/**
 * 提交答案回调
 */
public interface ExamSubmitAnswerCallback {
    /**
     * 保存答案
     */
    public void saveAnswer(ExamAnswerBean examAnswerBean);

    /**
     * 移除答案
     */
    public void removeAnswer(ExamAnswerBean examAnswerBean);
}

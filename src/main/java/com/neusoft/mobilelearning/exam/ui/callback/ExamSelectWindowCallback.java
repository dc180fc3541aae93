/*
 * Click callback for SelectQuestionView; the int it receives is the clicked question's id.
 */
package com.neusoft.mobilelearning.exam.ui.callback;

public interface ExamSelectWindowCallback {
    public void onExamClicked(int index);
}

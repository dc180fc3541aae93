/*
 * Single-method callback that hands its implementer a string key on a click.
 */
package com.neusoft.mobilelearning.exam.ui.callback;

public interface ExamStatusInterface {

	void screenOnClicked(String key);
}

/*
 * Single-method callback that passes one int, queNum, to its implementer.
 */
package com.neusoft.learning.view.callbackinterface;

public interface SelectQuestionCallBack {

	public void onSelectQuestionNumber(int queNum);
}

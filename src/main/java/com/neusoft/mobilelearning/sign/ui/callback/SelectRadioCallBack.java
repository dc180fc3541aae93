/*
 * Tells a listener which radio item position was selected.
 */
package com.neusoft.mobilelearning.sign.ui.callback;

public interface SelectRadioCallBack {
	public void onRadioSelect(int position);
}

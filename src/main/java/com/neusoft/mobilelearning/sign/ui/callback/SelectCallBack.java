/*
 * Reports picks from the class and sign-status pop-ups; a status pick also carries the row it
 * belongs to.
 */
package com.neusoft.mobilelearning.sign.ui.callback;

import com.neusoft.mobilelearning.sign.bean.SignClassBean;
import com.neusoft.mobilelearning.sign.bean.SignStatusBean;

public interface SelectCallBack {
	public void onSelectClass(SignClassBean classBean);
	
	public void onSelectSignStatus(int position, SignStatusBean statusBean);
}

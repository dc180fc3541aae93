/*
 * Hook that CustomRadioGroup calls each time a rating button changes checked state.
 */
package com.neusoft.mobilelearning.train.ui.code.view;

public interface GroupRadioCallBack {
	/**
	 * 该方法主要用来判断radioGroup是否做出了选择（需要自定义添加到Activity里面去）
	 * @param isClick
	 */
	public void isChecked(boolean isClick);

}

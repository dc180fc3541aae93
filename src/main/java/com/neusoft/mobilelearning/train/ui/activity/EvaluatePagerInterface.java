package com.neusoft.mobilelearning.train.ui.activity;

/**
 * 回调接口，把EvaluatePager类中的内容传递过来，并作为参数传给EvaluateActivity类
 * 
 */
public interface EvaluatePagerInterface {
	/** 评估页面回调接口，回调内容为是否能提交答案 */
	void canSubmit(boolean canSubmit);
}

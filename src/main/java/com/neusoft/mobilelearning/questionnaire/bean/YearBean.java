/*
 * Fetches the questionnaire years from the server as one comma-separated string and splits it into
 * an array for the year filter.
 */
package com.neusoft.mobilelearning.questionnaire.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.questionnaire.server.SurveyServer;

/**
 * 问卷筛选用的年份
 */
public class YearBean {
	// 问卷服务
	private SurveyServer surveyServer = new SurveyServer();

	/**
	 * 从服务器获取问卷的年份，按逗号拆分，如 "2016,2015" 得到 {"2016","2015"}；获取失败时返回null
	 * 
	 * @return String[]
	 * @throws BaseException
	 */
	public String[] next() throws BaseException {
		String years = surveyServer.getYear();
		if (years == null) {
			return null;
		}
		// String.split drops trailing empty pieces, so "2016,2015," still yields two elements.
		return years.split(",");
	}
}

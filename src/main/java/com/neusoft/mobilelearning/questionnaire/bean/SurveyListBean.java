/*
 * Fetches and holds survey list results filtered by year and the isme value, and keeps paging
 * counters between calls. getSurveyList asks SurveyServer for a list, stores the total it reports,
 * advances position by row and keeps the returned SurveyBean list. Once position reaches the
 * stored total, it returns null instead of calling the server.
 */
package com.neusoft.mobilelearning.questionnaire.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.questionnaire.server.SurveyServer;

import java.util.List;

/**
 * 问卷列表数据Bean
 */
public class SurveyListBean {

	public static String IS_ME ="Y";
	public static String NOT_ME ="N";

	private List<SurveyBean> surveryBeanList;//问卷列表数据信息
	//问卷服务
	SurveyServer surveyServer = new SurveyServer();

	// 总数
	private int total = Integer.MAX_VALUE;
	// 当前行
	private int position = 0;
	// 行数，默认十行
	private int row = 10;
	
	//年份
	private String year;
	private String isme;


	public List<SurveyBean> getSurveryBeanList() {
		return surveryBeanList;
	}

	public void setSurveryBeanList(List<SurveyBean> surveryBeanList) {
		this.surveryBeanList = surveryBeanList;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getIsme() {
		return isme;
	}

	public void setIsme(String isme) {
		this.isme = isme;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
	/**
	 * 获取加载下一页的问卷列表
	 * 
	 * @return
	 * @throws BaseException
	 */
	public List<SurveyBean> getSurveyList() throws BaseException {
		// 判断当前行是否小于总行数,若小于说明还有问卷未加载上来
		if (getPosition() < getTotal()) {
			// The server is queried with only year and isme; position and row are not sent, so
			// they only decide whether a call happens. Example: with row 10 and a reported total
			// of 25, calls go out at positions 0, 10 and 20, and the fourth call, at position 30,
			// returns null.
			SurveyListBean surveyBeanList = surveyServer.getSurveyList(year,isme);
			// 设置总数
			setTotal(surveyBeanList.getTotal());
			// 设置位置
			setPosition(getPosition() + getRow());
			// 获取问卷信息列表
			setSurveryBeanList(surveyBeanList.getSurveryBeanList());

			return getSurveryBeanList();
		} else {
			return null;
		}
	}

}

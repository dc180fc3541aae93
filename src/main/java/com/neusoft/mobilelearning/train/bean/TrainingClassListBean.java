/*
 * Pages through training classes, ten per request, optionally filtered by year. Each call to next
 * asks TrainingServer for the page at startPage, keeps that page's list and then moves to the
 * following page.
 */
package com.neusoft.mobilelearning.train.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.train.server.TrainingServer;

import java.util.List;

/**
 * 培训班列表对象
 */
public class TrainingClassListBean {
	// 每页个数
	private static final int PAGE_COUNT = 10;
	// 起始页
	private int startPage = 0;
	// 总数
	private int total;
	// 年度，"none"表示不按年度筛选
	private String year;
	private List<TrainingClassBean> trainingClassBeanList;

	/**
	 * 获取培训班列表（按年度）
	 * 
	 * @return 培训班列表
	 * @throws BaseException
	 */
	public List<TrainingClassBean> next() throws BaseException {
		TrainingServer trainingServer = new TrainingServer();
		TrainingClassListBean listBean = trainingServer
				.getTrainingClassListBean(startPage, PAGE_COUNT, year);
		// Only the current page's list is kept; earlier pages are replaced, not appended.
		trainingClassBeanList = listBean.getTrainingClassBeanList();
		// The counter advances only after the fetch returns. If the fetch throws, the counter
		// stays put and the next call retries the same page. After two successful calls, startPage
		// is 2.
		startPage++;
		return trainingClassBeanList;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<TrainingClassBean> getTrainingClassBeanList() {
		return trainingClassBeanList;
	}

	public void setTrainingClassBeanList(
			List<TrainingClassBean> trainingClassBeanList) {
		this.trainingClassBeanList = trainingClassBeanList;
	}
}

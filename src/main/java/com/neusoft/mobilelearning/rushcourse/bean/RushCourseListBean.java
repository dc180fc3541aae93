/*
 * Wrapper for the list of courses open for grabbing, with a method that fetches that list from the
 * server.
 */
package com.neusoft.mobilelearning.rushcourse.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.rushcourse.server.RushCourseServer;

import java.util.List;

/**
 * 抢课列表对象
 * 
 */
public class RushCourseListBean {
	private List<RushCourseBean> rushCourseList;

	public List<RushCourseBean> getRushCourseList() {
		return rushCourseList;
	}

	public void setRushCourseList(List<RushCourseBean> rushCourseList) {
		this.rushCourseList = rushCourseList;
	}

	/**
	 * 获得抢课列表
	 * 
	 * @return
	 */
	public List<RushCourseBean> rushCourseList() throws BaseException {
		RushCourseServer rushCourseServer = new RushCourseServer();
		// The fetched list is returned directly and is not stored in rushCourseList, so
		// getRushCourseList still returns whatever was last set.
		List<RushCourseBean> rcl = rushCourseServer.getRushCourseList();
		return rcl;
	}

}

/*
 * Introduction details for a grabbable course, plus the call that tries to grab it.
 * getRushCourseIntroduce fills this bean, and rushCourse sends a grab request for courseId and
 * returns the server's result bean. The NORMAL, EXPIRE and FILL codes have the same values as the
 * status constants in RushCourseBean.
 */
package com.neusoft.mobilelearning.rushcourse.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.rushcourse.server.RushCourseServer;

import java.io.Serializable;

/**
 * 抢课课程介绍信息
 * 
 */
public class RushCourseIntroduceBean implements Serializable {
	/** 正常 **/
	public static final int NORMAL = 0;
	/** 已过期 **/
	public static final int EXPIRE = 1;
	/** 已报满 **/
	public static final int FILL = 2;

	private static final long serialVersionUID = 1L;
	private String courseId;// 课程编号
	private String courseIntroduce;// 课程介绍
	/**
	 * Kept as a string; parse it before comparing it with NORMAL, EXPIRE or FILL.
	 */
	private String courseStatus; // 课程状态
	private String havePerson; // 已经学习课程的人数
	/**
	 * Holds a single teacher. When the response lists several, the filling loop overwrites this
	 * field each time, so the last one is kept; an empty list leaves it null.
	 */
	private RushCourseTeacherBean rushCourseTeacherBean;// 课程讲师对象

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseIntroduce() {
		return courseIntroduce;
	}

	public void setCourseIntroduce(String courseIntroduce) {
		this.courseIntroduce = courseIntroduce;
	}

	public RushCourseTeacherBean getRushCourseTeacherBean() {
		return rushCourseTeacherBean;
	}

	public void setRushCourseTeacherBean(
			RushCourseTeacherBean rushCourseTeacherBean) {
		this.rushCourseTeacherBean = rushCourseTeacherBean;
	}

	public String getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(String courseStatus) {
		this.courseStatus = courseStatus;
	}

	public String getHavePerson() {
		return havePerson;
	}

	public void setHavePerson(String havePerson) {
		this.havePerson = havePerson;
	}

	/**
	 * 抢课
	 * 
	 * @return
	 */
	public RushCourseResultBean rushCourse() throws BaseException {
		RushCourseServer rushCourseServer = new RushCourseServer();
		// The request uses courseId, which getRushCourseIntroduce sets to the id it was asked for.
		return rushCourseServer.rushCourse(this.courseId);
	}

}

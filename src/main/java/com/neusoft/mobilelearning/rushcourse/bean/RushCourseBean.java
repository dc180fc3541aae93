/*
 * Data for one course offered for grabbing, filled from the rush-course list response, plus a call
 * that fetches its introduction. All fields are kept as the strings the server sends. The STATUS_*
 * constants are ints, so courseStatus has to be parsed before it is compared with them.
 */
package com.neusoft.mobilelearning.rushcourse.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.rushcourse.server.RushCourseServer;

import java.io.Serializable;

/**
 * 抢课课程对象
 * 
 */
public class RushCourseBean implements Serializable {
	/** 正常 **/
	public static final int STATUS_NORMAL = 0;
	/** 过期 **/
	public static final int STATUS_OVERDUE = 1;
	/** 报满 **/
	public static final int STATUS_FULL = 2;

	private static final long serialVersionUID = 1L;
	private String courseId;// 课程编号
	private String courseName;// 课程名称
	private String coursePhoto;// 课程头像路径
	private String havePerson; // 已经学习课程的人数
	private String surplusTime; // 课程抢课剩余时间
	private String surplusPerson;// 课程抢课剩余人数
	/**
	 * Holds the text form of STATUS_NORMAL, STATUS_OVERDUE or STATUS_FULL, for example "2" for a
	 * full course.
	 */
	private String courseStatus;// 课程状态：正常：0；过期：1；报满：2;
	private String starNum; // 评价星级数
	private String credit; // 是否己抢到课程

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCoursePhoto() {
		return coursePhoto;
	}

	public void setCoursePhoto(String coursePhoto) {
		this.coursePhoto = coursePhoto;
	}

	public String getHavePerson() {
		return havePerson;
	}

	public void setHavePerson(String havePerson) {
		this.havePerson = havePerson;
	}

	public String getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	public String getSurplusPerson() {
		return surplusPerson;
	}

	public void setSurplusPerson(String surplusPerson) {
		this.surplusPerson = surplusPerson;
	}

	public String getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(String courseStatus) {
		this.courseStatus = courseStatus;
	}

	public String getStarNum() {
		return starNum;
	}

	public void setStarNum(String starNum) {
		this.starNum = starNum;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	/**
	 * 获得抢课课程介绍信息
	 * 
	 * @return
	 */
	public RushCourseIntroduceBean getrushCourseIntroduce()
			throws BaseException {
		// Each call creates a new server object and makes a network request using this bean's
		// courseId. A null id becomes the text "null" in the request path, because the string
		// concatenation converts it.
		RushCourseServer runshCourseServer = new RushCourseServer();
		return runshCourseServer.getRushCourseIntroduce(this.courseId);
	}

}

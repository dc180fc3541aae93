/*
 * Serializable holder for one course's id, video status, star count and reputation, set by the
 * constructor and exposed through getters and setters. The three counts are boxed Integers, so any
 * of them may be null.
 */
package com.neusoft.mobilelearning.course.bean;

import java.io.Serializable;

public class CourseStatusUpdateBean implements Serializable {

	private static final long serialVersionUID = 5610257877647278298L;
	
	private String courseId;
	private Integer courseVideoStatus;
	private Integer courseStarNum;
	private Integer courseReputation;
	
	public CourseStatusUpdateBean(String courseId, Integer courseVideoStatus, Integer courseStarNum,
			Integer courseReputation) {
		this.courseId = courseId;
		this.courseVideoStatus = courseVideoStatus;
		this.courseStarNum = courseStarNum;
		this.courseReputation = courseReputation;
	}
	
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	/**
	 * The accessors named courseStatus read and write the courseVideoStatus field.
	 */
	public Integer getCourseStatus() {
		return courseVideoStatus;
	}
	public void setCourseStatus(Integer courseStatus) {
		this.courseVideoStatus = courseStatus;
	}
	public Integer getCourseStarNum() {
		return courseStarNum;
	}
	public void setCourseStarNum(Integer courseStarNum) {
		this.courseStarNum = courseStarNum;
	}
	public Integer getCourseReputation() {
		return courseReputation;
	}
	public void setCourseReputation(Integer courseReputation) {
		this.courseReputation = courseReputation;
	}
}

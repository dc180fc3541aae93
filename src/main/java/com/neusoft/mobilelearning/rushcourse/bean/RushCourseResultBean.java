/*
 * Holds the outcome of a course-grab request as text codes, plus the course that was obtained. The
 * result value decides whether course or failReason applies.
 */
package com.neusoft.mobilelearning.rushcourse.bean;

import com.neusoft.mobilelearning.course.bean.CourseBean;

/**
 * 抢课结果：result为"1"时成功并带回课程，为"0"时failReason为失败原因（1：已过抢课时间，2：名额已满）
 */
public class RushCourseResultBean {
	private String result;
	private String failReason;
	private CourseBean course;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public CourseBean getCourse() {
		return course;
	}

	public void setCourse(CourseBean course) {
		this.course = course;
	}
}

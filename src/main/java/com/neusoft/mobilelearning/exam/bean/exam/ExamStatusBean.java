/*
 * Plain holder pairing an exam status code with its display name. Both are strings, reached only
 * through getters and setters.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

/**
 * 考试状态
 */
public class ExamStatusBean {
	private String examStatusCode;
	private String examStatusName;
	
	public String getExamStatusCode() {
		return examStatusCode;
	}

	public void setExamStatusCode(String examStatusCode) {
		this.examStatusCode = examStatusCode;
	}

	public String getExamStatusName() {
		return examStatusName;
	}

	public void setExamStatusName(String examStatusName) {
		this.examStatusName = examStatusName;
	}

	
}

/*
 * ExamBean subtype that ExamFactory.getExamBean returns when the application is in local mode.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.neusoft.mobilelearning.exam.db.ExamDB;

/**
 * 考试
 */
public class ExamLocalBean extends ExamBean {

	private ExamDB examDb = new ExamDB();
	public ExamLocalBean(String instanceId) {
	}
}

/*
 * ExamBean subtype that ExamFactory.getExamBean returns outside local mode. Each instance holds
 * its own ExamServer.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.neusoft.mobilelearning.exam.server.ExamServer;

/**
 * 考试
 */
public class ExamRemoteBean extends ExamBean {
	private ExamServer examServer= new ExamServer(); 

	public ExamRemoteBean(String examId,String instanceId,String fType,String sType) {
	}

}

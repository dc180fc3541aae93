/*
 * Fetches the next page of exams from the server. It turns the list's position and page size into
 * a 1-based page number.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.exam.server.ExamServer;

/**
 * 考试列表
 */
public class ExamListRemoteBean extends ExamListBean {
	private ExamServer examServer= new ExamServer(); 


	@Override
	public ExamListBean next() throws BaseException {
		// Page = position / row + 1. For example, position 20 with row 10 requests page 3. A row
		// of 0 throws ArithmeticException.
		return examServer.getExamBeanList(this.getPosition()/this.getRow()+1,this.getRow(),this.getExamStatus(),this.getExamType());
	}

}

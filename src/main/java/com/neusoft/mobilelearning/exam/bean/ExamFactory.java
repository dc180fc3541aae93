/*
 * Builds exam objects for callers. The list bean is always a fresh empty instance. A single exam
 * either comes from a mode-dependent subtype or is fetched through ExamServer.
 */
package com.neusoft.mobilelearning.exam.bean;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamListBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamLocalBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamRemoteBean;
import com.neusoft.mobilelearning.exam.server.ExamServer;

/**
 * 测试对象生成工厂
 */
public class ExamFactory {

    public static ExamListBean getExamListBean() {
        return new ExamListBean();
    }
    /**
     * Chooses the subtype from OnLineLearningApplication.isLocal(). In local mode only examId is
     * passed on. Otherwise all four arguments go to ExamRemoteBean.
     */
    public static ExamBean getExamBean(String examId,String instanceId,String fType,String sType) {
        if (OnLineLearningApplication.isLocal()) {
            return new ExamLocalBean(examId);
        } else {

            return new ExamRemoteBean(examId,instanceId,fType,sType);

        }
    }

	/**
	 * Creates a new ExamServer on each call and returns whatever getExamBeanById yields, with all
	 * five arguments passed through unchanged.
	 */
	public static ExamBean getExamBeanNew(String examId, String instanceId, String fType, String sType, boolean isExercise) {
		ExamServer examServer = new ExamServer();
		ExamBean examBean = examServer.getExamBeanById(examId,instanceId,fType,sType,isExercise);
	    return examBean;
	}
}

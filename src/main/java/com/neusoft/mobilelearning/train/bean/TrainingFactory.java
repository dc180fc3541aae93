/*
 * Static methods that each return a new training bean through its constructor. The class keeps no
 * state, so every call yields a separate object for the caller to fill through setters.
 */
package com.neusoft.mobilelearning.train.bean;

import com.neusoft.learning.base.BaseException;

public class TrainingFactory {

	/**
	 * 获取培训班列表对象
	 * 
	 * @return 培训班列表对象
	 */
	public static TrainingClassListBean getTrainingClassListBean() {
		return new TrainingClassListBean();
	}

	/**
	 * 获取培训班对象
	 * 
	 * @return 培训班对象
	 */
	public static TrainingClassBean getTrainingClassBean() {
		return new TrainingClassBean();
	}
	
	/**
	 * 获取培训班对象
	 * 
	 * @return 培训班对象
	 * @throws BaseException 
	 */
	public static TrainingClassBean getTrainingClassBean(String tcId) throws BaseException {
		// Unlike the no-argument overload, this passes the id to a constructor that declares
		// BaseException, so building the bean here can fail.
		return new TrainingClassBean(tcId);
	}

	/**
	 * 获取课程对象
	 * 
	 * @return
	 */
	public static TrainingCourseBean getTrainingCourseBean() {
		return new TrainingCourseBean();
	}

	/**
	 * 获取SignBean对象
	 * 
	 * @return SignBean对象
	 */
	public static SignBean getSignBean() {
		return new SignBean();
	}

	/**
	 * 获取TrainClassDetailBean对象
	 * 
	 * @return
	 */
	public static TrainClassDetailBean getTrainClassDetailBea() {
		return new TrainClassDetailBean();
	}

	/**
	 * 获取TeacherBean对象
	 * 
	 * @return
	 */
	public static TeacherBean getTeacherBean() {
		return new TeacherBean();
	}

	/**
	 * 获取EvaluatePagerBean对象
	 * 
	 * @return
	 */
	public static EvaluatePagerBean getEvaluatePagerBean() {
		// The returned paper has no lists yet; isCanSubmit and toJson need their section and part
		// lists set first.
		return new EvaluatePagerBean();
	}

	/**
	 * 获取EvaluateQuestionsBean对象
	 * 
	 * @return
	 */
	public static EvaluateQuestionsBean getEvaluateQuestionsBean() {
		return new EvaluateQuestionsBean();
	}
	
	/**
	 * 获取EvaluateSectionBean对象
	 * 
	 * @return
	 */
	public static EvaluateSectionBean getEvaluateSectionBean() {
		return new EvaluateSectionBean();
	}
	
	/**
	 * 获取EvaluatePartBean对象
	 * 
	 * @return
	 */
	public static EvaluatePartBean getEvaluatePartBean() {
		return new EvaluatePartBean();
	}

}

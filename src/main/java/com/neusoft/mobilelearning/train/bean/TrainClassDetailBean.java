/*
 * Serializable record for one course of a training class: course text, class and course ids, a
 * visibility status, the course's teacher and a checked flag. getEvaluatePager asks TrainingServer
 * for the evaluation paper of trainClassId and trainCourseId, so both must be set first. It then
 * stamps this course's visibleStatus onto the returned EvaluatePagerBean.
 */
package com.neusoft.mobilelearning.train.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.train.server.TrainingServer;

import java.io.Serializable;

public class TrainClassDetailBean implements Serializable {
	public static final int BTN_GRAY = 0;
	public static final int BTN_LIGHT = 1;
	public static final int BTN_RESULT = 2;
	private static final long serialVersionUID = -1933007719258009173L;
	private boolean isCheck;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	private String courseInfo;
	private String trainClassId;
	private String trainCourseId;
	private String visibleStatus;
	/**
	 * TeacherBean is itself Serializable, so the whole detail bean can be serialized along with
	 * its teacher.
	 */
	private TeacherBean teacherBean;

	public String getCourseInfo() {
		return courseInfo;
	}

	public void setCourseInfo(String courseInfo) {
		this.courseInfo = courseInfo;
	}

	public String getTrainClassId() {
		return trainClassId;
	}

	public void setTrainClassId(String trainClassId) {
		this.trainClassId = trainClassId;
	}

	public String getTrainCourseId() {
		return trainCourseId;
	}

	public void setTrainCourseId(String trainCourseId) {
		this.trainCourseId = trainCourseId;
	}

	public String getVisibleStatus() {
		return visibleStatus;
	}

	public void setVisibleStatus(String visibleStatus) {
		this.visibleStatus = visibleStatus;
	}

	public TeacherBean getTeacherBean() {
		return teacherBean;
	}

	public void setTeacherBean(TeacherBean teacherBean) {
		this.teacherBean = teacherBean;
	}

	public EvaluatePagerBean getEvaluatePager() throws BaseException {
		TrainingServer trainingServer = new TrainingServer();
		EvaluatePagerBean evaluatePagerBean = trainingServer.getEvalute(
				trainClassId, trainCourseId);
		// Overwrites whatever status the returned paper held, so the paper reflects this course's
		// visibility.
		evaluatePagerBean.setVisibleStatus(visibleStatus);
		return evaluatePagerBean;
	}

}

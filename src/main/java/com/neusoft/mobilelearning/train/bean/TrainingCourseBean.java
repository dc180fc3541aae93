/*
 * Represents one course in a training class, identified by the class id tID and the course id
 * tcoId, with display fields and an assessment status code. It is Serializable so it can be put in
 * an Intent. getClassDtail uses the two ids to load the course detail from TrainingServer on the
 * calling thread.
 */
package com.neusoft.mobilelearning.train.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.train.server.TrainingServer;

import java.io.Serializable;

/**
 * 培训班课程对象，经Intent在培训班详情与课程详情之间传递
 */
public class TrainingCourseBean implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 培训班ID
	private String tID;
	// 课程ID
	private String tcoId;
	// 课程名称
	private String name;
	// 讲师
	private String teacher;
	// 上课时间
	private String courseTime;
	// 评估状态：0-待评估；1-已评估
	private String assessmentStatus;

	/**
	 * 获取课程讲解与讲师信息。请求失败时返回只带两个ID的对象（visibleStatus为空），不返回null
	 * 
	 * @return TrainClassDetailBean
	 */
	public TrainClassDetailBean getClassDtail() {
		try {
			TrainingServer trainingServer = new TrainingServer();
			return trainingServer.getTrainClassDetailBean(tID, tcoId);
		} catch (BaseException e) {
			e.printStackTrace();
			// On a BaseException the failure is only logged, and an empty detail object from
			// TrainingFactory gets the two ids, so the caller still knows which course it stands
			// for. Other exceptions are not caught here.
			TrainClassDetailBean trainClassDetailBean = TrainingFactory
					.getTrainClassDetailBea();
			trainClassDetailBean.setTrainClassId(tID);
			trainClassDetailBean.setTrainCourseId(tcoId);
			return trainClassDetailBean;
		}
	}

	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String getTcoId() {
		return tcoId;
	}

	public void setTcoId(String tcoId) {
		this.tcoId = tcoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public void setCourseTime(String courseTime) {
		this.courseTime = courseTime;
	}

	public String getAssessmentStatus() {
		return assessmentStatus;
	}

	public void setAssessmentStatus(String assessmentStatus) {
		this.assessmentStatus = assessmentStatus;
	}
}

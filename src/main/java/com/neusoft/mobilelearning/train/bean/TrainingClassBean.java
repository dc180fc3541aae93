/*
 * Holds a training class's details and its course list, and can load or enroll itself through
 * TrainingServer. The no-argument constructor makes an empty object to be filled through setters.
 * The id constructor sets tcId and then hands the object to the server. Both server calls run on
 * the calling thread and pass BaseException up to the caller. Status and button state are kept as
 * text codes.
 */
package com.neusoft.mobilelearning.train.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.train.server.TrainingServer;

import java.util.List;

/**
 * 培训班对象
 */
public class TrainingClassBean {
	// 培训班ID
	private String tcId;
	// 培训班名称
	private String name;
	// 参加人数
	private String count;
	// 开始时间
	private String startTime;
	// 截止时间
	private String endTime;
	// 培训状态：0-未报名；1-报名；2-审核未通过；3-已结训；4-已过期
	private String status;
	// 培训地点
	private String address;
	// 培训班简介
	private String description;
	// 报名按钮状态：0时隐藏报名按钮
	private String optStatus;
	// 培训课程列表
	private List<TrainingCourseBean> trainingCourseList;

	/**
	 * Creates an empty object for callers that fill the fields through setters.
	 */
	public TrainingClassBean() {
	}

	/**
	 * 根据培训班ID获取培训班详细信息
	 * 
	 * @param tcId
	 *            培训班ID
	 * @throws BaseException
	 */
	public TrainingClassBean(String tcId) throws BaseException {
		// This assignment must come before the server call, because that call receives this object
		// with only the id set.
		this.tcId = tcId;
		TrainingServer trainingServer = new TrainingServer();
		// If this throws, the constructor fails and the caller gets no object.
		trainingServer.getTrainingClassBean(this);
	}

	/**
	 * 报名参加培训班
	 * 
	 * @return 报名结果（0：失败，1：成功，2：超出日期）
	 * @throws BaseException
	 */
	public String enroll() throws BaseException {
		TrainingServer trainingServer = new TrainingServer();
		// Enrolls using whatever tcId is set at the time of the call; a null id is passed on
		// unchanged.
		return trainingServer.enroll(tcId);
	}

	public String getTcId() {
		return tcId;
	}

	public void setTcId(String tcId) {
		this.tcId = tcId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOptStatus() {
		return optStatus;
	}

	public void setOptStatus(String optStatus) {
		this.optStatus = optStatus;
	}

	public List<TrainingCourseBean> getTrainingCourseList() {
		return trainingCourseList;
	}

	public void setTrainingCourseList(List<TrainingCourseBean> trainingCourseList) {
		this.trainingCourseList = trainingCourseList;
	}
}

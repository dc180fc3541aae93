/*
 * Holds the paging and filter state for the exam list (position, page size, status and type) along
 * with results and user names. next asks ExamServer for a page worked out from position and row.
 * getScoreList fetches scores for the current type. getStatusList fetches the statuses once and
 * caches them.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.exam.server.ExamServer;

import java.util.List;

/**
 * 考试列表<br>
 * 分页条件（位置、条数、状态、类型）与服务器返回的列表、用户信息
 */
public class ExamListBean {
	/**
	 * 当前所在位置
	 */
	protected int position = 0;
	/**
	 * 返回数据的条数
	 */
	protected int row = 20;
	/**
	 * 考试状态筛选（逗号分隔的状态码）
	 */
	protected String examStatus;
	/**
	 * 考试类型
	 */
	protected String examType;
	/**
	 * 登录用户账号
	 */
	protected String userName;
	/**
	 * 登录用户实名
	 */
	protected String realName;
	/**
	 * 考试列表
	 */
	protected List<ExamBean> examList;
	/**
	 * 考试状态列表
	 */
	protected List<ExamStatusBean> statusList;

	/**
	 * 取得下一页考试，请求失败时返回null
	 */
	public ExamListBean next() throws BaseException {
		// Pages start at 1. With row 20, position 0 gives page 1 and position 40 gives page 3;
		// position 30 also gives page 2, because the division truncates. There is no public setter
		// for position, so it only changes through subclasses or same-package code.
		return new ExamServer().getExamBeanList(this.getPosition() / this.getRow() + 1, this.getRow(), this.getExamStatus(), this.getExamType());
	}

	/**
	 * 当前类型考试的成绩列表，没有成绩时返回null
	 */
	public List<ExamResultBean> getScoreList() throws BaseException {
		return new ExamServer().getScoreList(examType);
	}

	/**
	 * 考试状态列表，第一次调用时向服务器获取
	 */
	public List<ExamStatusBean> getStatusList() {
		// A null reply is not cached, so the next call asks the server again.
		if (statusList == null) {
			statusList = new ExamServer().getExamStatusList();
		}
		return statusList;
	}

	public int getPosition() {
		return position;
	}

	public int getRow() {
		return row;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public List<ExamBean> getExamList() {
		return examList;
	}

	public void setExamList(List<ExamBean> examList) {
		this.examList = examList;
	}
}

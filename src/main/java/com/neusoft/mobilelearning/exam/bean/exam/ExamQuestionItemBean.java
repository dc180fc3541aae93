/*
 * Database-mapped option of an exam question, keyed by a local id and linked to its question,
 * section, paper, exam, instance and user. The selection is stored as an int code. getSelectState
 * turns that code into the boolean that ExamSectionBean uses to mark answered questions.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 试题选项Bean
 */
@Table
public class ExamQuestionItemBean {
	/**
	 * Local row key; the option's own id is held separately in itemId.
	 */
	@Id
	private int id;
	// 选项Id
	@Column
	private int itemId;
	// 序号
	@Column
	private int cOrder;
	// 选项内容，主观题为作答内容
	@Column
	private String content;
	// 1 选中 0 未选中
	@Column
	private int selectStateCode;
	@Column
	private int questionId;
	@Column
	private int sectionId;
	@Column
	private int paperId;
	@Column
	private String examId;
	@Column
	private String instanceId;
	@Column
	private String userId;

	/**
	 * 是否选中
	 */
	public boolean getSelectState() {
		// Only code 1 counts as selected; 0 or any other value reads as not selected.
		return selectStateCode == 1;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getcOrder() {
		return cOrder;
	}

	public void setcOrder(int cOrder) {
		this.cOrder = cOrder;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSelectStateCode() {
		return selectStateCode;
	}

	public void setSelectStateCode(int selectStateCode) {
		this.selectStateCode = selectStateCode;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

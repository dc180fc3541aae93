/*
 * Database-mapped section of an exam paper with its title, question count and owning paper, exam,
 * instance and user. Its question list is a plain field with no column annotation. On every call,
 * getAllQuestionList recomputes each question's checked flag from its items before returning the
 * list.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.List;

/**
 * 试卷小节Bean
 */
@Table
public class ExamSectionBean {
	@Id
	private int id;
	@Column
	private int sectionId;
	// 小节标题
	@Column
	private String title;
	// 小节题数
	@Column
	private String sqTotal;
	@Column
	private int paperId;
	@Column
	private String examId;
	@Column
	private String instanceId;
	@Column
	private String userId;

	private List<ExamQuestionBean> examQuestionList;

	/**
	 * 小节的全部试题，已作答（有选中选项）的试题标记为checked
	 */
	public List<ExamQuestionBean> getAllQuestionList() {
		// A null list is returned as is.
		if (examQuestionList != null) {
			for (ExamQuestionBean question : examQuestionList) {
				// The flag is recomputed each time, so a question whose selections were cleared
				// goes back to unchecked. One selected item is enough, and the loop stops at the
				// first one.
				boolean checked = false;
				// A question with a null item list is marked unchecked.
				if (question.getExamQuestionItemList() != null) {
					for (ExamQuestionItemBean item : question.getExamQuestionItemList()) {
						if (item.getSelectState()) {
							checked = true;
							break;
						}
					}
				}
				question.setChecked(checked);
			}
		}
		return examQuestionList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSqTotal() {
		return sqTotal;
	}

	public void setSqTotal(String sqTotal) {
		this.sqTotal = sqTotal;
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

	/**
	 * Returns the list without refreshing the checked flags.
	 */
	public List<ExamQuestionBean> getExamQuestionList() {
		return examQuestionList;
	}

	public void setExamQuestionList(List<ExamQuestionBean> examQuestionList) {
		this.examQuestionList = examQuestionList;
	}
}

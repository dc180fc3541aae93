/*
 * Plain holder for one question's answer: section and question ids, question order, chosen item
 * order, score, the selected item ids and the question type code. The content field is public and
 * also has a getter and setter.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

/**
 * 一道题的答案（提交时按小节分组）
 */
public class ExamAnswerBean {
	private String sectionId;
	private String questionId;
	// 题的序号
	private String order;
	// 选项的序号
	private int itemOrder;
	// 题的分数
	private String score;
	// 选项Id，多选时以逗号分隔
	private String answer;
	// 1.单选题 2.多选题 3.判断题 6.主观题
	private int questionType;
	// 选项文本，主观题为作答内容
	public String content;

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * itemOrder has no getter, so callers outside the class can only write it.
	 */
	public void setItemOrder(int itemOrder) {
		this.itemOrder = itemOrder;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getQuestionType() {
		return questionType;
	}

	/**
	 * Returns the same value as getQuestionType.
	 */
	public int getQuestionTypeCode() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

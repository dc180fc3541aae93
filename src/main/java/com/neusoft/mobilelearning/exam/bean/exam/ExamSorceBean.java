/*
 * Result of saving or submitting an exam paper: ids, score, paper total, type, and success and
 * pass flags. updateScore writes the score for examId through ExamDB.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.neusoft.mobilelearning.exam.db.ExamDB;

/**
 * 交卷（保存）结果
 */
public class ExamSorceBean {
	private int examId;
	private int instanceId;
	private int paperId;
	// 得分
	private float score;
	// 试卷总分
	private int totalSorce;
	// 0 保存 1 提交
	private int type;
	private boolean success;
	private boolean pass;

	/**
	 * 成绩本地更新
	 */
	public void updateScore() {
		// Only examId and score are passed on; instanceId and paperId play no part here.
		new ExamDB().updateExamScore(examId, score);
	}

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setTotalSorce(int totalSorce) {
		this.totalSorce = totalSorce;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}
}

/*
 * Plain holder for one finished exam attempt: exam id and name, instance id, the objective,
 * subjective and total scores, and finish time. Every value is kept as the string it was set to,
 * with no parsing and no arithmetic between the score fields.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

/**
 * 考试成绩（一次已完成的考试实例）
 */
public class ExamResultBean {
	private String examId;
	private String examName;
	private String instanceId;
	// 客观题得分
	private String score;
	// 主观题得分
	private String lineScore;
	// 总分
	private String allScore;
	private String finishTime;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLineScore() {
		return lineScore;
	}

	public void setLineScore(String lineScore) {
		this.lineScore = lineScore;
	}

	public String getAllScore() {
		return allScore;
	}

	public void setAllScore(String allScore) {
		this.allScore = allScore;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
}

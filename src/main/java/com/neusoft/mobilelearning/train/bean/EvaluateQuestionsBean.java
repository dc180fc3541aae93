/*
 * Holds one evaluation question: its id, its title, a copy of its section's title, and the answer
 * as text. The checked flag records whether an objective question has a choice made. Both getter
 * and setter keep the lower-case q prefix of the fields.
 */
package com.neusoft.mobilelearning.train.bean;

/**
 * 评估试题：客观题的答案为分数（"-1"表示未作答），主观题的答案为文字
 */
public class EvaluateQuestionsBean {
	// 所属大题标题
	private String sectionTitle;
	private String qId;
	private String qTitle;
	private String answer;
	// 客观题是否已选择
	private boolean checked;

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getqId() {
		return qId;
	}

	public void setqId(String qId) {
		this.qId = qId;
	}

	public String getqTitle() {
		return qTitle;
	}

	public void setqTitle(String qTitle) {
		this.qTitle = qTitle;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

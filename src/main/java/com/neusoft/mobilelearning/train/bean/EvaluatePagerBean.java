/*
 * Holds one evaluation paper for a training course: the class and course ids, its questions
 * grouped two ways, a visibility status and whether subjective questions exist. isCanSubmit
 * decides from the section list whether the answers are complete enough to send. toJson flattens
 * the part list into the array of answers. Evaluate passes the ids and this object to
 * TrainingServer. TrainClassDetailBean.getEvaluatePager produces instances and copies its own
 * visibleStatus in.
 */
package com.neusoft.mobilelearning.train.bean;

import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.train.server.TrainingServer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluatePagerBean {
	public static final int BTN_GRAY = 0;
	public static final int BTN_LIGHT = 1;
	public static final int BTN_RESULT = 2;
	public static final int VISIBLE_STATUS_INVISIBLE = 2;
	public static final int SUCCEED = 1;
	private String trainClassId;
	private String trainCourseId;
	/**
	 * Read only by isCanSubmit, which walks these sections directly.
	 */
	private List<EvaluateSectionBean> evaluateSectionBeanList;
	/**
	 * Read only by toJson, which reaches sections through their parts; nothing here keeps it in
	 * step with evaluateSectionBeanList, so both must be set.
	 */
	private List<EvaluatePartBean> evaPartBeanList;
	private String visibleStatus;

	private boolean isExistSubjective;

	/**
	 * With subjective questions, this returns true once a type "3" section and an objective
	 * section have both passed, and later sections are not examined. An unchecked objective
	 * question returns false at once. A paper without objective sections is decided by its
	 * subjective sections alone. With no sections, it returns false when isExistSubjective is
	 * set and true otherwise.
	 */
	public boolean isCanSubmit() {
		if (isExistSubjective) {
			// Both flags live outside the section loop, so a pass in one section is remembered
			// until a later section supplies the other kind.
			boolean subjectiveStatus = false;
			boolean objectiveStatus = false;
			for (EvaluateSectionBean section : evaluateSectionBeanList) {
				int subAnswerCountSum = 0;
				int subCount = 0;
				int objectiveCount = 0;
				int qestionSubSize = section.getEvaluateQuestionsBeanList()
						.size();
				// section type "3" holds the subjective questions
				if ("3".equals(section.getSectionType())) {
					List<EvaluateQuestionsBean> answerList = section
							.getEvaluateQuestionsBeanList();
					for (EvaluateQuestionsBean question : answerList) {
						// An answer of 20 or more characters counts; e.g. lengths 25, 30, 5 give 3
						// of 3 and pass, while 25, 5, 30 give 2 of 3 and fail.
						if (question.getAnswer().length() >= 20) {
							subAnswerCountSum++;
						} else {
							// the last subjective question may be shorter
							if (question == answerList.get(answerList.size() - 1)) {
								subAnswerCountSum++;
							}
						}

					}
					if (qestionSubSize == subAnswerCountSum) {
						subjectiveStatus = true;
					}
				}
				// 过滤其他题型
				if (!"3".equals(section.getSectionType())) {
					List<EvaluateQuestionsBean> list = section
							.getEvaluateQuestionsBeanList();
					int objectiveQestionSize = section
							.getEvaluateQuestionsBeanList().size();
					for (EvaluateQuestionsBean question : list) {
						if (question.isChecked()) {
							objectiveCount++;
						} else {
							return false;
						}
					}
					// Reached only when every question in the section is checked, so the counts
					// always match here; an empty section sets the flag too, with 0 equal to 0.
					if ((subCount + objectiveQestionSize) == objectiveCount) {
						objectiveStatus = true;
					}
				}

				if (subjectiveStatus && objectiveStatus) {
					return true;
				}
			}
			// 所有客观题均已选择（否则上面已返回false），客观部分视为完成
			return subjectiveStatus;
		} else {
			int questionsCountSum = 0;
			int answerCountSum = 0;
			// Without subjective questions every question in every section must be checked,
			// whatever its type, and the first unchecked one returns false.
			for (EvaluateSectionBean section : evaluateSectionBeanList) {
				int qestionSize = section.getEvaluateQuestionsBeanList().size();
				List<EvaluateQuestionsBean> list = section
						.getEvaluateQuestionsBeanList();
				for (EvaluateQuestionsBean question : list) {
					if (question.isChecked()) {
						answerCountSum++;
					} else {
						return false;
					}

				}
				questionsCountSum = questionsCountSum + qestionSize;
			}
			// Any unchecked question has already returned false, so the totals always match once
			// the loop finishes.
			if (questionsCountSum == answerCountSum) {
				return true;
			}
		}
		return false;
	}

	public JSONArray toJson() {
		JSONArray allQuestionJsonArray = new JSONArray();

		// Flattens in part, then section, then question order into one object per question,
		// copying the section's type onto each of its questions.
		for (EvaluatePartBean part : evaPartBeanList) {
			for (EvaluateSectionBean section : part
					.getEvaluateSectionBeanList()) {
				for (EvaluateQuestionsBean question : section
						.getEvaluateQuestionsBeanList()) {
					JSONObject json = new JSONObject();
					try {
						json.put("type", section.getSectionType());
						json.put("userAnswer", question.getAnswer());
						json.put("qId", question.getqId());
						allQuestionJsonArray.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		Log.i(EvaluatePagerBean.class.getName(), allQuestionJsonArray.toString());
		return allQuestionJsonArray;
	}

	public List<EvaluatePartBean> getEvaPartBeanList() {
		return evaPartBeanList;
	}

	public void setEvaPartBeanList(List<EvaluatePartBean> evaPartBeanList) {
		this.evaPartBeanList = evaPartBeanList;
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

	public List<EvaluateSectionBean> getEvaluateSectionBeanList() {
		return evaluateSectionBeanList;
	}

	public void setEvaluateSectionBeanList(
			List<EvaluateSectionBean> evaluateSectionBeanList) {
		this.evaluateSectionBeanList = evaluateSectionBeanList;
	}

	public boolean isExistSubjective() {
		return isExistSubjective;
	}

	public void setExistSubjective(boolean isExistSubjective) {
		this.isExistSubjective = isExistSubjective;
	}

	public String getVisibleStatus() {
		return visibleStatus;
	}

	public void setVisibleStatus(String visibleStatus) {
		this.visibleStatus = visibleStatus;
	}

	/**
	 * Returns the server's reply string unchanged; a BaseException from the server passes straight
	 * to the caller.
	 */
	public String Evaluate() throws BaseException {
		TrainingServer trainingServer = new TrainingServer();
		String result = trainingServer.submitEvalute(trainClassId,
				trainCourseId, this);
		return result;

	}
}

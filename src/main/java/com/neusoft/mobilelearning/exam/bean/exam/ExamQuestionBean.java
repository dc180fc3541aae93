/*
 * Holds one exam question and the user's answer to it, persisted through xUtils annotations.
 * isChecked, section, paperId, ppwNumber, userId and the option list have no @Column. isRight
 * decides correctness by comparing sorted lists. For choice questions, the correct letters are
 * mapped to option item ids and compared with the user's comma-separated ids. For subjective
 * questions, the trimmed texts are compared.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 试题Bean
 */
@Table
public class ExamQuestionBean{
	// 单选
    public static final int SINGLE_SELECTION = 1;
    // 多选
    public static final int MULTIPLE_CHOICE = 2;
    // 判断
    public static final int ESTIMATE_QUESTION = 3;
    // 主观题
    public static final int SUBJECTIVE_ITEM = 6;
	
	/**
	 * Not a column. It is a per-question flag toggled through isChecked and setChecked.
	 */
	private boolean isChecked = false;
	
    public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Id
    private int id;
    // 试题Id
    @Column
    private int questionId;

    // 试题内容
    @Column
    private String body;

    // 序号
    @Column
    private int cOrder;

    @Column
    private String examId;

    // 1.单选题 2.多选题 3.判断题 6.主观题
    @Column
    private int qType;

    // 分数
    @Column
    private int score;

    // 用户答案
    @Column
    private String useranswer;

    // 是否对错
    @Column
    private boolean yesOrNo;

    // 正确答案
    @Column
    private String isranswer;
    
    @Column
    private int sectionId;
    
    @Column
    private String instanceId;
    
    
    private String section;

    private int paperId;
    
    private String ppwNumber;

    public String getPpwNumber() {
		return ppwNumber;
	}

	public void setPpwNumber(String ppwNumber) {
		this.ppwNumber = ppwNumber;
	}

    protected String userId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Option order matters. isRight maps letter A to index 0, B to index 1, and so on up to G at
     * index 6.
     */
    private List<ExamQuestionItemBean> ExamQuestionItemList;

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

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public List<ExamQuestionItemBean> getExamQuestionItemList() {
		return ExamQuestionItemList;
	}

	public void setExamQuestionItemList(
			List<ExamQuestionItemBean> examQuestionItemList) {
		ExamQuestionItemList = examQuestionItemList;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getcOrder() {
		return cOrder;
	}

	public void setcOrder(int cOrder) {
		this.cOrder = cOrder;
	}

	

	public int getqType() {
		return qType;
	}

	public void setqType(int qType) {
		this.qType = qType;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getUseranswer() {
		return useranswer;
	}

	public void setUseranswer(String useranswer) {
		this.useranswer = useranswer;
	}

	public boolean isYesOrNo() {
		return yesOrNo;
	}

	public void setYesOrNo(boolean yesOrNo) {
		this.yesOrNo = yesOrNo;
	}

	public String getIsranswer() {
		return isranswer;
	}

	public void setIsranswer(String isranswer) {
		this.isranswer = isranswer;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}


    /**
     * 该试题回答是否正确
     * @return
     */
    public boolean isRight() {
        List<String> answers = new ArrayList<String>();
        List<String> userAnswers = new ArrayList<String>();
    	// A null or empty user answer always yields false, whatever the question type.
    	if(useranswer !=null && !"".equals(useranswer)){
        // Without an option list, the result is false even for a subjective question.
        if (ExamQuestionItemList != null) {

            switch (qType) {
                // 单选、多选、判断：选项字母换成选项Id
                case ESTIMATE_QUESTION:
                case SINGLE_SELECTION:
                case MULTIPLE_CHOICE:
                    // The correct letters are split on commas with optional spaces, and each
                    // letter becomes the itemId of the option at that position. For example, "A,
                    // C" with item ids 11, 12, 13 gives ["11", "13"]. Letters outside A to G add
                    // "". A letter beyond the list's size throws IndexOutOfBoundsException.
                    String str[] = isranswer.trim().split("\\s*,\\s*");
                    for (int i = 0; i < str.length; i++) {
                        String answerStr = "";
                        if (str[i].trim().equals("A")) {
                            answerStr = String
                                    .valueOf(ExamQuestionItemList.get(0)
                                            .getItemId());
                        } else if (str[i].equals("B")) {
                            answerStr = String
                                    .valueOf(ExamQuestionItemList.get(1)
                                            .getItemId());
                        } else if (str[i].equals("C")) {
                            answerStr = String
                                    .valueOf(ExamQuestionItemList.get(2)
                                            .getItemId());
                        } else if (str[i].equals("D")) {
                            answerStr = String
                                    .valueOf(ExamQuestionItemList.get(3)
                                            .getItemId());

                        } else if (str[i].equals("E")) {
                              answerStr = String
                                        .valueOf(ExamQuestionItemList.get(4)
                                                .getItemId());
                        } else if (str[i].equals("F")) {
                            answerStr = String
                                    .valueOf(ExamQuestionItemList.get(5)
                                            .getItemId());
                        } else if (str[i].equals("G")) {
                            answerStr = String
                                    .valueOf(ExamQuestionItemList.get(6)
                                            .getItemId());
                        }

                        answers.add(answerStr);
                    }

                    // The user answer is expected to hold item ids, not letters. For example, "13,
                    // 11" gives ["13", "11"] after trimming.
                    String str6[] = useranswer.split("\\,");
                    for (int i = 0; i < str6.length; i++) {

                        userAnswers.add(str6[i].trim());

                    }

                    break;
                // 主观题
                case SUBJECTIVE_ITEM:
                    // For subjective questions, answers is still empty here, so the trimmed
                    // correct text is added whenever it is non-empty.
                    if (isranswer != null && !isranswer.equals("")) {
                        if (!answers.contains(isranswer)) {
                            answers.add(isranswer.trim());
                        }
                    }
                    userAnswers.add(useranswer.trim());

                // For any other qType, both lists stay empty and compare equal, so isRight returns
                // true.
                default:
                    break;
            }
            // Sorting makes option order irrelevant. For example, ["13", "11"] and ["11", "13"]
            // both become ["11", "13"]. Duplicates still count, so "11,11" does not match "11".
            Collections.sort(answers);
            Collections.sort(userAnswers);

            return answers.equals(userAnswers);
        } else {
            return false;
        }
    	}else{
    		return false;
    	}
    }

}

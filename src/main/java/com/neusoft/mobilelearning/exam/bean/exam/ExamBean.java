/*
 * Holds one exam as a row for the xUtils database layer (@Table, @Column, @Id). It is
 * Serializable, so it can also be handed around as a whole object. Most fields are plain strings
 * or ints set by callers through setters. Two methods reach outside the bean. updateServerTime
 * asks ExamServer for the current time and keeps it in serverTime. updateExamUserAnswerNumber
 * tells ExamDB to update the stored answer count for this exam's numeric id. The attached
 * ExamPaperBean carries the paper and the answers for the exam.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.exam.db.ExamDB;
import com.neusoft.mobilelearning.exam.server.ExamServer;

import java.io.Serializable;

/**
 * 考试Bean
 */
@Table
public class ExamBean implements Serializable {
	/**
	 * Status codes run from 1 to 5. They are ints, while the status and examStatus fields are
	 * strings, so any comparison against these codes needs a conversion first.
	 */
	public static final int EXAM_STATUS_NOT_BEGIN = 1; //考试未开始
	public static final int EXAM_STATUS_WAIT = 2; //待考试
	public static final int EXAM_STATUS_EXAMING = 3; //考试中
	public static final int EXAM_STATUS_FINSH = 4; //考试结束（时间到）
	public static final int EXAM_STATUS_EXAMED = 5; //（完成考试、已考试）


	/**
	 * Overwritten by updateServerTime, so getServerTime returns the most recent server reply or
	 * whatever a caller set.
	 */
	@Column
	protected String serverTime;
	@Column
	protected String passScore;
	@Column
	protected String examName;
	@Column
	protected String examId;
	@Column
	protected String status;
	@Column
	protected String finshTime;
	@Column
	protected String startTime;
	@Column
	protected String endTime;
	@Column
	protected String pass;
	@Column
	protected String examStatus;
	/**
	 * Score is the only float field. The pass mark and the total score are kept as strings in
	 * passScore and examTallScore.
	 */
	@Column
	protected float score;

	@Column
	protected String description;
	@Column
	protected String continueTime;
	@Column
	protected int isExplan;
	@Column
	protected int answerNumber;
	@Column
	protected String examInstanceId;
	@Column
	protected String questionType;
	@Column
	protected int todayexamtimes;
	@Column
	protected int changeuserpapercnt;
    @Column
    protected String examTallScore;

	@Column
	protected int questionCount;
	@Column
	protected int userAnswerNumber;
    @Column
    protected String examPassword; 
    @Column
    protected String userId;
    
	protected ExamPaperBean examPaperBean;

	/**
	 * This is the database primary key for the xUtils table. It is separate from examId, which is
	 * the exam's own identifier string.
	 */
	@Id
	private int id;
    public String getExamPassword() {
        return examPassword;
    }

    public void setExamPassword(String examPassword) {
        this.examPassword = examPassword;
    }

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	/**
	 * 刷新服务器时间
	 */
	public String updateServerTime(){
		// Uses a new ExamServer per call. The reply is stored before it is returned, so the field
		// and the return value always agree.
		ExamServer examServer = new ExamServer();
		this.serverTime = examServer.getExamServerTime();
		return this.serverTime ;
		
	}
	
	/**
	 * examId is parsed with Integer.valueOf, so a null or non-numeric examId throws
	 * NumberFormatException before ExamDB is reached.
	 */
	public void updateExamUserAnswerNumber(){
		ExamDB examDb = new ExamDB();
		
		examDb.updateExamUserAnswerNumber(Integer.valueOf(this.getExamId()));
		
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Fixes the serialized form's identity. If this changes, previously serialized ExamBean data
	 * will no longer deserialize.
	 */
	private static final long serialVersionUID = -6626606813116546853L;
	
	
	public String getExamInstanceId() {
		return examInstanceId;
	}

	public void setExamInstanceId(String examInstanceId) {
		this.examInstanceId = examInstanceId;
	}

	public ExamPaperBean getExamPaperBean() {
		return examPaperBean;
	}

	public void setExamPaperBean(ExamPaperBean examPaperBean) {
		this.examPaperBean = examPaperBean;
	}

	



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
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public String getPassScore() {
		return passScore;
	}
	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}
    public String getExamTallScore() {
        return examTallScore;
    }

    public void setExamTallScore(String examTallScore) {
        this.examTallScore = examTallScore;
    }
	public String getContinueTime() {
		return continueTime;
	}
	public void setContinueTime(String continueTime) {
		this.continueTime = continueTime;
	}
	public int getAnswerNumber() {
		return answerNumber;
	}
	public void setAnswerNumber(int answerNumber) {
		this.answerNumber = answerNumber;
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
	public int getUserAnswerNumber() {
		return userAnswerNumber;
	}
	public void setUserAnswerNumber(int userAnswerNumber) {
		this.userAnswerNumber = userAnswerNumber;
	}
	public int getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getIsExplan() {
		return isExplan;
	}

	public void setIsExplan(int isExplan) {
		this.isExplan = isExplan;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	
	public String getFinshTime() {
		return finshTime;
	}

	public void setFinshTime(String finshTime) {
		this.finshTime = finshTime;
	}

	public int getTodayexamtimes() {
		return todayexamtimes;
	}

	public void setTodayexamtimes(int todayexamtimes) {
		this.todayexamtimes = todayexamtimes;
	}

	public int getChangeuserpapercnt() {
		return changeuserpapercnt;
	}

	public void setChangeuserpapercnt(int changeuserpapercnt) {
		this.changeuserpapercnt = changeuserpapercnt;
	}

	



}

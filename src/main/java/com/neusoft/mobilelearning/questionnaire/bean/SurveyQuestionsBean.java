/*
 * Models one survey question as an xUtils-stored row with its number, text, type code and option
 * list, and keeps option answers in step with the local SurveyDB. The three
 * updateSurveyItemSelectState overloads change the in-memory SurveyItemBean objects and then write
 * items through SurveyDB. The option list must therefore be set before any of them is called.
 */
package com.neusoft.mobilelearning.questionnaire.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.neusoft.mobilelearning.questionnaire.db.SurveyDB;

import java.util.List;

/**
 * 问卷问题表Bean
 */
public class SurveyQuestionsBean {

	//主观题
	public static String SURVEY_SUBJECTIVE = "H";
	//单项选择
	public static String SURVEY_SINGLE_SELECTION = "B";
	//多项选择
	public static String SURVEY_MULTIPLE_CHOICE = "C";
	//单项加填空
	public static String SURVEY_SINGLE_OHTER = "F";

	@Id
	private int id;

	@Column
	private String userId;

	@Column
	// 问卷Id
	protected int surveyId;
	
	@Column
	// 问题Id
	private int qId;

	@Column
	// 题号
	private String qNum;
	
	@Column
	// 题目内容
	private String qBody;
	
	@Column
	// 问题类型
	private String qtype;
	
	// 选项内容
	private List<SurveyItemBean> SurveyItemList;

	private SurveyDB surveyDB =new SurveyDB();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public int getqId() {
		return qId;
	}

	public void setqId(int qId) {
		this.qId = qId;
	}

	public String getqNum() {
		return qNum;
	}

	public void setqNum(String qNum) {
		this.qNum = qNum;
	}

	public String getqBody() {
		return qBody;
	}

	public void setqBody(String qBody) {
		this.qBody = qBody;
	}

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public List<SurveyItemBean> getSurveyItemList() {
		return SurveyItemList;
	}

	public void setSurveyItemList(List<SurveyItemBean> surveyItemList) {
		SurveyItemList = surveyItemList;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 更新本地数据库选项信息
	 * @param itemId
	 * @param isSelected
	 */
	public void updateSurveyItemSelectState(String itemId, boolean isSelected) {
		// Sets the matching item to "Y" or "N". For a type B question, every other item is forced
		// to "N" so that only one stays chosen; for other types, the other items keep their state.
		// Every item is written to SurveyDB, changed or not, and a null itemId changes nothing but
		// still writes each item.
		for (SurveyItemBean surveyItemBean : getSurveyItemList()) {
			if(itemId != null && itemId.equals(surveyItemBean.getiId())) {
				surveyItemBean.setiAnswer(isSelected ? "Y":"N");
			} else if(itemId != null && SURVEY_SINGLE_SELECTION.equals(getQtype())) {
				surveyItemBean.setiAnswer("N");
			}
			surveyDB.updateSurveyItemSelectState(surveyItemBean);
		}
	}

	/**
	 * 更新本地数据库选项填空栏
	 * @param itemId
	 * @param content
	 */
	public void updateSurveyItemSelectState(String itemId, String  content) {
		
		// Only the text of the item with this id changes; an unknown or null id leaves both memory
		// and the database untouched.
		SurveyItemBean surveyItemBean = getSurveyItemBean(itemId);
		if(surveyItemBean != null) {
			surveyItemBean.setiEnter(content);
			surveyDB.updateSurveyItemSelectState(surveyItemBean);
		}
		
	}

	/**
	 * 更新本地数据库选项信息
	 * @param itemId
	 * @param isSelected
	 * @param content
	 */
	public void updateSurveyItemSelectState(String itemId, boolean isSelected, String  content) {
		// The matched item gets the selection and the text, with null text stored as empty. Every
		// other item is cleared to "N" with empty text, so choosing a new option discards text
		// typed into another.
		for (SurveyItemBean surveyItemBean : getSurveyItemList()) {
			if(itemId != null && itemId.equals(surveyItemBean.getiId())) {
				surveyItemBean.setiAnswer(isSelected ? "Y":"N");
				surveyItemBean.setiEnter(content == null ? "":content);
			} else {
				surveyItemBean.setiAnswer("N");
				surveyItemBean.setiEnter("");
			}
			
			surveyDB.updateSurveyItemSelectState(surveyItemBean);
		}
	}
  
	/**
	 * 根据选题Id 获取选题Bean
	 * @param itemId
	 * @return
	 */
	private SurveyItemBean getSurveyItemBean(String itemId) {
		
		for (SurveyItemBean surveyItemBean : getSurveyItemList()) {
			if(itemId != null && itemId.equals(surveyItemBean.getiId())) {
				return surveyItemBean;
			}
		}
		
		return null;
	}
 
}

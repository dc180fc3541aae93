/*
 * Represents one survey's page: its id, title, participant count and question list, stored through
 * xUtils annotations and filled from SurveyServer. getSurveyContent and getSurveyResult load data
 * for the current surveyId into this instance, and submitAnswer sends the instance back. Two
 * checks walk the question list to decide whether the answers allow submission. Each read of the
 * question list sorts it in place by question number, so every question's number must parse as an
 * integer.
 */
package com.neusoft.mobilelearning.questionnaire.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.questionnaire.server.SurveyServer;

import java.util.List;

/**
 * 问卷主页内容Bean
 */
public class SurveyPagerBean {
	
	@Id
	private int id;
	
	@Column
	// 问卷Id
	protected int surveyId;
	
	@Column
	//问卷标题
	private String surveyTitle;
	
	@Column
	//参与人数
	private String joinPeoples;
	
	@Column
	private String userId;

	//问卷问题表
	private List<SurveyQuestionsBean> surveyQuestionsList;

	//问卷服务
	private SurveyServer surveyServer = new SurveyServer();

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

	public String getSurveyTitle() {
		return surveyTitle;
	}

	public void setSurveyTitle(String surveyTitle) {
		this.surveyTitle = surveyTitle;
	}

	public String getJoinPeoples() {
		return joinPeoples;
	}

	public void setJoinPeoples(String joinPeoples) {
		this.joinPeoples = joinPeoples;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<SurveyQuestionsBean> getSurveyQuestionsList() {
		// Sorting runs on every read and reorders the stored list itself, so the sorted order
		// stays in place afterward.
		return getQSort(surveyQuestionsList);
	}

	public void setSurveyQuestionsList(
			List<SurveyQuestionsBean> surveyQuestionsList) {
		this.surveyQuestionsList = surveyQuestionsList;
	}

	/**
	 * 获取调查问卷内容
	 * @return SurveyPagerBean
	 */
	public SurveyPagerBean getSurveyContent() {
		try {
			// A BaseException from the server makes this method return null instead of this. On
			// success the fields are overwritten with the server's values, including surveyId.
			SurveyPagerBean  surveyPagersBean = surveyServer.getSurveyContent(getSurveyId());
			setSurveyId(surveyPagersBean.getSurveyId());
			setSurveyTitle(surveyPagersBean.getSurveyTitle());
			setJoinPeoples(surveyPagersBean.getJoinPeoples());
			setSurveyQuestionsList(surveyPagersBean.getSurveyQuestionsList());
         // 获取调查问卷内容失败
        } catch (BaseException e) {
            return null;
        }
		return this;
	}
	
	/**
	 * 获取调查问卷单个结果内容
	 * @return SurveyPagerBean
	 */
	public SurveyPagerBean getSurveyResult() {
		try {
			// Same copy pattern as getSurveyContent, but reads the server's survey result instead
			// of its content.
			SurveyPagerBean  surveyPagersBean = surveyServer.getSurveyResult(surveyId);
			setSurveyId(surveyPagersBean.getSurveyId());
			setSurveyTitle(surveyPagersBean.getSurveyTitle());
			setJoinPeoples(surveyPagersBean.getJoinPeoples());
			setSurveyQuestionsList(surveyPagersBean.getSurveyQuestionsList());
         // 获取调查问卷内容失败
        } catch (BaseException e) {
            return null;
        }
		return this;
	}

	/**
	 * 保存提交调查问卷结果
	 * @return
	 */
	public String submitAnswer() { 
         // Passes this whole bean, with its questions and options, to the server and returns the
         // server's string reply unchanged.
         return surveyServer.submitSurveyAnswer(this);
	}
	
	/**
	 * 该问卷是否可以提交
	 * @return
	 */
	public boolean isCanSubmit() {
		// 是否可以提交
		boolean isSubmit = false;
		
		// Any question that breaks its rule returns false at once, and the result is true only if
		// some question set isSubmit. B and C questions fail when every option is "N". H questions
		// fail when any item's entered text is null or empty. F questions fail when every option
		// is "N" or when the chosen "其他" option has no text. Questions of other types neither pass
		// nor fail.
		for(SurveyQuestionsBean surveyQuestionsBean : surveyQuestionsList) {
			int countN = 0;
			if(SurveyQuestionsBean.SURVEY_SINGLE_SELECTION.equals(surveyQuestionsBean.getQtype()) || 
					SurveyQuestionsBean.SURVEY_MULTIPLE_CHOICE.equals(surveyQuestionsBean.getQtype())) {
				// 选择题至少选择一项才能使该问卷可提交
				for (SurveyItemBean surveyItemBean : surveyQuestionsBean.getSurveyItemList()) {
					if("Y".equals(surveyItemBean.getiAnswer())) {
						isSubmit = true;
					} else if("N".equals(surveyItemBean.getiAnswer())) {
						countN = countN + 1 ;
						// Example: three options that are all "N" reach countN 3 on the last item
						// and return false. With one "Y" among them, the count stops at 2.
						if(countN == surveyQuestionsBean.getSurveyItemList().size()){
							return false ;
						}
					}
				}  
				// 主观题不为空方可提交
			}else if (SurveyQuestionsBean.SURVEY_SUBJECTIVE.equals(surveyQuestionsBean.getQtype())) {
				if(surveyQuestionsBean.getSurveyItemList().size()!=0)
         		for(SurveyItemBean surveyItemBean : surveyQuestionsBean.getSurveyItemList()){
	     			if((surveyItemBean.getiEnter()==null || "".equals(surveyItemBean.getiEnter()) || surveyItemBean.getiEnter().length() <= 0))
	     				return false;
    				isSubmit = true;
         		}    
				// 一个选择一个填空问题，填空题有字方可提交问卷
			}else if(SurveyQuestionsBean.SURVEY_SINGLE_OHTER.equals(surveyQuestionsBean.getQtype())) {
				int countOtherN = 0;//未选中的选项数
				for (SurveyItemBean surveyItemBean : surveyQuestionsBean.getSurveyItemList()) {
					if("Y".equals(surveyItemBean.getiAnswer())) {
						if("其他".equals(surveyItemBean.getiBody())){
							if(surveyItemBean.getiEnter() == null || "".equals(surveyItemBean.getiEnter()))
								return false;
							isSubmit = true;
						}else if(!"其他".equals(surveyItemBean.getiBody())){
							isSubmit = true;
						}
					} else if("N".equals(surveyItemBean.getiAnswer())) {
						countOtherN = countOtherN + 1 ;
						if(countOtherN == surveyQuestionsBean.getSurveyItemList().size()){
							return false ;
						}
					}
				}
			}	
		}
		
		return isSubmit;
	}

	/**
	 * 该问卷开放问题是否可以提交
	 * @return
	 */
	public boolean SubjectiveSize() {
		// 是否可以提交
		boolean isSubmit = false;
		
		// Each item of an H question must hold more than 20 characters of entered text, otherwise
		// false is returned at once; a text of 20 characters fails and one of 21 passes. Any non-H
		// question sets isSubmit, and with no questions the result is false.
		for(SurveyQuestionsBean surveyQuestionsBean : surveyQuestionsList) {
			// 开放问题每项需填写超过20个字
			if (SurveyQuestionsBean.SURVEY_SUBJECTIVE.equals(surveyQuestionsBean.getQtype())) {
				if(surveyQuestionsBean.getSurveyItemList().size()!=0)
         		for(SurveyItemBean surveyItemBean : surveyQuestionsBean.getSurveyItemList()){
	     			if((surveyItemBean.getiEnter()==null || "".equals(surveyItemBean.getiEnter()) || surveyItemBean.getiEnter().length() <= 20))
	     				return false;
    				isSubmit = true;
         		} 
			}else{
				isSubmit = true;
			}
				
		}
		
		return isSubmit;
	}
	
	/**
	 * 根据问题号对问题进行升序排序
	 * @return
	 */
	private List<SurveyQuestionsBean> getQSort(List<SurveyQuestionsBean> list){
		// Returns null for a null list. Otherwise it sorts the list in place, comparing each qNum
		// parsed with Integer.valueOf, so a non-numeric qNum throws NumberFormatException.
		if("".equals(list) || list == null)
			return null;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.size() - 1 - i; j++) {
				// Each pass moves the largest remaining number to the end. Example: 3,1,2 becomes
				// 1,3,2 and then 1,2,3 within the first pass.
				if(Integer.valueOf(list.get(j).getqNum()) > Integer.valueOf(list.get(j+1).getqNum())) {
					SurveyQuestionsBean sBean = list.get(j);
					list.set(j, list.get(j+1));
					list.set(j+1, sBean);
				}
			}
		}
		return list;
	}
}

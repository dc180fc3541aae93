/*
 * Keeps a local SQLite copy of questionnaires, their questions and their options through xUtils
 * DbUtils, with every row tagged with and filtered by the current user's id. Each save method
 * first looks up an existing row by its identifying columns, copies that row's primary id onto the
 * incoming bean, then calls saveOrUpdate so the row is updated in place rather than inserted
 * again. Reads apply the same user filter. DbException is printed and swallowed everywhere, so on
 * failure a read returns null and a write is silently lost.
 */
package com.neusoft.mobilelearning.questionnaire.db;

import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyPagerBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyQuestionsBean;

import java.util.List;

public class SurveyDB {
	/** 问卷数据库操作工具 */
	private DbUtils surveyDbUtils;
	/** 问卷数据库配置 */
	private DbUtils.DaoConfig surveyDaoConfig;

	/**
	 * The database name is the fully qualified class name, so every instance opens the same
	 * database; tables are created only when absent, so the constructor can run repeatedly.
	 */
	public SurveyDB() {
		surveyDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication.getInstance().getApplicationContext());
		surveyDaoConfig.setDbName(SurveyDB.class.getName());
		surveyDbUtils = DbUtils.create(surveyDaoConfig);
		try {
			surveyDbUtils.createTableIfNotExist(SurveyPagerBean.class);
			surveyDbUtils.createTableIfNotExist(SurveyQuestionsBean.class);
			surveyDbUtils.createTableIfNotExist(SurveyItemBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 方法描述：存储问卷信息到本地数据库
	 * 
	 * @param surveyPagersBean
	 * 
	 */
	public void saveSurveyPagersBean(SurveyPagerBean surveyPagersBean) {
		try {
			// The user id is stamped on the bean so that the stored row matches the user filter
			// that getSurveyPagersBean and the other reads apply.
			surveyPagersBean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
			// Reusing the stored row's id makes saveOrUpdate update that row; without it, each new
			// download of the same survey would add another row for the same survey and user.
			SurveyPagerBean dbSurveyPagersBean = getSurveyPagersBean(surveyPagersBean.getSurveyId());
			if (dbSurveyPagersBean != null) {
				surveyPagersBean.setId(dbSurveyPagersBean.getId());
			}
			surveyDbUtils.saveOrUpdate(surveyPagersBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：根据问卷id ,从本地数据库中获取问卷信息
	 * 
	 * @param surveyId
	 * @return SurveyPagerBean
	 * 
	 */
	public SurveyPagerBean getSurveyPagersBean(int surveyId) {
		SurveyPagerBean dbSurveyPagersBean = null;
		try {
			dbSurveyPagersBean = surveyDbUtils.findFirst(Selector
					.from(SurveyPagerBean.class)
					.where("surveyId", "=", surveyId)
					.and("userId","=", OnLineLearningApplication.getUser_2()
									.getUserId()));
			Log.i("存储后立即查询考试实例：", dbSurveyPagersBean == null ? "null"
					: String.valueOf(dbSurveyPagersBean.getSurveyId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null when no row matches this survey id for the current user, or when the query fails.
		return dbSurveyPagersBean;
	}

	/**
	 * 方法描述：保存问卷问题信息到本地数据库
	 * 
	 * @param surveyQuestionsList
	 * @param surveyId
	 * 
	 */
	public void saveSurveyQuestionsBean(
			List<SurveyQuestionsBean> surveyQuestionsList, int surveyId) {
		try {
			// One lookup query per question, keyed by survey, question id and user; the whole list
			// is then written in a single saveOrUpdateAll call.
			for (SurveyQuestionsBean surveyQuestionsBean : surveyQuestionsList) {
				surveyQuestionsBean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
				SurveyQuestionsBean dbsurveyQuestionsBean = surveyDbUtils
						.findFirst(Selector
								.from(SurveyQuestionsBean.class)
								.where("surveyId", "=", surveyId)
								.and("qId","=", surveyQuestionsBean.getqId())
								.and("userId","=",OnLineLearningApplication.getUser_2()
														.getUserId()));
				if (dbsurveyQuestionsBean != null) {
					surveyQuestionsBean.setId(dbsurveyQuestionsBean.getId());
				}
			}
			surveyDbUtils.saveOrUpdateAll(surveyQuestionsList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：根据问卷id ,从本地数据库中获取该问卷的所有问题信息
	 * 
	 * @param surveyId
	 * @return List
	 * 
	 */
	public List<SurveyQuestionsBean> getSurveyQuestionsList(int surveyId) {
		List<SurveyQuestionsBean> surveyQuestionsList = null;
		try {
			// Only questions of this survey that belong to the current user are returned.
			surveyQuestionsList = surveyDbUtils.findAll(Selector
					.from(SurveyQuestionsBean.class)
					.where("surveyId", "=", surveyId)
					.and("userId","=", OnLineLearningApplication.getUser_2()
									.getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return surveyQuestionsList;
	}

	/**
	 * 方法描述：保存选择题目所有选项的信息到本地数据库
	 * 
	 * @param surveyItemList
	 * @param surveyId
	 * @param qId
	 * 
	 */
	public void saveSurveyItemList(List<SurveyItemBean> surveyItemList,
			int surveyId, int qId) {
		try {
			// An option is identified by survey id, question id, option id and user together; a
			// match reuses that row's id so the batch write updates it.
			for (SurveyItemBean surveyItemBean : surveyItemList) {
				surveyItemBean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
				SurveyItemBean dbsurveyItemBean = surveyDbUtils
						.findFirst(Selector
								.from(SurveyItemBean.class)
								.where("surveyId", "=", surveyId)
								.and("qId", "=", qId)
								.and("iId","=", surveyItemBean.getiId())
								.and("userId","=", OnLineLearningApplication.getUser_2()
														.getUserId()));
				if (dbsurveyItemBean != null) {
					surveyItemBean.setId(dbsurveyItemBean.getId());
				}
			}
			surveyDbUtils.saveOrUpdateAll(surveyItemList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法描述：选择题目对应的所有选项的信息组成的集合
	 * 
	 * @param surveyId
	 * @param qId
	 * @return List
	 * 
	 */
	public List<SurveyItemBean> getSurveySectionList(int surveyId, int qId) {
		List<SurveyItemBean> surveyItemList = null;
		try {
			// Filters by survey, question and user, mirroring the key used when the options were
			// saved.
			surveyItemList = surveyDbUtils.findAll(Selector
					.from(SurveyItemBean.class)
					.where("surveyId", "=", surveyId).and("qId", "=", qId)
					.and("userId","=", OnLineLearningApplication.getUser_2()
									.getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return surveyItemList;
	}

	/**
	 * 方法描述：选择题目刷新选项选中的状态
	 * 
	 * @param surveyItemBean
	 * 
	 */
	public void updateSurveyItemSelectState(SurveyItemBean surveyItemBean) {
		try {
			// This lookup has no survey id condition, so it relies on question id and option id
			// together identifying one option for the user; with no match, saveOrUpdate stores the
			// bean as given.
			SurveyItemBean dbSurveyItemsBean = surveyDbUtils
					.findFirst(Selector
							.from(SurveyItemBean.class)
							.where("qId","=", surveyItemBean.getqId())
							.and("iId", "=", surveyItemBean.getiId())
							.and("userId","=", OnLineLearningApplication.getUser_2()
													.getUserId()));
			if (dbSurveyItemsBean != null) {
				surveyItemBean.setId(dbSurveyItemsBean.getId());
			}
			surveyDbUtils.saveOrUpdate(surveyItemBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Stores the current user's exams, papers, sections, questions and answer options in a local
 * SQLite database through xUtils DbUtils. Every query, update and delete also filters on the
 * userId from OnLineLearningApplication.getUser_2(), so one device can hold several users' rows
 * side by side. Before saving, each save method looks up a stored row by the record's own key and
 * copies that row's id onto the incoming bean, so that saveOrUpdate overwrites the row instead of
 * adding a second one. Methods that read return null when DbException is raised, and methods that
 * write print the error and return.
 */
package com.neusoft.mobilelearning.exam.db;

import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamPaperBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionItemBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamSectionBean;

import java.util.List;

public class ExamDB {
	private DbUtils examDbUtils;
	/**
	 * The database name is taken from this class's fully qualified name and the version from the
	 * application, so each ExamDB instance opens the same database file.
	 */
	private DbUtils.DaoConfig examDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication.getInstance()
			.getApplicationContext());
	
	public ExamDB(){
		examDaoConfig.setDbName(ExamDB.class.getName());
		OnLineLearningApplication.getInstance();
		examDaoConfig.setDbVersion(OnLineLearningApplication.getDbViersion());
		// createTableIfNotExist leaves an existing table as it is, so building several ExamDB
		// instances is harmless; if DbException is raised part way, the later tables are not
		// created.
		examDbUtils = DbUtils.create(examDaoConfig);
		
		try {
			examDbUtils.createTableIfNotExist(ExamBean.class);
			examDbUtils.createTableIfNotExist(ExamPaperBean.class);
			examDbUtils.createTableIfNotExist(ExamSectionBean.class);
			examDbUtils.createTableIfNotExist(ExamQuestionBean.class);
			examDbUtils.createTableIfNotExist(ExamQuestionItemBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除数据库中当前用户所有考试相关的数据
	 */
	public void deleteAll(){
		try {
			// One userId condition is shared by the five deletes, and they run inside a single
			// try, so a failure on one table skips the tables after it. Because this catch takes
			// any Exception, a missing user is caught here, while the other methods only catch
			// DbException.
			WhereBuilder builder = WhereBuilder.b("userId", "=", OnLineLearningApplication.getUser_2().getUserId());
		
			examDbUtils.delete(ExamBean.class, builder);
			examDbUtils.delete(ExamPaperBean.class, builder);
			examDbUtils.delete(ExamSectionBean.class, builder);
			examDbUtils.delete(ExamQuestionBean.class, builder);
			examDbUtils.delete(ExamQuestionItemBean.class, builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveExamBean(ExamBean examBean){
		try {
			// Reusing the stored row's id makes saveOrUpdate update the row for this examId and
			// user instead of inserting a duplicate; with no match the bean is inserted as new.
			ExamBean dbExamBean = examDbUtils.findFirst(Selector.from(ExamBean.class).
					where("examId", "=", examBean.getExamId())
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			if(dbExamBean != null)
				examBean.setId(dbExamBean.getId());
			
			examDbUtils.saveOrUpdate(examBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public ExamBean getExamBean(String examId){
		ExamBean examBean = null;
		try {
			examBean = examDbUtils.findFirst(Selector.from(ExamBean.class).where("examId", "=", examId).
					and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			Log.i("存储后立即查询考试实例：", examBean == null ? "null" : examBean.getExamId());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return examBean;
	}
	
	public void saveExamPaperBean(ExamPaperBean examPaperBean){
		try {
			// Papers are matched on paperId when saving but read back by examId in
			// getExamPaperBean, so both fields must be set on the bean for it to be found later.
			ExamPaperBean dbExamPaperBean = examDbUtils.findFirst(Selector.from(ExamPaperBean.class)
					.where("paperId", "=", examPaperBean.getPaperId())
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			if(dbExamPaperBean != null)
				examPaperBean.setId(dbExamPaperBean.getId());
			
			examDbUtils.saveOrUpdate(examPaperBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public ExamPaperBean getExamPaperBean(String examId){
		ExamPaperBean examPaperBean = null;
		try {
			examPaperBean = examDbUtils.findFirst(Selector.from(ExamPaperBean.class).where("examId", "=", examId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return examPaperBean;
	}
	
	public void saveExamSectionBeanList(List<ExamSectionBean> examSectionList){
		try {
			// One findFirst runs per section before the single batch saveOrUpdateAll; an empty
			// list makes no queries, and a null list throws before any save.
			for(ExamSectionBean bean : examSectionList){
				ExamSectionBean dbExamSectionBean = examDbUtils.findFirst(Selector.from(ExamSectionBean.class)
						.where("sectionId", "=", bean.getSectionId())
						.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
				if(dbExamSectionBean != null)
					bean.setId(dbExamSectionBean.getId());
			}
			examDbUtils.saveOrUpdateAll(examSectionList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<ExamSectionBean> getExamSectionBeanList(String paperId){
		List<ExamSectionBean> examSectionList = null;
		try {
			// Returns null when the query raises DbException, so callers must handle null as well
			// as a list.
			examSectionList = examDbUtils.findAll(Selector.from(ExamSectionBean.class)
					.where("paperId", "=", paperId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return examSectionList;
	}
	
	public void saveExamQuestionBeanList(List<ExamQuestionBean> examQuestionList){
		try {
			for(ExamQuestionBean bean : examQuestionList){
				// Questions are keyed by questionId together with examId, so the same questionId
				// can exist once per exam for the same user.
				ExamQuestionBean dbExamQuestionBean = examDbUtils.findFirst(Selector.from(ExamQuestionBean.class)
						.where("questionId", "=", bean.getQuestionId())
						.and("examId", "=", bean.getExamId())
						.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
				if(dbExamQuestionBean != null)
					bean.setId(dbExamQuestionBean.getId());
			}
			examDbUtils.saveOrUpdateAll(examQuestionList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<ExamQuestionBean> getExamQuestionBeanList(String sectionId, String examId){
		List<ExamQuestionBean> examQuestionBeanList = null;
		try {
			// The false argument means descending is off, so questions come back in ascending
			// cOrder. Each question then gets its checked flag from its stored options, which
			// costs one extra query per question.
			examQuestionBeanList = examDbUtils.findAll(Selector.from(ExamQuestionBean.class)
					.where("sectionId", "=", sectionId)
					.and("examId", "=", examId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId())
					.orderBy("cOrder", false));
			for(ExamQuestionBean bean : examQuestionBeanList){
				bean.setChecked(isQuestionItemChecked(bean));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return examQuestionBeanList;
	}
	
	/**
	 * 判断该题是否选中了答案
	 */
	private boolean isQuestionItemChecked(ExamQuestionBean questionBean){
		boolean isChecked = false;
		
		try {
			List<ExamQuestionItemBean> dbQuestionItemBeanList = examDbUtils.findAll(Selector.from(ExamQuestionItemBean.class)
					.where("questionId", "=", questionBean.getQuestionId())
					.and("examId", "=", questionBean.getExamId())
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			for(ExamQuestionItemBean bean : dbQuestionItemBeanList){
				if(bean.getSelectState()){
					isChecked = true;
					break;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isChecked;
	}
	
	/**
	 * 保存考试真实答题时，答题的备选项
	 * @param instanceId
	 * @param itemList
	 * @param qType
	 */
	public void saveExamQuestionItemBeanList(String instanceId, List<ExamQuestionItemBean> itemList,int qType){
		try {
			for(ExamQuestionItemBean bean : itemList){
				ExamQuestionItemBean dbExamQuestionItemBean = examDbUtils.findFirst(Selector.from(ExamQuestionItemBean.class)
						.where("questionId", "=", bean.getQuestionId()).and("itemId", "=", bean.getItemId()).
						and("instanceId", "=", instanceId)
						.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
				
				if(dbExamQuestionItemBean != null){
					
					bean.setId(dbExamQuestionItemBean.getId());
					switch(qType){
					case 1:
					case 2:
					case 3:
						Log.i("保存选项",dbExamQuestionItemBean.getSelectStateCode() == 1 ? "选中" : "未选中");
						bean.setSelectStateCode(dbExamQuestionItemBean.getSelectStateCode());
						break;
					case 6:
						bean.setContent(dbExamQuestionItemBean.getContent());
						break;
					}
				}
			}
			examDbUtils.saveOrUpdateAll(itemList);
			
			// The result of this query is not used, so it has no effect on what is stored.
			examDbUtils.findAll(Selector.from(ExamQuestionItemBean.class)
					.where("instanceId", "=", instanceId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<ExamQuestionItemBean> getExamQuestionItemBeanList(String questionId, String instanceId){
		List<ExamQuestionItemBean> itemList = null;
		try {
			itemList = examDbUtils.findAll(Selector.from(ExamQuestionItemBean.class)
					.where("questionId", "=", questionId)
					.and("instanceId", "=", instanceId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId())
					.orderBy("cOrder", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return itemList;
	}
	
	/**
	 * Changes only an option that was already saved; if no row matches, nothing is written. true
	 * is stored as 1 and false as 0.
	 */
	public void updateExamQuestionItemSelectState(String instanceId, int questionId, int itemId, boolean selectState){
		try {
			ExamQuestionItemBean dbQuestionItemBean = examDbUtils.findFirst(Selector.from(ExamQuestionItemBean.class)
					.where("questionId", "=", questionId).and("instanceId", "=", instanceId)
					.and("itemId", "=", itemId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			if(dbQuestionItemBean != null){
				dbQuestionItemBean.setSelectStateCode(selectState ? 1 : 0);
				examDbUtils.saveOrUpdate(dbQuestionItemBean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same lookup as the overload above, but the content field is also replaced with the given
	 * value, even when the answer is being cleared.
	 */
	public void updateExamQuestionItemSelectState(String instanceId, int questionId, int itemId, String content, boolean selectState){
		try {
			ExamQuestionItemBean dbQuestionItemBean = examDbUtils.findFirst(Selector.from(ExamQuestionItemBean.class)
					.where("questionId", "=", questionId).and("instanceId", "=", instanceId)
					.and("itemId", "=", itemId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			if(dbQuestionItemBean != null){
				dbQuestionItemBean.setSelectStateCode(selectState ? 1 : 0);
				dbQuestionItemBean.setContent(content);
				examDbUtils.saveOrUpdate(dbQuestionItemBean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除该题所有选项的选中状态
	 * @param instanceId
	 * @param questionId
	 */
	public void clearExamQuestionItemSelectState(String instanceId, int questionId){
		try {
			// Every option of the question in this instance is reset to 0 and written back in one
			// batch; the null check skips the save when the query returns null.
			List<ExamQuestionItemBean> dbQuestionItemBeanList = examDbUtils.findAll(Selector.from(ExamQuestionItemBean.class)
					.where("questionId", "=", questionId).and("instanceId", "=", instanceId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			if(dbQuestionItemBeanList != null){
				for(ExamQuestionItemBean bean : dbQuestionItemBeanList){
					Log.i("ExamQuestionItemBean id ", bean.getId() + "");
					bean.setSelectStateCode(0);
				}
				examDbUtils.saveOrUpdateAll(dbQuestionItemBeanList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新考试总得分
	 * @param instanceId
	 * @param score
	 */
	public void updateExamScore(int instanceId, float score){
		try {
			// The int instanceId is compared against the examId column. The score replaces the
			// stored value rather than adding to it, and nothing happens when no exam row matches.
			ExamBean examBean = examDbUtils.findFirst(Selector.from(ExamBean.class)
					.where("examId", "=", instanceId).and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			if(examBean != null){
				examBean.setScore(score);
				examDbUtils.saveOrUpdate(examBean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新用户已作答题目数量
	 * @param instanceId
	 */
	public void updateExamUserAnswerNumber(int instanceId){
		try {
			// Each call adds exactly one, for example 4 becomes 5. Nothing checks which question
			// was answered, so calling it twice for the same question counts that question twice.
			ExamBean examBean = examDbUtils.findFirst(Selector.from(ExamBean.class)
					.where("examId", "=", instanceId)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			if(examBean != null){
				int answerNumber = examBean.getUserAnswerNumber();
				answerNumber ++;
				examBean.setUserAnswerNumber(answerNumber);
				examDbUtils.saveOrUpdate(examBean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 若该考试中没有任何已选中的答案，删除本地该考试的题目及选项
	 * @param examId
	 */
	public void deleteExamQuestion2Db(String examId){
		try {
			// All option rows for the exam are scanned for a selected answer. If none is selected,
			// or there are no rows, the exam's options and questions are deleted, while the exam,
			// paper and section rows are kept.
			List<ExamQuestionItemBean> answerCheckedItemList = examDbUtils.findAll(Selector.from(ExamQuestionItemBean.class)
					.where("examId" ,"=", examId).and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			boolean answerQuestion = false;
			for(ExamQuestionItemBean bean : answerCheckedItemList){
				if(bean.getSelectState()){
					answerQuestion = true;
					break;
				}
			}
			if(!answerQuestion){
				examDbUtils.delete(ExamQuestionItemBean.class, WhereBuilder.b("examId" ,"=", examId)
						.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
				examDbUtils.delete(ExamQuestionBean.class, WhereBuilder.b("examId" ,"=", examId)
						.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}

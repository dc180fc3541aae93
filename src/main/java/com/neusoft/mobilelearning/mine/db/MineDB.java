/*
 * Opens a local SQLite database through xUtils DbUtils and serves per-user queries on two tables.
 * One holds per-course MineBean rows carrying favorite, praise and start send flags; the other
 * holds the CourseStatusBean counters. Every query filters on the current user's id from
 * OnLineLearningApplication, so results change when the logged-in user changes. Each public method
 * catches DbException, prints it, and then returns null or does nothing, so callers must handle
 * null results. The save methods look up an existing row first and copy its id, so saveOrUpdate
 * overwrites that row instead of adding a duplicate.
 */
package com.neusoft.mobilelearning.mine.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.mine.bean.MineBean;
import com.neusoft.mobilelearning.mine.bean.status.CourseStatusBean;

import java.util.List;

/**
 * 我的界面数据库操作
 * 
 */
public class MineDB {
	/** DbUtils.DaoConfig */
	private DbUtils.DaoConfig mineDaoConfig;
	/** DbUtils */
	private DbUtils mineDbUtils;

	/**
	 * 构造函数
	 */
	public MineDB() {
		mineDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication.getInstance()
				.getApplicationContext());
		// The database file is named after MineBean's fully qualified class name, so every MineDB
		// instance opens the same database.
		mineDaoConfig.setDbName(MineBean.class.getName());
		mineDbUtils = DbUtils.create(mineDaoConfig);
		try {
			// Both tables are created up front so the later finds have a table to query. A failure
			// here is only printed.
			mineDbUtils.createTableIfNotExist(CourseStatusBean.class);
			mineDbUtils.createTableIfNotExist(MineBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据课程ID查询赞的信息
	 * 
	 * @param mineBean
	 *            我的界面信息
	 * @return 赞的信息
	 */
	public MineBean hasSendFailurePraise(MineBean mineBean) {

		MineBean mineBeanResult = null;
		try {
			// The praise flag filter uses the value on the passed bean, so the same method finds
			// sent or unsent rows depending on that flag.
			mineBeanResult = mineDbUtils.findFirst(Selector.from(MineBean.class)
					.where("courseId", "=", mineBean.getCourseId())
					.and("isPraiseSendSuccess", "=", mineBean.isPraiseSendSuccess())
					.and("userId", "=", OnLineLearningApplication
							.getUser_2().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mineBeanResult;
	}

	/**
	 * 保存我的界面信息
	 * 
	 * @param mineBean
	 */
	public void saveMineBean(MineBean mineBean) {
		if (mineBean != null) {
			try {
				MineBean mineBeanDb = mineDbUtils.findFirst(Selector.from(
						MineBean.class).where("courseId", "=",
						mineBean.getCourseId()).and("userId", "=",
								OnLineLearningApplication.getUser_2().getUserId()));
				// Taking the stored id makes saveOrUpdate update the row for this course and user,
				// with the incoming bean's send flags.
				if (mineBeanDb != null) {
					mineBean.setId(mineBeanDb.getId());
				}

				mineDbUtils.saveOrUpdate(mineBean);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取得我的界面信息
	 * 
	 * @param courseId
	 *            课程ID
	 * @param courseWareId
	 *            课程章节ID
	 * @return 我的界面信息
	 */
	public MineBean getMineBean(String courseId, String courseWareId) {
		MineBean mineBean = null;
		try {
			mineBean = mineDbUtils.findFirst(Selector
					.from(MineBean.class)
					.where("courseId", "=", courseId)
					.and("userId", "=",
							OnLineLearningApplication
									.getUser_2().getUserId()));
			// When the user has no row for this course, a new one is created, stored and returned.
			// If that save throws, the unsaved bean is still returned.
			if (mineBean == null) {
				mineBean = new MineBean();
				mineBean.setCourseId(courseId);
				mineBean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
				mineDbUtils.save(mineBean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mineBean;
	}

	/**
	 * 保存课程情况
	 * 
	 * @param courseStatusBean
	 *            课程情况Bean
	 */
	public void saveCourseStatus(CourseStatusBean courseStatusBean) {
		try {
			// Reusing the stored row's id makes saveOrUpdate replace the user's existing counters
			// instead of inserting another row.
			CourseStatusBean cs = getCourseStatus();
			if (cs != null) {
				courseStatusBean.setId(cs.getId());

			}
			mineDbUtils.saveOrUpdate(courseStatusBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得课程情况
	 * 
	 * @return 课程情况
	 */
	public CourseStatusBean getCourseStatus() {
		CourseStatusBean courseStatusBean = null;
		try {
			courseStatusBean = mineDbUtils.findFirst(Selector.from(CourseStatusBean.class)
					.where("userId", "=", OnLineLearningApplication.getUser_2()
							.getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return courseStatusBean;
	}

	/**
	 * 取得开始发送失败一览
	 * 
	 * @return 开始发送失败一览
	 */
	public List<MineBean> getStarSendFailureList() {
		List<MineBean> mineBeanList = null;
		try {
			// Selects the current user's rows whose start send flag is false, and returns null if
			// the query throws.
			mineBeanList = mineDbUtils.findAll(Selector
					.from(MineBean.class)
					.where("isStartSendSuccess", "=", false)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mineBeanList;
	}

	/**
	 * 取得收藏一览
	 * 
	 * @return 收藏一览
	 */
	public List<MineBean> getFavoriteList() {
		List<MineBean> mineBeanList = null;
		try {
			mineBeanList = mineDbUtils.findAll(Selector
					.from(MineBean.class)
					.where("favorite", "=", true)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mineBeanList;
	}

	/**
	 * 取得赞发送失败一览
	 * 
	 * @return 赞发送失败一览
	 */
	public List<MineBean> getPraiseSendFailureList() {
		List<MineBean> mineBeanList = null;
		try {
			mineBeanList = mineDbUtils.findAll(Selector
					.from(MineBean.class)
					.where("isPraiseSendSuccess", "=", false)
					.and("userId", "=", OnLineLearningApplication.getUser_2().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mineBeanList;
	}
}

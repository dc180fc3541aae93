/*
 * Reads and writes the current user's SettingBean row in a separate database named after this
 * class's fully qualified name. Lookups are keyed by the logged-in user's id. Both methods print
 * and swallow DbException.
 */
package com.neusoft.mobilelearning.mine.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.mine.bean.setting.SettingBean;

/**
 * 设定数据库操作
 * 
 */
public class SettingDB {

	/** DbUtils */
	private DbUtils settingDbUtils;

	/**
	 * 构造函数
	 */
	public SettingDB() {
		DbUtils.DaoConfig settingDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication
				.getInstance().getApplicationContext());
		settingDaoConfig.setDbName(SettingDB.class.getName());
		settingDbUtils = DbUtils.create(settingDaoConfig);
	}

	/**
	 * 取得设定信息
	 * 
	 * @return 设定信息
	 */
	public SettingBean getSettingBean() {
		SettingBean settingBean = null;
		try {
			settingBean = settingDbUtils.findFirst(Selector
					.from(SettingBean.class)
					.where("userId", "=",
							OnLineLearningApplication.getUser_2().getUserId()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return settingBean;
	}

	/**
	 * 保存设定信息
	 * 
	 * @param settingBean
	 *            设定Bean
	 */
	public void setSettingBean(SettingBean settingBean) {
		try {
			// Copying the stored id makes saveOrUpdate overwrite the user's existing settings row
			// rather than insert a second one. With no stored row, the bean is saved as given.
			SettingBean sdb = getSettingBean();
			if (sdb != null) {
				settingBean.setId(sdb.getId());
			}
			settingDbUtils.saveOrUpdate(settingBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Stores UserBean records in an xUtils database named after UserDB's fully qualified class name,
 * as upserts keyed on userId, and reads back either the latest login or a user by name.
 */
package com.neusoft.learning.bean.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.user.UserBean;

import java.util.List;

/**
 * Description: 用户的数据库操作
 */
public class UserDB {

    private DbUtils UserDbUtils;


    public UserDB() {
        DbUtils.DaoConfig userDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication.getInstance().getApplicationContext());
        userDaoConfig.setDbName(UserDB.class.getName());
        UserDbUtils = DbUtils.create(userDaoConfig);
    }

    //将用户保存到数据库
    public void saveUser(UserBean userBean) {
        if (userBean == null) {

            return;
        }

        // A stored row with the same userId lends its id to the bean, so saveOrUpdate overwrites
        // that row instead of adding a second one for the user; on DbException the save is dropped
        // after printing.
        try {
            // 判断数据库中是否存在该去对象
            UserBean dbUserBean =
                    UserDbUtils.findFirst(Selector.from(UserBean.class)
                            .where("userId", "=", userBean.getUserId()));
            if (dbUserBean != null) {
                userBean.setId(dbUserBean.getId());
            }
            UserDbUtils.saveOrUpdate(userBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    /**
     * Description:获取最近（登录时间）登录的一个用户
     */
    public UserBean getUser() {
        List<UserBean> userBeanList = null;
        try {
            // The true argument sorts loginTime descending, so index 0 is the latest login; an
            // empty table or a DbException gives null.
            userBeanList = UserDbUtils.findAll(Selector.from(UserBean.class)
                    .orderBy("loginTime", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return userBeanList == null || userBeanList.isEmpty() ? null : userBeanList.get(0);
    }


    public UserBean getUser(String userName) {
        UserBean userBean = null;
        try {
            // Returns the first match only, or null when none exists or the query fails.
            userBean = UserDbUtils.findFirst(Selector.from(UserBean.class)
                    .where("userName", "=", userName));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userBean;
    }

}

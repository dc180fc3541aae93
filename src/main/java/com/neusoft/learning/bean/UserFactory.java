/*
 * Creates a new UserBean on each call, passing false for a not-yet-logged-in user and true for an
 * existing one.
 */
package com.neusoft.learning.bean;

import com.neusoft.learning.bean.user.UserBean;

/**
 * Description:用户工厂
 */
public class UserFactory {

    /**
     * Description:获取一个没登录前的用户
     */
    public static UserBean getUserBean() {

        return new UserBean(false);
    }


    /**
     * Description:获取一个已存在的用户
     */
    public static UserBean getExistUserBean() {

        return new UserBean(true);
    }
}

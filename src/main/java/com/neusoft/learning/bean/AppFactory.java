/*
 * Wraps PackageBean construction: one overload uses the default constructor, the other passes the
 * given version number through, and every call returns a new object.
 */
package com.neusoft.learning.bean;

import com.neusoft.learning.bean.app.PackageBean;

/**
 * Description: App工厂  获取各种App相关信息
 */
public class AppFactory {


    /**
     * Description:获取本地的版本信息
     */
    public static PackageBean getPackageBean() {
        return new PackageBean();
    }

    /**
     * Description:获取版本号给服务器比较
     */
    public static PackageBean getPackageBean(int currentVersion) {
        return new PackageBean(currentVersion);
    }

}

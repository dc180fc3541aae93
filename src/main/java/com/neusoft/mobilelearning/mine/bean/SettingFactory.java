package com.neusoft.mobilelearning.mine.bean;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.mine.bean.setting.SettingBean;
import com.neusoft.mobilelearning.mine.db.SettingDB;

/**
 * 设置有关项
 * 
 */
public class SettingFactory
{
    private static SettingBean settingBean = null;

    public SettingFactory()
    {}

    /**
     * 获取设置信息
     * 
     * @return
     */
    public static SettingBean getSettingBean()
    {
        // Loaded on the first call and again after another user has logged in.
        if (null == settingBean || !OnLineLearningApplication.getUser_2().getUserId().equals(settingBean.getUserId()))
        {
            settingBean = new SettingDB().getSettingBean();
        }
        if (null == settingBean)
        {
            settingBean = new SettingBean();
        }
        return settingBean;
    }
}

package com.neusoft.mobilelearning.mine.bean;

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
        // Created on the first call and then returned to every later caller.
        if (null == settingBean)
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

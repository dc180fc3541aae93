package com.neusoft.mobilelearning.mine.bean.setting;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.mine.db.SettingDB;

/**
 * 设定界面设定Bean
 * 
 */
@Table
public class SettingBean {
    /** 设定DB */
    SettingDB settingDB = new SettingDB();

    /** ID */
    @Id
    private int id;
    /** 仅限WiFi */
    @Column
    private int onlyWifiCode;
    /** 用户ID */
    @Column
    private String userId;

    /**
     * Defaults to code 0 for the current user and leaves id at 0. The ORM builds stored rows
     * through this constructor, so it must not query the table; SettingFactory loads the row.
     */
    public SettingBean() {
        this.onlyWifiCode = 0;
        this.userId = OnLineLearningApplication.getUser_2().getUserId();
    }

    /**
     * 获取ID
     * 
     * @return ID
     */
    public int getId() {
        return id;
    }

    /**
     * 设置ID
     * 
     * @param id
     *            ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取仅限WiFi
     * 
     * @return 仅限WiFi
     */
    public int getOnlyWifi() {
        return onlyWifiCode;
    }

    /**
     * 设置仅限WiFi
     * 
     * @param onlyWifi
     *            仅限WiFi
     */
    public void setOnlyWifi(int onlyWifi) {
        this.onlyWifiCode = onlyWifi;
    }

    /**
     * 获得用户ID
     * 
     * @return 用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户ID
     * 
     * @param userId
     *            用户ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Only code 1 means WiFi-only; every other stored value reads as false.
     */
    public boolean isOnlyWifi() {
        return onlyWifiCode == 1;
    }

    /**
     * SettingDB copies the stored row's id onto this bean before saving, so each user keeps a
     * single settings row.
     */
    public void save() {
        settingDB.setSettingBean(this);
    }
}

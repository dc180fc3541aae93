/*
 * Fetches the current user's course counters from the server through MineServer, stores them in
 * the local table via MineDB, then copies them into this object. A later CourseStatusLocalBean
 * therefore reads the same numbers without a network call.
 */
package com.neusoft.mobilelearning.mine.bean.status;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.mine.db.MineDB;
import com.neusoft.mobilelearning.mine.server.MineServer;

/**
 * 课程情况列表
 * 
 */
@Table(name = "COURSE_STATUS_BEAN_TABLE")
public class CourseStatusRemoteBean extends CourseStatusBean {
    /**
     * 构造函数
     */
    public CourseStatusRemoteBean() {

        MineServer mineServer = new MineServer();
        try {
            CourseStatusBean csb = mineServer.getCourseStatus();
            MineDB mineDB = new MineDB();
            // Saving before copying means the local row is refreshed even though this object's own
            // id and userId are never set.
            mineDB.saveCourseStatus(csb);
            this.setElectiveCourseFinishNum(csb.getElectiveCourseFinishNum());
            this.setElectiveCourseNum(csb.getElectiveCourseNum());
            this.setElectiveCourseNumMobile(csb.getElectiveCourseNumMobile());
            this.setElectiveCourseNumFinishMobile(csb.getElectiveCourseNumFinishMobile());
            this.setElectiveCourseNumPC(csb.getElectiveCourseNumPC());
            this.setElectiveCourseNumFinishPC(csb.getElectiveCourseNumFinishPC());
            this.setRequiredCourseFinishNum(csb.getRequiredCourseFinishNum());
            this.setRequiredCourseNum(csb.getRequiredCourseNum());
            this.setRequiredCourseNumMobile(csb.getRequiredCourseNumMobile());
            this.setRequiredCourseNumFinishMobil(csb.getRequiredCourseNumFinishMobil());
            this.setRequiredCourseNumPC(csb.getRequiredCourseNumPC());
            this.setRequiredCourseNumFinishPC(csb.getRequiredCourseNumFinishPC());
        } catch (BaseException e) {
            // On a BaseException from the server, the local row is left unchanged and every
            // counter here stays 0.
            e.printStackTrace();
        }

    }
}

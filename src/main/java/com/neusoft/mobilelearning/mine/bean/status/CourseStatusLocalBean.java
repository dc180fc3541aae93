/*
 * Loads the current user's stored course counters from the local MineDB table at construction,
 * without contacting the server. When no row exists for the user, every counter keeps its default
 * of 0.
 */
package com.neusoft.mobilelearning.mine.bean.status;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.mine.db.MineDB;

/**
 * 课程情况列表
 * 
 */
@Table(name = "COURSE_STATUS_BEAN_TABLE")
public class CourseStatusLocalBean extends CourseStatusBean {
    /**
     * 构造函数
     */
    public CourseStatusLocalBean() {

        // A new MineDB is opened for each construction. Its constructor also creates the course
        // status table if it is missing.
        MineDB mineDB = new MineDB();
        CourseStatusBean csb = mineDB.getCourseStatus();
        if (csb != null) {
            // Only the twelve counters are copied, so id and userId keep their defaults.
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
        }

    }

}

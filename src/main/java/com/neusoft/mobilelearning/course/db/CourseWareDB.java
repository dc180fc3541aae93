/*
 * Saves and reads courseware rows in a database of their own, named after this class.
 * saveCourseWareList and saveOrUpdateBean first find the stored row by course id, courseware id
 * and user through getCourseWareBean. They then reuse its id, so saveOrUpdate updates that row
 * instead of inserting a second one. getCourseWareList returns every row of one course for the
 * current user, or null after a database error.
 */
package com.neusoft.mobilelearning.course.db;

import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.BaseDB;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;

import java.util.List;

public class CourseWareDB extends BaseDB {
    private DbUtils courseWareDbUtils;
    
    public CourseWareDB() {
        DbUtils.DaoConfig courseWareDaoConfig = new DbUtils.DaoConfig(
                OnLineLearningApplication.getInstance()
                        .getApplicationContext());
        courseWareDaoConfig.setDbName(CourseWareDB.class.getName());
        courseWareDbUtils = DbUtils.create(courseWareDaoConfig);
    }
    
    /**
     * <br>查询CourseWareBean
     *  
     * @param courseWareBean
     * @return
     */
    public CourseWareBean getCourseWareBean(CourseWareBean courseWareBean)
    {
        
        CourseWareBean bean = null;
        
        try
        {
            // The user match comes from the base class's getUserId(), so a bean stored under
            // another user is not found here. Returns null when there is no match or the query
            // fails.
            bean = courseWareDbUtils
                    .findFirst(Selector
                            .from(CourseWareBean.class)
                            .where("courseId", "=", courseWareBean.getCourseId())
                            .and("coursewareId", "=",
                                    courseWareBean.getCoursewareId())
                            .and("userId", "=", getUserId()));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return bean;
    }
    
    public void saveCourseWareList(List<CourseWareBean> courseWareList)
    {
        // A null list throws NullPointerException. Each element costs one lookup and one write.
        for (CourseWareBean courseWareBean : courseWareList)
        {
            saveOrUpdateBean(courseWareBean);
        }
    }
    
    /**
     * <br>保存数据库对戏那个
     *  
     * @param courseWareBean
     */
    public void saveOrUpdateBean(CourseWareBean courseWareBean)
    {
        CourseWareBean dbCourseWareBean = getCourseWareBean(courseWareBean);
        if (dbCourseWareBean != null)
        {
            // Reusing the stored id is what turns the following saveOrUpdate into an update.
            courseWareBean.setId(dbCourseWareBean.getId());
        }
        try
        {
            
            courseWareDbUtils.saveOrUpdate(courseWareBean);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    public List<CourseWareBean> getCourseWareList(String courseId)
    {
        List<CourseWareBean> courseWareDbList = null;
        
        try
        {
            courseWareDbList = courseWareDbUtils.findAll(Selector
                    .from(CourseWareBean.class)
                    .where("courseId", "=", courseId)
                    .and("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
            
        }
        catch (DbException e)
        {
            // The error is logged rather than rethrown, and the method then returns null.
            Log.e("getCourseWareList", e.getMessage());
        }
        
        return courseWareDbList;
    }
    
}

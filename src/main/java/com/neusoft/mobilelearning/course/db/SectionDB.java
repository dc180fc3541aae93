/*
 * Keeps section progress for the current user in a database named after this class, opened with
 * the version the application supplies. Each single-section lookup matches course id, courseware
 * id, section id and the user from the base class. The save methods reuse a found row's id so that
 * saveOrUpdate updates that row. Progress moves through a send flag: saveSectionList marks
 * existing rows as sent, updateSectionProcess takes the flag from its argument, and
 * getSectionSendFailureList returns the rows still marked false. Database errors are printed, and
 * readers return null or 0 after them.
 */
package com.neusoft.mobilelearning.course.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.BaseDB;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionLocalBean;

import java.util.List;

public class SectionDB extends BaseDB {
    private DbUtils sectionDbUtils;
    private DbUtils.DaoConfig sectionDaoConfig = new DbUtils.DaoConfig(
            OnLineLearningApplication.getInstance()
                    .getApplicationContext());
    
    public SectionDB() {
        sectionDaoConfig.setDbName(SectionDB.class.getName());
        OnLineLearningApplication.getInstance();
        // The version is set on the config before DbUtils.create reads it.
        sectionDaoConfig.setDbVersion(OnLineLearningApplication.getDbViersion());
        sectionDbUtils = DbUtils.create(sectionDaoConfig);
    }
    
    public int getSectionSize()
    {
        List<SectionBean> sectionList = null;
        try
        {
            // Loads every section row of the user only to count them. Returns 0 when there are
            // none or on error.
            sectionList = sectionDbUtils.findAll(Selector
                    .from(SectionBean.class).where("userId",
                            "=", getUserId()));
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return sectionList == null ? 0 : sectionList.size();
    }
    
    public SectionBean getSectionBean(String courseId, String courseWareId,
            String sectionId)
    {
        SectionBean bean = null;
        try
        {
            // Returns null when nothing matches or the query fails.
            bean = sectionDbUtils.findFirst(Selector
                    .from(SectionBean.class)
                    .where("courseId", "=", courseId)
                    .and("courseWareId", "=", courseWareId)
                    .and("sectionId", "=", sectionId)
                    .and("userId", "=", getUserId()));
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return bean;
    }
    
    /**
     * <br>通过SectionBean查询Section
     *  
     * @param sectionBean
     * @return
     */
    public SectionBean getSectionBean(SectionBean sectionBean)
    {
        SectionBean bean = null;
        try
        {
            bean = sectionDbUtils.findFirst(Selector
                    .from(SectionBean.class)
                    .where("courseId", "=", sectionBean.getCourseId())
                    .and("courseWareId", "=",
                            sectionBean.getCourseWareId())
                    .and("sectionId", "=", sectionBean.getSectionId())
                    .and("userId", "=", getUserId()));
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return bean;
    }
    
    public void saveOrUpdateBean(SectionBean sectionBean)
    {
        // Each call does its own lookup, so a bean that was just read from the database is looked
        // up again before the write.
        SectionBean dbSectionBean = getSectionBean(sectionBean);
        
        // The stored id is kept, so the row is updated with the bean's own sync flag.
        if (dbSectionBean != null)
        {
            sectionBean.setId(dbSectionBean.getId());
        }
        
        try
        {
            sectionDbUtils.saveOrUpdate(sectionBean);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 保存section
     * 
     * @param sectionList
     */
    public void saveSectionList(List<SectionBean> sectionList)
    {
        // Null or empty input returns at once.
        if (sectionList == null || sectionList.size() == 0)
        {
            return;
        }
        
        for (SectionBean sectionBean : sectionList)
        {
            
            SectionBean dbSectionBean = getSectionBean(sectionBean);
            
            try
            {
                // An error on one section is printed and the loop goes on with the next.
                if (dbSectionBean != null)
                {
                    //<br>已存在则只更新完成状态，并标记为已同步
                    dbSectionBean.setFinish(sectionBean.getFinish());
                    dbSectionBean.setSectionProcessSendSuccess(true);
                    // The stored duration and file size are copied back into the caller's bean.
                    // After the call, the list holds the cached values for sections that were
                    // already stored.
                    sectionBean.setVideoTotalDuration(dbSectionBean.getVideoTotalDuration());
                    sectionBean.setFileSize(dbSectionBean.getFileSize());
                    sectionDbUtils.saveOrUpdate(dbSectionBean);
                }
                else
                {
                    // A new section is inserted with all its fields, including whatever send flag
                    // it carries.
                    sectionDbUtils.saveOrUpdate(sectionBean);
                    
                }
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * <br>通过courseId和courseWareId查询SectionList
     * @param courseId
     * @param courseWareId
     * @return
     */
    public List<SectionBean> getSectionList(
            String courseId, String courseWareId)
    {
        List<SectionBean> sectionList = null;
        
        try
        {
            // In local mode the rows are read as SectionLocalBean, otherwise as SectionBean. The
            // user here comes from getUser_2() rather than getUserId().
            sectionList =
                    sectionDbUtils
                            .findAll(Selector
                                    .from(OnLineLearningApplication.isLocal() ? SectionLocalBean.class : SectionBean.class)
                                    .where("courseId", "=", courseId)
                                    .and("courseWareId", "=",
                                            courseWareId)
                                    .and("userId", "=",
                                            OnLineLearningApplication
                                                    .getUser_2()
                                                    .getUserId()));
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return sectionList;
    }
    
    /**
     * <br>更新节课程进度
     *  
     * @param courseList
     */
    public void updateSectionProcess(List<CourseBean> courseList)
    {
        // Walks every section of every courseware of every course. A null list or a missing list
        // bean throws NullPointerException. Sections that are not stored are skipped, and only
        // process is changed.
        for (CourseBean courseBean : courseList)
        {
            for (CourseWareBean cw : courseBean.getCourseWareListBean()
                    .getCourseWareList())
            {
                for (SectionBean sectionBean : cw.getSectionListBean()
                        .getSectionList())
                {
                    SectionBean dbSectionBean = getSectionBean(sectionBean);
                    if (dbSectionBean != null)
                    {
                        dbSectionBean.setProcess(sectionBean
                                .getProcess());
                        // Goes through saveOrUpdateBean, which looks the row up a second time
                        // before writing.
                        saveOrUpdateBean(dbSectionBean);
                    }
                }
            }
        }
    }
    
    public void updateSectionProcess(SectionBean sectionBean)
    {
        // Does nothing when the section is not stored, so progress for unknown sections is
        // dropped.
        SectionBean dbSectionBean = getSectionBean(sectionBean);
        if (dbSectionBean != null)
        {
            // Only process, finish, bookmark, suspend data and the send flag are taken from the
            // argument. All other stored fields are kept.
            dbSectionBean.setProcess(sectionBean
                    .getProcess());
            dbSectionBean.setFinish(sectionBean
                    .getFinish());
            dbSectionBean.setBookmark(sectionBean
                    .getBookmark());
            dbSectionBean.setSuspendData(sectionBean
                    .getSuspendData());
            dbSectionBean.setSectionProcessSendSuccess(sectionBean.isSectionProcessSendSuccess());
            saveOrUpdateBean(dbSectionBean);
        }
        
    }
    
    /**
     * <br>从数据库获得课程发送失败列表
     *  
     * @return
     */
    public List<SectionBean> getSectionSendFailureList()
    {
        
        List<SectionBean> sectionList = null;
        try
        {
            // A row stays in this result until a later save sets its flag to true, for example
            // saveSectionList, or updateSectionProcess with a bean marked as sent. Returns null
            // after an error.
            sectionList = sectionDbUtils.findAll(Selector
                    .from(SectionBean.class)
                    .where("isSectionProcessSendSuccess", "=", false)
                    .and("userId",
                            "=",
                            OnLineLearningApplication.getUser_2()
                                    .getUserId()));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return sectionList;
    }
    
}

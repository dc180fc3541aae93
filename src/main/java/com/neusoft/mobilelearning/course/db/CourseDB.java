/*
 * Stores and queries courses and section progress in a local SQLite database through xUtils
 * DbUtils. The constructor opens a database named after this class, and the later methods read or
 * write CourseBean or SectionBean rows in it, many of them narrowed to the user from
 * OnLineLearningApplication.getUser_2(). Writes first look up the stored row by course id and user
 * so that saveOrUpdate changes that row instead of adding a second one. getCourseList and
 * getCourseCount share one query builder, getQueryCourseParamStr, so a page of results and its
 * total use the same filters. Database errors are printed or dropped, and callers get null, 0 or
 * an empty result instead.
 */
package com.neusoft.mobilelearning.course.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.BaseDB;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseLocalBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;

import java.util.ArrayList;
import java.util.List;

public class CourseDB extends BaseDB {
    
    /**
     * Handle to this class's own database, created once in the constructor and shared by the
     * methods below.
     */
    private DbUtils courseUtils;

    public CourseDB() {
        DbUtils.DaoConfig courseDaoConfig = new DbUtils.DaoConfig(
                OnLineLearningApplication.getInstance()
                        .getApplicationContext());
        // The fully qualified class name becomes the database name, so course rows live in a file
        // apart from the other DB classes in this package, which name theirs the same way.
        courseDaoConfig.setDbName(CourseDB.class.getName());
        courseUtils = DbUtils.create(courseDaoConfig);
    }
    
    /**
     * <br>保存课程列表
     *  
     */
    public void saveCourseList(List<CourseBean> courseBeanList)
    {
        // Each bean is saved on its own through saveCourse, so an error on one is printed there
        // and the loop goes on with the next. A null list throws NullPointerException.
        for (CourseBean courseBean : courseBeanList)
        {
            saveCourse(courseBean);
        }
    }
    
    /**
     * <br>保存单个课程
     *  
     * @param courseBean
     */
    public void saveCourse(CourseBean courseBean)
    {
        
        try
        {
            // Matches on the bean's own userId, not on the current user, so the bean must already
            // carry its user before it is saved.
            CourseBean dbCourseBean = courseUtils
                    .findFirst(Selector.from(CourseBean.class)
                            .where("courseId", "=", courseBean.getCourseId())
                            .and("userId", "=", courseBean.getUserId()));
            
            if (dbCourseBean != null)
            {
                // Copying the stored row id makes saveOrUpdate overwrite that row. Without it a
                // second copy of the same course would be inserted.
                courseBean.setId(dbCourseBean.getId());
            }
            courseUtils.saveOrUpdate(courseBean);
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * <br>查询课程列表
     *  
     * @param orderBy
     * @param courseTypeList
     * @param catalogIdList
     * @param courseNameSub
     * @param pageNum
     * @param pageCnt
     * @return
     */
    public List<CourseBean> getCourseList(String orderBy,
            List<String> courseTypeList, List<String> catalogIdList,
            String courseNameSub, int pageNum, int pageCnt,
            List<String> userStatusList, String year)
    {
        List<CourseBean> libCourseList = null;
        
        try
        {
            // The filters come from getQueryCourseParamStr applied to a CourseLocalBean selector.
            // After a DbException the result stays null.
            libCourseList = courseUtils
                    .findAll(getQueryCourseParamStr(orderBy,
                            courseTypeList, catalogIdList, courseNameSub,
                            pageNum, pageCnt,
                            Selector.from(CourseLocalBean.class),
                            userStatusList, year));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return libCourseList;
    }
    
    public void deleteCourseListById(List<String> courseIdList)
    {
        try
        {
            // The try wraps the whole loop, so one failing id stops the ids after it. Ids with no
            // stored row for the current user are skipped.
            for (String courseId : courseIdList)
            {
                CourseBean dbCourseBean = courseUtils.findFirst(Selector
                        .from(CourseBean.class)
                        .where("courseId", "=", courseId)
                        .and("userId", "=",
                                OnLineLearningApplication.getUser_2().getUserId()));
                if (dbCourseBean != null)
                {
                    courseUtils.delete(dbCourseBean);
                }
                
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <br>通过orderBy，courseTypeList,catalogIdList,courseNameSub查询相应课程列表
     *  
     * @param orderBy
     * @param courseTypeList
     * @param catalogIdList
     * @param courseNameSub
     * @param pageNum
     * @param pageCnt
     * @param selector 选择器
     * @return
     * @throws DbException
     */
    private Selector getQueryCourseParamStr(String orderBy,
            List<String> courseTypeList, List<String> catalogIdList,
            String courseNameSub, int pageNum, int pageCnt, Selector selector,
            List<String> userStatusList, String year) throws DbException
    {
        
        // Every query starts with the user filter, and each following clause is joined to it with
        // and.
        selector.where("userId", "=", getUserId());
        
        // The type filter is applied only when exactly one type is given. An empty list, or two or
        // more types, leaves type unfiltered.
        if (courseTypeList != null && courseTypeList.size() == 1)//TODO:处理多选类型
        {
            selector.and("type", "=", courseTypeList.get(0));
        }
        
        // Only the first catalog id is used. For example, ["7", "9"] filters on catalog 7 alone.
        if (catalogIdList != null && catalogIdList.size() > 0)//TODO:处理多选菜单
        {
            selector.and("catalog", "=", catalogIdList.get(0));
        }
        
        if (userStatusList != null && userStatusList.size() > 0)//TODO:处理多选状态
        {
            // A first value of "1" keeps rows whose status is 4, and "0" keeps all other rows. Any
            // other first value adds no status filter.
            if ("1".equals(userStatusList.get(0)))
            {
                selector.and("status", "=", 4);
            }
            else if ("0".equals(userStatusList.get(0)))
            {
                selector.and("status", "!=", 4);
            }
            
        }
        
        // A null or empty name adds no filter. Any name that holds the value matches.
        if (!"".equals(courseNameSub) && courseNameSub != null)
        {
            selector.and("name", "like", "%" + courseNameSub + "%");
        }
        
        if (orderBy != null)
        {
            // Any sort key other than the two named ones falls back to newest upload first.
            if ("createDateDown".equals(orderBy))
            {
                selector.orderBy("uploadTime", true);
            }
            else if ("studyUserCountDown".equals(orderBy))
            {
                // Most students first; student holds the number as text.
                selector.orderBy("CAST(student AS INTEGER)", true);
            }
            else
            {
                selector.orderBy("uploadTime", true);
            }
            // Paging applies only when orderBy is not null. pageNum counts from 1, so pageNum 3
            // with pageCnt 10 gives offset 20, which is rows 21 to 30.
            selector.limit(pageCnt).offset((pageNum - 1) * pageCnt);
        }
        
        if (year != null)
        {
            // uploadTime is compared as text, so any value that starts with the given year string
            // matches.
            selector.and("uploadTime", "like", year + "%");
        }
        
        return selector;
    }
    
    /**
     * <br>通过条件，获得课程数量,
     *  
     * @param orderBy
     * @param courseTypeList
     * @param catalogIdList
     * @param courseNameSub
     * @param pageNum
     * @param pageCnt
     * @return
     */
    public int getCourseCount(String orderBy, List<String> courseTypeList,
            List<String> catalogIdList, String courseNameSub, int pageNum,
            int pageCnt, List<String> userStatusList, String year)
    {
        int courseCount = 0;
        try
        {
            // Uses the same filters as getCourseList but with page 1, so any paging clause gets
            // offset 0. The long count is cast to int.
            courseCount = (int) courseUtils
                    .count(getQueryCourseParamStr(orderBy,
                            courseTypeList, catalogIdList, courseNameSub, 1,
                            pageCnt, Selector.from(CourseBean.class),
                            userStatusList, year));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return courseCount;
    }
    
    /**
     * <br>更新课程被点赞次数
     * @param courseId
     * @param count
     * @return
     */
    public int updateCoursePraiseCount(String courseId, int count)
    {
        // The course is found through getCourseBeanById, so only the current user's copy is
        // changed.
        CourseBean courseBean = getCourseBeanById(courseId);
        
        if (courseBean != null)
        {
            courseBean.setReputation(count);
            
            try
            {
                courseUtils.saveOrUpdate(courseBean);
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
        // Returns the count just set even if the save failed, or 0 when the course is not stored.
        return courseBean != null ? courseBean.getReputation() : 0;
    }
    
    /**
     * <br>通过courseId查询相应课程
     * @param courseId
     * @return
     */
    public CourseBean getCourseBeanById(String courseId)
    {
        CourseBean course = null;
        
        try
        {
            // The caller gets null both when no row matches and after a DbException.
            course = courseUtils.findFirst(Selector.from(CourseBean.class)
                    .where("courseId", "=", courseId)
                    .and("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return course;
        
    }
    
    /**
     * <br>通过id获取相应课程名称
     *  
     * @param id
     * @return
     */
    public String getCourseName(String id)
    {
        // Returns an empty string, not null, when no course matches.
        String name = "";
        CourseBean course = getCourseBeanById(id);
        if (course != null)
        {
            name = course.getName();
        }
        return name;
    }
    
    /**
     * <br>获得课程idlist
     * @return
     */
    public List<String> getCourseIdList()
    {
        // Returns an empty list, never null, when nothing is stored or the query fails.
        List<String> courseIdList = new ArrayList<String>();
        List<CourseBean> courseBeanList = null;
        try
        {
            courseBeanList = courseUtils.findAll(Selector
                    .from(CourseBean.class)
                    .where("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        if (courseBeanList != null)
        {
            for (CourseBean courseBean : courseBeanList)
            {
                courseIdList.add(courseBean.getCourseId());
            }
        }
        
        return courseIdList;
    }
    
    /**
     * <br>删除课程列表
     *  
     * @param courseIds
     */
    public void deleteCourseList(List<String> courseIds)
    {
        try
        {
            for (String courseId : courseIds)
            {
                // Deletes by selector without looking the row up first. One DbException stops the
                // remaining ids.
                courseUtils.delete(Selector
                        .from(CourseBean.class)
                        .where("courseId", "=", courseId)
                        .and("userId",
                                "=",
                                OnLineLearningApplication.getUser_2()
                                        .getUserId()));
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <br>更新课程星级
     *  
     * @param courseId
     * @param star
     */
    public void updateStar(String courseId, int star)
    {
        
        try
        {
            CourseBean dbCourseBean = courseUtils.findFirst(Selector
                    .from(CourseBean.class)
                    .where("courseId", "=", courseId)
                    .and("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
            // When this user has no row, nothing is changed and no new row is created.
            if (dbCourseBean != null)
            {
                dbCourseBean.setStar(star);
                courseUtils.saveOrUpdate(dbCourseBean);
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <br>根据上传上去的数据，更新本地课程进度
     *  
     * @param courseList
     */
    public void updateCourseProcessList(List<CourseBean> courseList)
    {
        // Null or empty input returns at once. The loops below assume every course has a
        // courseware list bean and every courseware has a section list bean; otherwise they throw
        // NullPointerException.
        if (courseList == null || courseList.size() == 0)
        {
            return;
        }
        
        for (CourseBean courseBean : courseList)
        {
            List<CourseWareBean> courseWareBeanList = courseBean
                    .getCourseWareListBean().getCourseWareList();
            
            for (CourseWareBean courseWareBean : courseWareBeanList)
            {
                List<SectionBean> sectionBeanList = courseWareBean
                        .getSectionListBean().getSectionList();
                for (SectionBean sectionBean : sectionBeanList)
                {
                    // The try sits inside the innermost loop, so a failed section is skipped and
                    // the other sections still update.
                    try
                    {
                        
                        // The lookup matches course, courseware and current user. Only process is
                        // copied, and only when a row exists.
                        SectionBean dbSectionBean = courseUtils
                                .findFirst(Selector
                                        .from(SectionBean.class)
                                        .where("courseId", "=",
                                                sectionBean.getCourseId())
                                        .and("courseWareId",
                                                "=",
                                                sectionBean
                                                        .getCourseWareId())
                                        .and("userId",
                                                "=",
                                                OnLineLearningApplication
                                                        .getUser_2()
                                                        .getUserId()));
                        
                        if (dbSectionBean != null)
                        {
                            dbSectionBean.setProcess(sectionBean
                                    .getProcess());
                            courseUtils.saveOrUpdate(dbSectionBean);
                        }
                    }
                    catch (DbException e)
                    {
                        e.printStackTrace();
                    }
                    
                }
            }
        }
        
    }
    
    /**
     * <br>获得小节列表
     *  
     * @param courseId
     * @param courseWareId
     * @return
     */
    public List<SectionBean> getSectionList(int courseId, int courseWareId)
    {
        List<SectionBean> sectionBeanList = null;
        try
        {
            // Reads SectionBean rows from this class's database, which is a separate file from
            // SectionDB's.
            sectionBeanList = courseUtils.findAll(Selector
                    .from(SectionBean.class)
                    .where("courseId", "=", courseId)
                    .and("courseWareId", "=", courseWareId)
                    .and("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return sectionBeanList;
        
    }
    
    /**
     * <br>更新学习次数
     *  
     * @param courseId
     * @param studyTime
     */
    public void updateStudyTime(String courseId, int studyTime)
    {
        // Overwrites the stored count with the given value rather than adding to it.
        CourseBean course = getCourseBeanById(courseId);
        
        if (course != null)
        {
            course.setStudyTimes(studyTime);
            try
            {
                courseUtils.saveOrUpdate(course);
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * <br>获取学习次数
     * @param courseId
     * @return
     */
    public int getStudyTime(String courseId)
    {
        // Returns 0 both when no row exists and when the query fails. Here the exception is
        // dropped without printing.
        try
        {
            CourseBean dbCourseBean = courseUtils.findFirst(Selector
                    .from(CourseBean.class)
                    .where("courseId", "=", courseId)
                    .and("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
            
            if (dbCourseBean != null)
            {
                return dbCourseBean.getStudyTimes();
            }
            
        }
        catch (DbException e)
        {
        }
        
        return 0;
    }
    
    /**
     * <br>获得学习时长
     *  
     * @param courseId
     * @return
     */
    public long getStudyLength(String courseId)
    {
        
        try
        {
            // Uses the same lookup as getStudyTime, and again 0 stands for either no row or a
            // failed query.
            CourseBean dbCourseBean = courseUtils.findFirst(Selector
                    .from(CourseBean.class)
                    .where("courseId", "=", courseId)
                    .and("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
            if (dbCourseBean != null)
            {
                return dbCourseBean.getStudyLength();
            }
            
        }
        catch (DbException e)
        {
        }
        
        return 0;
    }
    
}

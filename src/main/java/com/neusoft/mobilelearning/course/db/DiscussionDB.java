/*
 * Caches course discussions in a local database named after this class and tracks which of them
 * still have to be sent. Lists from elsewhere are merged by course id and discussion id while
 * keeping each stored send flag. saveDiscussion stores a single discussion for the current user
 * with the flag it carries. getDiscussionSendFailureList then returns the current user's rows
 * whose flag is false. The lookups by discussion id do not filter on user, unlike the list
 * queries.
 */
package com.neusoft.mobilelearning.course.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;

import java.util.List;

public class DiscussionDB {
    private DbUtils discussionUtils;
    /**
     * Field initializers run before the constructor body, so this config already exists when the
     * constructor sets its name.
     */
    private DbUtils.DaoConfig discussionDaoConfig = new DbUtils.DaoConfig(
            OnLineLearningApplication.getInstance()
                    .getApplicationContext());
    
    public DiscussionDB() {
        discussionDaoConfig.setDbName(DiscussionDB.class.getName());
        discussionUtils = DbUtils.create(discussionDaoConfig);
    }
    
    /**
     * 保存数据库讨论列表
     * 
     * @param cid
     * @param discussionList
     */
    public void saveDiscussionList(
            String cid, List<DiscussionBean> discussionList)
    {
        // The try wraps the loop, so one DbException leaves the later discussions unsaved.
        try
        {
            for (DiscussionBean discussionBean : discussionList)
            {
                DiscussionBean fcBean = discussionUtils
                        .findFirst(Selector
                                .from(DiscussionBean.class)
                                .where("courseId", "=",
                                        discussionBean.getCourseId())
                                .and("discId", "=",
                                        discussionBean.getDiscId()));
                if (fcBean != null)
                {
                    // Carrying the stored send flag into the incoming bean means that saving a
                    // list leaves the flag as it was. An unsent discussion therefore stays in
                    // getDiscussionSendFailureList.
                    discussionBean.setId(fcBean.getId());
                    discussionBean.setSendDisussionSuccess(fcBean
                            .isSendDisussionSuccess());
                }
                discussionUtils.saveOrUpdate(discussionBean);
            }
        }
        catch (DbException e)
        {
            
            e.printStackTrace();
        }
    }
    
    public List<DiscussionBean> getDiscussionList(String cid)
    {
        List<DiscussionBean> dbList = null;
        try
        {
            
            dbList = discussionUtils.findAll(Selector
                    .from(DiscussionBean.class)
                    .where("courseId", "=", cid)
                    .and("userId", "=",
                            OnLineLearningApplication.getUser_2().getUserId()));
            
        }
        catch (DbException e)
        {
            e.printStackTrace();
            
        }
        return dbList;
    }
    
    public DiscussionBean getDiscussion(String cid, String id)
    {
        DiscussionBean discussionBean = null;
        
        try
        {
            // No user filter here: the first row with this course and discussion id is returned,
            // whoever owns it.
            discussionBean = discussionUtils.findFirst(Selector
                    .from(DiscussionBean.class)
                    .where("courseId", "=", cid).and("discId", "=", id));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return discussionBean;
    }
    
    public DiscussionBean getDiscussion(String cid)
    {
        DiscussionBean discussionBean = null;
        try
        {
            // Returns only the first of the current user's discussions for the course, and null
            // when there is none or on error.
            discussionBean = discussionUtils.findFirst(Selector
                    .from(DiscussionBean.class)
                    .where("courseId", "=", cid)
                    .and("userId",
                            "=",
                            OnLineLearningApplication
                                    .getUser_2().getUserId()));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return discussionBean;
    }
    
    /**
     * 保存讨论
     * 
     * @param discussionBean
     */
    public void saveDiscussion(DiscussionBean discussionBean)
    {
        try
        {
            DiscussionBean fcBean = discussionUtils
                    .findFirst(Selector
                            .from(DiscussionBean.class)
                            .where("courseId", "=",
                                    discussionBean.getCourseId())
                            .and("discId", "=",
                                    discussionBean.getDiscId()));
            if (fcBean != null)
            {
                discussionBean.setId(fcBean.getId());
            }
            // The owner is always set to the current user, which is what getDiscussionList and the
            // failure list filter on.
            discussionBean.setUserId(OnLineLearningApplication
                    .getUser_2().getUserId());
            discussionUtils.saveOrUpdate(discussionBean);
            getDiscussionList(discussionBean.getCourseId());
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 获取数据库未发布讨论的列表
     * 
     * 
     * @return
     */
    public List<DiscussionBean> getDiscussionSendFailureList()
    {
        try
        {
            // Returns null rather than an empty list when the query fails.
            return discussionUtils.findAll(Selector
                    .from(DiscussionBean.class)
                    .where("isSendDisussionSuccess", "=", false)
                    .and("userId",
                            "=",
                            OnLineLearningApplication.getUser_2()
                                    .getUserId()));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
}

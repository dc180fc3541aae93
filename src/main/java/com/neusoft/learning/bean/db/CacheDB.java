/*
 * Holds actions that did not reach the server so they can be resent later. Discussions and section
 * progress live in ORMLite tables from the shared MyDatabaseHelper, and star and praise flags are
 * read by raw SQL from that helper's localrecord table. A separate xUtils database holds CacheBean
 * rows. Each getter turns the user's unsent rows into CacheBean objects, and clear then flags them
 * all as sent, so the expected order is read, upload, clear.
 */
package com.neusoft.learning.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.neusoft.learning.base.BaseDAO;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.cache.CacheBean;
import com.neusoft.learning.db.MyDatabaseHelper;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 云学习缓存数据库操作
 */
public class CacheDB extends BaseDAO{


    /**
     * 操作数据库
     */
    private DbUtils cacheDbUtils;
    /**
     * 数据库配置信息
     */
    private DbUtils.DaoConfig cacheDaoConfig;

    /**
     * 操作数据库的数据库助手
     */
    private MyDatabaseHelper helper;
    /**
     * 描述:讨论发送失败,缓存暂存表
     */
    private Dao<DiscussionBean, Integer> discussionBeanOpe;
    /**
     * 描述:章节进度发送失败,缓存暂存表
     */
    private Dao<SectionBean, Integer> sectionBeanOpe;

    /**
     * If the helper or a DAO throws SQLException, the remaining fields stay null and later calls
     * on them throw NullPointerException; a DbException from table creation is only printed, and
     * construction continues.
     */
    public CacheDB() {

        try{
            helper = MyDatabaseHelper.getHelper();
            discussionBeanOpe = helper.getDao(DiscussionBean.class);
            sectionBeanOpe = helper.getDao(SectionBean.class);
            cacheDaoConfig = new DbUtils.DaoConfig(OnLineLearningApplication.getInstance().getApplicationContext());
            // The xUtils file is named after this class's fully qualified name, so it is separate
            // from the helper's database.
            cacheDaoConfig.setDbName(CacheDB.class.getName());
            cacheDbUtils=DbUtils.create(cacheDaoConfig);
            try {
                cacheDbUtils.createTableIfNotExist(CacheBean.class);
            }catch (DbException e  ){
                e.printStackTrace();
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }


    public void addDiscussion(DiscussionBean discussionBean) {

        try {
            // No lookup is done first, so each call attempts to insert a new row.
            discussionBeanOpe.create(discussionBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setSectionProcess(SectionBean sectionBean) {
        try {
            UpdateBuilder<SectionBean, Integer> updateBuilder = sectionBeanOpe.updateBuilder();
            // Sets isProcessSend to 0, marking the section's progress as unsent, on the row
            // matching the user from getUser_2() and the bean's course ware, section and course
            // ids; and(4) joins the four eq clauses with AND, and no row is created when none
            // matches.
            updateBuilder.updateColumnValue("isProcessSend", 0)
                    .where()
                    .eq("userId", OnLineLearningApplication.getUser_2().getUserId())
                    .eq("courseWareId", sectionBean.getCourseWareId())
                    .eq("sectionId", sectionBean.getSectionId())
                    .eq("courseId", sectionBean.getCourseId())
                    .and(4);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    public void setPraise(CourseBean courseBean) {
        try {

            // Only updates an existing CacheBean for this course and user; when none is found,
            // nothing is saved.
            CacheBean oldVO=cacheDbUtils.findFirst(Selector.from(CacheBean.class)
            .where("courseId","=",courseBean.getCourseId())
            .and("userId","=",OnLineLearningApplication.getUser_2().getUserId()));
            if (oldVO != null) {
                oldVO.
                setPraise(courseBean.getReputation());
                cacheDbUtils.saveOrUpdate(oldVO);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 章节进度
     */
    public List<CacheBean> getSectionProcess() {
        List<CacheBean> cacheBeanList = new ArrayList<>();

        try {
            // Selects this user's sections still flagged isProcessSend = 0 and copies their ids
            // and progress into CacheBean objects; the query runs before the loop, so an
            // SQLException yields an empty list.
            for (SectionBean sectionBean : sectionBeanOpe.queryBuilder().where().eq("isProcessSend", 0).and()
                    .eq("userId", OnLineLearningApplication.getUser_2().getUserId()).query()) {
                CacheBean cacheVO = new CacheBean();
                cacheVO.setSectionId(sectionBean.getSectionId());
                cacheVO.setCourseWareId(sectionBean.getCourseWareId());
                cacheVO.setCourseId(sectionBean.getCourseId());
                cacheVO.setProcess(Integer.valueOf(sectionBean.getProcess()));
                cacheBeanList.add(cacheVO);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cacheBeanList;
    }

    /**
     * 评论
     */
    public List<CacheBean> getDiscussion() {

        List<CacheBean> cacheBeanList = new ArrayList<>();
        try {
            // Same filter as getSectionProcess, applied to the discussion table; only the course
            // id, reply target and content are copied, and a failed query yields an empty list.
            for (DiscussionBean discussionBean : discussionBeanOpe.queryBuilder().where()
                    .eq("isProcessSend", 0).and()
                    .eq("userId", OnLineLearningApplication.getUser_2().getUserId()).query()) {

                CacheBean cacheVO = new CacheBean();
                cacheVO.setCourseId(discussionBean.getCourseId());
                cacheVO.setReplyDiscId(discussionBean.getReplyDiscId());
                cacheVO.setContent(discussionBean.getContent());
                cacheBeanList.add(cacheVO);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cacheBeanList;
    }

    /**
     * Description:获取所有收藏且没有发送成功的缓存
     */
    public List<CacheBean> getStar() {
        // The placeholder keeps the user id bound as a parameter instead of splicing it into the
        // SQL text.
        String sql = "select * from localrecord where userId = ? and isStarSend = 0";
        String[] selectionArgs = {getUserId()};
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, selectionArgs);
        List<CacheBean> list = new ArrayList<>();
        // Each unsent row yields one CacheBean holding its course ware id, course id and star
        // value.
        while (c.moveToNext()) {
            CacheBean cacheVO = new CacheBean();
            cacheVO.setCourseWareId(c.getString(c.getColumnIndex("courseWareId")));
            cacheVO.setCourseId(c.getString(c.getColumnIndex("courseId")));
            cacheVO.setStar(c.getInt(c.getColumnIndex("star")));
            list.add(cacheVO);
        }

        c.close();
        // The helper's database stays open, since the ORMLite DAOs share it.
        return list;
    }

    /**
     * Description:获得所有点赞且没有发送成功的缓存
     */
    public List<CacheBean> getPraise() {

        // Mirrors getStar, but filters on isReputationSend and maps the reputation column into the
        // praise field.
        String sql = "select * from localrecord where userId = ? and isReputationSend = 0";
        String[] selectionArgs = {getUserId()};
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, selectionArgs);
        List<CacheBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            CacheBean cacheVO = new CacheBean();
            cacheVO.setCourseWareId(c.getString(c.getColumnIndex("courseWareId")));
            cacheVO.setCourseId(c.getString(c.getColumnIndex("courseId")));
            cacheVO.setPraise(c.getInt(c.getColumnIndex("reputation")));
            list.add(cacheVO);
        }

        c.close();
        return list;
    }

    /**
     * Description:将所有未发送的缓存标记为已发送
     */
    public void clear() {
        //点赞、收藏
        String sql1 = "update  localrecord set  isReputationSend = 1  where  userId = ? and isReputationSend = 0";
        String sql2 = "update  localrecord set  isStarSend = 1  where  userId = ? and isStarSend = 0";

        //评论
        String sql3 = "update  discussion set  isProcessSend = 1  where  userId = ? and isProcessSend = 0";

        //进度

        String sql4 = "update  section set  isProcessSend = 1  where  userId = ? and isProcessSend = 0";


        // One user-id argument serves all four statements, since each has a single placeholder.
        Object[] selectionArgs = {getUserId()};

        // The statements run one after another without an enclosing transaction; each flips only
        // this user's rows still at 0 to 1, so calling clear again changes nothing.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql1, selectionArgs);
        db.execSQL(sql2, selectionArgs);
        db.execSQL(sql3, selectionArgs);
        db.execSQL(sql4, selectionArgs);
    }
}

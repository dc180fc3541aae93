/*
 * Keeps local course data in step with the server. clear deletes local courses that the server no
 * longer lists, using the CourseServer and CourseDB built in the constructor. uploadData makes its
 * own CacheServer on each call and sends locally cached records back.
 */
package com.neusoft.mobilelearning.course.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.bean.server.CacheServer;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.server.CourseServer;

import java.util.List;

/**
 * 数据守护进程<br>
 */
public class CourseDaemonBean {
    /**
     * 服务器接口
     */
    private CourseServer courseServer;
    /**
     * 本地数据库
     */
    private CourseDB courseDB;

    /**
     * 构造函数
     */
    public CourseDaemonBean() {
        courseServer = new CourseServer();
        courseDB = new CourseDB();
    }

    /**
     * 清理被删除的课程
     *
     * @throws BaseException
     */
    public void clear() throws BaseException {
        List<String> courseIdList = courseServer.getCourseIds();
        List<String> localList = courseDB.getCourseIdList();

        // Leaves only ids known locally but missing on the server. For example, local [a, b, c]
        // and server [a, c] leave [b] to delete. This changes the list returned by
        // getCourseIdList, which must therefore be modifiable.
        localList.removeAll(courseIdList);

        courseDB.deleteCourseList(localList);
    }

    /**
     * 上传数据到服务器
     */
    public void uploadData() {
    	// All four load calls run on this same CacheServer instance before upload is called.
    	CacheServer server = new CacheServer();
    	server.loadSectionList();
    	server.loadDiscussionList();
    	server.loadPraiseList();
    	server.loadStarList();
    	server.upload();
     }
}

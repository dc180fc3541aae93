/*
 * Creates course-related objects, picking the local or remote implementation from
 * OnLineLearningApplication.isLocal() each time a method is called. getCourseBean(courseId) builds
 * a course with its courseware, discussion and material lists already attached. The single-list
 * getters are what CourseBean uses to create missing lists on demand. Courseware, section-list,
 * existing-list and daemon objects are the same class in both modes, and the no-argument list
 * getters return empty objects that callers fill before use.
 */
package com.neusoft.mobilelearning.course.bean;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareListBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionListBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionLocalBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionRemoteBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionListBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionListLocalBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionListRemoteBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionLocalBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionRemoteBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialListBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialListLocalBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialListRemoteBean;
import com.neusoft.mobilelearning.mine.bean.status.CourseStatusBean;
import com.neusoft.mobilelearning.mine.bean.status.CourseStatusLocalBean;
import com.neusoft.mobilelearning.mine.bean.status.CourseStatusRemoteBean;

/**
 * 课程工厂<br>
 * 具体的实现类在线或者本地都在这里建立<br>
 */
public class CourseFactory {
    /**
     * 取得列表
     *
     * @return 列表
     */
    public static CourseListBean getCourseListBean() {
        // The mode is read on every call, so a mode change affects only objects created
        // afterwards.
        return OnLineLearningApplication.isLocal() ? new CourseListLocalBean() : new CourseListRemoteBean();
    }

    /**
     * 取得课程对象<br>
     * 这里包括课程下所有的子项目<br>
     * 
     * @param courseId 课程id
     * @return 课程对象
     */
    public static CourseBean getCourseBean(String courseId) {
        CourseBean courseBean;
        // Local branch: every part comes from the Local classes except the courseware list, which
        // both branches build the same way.
        if (OnLineLearningApplication.isLocal()) {
            courseBean = new CourseLocalBean(courseId);
            courseBean.setCourseWareListBean(new CourseWareListBean(courseId));
            courseBean.setDiscussionList(new DiscussionListLocalBean(courseId));
            courseBean.setMaterialListBean(new MaterialListLocalBean(courseId));
            return courseBean;
        }

        /*
         * 非离线版
         */
        courseBean = new CourseRemoteBean(courseId);
        // Setting all three lists here means CourseBean's lazy getters never need to build them
        // for this object.
        courseBean.setCourseWareListBean(new CourseWareListBean(courseId));
        courseBean.setDiscussionList(new DiscussionListRemoteBean(courseId));
        courseBean.setMaterialListBean(new MaterialListRemoteBean(courseId));
        return courseBean;
    }

    /**
     * 取得本次课程资料对象
     *
     * @param courseId 课程id
     * @return 课程资料对象
     */
    public static MaterialListBean getMaterialListBean(String courseId) {
        // Called by CourseBean.getMaterialListBean when its field is still null.
        return OnLineLearningApplication.isLocal() ? new MaterialListLocalBean(courseId) : new MaterialListRemoteBean(
                courseId);
    }

    /**
     * 取得讨论
     *
     * @param courseId 课程id
     * @return 讨论列表对象
     */
    public static DiscussionListBean getDiscussionListBean(String courseId) {
        // Called by CourseBean.getDiscussionListBean when its field is still null.
        return OnLineLearningApplication.isLocal() ? new DiscussionListLocalBean(courseId) : new DiscussionListRemoteBean(
                courseId);
    }

    /**
     * 取得课程对象
     *
     * @return 课程对象
     */
    public static CourseBean getCourseBean() {
        return OnLineLearningApplication.isLocal() ? new CourseLocalBean() : new CourseRemoteBean();
    }

    /**
     * 取得一门课的所有的课件
     *
     * @param courseId 课程id
     * @return 课件列表
     */
    public static CourseWareListBean getCourseWareListBean(String courseId) {
        return new CourseWareListBean(courseId);
    }

    /**
     * 取得课件列表<br>
     * 调用之后必须对属性进行赋值
     * 
     * @return 课件列表
     */
    public static CourseWareListBean getCourseWareListBean() {
        // Returns an empty list; CourseListLocalBean, for example, fills it with
        // setCourseWareList.
        return new CourseWareListBean();
    }

    /**
     * 取得课件对象<br>
     * 调用之后设置各种值<br>
     * 
     * @return 课件对象
     */
    public static CourseWareBean getCourseWareBean() {
        return new CourseWareBean();
    }

    /**
     * 取得节列表
     *
     * @param courseId 课程id
     * @param coursewareId 课件id
     * @return 节列表
     */
    public static SectionListBean getSectionListBean(String courseId, String coursewareId) {
        return new SectionListBean(courseId, coursewareId);
    }

    /**
     * 取得节列表
     * 
     * @return 节列表
     */
    public static SectionListBean getSectionListBean() {
        // Empty list, filled through setSectionList as CourseListLocalBean does.
        return new SectionListBean();
    }

    /**
     * 取得节实体
     *
     * @return 节实体
     */
    public static SectionBean getSectionBean() {
        return OnLineLearningApplication.isLocal() ? new SectionLocalBean() : new SectionRemoteBean();
    }

    /**
     * 取得讨论
     * 
     * @return 讨论实体
     */
    public static DiscussionBean getDiscussionBean() {
        return OnLineLearningApplication.isLocal() ? new DiscussionLocalBean() : new DiscussionRemoteBean();
    }

    /**
     * 取得已有课程列表
     *
     * @return 课程列表
     */
    public static ExistedCousreListBean getExistedCousreListBean() {
        return new ExistedCousreListBean();
    }

    /**
     * 取得本地资料列表
     *
     * @return 资料列表
     */
    public static ExistedMaterialListBean getExistedMaterialListBean() {
        return new ExistedMaterialListBean();
    }

    /**
     * 取得屏幕<br>
     * 每次调用时都新建对象
     * 
     * @return 屏幕
     */
    public static ScreenBean getScreenBean() {
        return OnLineLearningApplication.isLocal() ? new ScreenLocalBean() : new ScreenRemoteBean();
    }

    /**
     * 取得课程数据守护对象
     * 
     * @return 课程数据守护对象
     */
    public static CourseDaemonBean getCourseDaemonBean() {
        // Each call builds a new daemon, which in turn creates its own CourseServer and CourseDB.
        return new CourseDaemonBean();
    }

    /**
     * 取得课程状态
     *
     * @return
     */
    public static CourseStatusBean getCourseStatusBean() {
        return OnLineLearningApplication.isLocal() ? new CourseStatusLocalBean() : new CourseStatusRemoteBean();
    }
}

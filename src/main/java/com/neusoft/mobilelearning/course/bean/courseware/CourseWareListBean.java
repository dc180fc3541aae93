/*
 * Holds the courseware list of one course, read through CourseWareDB when built from a course id,
 * and keeps that id for later lookups. getCourseWareList falls back to a database read when the
 * stored list is null, while getExistCourseWareList returns only what is stored.
 */
package com.neusoft.mobilelearning.course.bean.courseware;

import com.neusoft.mobilelearning.course.db.CourseWareDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseWareListBean implements Serializable {

    private static final long serialVersionUID = 3095390212386940830L;


    private List<CourseWareBean> courseWareList = new ArrayList<CourseWareBean>();


    private String courseId;

    public CourseWareListBean() {

    }

    /**
     * The list is loaded at construction, and the id is assigned first so it is set even if the
     * read returns null.
     */
    public CourseWareListBean(String courseId) {
        super();

        CourseWareDB courseWareDB = new CourseWareDB();
        this.courseId = courseId;
        setCourseWareList(courseWareDB.getCourseWareList(courseId));
    }


    public String getCourseId() {
        return courseId;
    }

    public void setCurseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseWareList(List<CourseWareBean> courseWareList) {
        this.courseWareList = courseWareList;
    }

    public List<CourseWareBean> getCourseWareList() {
        if (courseWareList == null) {
            // The fallback result is not stored, so each call made while the field is null reads
            // the database again.
            CourseWareDB courseWareDB = new CourseWareDB();
            return courseWareDB.getCourseWareList(courseId);
        }
        return courseWareList;
    }

    public List<CourseWareBean> getExistCourseWareList() {
        return courseWareList;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }


}

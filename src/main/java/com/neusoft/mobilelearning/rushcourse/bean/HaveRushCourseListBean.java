/*
 * Holds the courses the user has already grabbed and caches them locally. gethasRushCourselist
 * asks a new RushCourseServer for the list, keeps that list in this bean and saves it through the
 * course, courseware and section DB helpers. The saves go down level by level: the courses, then
 * each course's courseware, then each courseware's sections.
 */
package com.neusoft.mobilelearning.rushcourse.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.db.CourseWareDB;
import com.neusoft.mobilelearning.course.db.SectionDB;
import com.neusoft.mobilelearning.rushcourse.server.RushCourseServer;

import java.util.List;

/**
 * 已抢到的课程列表
 * 
 */
public class HaveRushCourseListBean {

	/**
	 * Stays null until a setter or gethasRushCourselist assigns it.
	 */
	private List<CourseBean> hasRushCourseListBean;

	private CourseDB courseDB = new CourseDB();
	private CourseWareDB courseWareDB = new CourseWareDB();
	private SectionDB sectionDB = new SectionDB();

	/**
	 * 返回已抢到课程列表
	 * 
	 * @return
	 */
	public List<CourseBean> getRushCourseList() {
		return hasRushCourseListBean;
	}

	/**
	 * 设置课程列表
	 * 
	 * @param hasRushCourseListBean
	 */
	public void setRushCourseList(List<CourseBean> hasRushCourseListBean) {
		this.hasRushCourseListBean = hasRushCourseListBean;
	}

	/**
	 * 获得已抢到课程列表
	 * 
	 * @return
	 * @throws BaseException
	 */
	public List<CourseBean> gethasRushCourselist() throws BaseException {
		RushCourseServer rushCourseServer = new RushCourseServer();
		// The server returns a separate bean instance; only its list is copied into this one.
		HaveRushCourseListBean hs = rushCourseServer.getHaveRushCourse();
		setRushCourseList(hs.getRushCourseList());
		// This makes a network call and then writes to the local database. A failing request
		// throws BaseException before anything is saved here.
		this.saveCourseList(hs.getRushCourseList());
		return getRushCourseList();
	}

	private void saveCourseList(List<CourseBean> courseList) {
		if (courseList != null) {
			this.courseDB.saveCourseList(courseList);
			for (CourseBean courseBean : courseList) {
				// This assumes every course has a non-null courseware list bean; only the inner
				// list is checked for null.
				this.saveCourseWareList(courseBean.getCourseWareListBean()
						.getCourseWareList());
			}
		}
	}

	private void saveCourseWareList(List<CourseWareBean> courseWareList) {
		if (courseWareList != null) {
			this.courseWareDB.saveCourseWareList(courseWareList);
			for (CourseWareBean courseWareBean : courseWareList) {
				// Sections are saved per courseware, after that courseware list has been written.
				this.saveSectionList(courseWareBean.getSectionListBean()
						.getSectionList());
			}
		}
	}

	private void saveSectionList(List<SectionBean> sectionList) {
		if (sectionList != null) {
			this.sectionDB.saveSectionList(sectionList);
		}
	}

}

/*
 * Loads course lists from the server one page at a time and stores each page in the local
 * database, with each course's coursewares and each courseware's sections. next() works out the
 * page number from the inherited position and row size, asks CourseServer for that page, moves
 * position forward by one page and replaces the current list. The private save methods then walk
 * courses, coursewares and sections, in that order. next() returns null once position has reached
 * the total.
 */
package com.neusoft.mobilelearning.course.bean;

import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.db.CourseWareDB;
import com.neusoft.mobilelearning.course.db.SectionDB;
import com.neusoft.mobilelearning.course.server.CourseServer;

import java.util.List;

public class CourseListRemoteBean extends CourseListBean {

	private CourseServer courseServer = new CourseServer();
	private CourseDB courseDB = new CourseDB();
	private CourseWareDB courseWareDB = new CourseWareDB();
	private SectionDB sectionDB = new SectionDB();

	@Override
	public List<CourseBean> next() throws BaseException {
		// 如果当前位置小于总数,则从当前位置（position）开始 获取下一页数据（row个），页码从1开始
		Log.i(CourseListRemoteBean.class.getName(), "第" + (this.getPosition() / this.getRow() + 1) + "页");
		if (this.getPosition() < this.getTotal()) {
			// The page number is position / row + 1, so with row 10 and position 20 this asks for
			// page 3.
			CourseListBean clb = courseServer.getCourseList(this.sort,
					this.typeList, this.catalogIdList, this.courseNameSub,
					(this.getPosition() / this.getRow() + 1), this.getRow(),
					this.userStatusList, this.year);

			Log.i(CourseListRemoteBean.class.getName(),
					"当前位置 " + this.getPosition());
			// The total is refreshed from every response, so the stop test above uses the server's
			// latest count.
			this.setTotal(clb.getTotal());
			// Position moves forward by a full page even when the server returns fewer rows than
			// that.
			this.setPosition(this.getPosition() + this.getRow());
			Log.i(CourseListRemoteBean.class.getName(),
					"当前位置 " + this.getPosition());
			this.setCourseBeanList(clb.getCourseBeanList());
			saveCourseList(getCourseBeanList());
			return this.getCourseBeanList();

		} else {
			return null;
		}
	}

	/**
	 * A null list saves nothing, and each level is saved before the level below it.
	 */
	private void saveCourseList(List<CourseBean> courseList) {
		if (courseList != null) {
			courseDB.saveCourseList(courseList);

			for (CourseBean courseBean : courseList) {
				saveCourseWareList(courseBean.getCourseWareListBean()
						.getCourseWareList());
			}
		}
	}

	private void saveCourseWareList(List<CourseWareBean> courseWareList) {
		if (courseWareList != null) {
			courseWareDB.saveCourseWareList(courseWareList);
			for (CourseWareBean courseWareBean : courseWareList) {
				saveSectionList(courseWareBean.getSectionListBean()
						.getSectionList());
			}
		}
	}

	private void saveSectionList(List<SectionBean> sectionList) {
		if (sectionList != null) {
			sectionDB.saveSectionList(sectionList);
		}
	}

}

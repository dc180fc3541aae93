/*
 * Serves the course list from the local database one page at a time and fills each course with its
 * coursewares and their sections. next() queries a page and the matching total, then advances
 * position by one page. supplementCourseWare and supplementSection attach the nested lists from
 * CourseWareDB and SectionDB.
 */
package com.neusoft.mobilelearning.course.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareListBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionListBean;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.db.CourseWareDB;
import com.neusoft.mobilelearning.course.db.SectionDB;

import java.util.List;

/**
 * 课程列表 - 本地版<br>
 */
public class CourseListLocalBean extends CourseListBean {
    /**
     * 本地数据库
     */
    private CourseDB courseDB;
    /**
     * 课件数据库
     */
    private CourseWareDB courseWareDB;
    /**
     * 小节数据库
     */
    private SectionDB sectionDB;

    /**
     * 构造函数
     */
    public CourseListLocalBean() {
        courseDB = new CourseDB();
        courseWareDB = new CourseWareDB();
        sectionDB = new SectionDB();
    }

    /**
     * @see CourseListBean#next()
     */
    @Override
    public List<CourseBean> next() throws BaseException {
        int p = this.getPosition();
        List<CourseBean> result = null;
        // Once position reaches total, no query runs and null is returned. With total 45 and row
        // 20, pages are read at positions 0, 20 and 40, and the fourth call returns null.
        if (p < this.getTotal()) {
            // The page number is position / row + 1, so position 40 with row 20 asks for page 3.
            result = courseDB.getCourseList(this.sort, this.typeList, this.catalogIdList, this.courseNameSub,
                    this.getPosition() / this.getRow() + 1, this.getRow(), this.userStatusList, this.year);

            // Runs before setPosition, so the count query gets the same page arguments as the list
            // query and later calls compare against the real count instead of MAX_VALUE.
            setTotal(courseDB.getCourseCount(sort, typeList, catalogIdList, courseNameSub, getPosition() / getRow() + 1, getRow(),
                    userStatusList, year));
            setPosition(getPosition() + getRow());

            // Each course costs one courseware query plus one section query per courseware.
            if (result != null) {
                for (CourseBean item : result) {
                    supplementCourseWare(item);
                }
            }
        }

        return result;
    }

    /**
     * 补全课件及节的信息
     *
     * @param courseBean 课程
     */
    private void supplementCourseWare(CourseBean courseBean) {
        List<CourseWareBean> list = courseWareDB.getCourseWareList(courseBean.getCourseId());
        // When the courseware query returns null, the course's courseware list is left as it was.
        if (list != null) {
            for (CourseWareBean item : list) {
                supplementSection(item);
            }

            // Sections are attached to each courseware before the list is set on the course.
            CourseWareListBean courseWareListBean = new CourseWareListBean();
            courseWareListBean.setCourseWareList(list);
            courseBean.setCourseWareListBean(courseWareListBean);
        }
    }

    /**
     * 补全小节信息
     *
     * @param courseWareBean 课件
     */
    private void supplementSection(CourseWareBean courseWareBean) {
        List<SectionBean> list = sectionDB.getSectionList(courseWareBean.getCourseId(), courseWareBean.getCoursewareId());
        if (list != null) {
            SectionListBean sectionListBean = new SectionListBean();
            sectionListBean.setSectionList(list);

            courseWareBean.setSectionListBean(sectionListBean);
        }
    }
}

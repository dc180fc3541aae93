/*
 * Holds the sections of one courseware within a course, loaded through SectionDB by the two-id
 * constructor. getSectionList reloads from the database when the list is null and stores the
 * result. getExistSectionList and getSectionRemoteList both return the stored field as it is, null
 * included.
 */
package com.neusoft.mobilelearning.course.bean.courseware.section;

import com.neusoft.mobilelearning.course.db.SectionDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件小节列表类
 */
public class SectionListBean implements Serializable {
    private static final long serialVersionUID = -8700239921779707113L;
    private List<SectionBean> sectionList = new ArrayList<SectionBean>();
    protected String courseId;
    protected String coursewareId;

    public SectionListBean() {
    }

    /**
     * 从数据库获取小节列表
     *
     * @param courseId
     * @param coursewareId
     */
    public SectionListBean(String courseId, String coursewareId) {
        super();
        this.courseId = courseId;
        this.coursewareId = coursewareId;
        SectionDB sectionDB = new SectionDB();
        // The ids are set before the read, so a later lazy reload in getSectionList queries the
        // same course and courseware.
        setSectionList(sectionDB.getSectionList(courseId, coursewareId));
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setSectionList(List<SectionBean> sectionList) {
        this.sectionList = sectionList;
    }

    /*
     * 取小节列表，为空时从数据库获取
     */
    public List<SectionBean> getSectionList() {
        if (sectionList == null) {
            SectionDB sectionDB = new SectionDB();
            // The reloaded list is stored, so later calls skip the database until the list is set
            // to null again.
            sectionList = sectionDB.getSectionList(courseId, coursewareId);
        }
        return sectionList;
    }

    public List<SectionBean> getExistSectionList() {
        return sectionList;
    }

    /**
     * 返回当前已有的小节列表
     *
     * @return
     */
    public List<SectionBean> getSectionRemoteList() {
        return sectionList;
    }


}

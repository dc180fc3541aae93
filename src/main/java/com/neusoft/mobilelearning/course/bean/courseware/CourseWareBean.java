/*
 * Database-mapped courseware record for one course, with ids, title, path prefix, size, status,
 * technical type and user id as columns. The section list is a plain field with no column
 * annotation, so it lives only in memory. getSectionListBean builds that list on first use from
 * courseId and coursewareId. getExistSectionListBean returns whatever list is currently held,
 * which may be null.
 */
package com.neusoft.mobilelearning.course.bean.courseware;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionListBean;

import java.io.Serializable;

/**
 * 课件<br>
 * 一门课程的课件，小节列表不入库（SectionDB 另存）。
 */
@Table(name = "COURSEWARE_TABLE")
public class CourseWareBean implements Serializable {
	private static final long serialVersionUID = -3316750742118427937L;
	@Id
	private int id;
	@Column
	private String courseId;
	@Column
	private String coursewareId;
	@Column
	private String coursewareTitle;
	/** 课件路径前缀，小节 href 拼在其后 */
	@Column
	private String coursewarePath;
	@Column
	private String cwSize;
	@Column
	private String status;
	@Column
	private String techType;
	@Column
	private String userId;

	/** 小节列表 */
	private SectionListBean sectionListBean;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getCoursewareTitle() {
		return coursewareTitle;
	}

	public void setCoursewareTitle(String coursewareTitle) {
		this.coursewareTitle = coursewareTitle;
	}

	public String getCoursewarePath() {
		return coursewarePath;
	}

	public void setCoursewarePath(String coursewarePath) {
		this.coursewarePath = coursewarePath;
	}

	public String getCwSize() {
		return cwSize;
	}

	public void setCwSize(String cwSize) {
		this.cwSize = cwSize;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTechType() {
		return techType;
	}

	public void setTechType(String techType) {
		this.techType = techType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Setting null makes the next getSectionListBean call build a fresh list.
	 */
	public void setSectionListBean(SectionListBean sectionListBean) {
		this.sectionListBean = sectionListBean;
	}

	/**
	 * 取小节列表，没有时从数据库读取（不为null）
	 */
	public SectionListBean getSectionListBean() {
		// Builds the list lazily from the two ids, which should be set before the first call. The
		// result is cached and is not rebuilt if the ids change later.
		if (sectionListBean == null) {
			sectionListBean = new SectionListBean(courseId, coursewareId);
		}
		return sectionListBean;
	}

	/**
	 * 返回已有的小节列表，可能为null，不读数据库
	 */
	public SectionListBean getExistSectionListBean() {
		// Lets a caller check for an already loaded list without building one.
		return sectionListBean;
	}
}

/*
 * Base for loading one course's discussion list: it holds the course id, and each subclass decides
 * in next() where the list comes from.
 */
package com.neusoft.mobilelearning.course.bean.discussion;

import com.neusoft.learning.base.BaseException;

import java.io.Serializable;
import java.util.List;

public abstract class DiscussionListBean implements Serializable{
	private static final long serialVersionUID = -3705849985236486523L;
	protected String courseId;
	public DiscussionListBean(String courseId){
		this.courseId=courseId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCurseId(String courseId) {
		this.courseId = courseId;
	}
	public abstract List<DiscussionBean> next() throws BaseException ;
	
}

/*
 * Reads a course's discussions from the local database only, with no server call, so next() cannot
 * throw BaseException.
 */
package com.neusoft.mobilelearning.course.bean.discussion;

import com.neusoft.mobilelearning.course.db.DiscussionDB;

import java.util.List;

public class DiscussionListLocalBean extends DiscussionListBean {

	
	private static final long serialVersionUID = -5437813817316364120L;

	public DiscussionListLocalBean(String cid) {
		super(cid);
	}

	@Override
	public List<DiscussionBean> next() {
		DiscussionDB discussionDB=new DiscussionDB();
		return discussionDB.getDiscussionList(getCourseId());
	}

}

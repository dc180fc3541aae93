/*
 * Fetches a course's discussions from the server and writes them to the local database before
 * returning them, so a later local read sees the same list.
 */
package com.neusoft.mobilelearning.course.bean.discussion;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.course.db.DiscussionDB;
import com.neusoft.mobilelearning.course.server.DiscussionServer;

import java.util.List;

public class DiscussionListRemoteBean extends DiscussionListBean {
	private static final long serialVersionUID = -2797599267958482615L;

	public DiscussionListRemoteBean(String cid) {
		super(cid);
	}

	@Override
	public List<DiscussionBean> next() throws BaseException {
		DiscussionServer discussionServer=new DiscussionServer();
		DiscussionDB discussionDB=new DiscussionDB();
		// If the server call throws BaseException, nothing is saved and the exception reaches the
		// caller.
		List<DiscussionBean> discussionList= discussionServer.getDiscussionList(getCourseId());
		discussionDB.saveDiscussionList(getCourseId(),discussionList);
		return discussionList;
	}

}

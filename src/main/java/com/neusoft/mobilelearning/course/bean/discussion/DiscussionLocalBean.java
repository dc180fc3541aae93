package com.neusoft.mobilelearning.course.bean.discussion;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.course.db.DiscussionDB;

import java.util.List;

@Table(name="DISCUSSION_TABLE")
public class DiscussionLocalBean extends DiscussionBean {
	private static final long serialVersionUID = -5222478824555403402L;
	/**
	 * Stores this discussion only locally, flagged as not sent, and returns the course's full list
	 * as read back from the database.
	 */
	@Override
	public List<DiscussionBean> save() {
		DiscussionDB discussionDB=new DiscussionDB();
		// 离线发表的讨论标记为未发送，联网后上传
		setSendDisussionSuccess(false);
		discussionDB.saveDiscussion(this);
		return discussionDB.getDiscussionList(getCourseId());
	}

	
}

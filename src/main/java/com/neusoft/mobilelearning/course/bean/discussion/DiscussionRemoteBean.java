/*
 * Posts a new discussion as the current user and returns the course's discussion list. When the
 * server call fails it falls back to the locally stored list.
 */
package com.neusoft.mobilelearning.course.bean.discussion;

import android.annotation.SuppressLint;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.db.DiscussionDB;
import com.neusoft.mobilelearning.course.server.DiscussionServer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@Table(name="DISCUSSION_TABLE")
public class DiscussionRemoteBean extends DiscussionBean {
	private static final long serialVersionUID = 7171907242196750211L;

	@SuppressLint("SimpleDateFormat")
	@Override
	public List<DiscussionBean> save() {
		DiscussionServer discussionServer=new DiscussionServer();
		DiscussionDB discussionDB=new DiscussionDB();
		List<DiscussionBean> list;
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		// Stamps the post with the device clock, formatted as year-month-day then 24-hour time to
		// the second.
		setTime(sdf.format(new Date()));
		setUserId(String.valueOf(OnLineLearningApplication.getUser_2().getUserId()));
		setUserName(OnLineLearningApplication.getUser_2().getName());
		try {
			// Written to the database before sending, so the post is stored even if the call below
			// throws.
			discussionDB.saveDiscussion(this);
			list= discussionServer.addDiscussion(this);
			setSendDisussionSuccess(true);
			discussionDB.saveDiscussionList(getCourseId(), list);
		} catch (BaseException e) {
			discussionDB.saveDiscussion(this);
			list=discussionDB.getDiscussionList(getCourseId());
			setSendDisussionSuccess(false);
			discussionDB.saveDiscussion(this);
		}
		return list;
	}

	
}

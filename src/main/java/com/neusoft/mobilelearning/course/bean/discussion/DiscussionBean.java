/*
 * Database-mapped discussion post for a course. It holds a link to the post it replies to and a
 * flag for whether sending succeeded. getReplyDisc looks up the replied-to post through
 * DiscussionDB by course id and replyDiscId. save writes this post through DiscussionDB and
 * returns the course's list as read back afterwards.
 */
package com.neusoft.mobilelearning.course.bean.discussion;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.course.db.DiscussionDB;

import java.io.Serializable;
import java.util.List;

/**
 * 课程讨论<br>
 * replyDiscId 为所回复讨论的 discId。
 */
@Table(name = "DISCUSSION_TABLE")
public class DiscussionBean implements Serializable {
	private static final long serialVersionUID = 2215880360451742170L;
	@Id
	private int id;
	@Column
	private String discId;
	@Column
	private String courseId;
	@Column
	private String content;
	@Column
	private String userName;
	@Column
	private String time;
	@Column
	private String userId;
	@Column
	private String replyDiscId;
	/** 默认发送服务器成功，发送失败时为false，等待上传 */
	@Column
	private boolean isSendDisussionSuccess = true;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDiscId() {
		return discId;
	}

	public void setDiscId(String discId) {
		this.discId = discId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReplyDiscId() {
		return replyDiscId;
	}

	public void setReplyDiscId(String replyDiscId) {
		this.replyDiscId = replyDiscId;
	}

	/**
	 * The flag defaults to true, so a post counts as sent unless a failure sets it to false.
	 */
	public boolean isSendDisussionSuccess() {
		return isSendDisussionSuccess;
	}

	public void setSendDisussionSuccess(boolean isSendDisussionSuccess) {
		this.isSendDisussionSuccess = isSendDisussionSuccess;
	}

	/**
	 * 取得所回复的讨论（本地数据库），没有时为null
	 */
	public DiscussionBean getReplyDisc() {
		// A new DiscussionDB is created for each call. The lookup uses both courseId and
		// replyDiscId, so a reply only finds posts within the same course.
		DiscussionDB discussionDB = new DiscussionDB();
		return discussionDB.getDiscussion(courseId, replyDiscId);
	}

	/**
	 * 保存讨论到数据库，返回该课程的讨论列表
	 */
	public List<DiscussionBean> save() {
		DiscussionDB discussionDB = new DiscussionDB();
		// The write runs before the read, so the returned list reflects this save.
		discussionDB.saveDiscussion(this);
		return discussionDB.getDiscussionList(courseId);
	}
}

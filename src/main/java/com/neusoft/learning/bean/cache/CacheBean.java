/*
 * Plain row bean mapped to CACHE_TABLE through annotations. It has an integer id key, the user,
 * course, courseware and section the row belongs to, and the payload fields progress, discussion
 * text, reply target, star and praise. It has no logic: every field is read and written through
 * its getter and setter.
 */
package com.neusoft.learning.bean.cache;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 离线缓存记录：发送失败、等待上传的进度、讨论、评分和点赞
 */
@Table(name = "CACHE_TABLE")
public class CacheBean {
	@Id
	private int id;
	@Column
	private String userId;
	@Column
	private String courseId;
	@Column
	private String courseWareId;
	@Column
	private String sectionId;
	/** 小节进度 */
	@Column
	private int process;
	/** 讨论内容 */
	@Column
	private String content;
	/** 所回复讨论的ID */
	@Column
	private String replyDiscId;
	/** 评分 */
	@Column
	private int star;
	/** 点赞 */
	@Column
	private int praise;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseWareId() {
		return courseWareId;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyDiscId() {
		return replyDiscId;
	}

	public void setReplyDiscId(String replyDiscId) {
		this.replyDiscId = replyDiscId;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
}

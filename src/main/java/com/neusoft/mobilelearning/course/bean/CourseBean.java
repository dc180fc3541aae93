/*
 * Represents one course as a row of COURSE_TABLE, stored through xUtils annotations, and is the
 * entry point to its discussions, coursewares and materials. The three sub-list fields carry no
 * @Column, so they are not stored in the table. The discussion and material lists are created on
 * first access through CourseFactory, while the courseware list is only set from outside. Star,
 * praise and favorite state is not kept on the course but read from MineDB on each call, and study
 * time is written straight to CourseDB.
 */
package com.neusoft.mobilelearning.course.bean;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareListBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionListBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialListBean;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.mine.bean.MineBean;
import com.neusoft.mobilelearning.mine.db.MineDB;

import java.io.Serializable;

/**
 * 课程<br>
 */
@Table(name = "COURSE_TABLE")
public class CourseBean implements Serializable {
    protected static final long serialVersionUID = 4451300209208874302L;
    @Id
    protected int id;
    @Column
    protected String courseId;
    @Column
    protected String name;
    @Column
    protected String catalog;
    @Column
    protected String credit;
    @Column
    protected String student;
    @Column
    protected String summary;
    @Column
    protected String uploadTime;
    @Column
    protected String userId;
    @Column
    protected String imgUrl;
    @Column
    protected int courseType;
    @Column
    protected int evaluation;
    @Column
    protected int status;
    @Column
    protected boolean collection;
    @Column
    protected int type;
    @Column
    protected int reputation;
    @Column
    protected int studyTimes = 0;

	/**
	 * Not annotated, so not stored in COURSE_TABLE; null until a setter or the lazy getter fills
	 * it.
	 */
	private DiscussionListBean discussionListBean;
    /**
     * Unlike the other two lists, it has no lazy fill and stays null unless setCourseWareListBean
     * is called.
     */
    private CourseWareListBean courseWareListBean;
    private MaterialListBean materialListBean;

	@Column
	protected long studyLength = 0;

    /**
     * 空构造
     */
    public CourseBean() {
    }

    /**
     * Copies the stored course fields from CourseDB into this new object. id, courseType and the
     * three sub-list fields are not copied, so they keep their defaults (0 and null).
     */
    public CourseBean(String courseId) {
    	CourseDB courseDB = new CourseDB();
    	CourseBean bean = courseDB.getCourseBeanById(courseId);
    	this.setCourseId(bean.getCourseId());
    	this.setName(bean.getName());
    	this.setImgUrl(bean.getImgUrl());
    	this.setCatalog(bean.getCatalog());
    	this.setCredit(bean.getCredit());
    	this.setStudent(bean.getStudent());
    	this.setSummary(bean.getSummary());
    	this.setUploadTime(bean.getUploadTime());
    	this.setType(bean.getType());
    	this.setEvaluation(bean.getEvaluation());
    	this.setStatus(bean.getStatus());
    	this.setReputation(bean.getReputation());
    	this.setCollection(bean.isCollection());
		this.setUserId(bean.getUserId());
		this.setStudyTimes(bean.getStudyTimes());
		this.setStudyLength(bean.getStudyLength());
		
    }

    /**
     * Queries MineDB on every call; a course with no MineBean record reports 0 stars.
     */
    public int getStar() {
    	MineDB mineDb = new MineDB();
        MineBean mineBean = mineDb.getMineBean(this.courseId, null);
    	return mineBean == null ? 0 : mineBean.getStar();
    }

    public int setStar(int num) {
        return 0;
    }

    /**
     * Returns the reputation column, not the user's own praise flag, which isPraise reads instead.
     */
    public int getPraise() {
    	return reputation;
    }

    /**
     * Reads the user's praise flag from MineDB each time; false when no record exists.
     */
    public boolean isPraise() {
		Log.i(CourseBean.class.getName(),"isPraise");
    	MineDB mineDB = new MineDB();
    	MineBean bean = mineDB.getMineBean(courseId, null);
    	return 	bean == null ? false : bean.getPraise();
    }

    public String setPraise() {
        return null;
    }

    public String unPraise() {
        return null;
    }

    /**
     * Copies this bean's collection flag into the course's MineBean and saves it. A MineBean for
     * this course id must already exist, because the lookup result is used without a check.
     */
    public void setFavorite() {
    	MineDB mineDb = new MineDB();
		MineBean mineBean = mineDb.getMineBean(this.getCourseId(), null);
		mineBean.setFavorite(this.isCollection());
		mineDb.saveMineBean(mineBean);
    }

    /**
     * Returns 1 only when a MineBean exists and its favorite flag is true, otherwise 0. It reads
     * MineDB, not the collection field.
     */
    public int getFavorite(){
		MineDB mindDb = new MineDB();
		MineBean minebean = mindDb.getMineBean(this.getCourseId(), null);
    	int i = minebean == null || !minebean.getFavorite()? 0 : 1;
    	return i;
    }

	/**
	 * Writes the study time for this courseId through CourseDB; the in-memory studyTimes and
	 * studyLength fields are left unchanged.
	 */
	public void saveStudyTime(int studyTime){
		CourseDB courseDB = new CourseDB();
		courseDB.updateStudyTime(courseId,studyTime);
	}

	/**
	 * Returns null unless a list was set, for example by CourseFactory.getCourseBean or
	 * CourseListLocalBean.
	 */
	public CourseWareListBean getCourseWareListBean() {
        return courseWareListBean;
    }

    public void setCourseWareListBean(CourseWareListBean courseWareListBean) {
        this.courseWareListBean = courseWareListBean;
    }

    /**
     * Assigns the same field as setDiscussionList, which is the one CourseFactory uses.
     */
    public void setDiscussionListBean(DiscussionListBean discussionListBean) {
        this.discussionListBean = discussionListBean;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCatalog() {
        return this.catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getCredit() {
        return this.credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getStudent() {
        return this.student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUploadTime() {
        return this.uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getCourseType() {
        return this.courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEvaluation() {
        return this.evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public boolean isCollection() {
        return collection;
    }

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	/**
	 * On the first call, creates the list through CourseFactory, choosing local or remote by the
	 * current mode, and caches it in the field. courseId should be set before that first call.
	 */
	public DiscussionListBean getDiscussionListBean() {
        return discussionListBean != null ? discussionListBean : (discussionListBean = CourseFactory.getDiscussionListBean(courseId));
    }

	public void setDiscussionList (DiscussionListBean discussionListBean) {
		this.discussionListBean = discussionListBean;
	}

    /**
     * Same lazy create-and-cache pattern as getDiscussionListBean, keyed by courseId.
     */
    public MaterialListBean getMaterialListBean() {
        return materialListBean != null ? materialListBean : (materialListBean = CourseFactory.getMaterialListBean(courseId));
    }

    public void setMaterialListBean(MaterialListBean materialListBean) {
        this.materialListBean = materialListBean;
    }

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public int getStudyTimes() {
		return studyTimes;
	}

	public void setStudyTimes(int studyTimes) {
		this.studyTimes = studyTimes;
	}

	public long getStudyLength(){
		return studyLength;
	}
	public void setStudyLength(long studyLength){
		this.studyLength = studyLength;
	}
}

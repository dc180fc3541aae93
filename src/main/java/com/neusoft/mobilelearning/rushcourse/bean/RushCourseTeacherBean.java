/*
 * Teacher details shown in a course introduction, all kept as strings, with int code tables to
 * compare them against once parsed. There are three tables: level 0 to 5, gender 2 or 3, and type
 * 0 or 1. Values overlap across tables, for example 2 means PRIMARY_TEACHER and also MAN, so a
 * code only makes sense next to its own field.
 */
package com.neusoft.mobilelearning.rushcourse.bean;

import java.io.Serializable;

/**
 * 抢课课程讲师对象
 * 
 */
public class RushCourseTeacherBean implements Serializable {

	/** 未知 **/
	public static final int UNKNOW = 0;
	/** 后备老师 **/
	public static final int RESERVE_TEACHER = 1;
	/** 初级老师 **/
	public static final int PRIMARY_TEACHER = 2;
	/** 中级老师 **/
	public static final int MIDDLE_TEACHER = 3;
	/** 高级老师 **/
	public static final int EXPERT_TEACHER = 4;
	/** 特级老师 **/
	public static final int SPECIAL_TEACHER = 5;
	/** 男 **/
	public static final int MAN = 2;
	/** 女 **/
	public static final int WOMAN = 3;

	/** 内部讲师 **/
	public static final int INSIDE_TEACHER = 0;
	/** 外部讲师 **/
	public static final int OUTSIDE_TEACHER = 1;

	private static final long serialVersionUID = 1L;
	private String teacherName; // 讲师名称
	/**
	 * Compare the parsed value with MAN (2) or WOMAN (3).
	 */
	private String teacherGender; // 讲师性别
	/**
	 * Compare the parsed value with the level codes UNKNOW through SPECIAL_TEACHER (0 to 5).
	 */
	private String teacherLevel; // 讲师等级
	private String teacherDepartment; // 所属科室
	private String teacherIntroduce; // 讲师介绍
	private String teacherPhoto; // 讲师头像url
	/**
	 * Compare the parsed value with INSIDE_TEACHER (0) or OUTSIDE_TEACHER (1).
	 */
	private String teacherType; // 讲师类型:0内部讲师，1外部讲师

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherGender() {
		return teacherGender;
	}

	public void setTeacherGender(String teacherGender) {
		this.teacherGender = teacherGender;
	}

	public String getTeacherLevel() {
		return teacherLevel;
	}

	public void setTeacherLevel(String teacherLevel) {
		this.teacherLevel = teacherLevel;
	}

	public String getTeacherDepartment() {
		return teacherDepartment;
	}

	public void setTeacherDepartment(String teacherDepartment) {
		this.teacherDepartment = teacherDepartment;
	}

	public String getTeacherIntroduce() {
		return teacherIntroduce;
	}

	public void setTeacherIntroduce(String teacherIntroduce) {
		this.teacherIntroduce = teacherIntroduce;
	}

	public String getTeacherPhoto() {
		return teacherPhoto;
	}

	public void setTeacherPhoto(String teacherPhoto) {
		this.teacherPhoto = teacherPhoto;
	}

	public String getTeacherType() {
		return teacherType;
	}

	public void setTeacherType(String teacherType) {
		this.teacherType = teacherType;
	}

}

/*
 * Serializable record of one trainer, with id, name, sex, level, photo path, description,
 * department and type, all held as Strings behind plain getters and setters. The int constants
 * give codes for sex, level and teacher type. Because the fields are Strings, a field's value must
 * be converted before it can match one of these ints.
 */
package com.neusoft.mobilelearning.train.bean;

import java.io.Serializable;

public class TeacherBean implements Serializable {

	/**
	 * Fixed id, so serialized instances keep matching this class instead of relying on a computed
	 * value.
	 */
	private static final long serialVersionUID = -8609055605147209776L;
	// 男性
	public static final int MAN = 2;
	// 职务：未知
	public static final int UNKNOW = 1;
	/**
	 * Teacher type code; its value 2 is shared with MAN and PRIMARY_TEACHER, so a code means
	 * something only together with the field it came from.
	 */
	public static final int OUTSIDE_TEACHER = 2;
	// 预备性培训
	public static final int RESERVE_TEACHER = 1;
	// 初级培训讲师
	public static final int PRIMARY_TEACHER = 2;
	// 中级培训讲师
	public static final int MIDDLE_TEACHER = 3;
	// 高级培训讲师（专家）
	public static final int EXPERT_TEACHER = 4;
	// 特聘
	public static final int SPECIAL_TEACHER = 5;

	// 教师ID
	private String teacherId;
	// 教师姓名
	private String teacherName;
	// 性别
	private String teacherSex;
	// 职务
	private String teacherLevel;
	// 照片路径
	private String photoPath;
	// 培训讲师简介
	private String teacherInfo;
	// 所属部门
	private String department;
	// 教师类型
	private String teacherType;

	
	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherSex() {
		return teacherSex;
	}

	public void setTeacherSex(String teacherSex) {
		this.teacherSex = teacherSex;
	}

	public String getTeacherLevel() {
		return teacherLevel;
	}

	public void setTeacherLevel(String teacherLevel) {
		this.teacherLevel = teacherLevel;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(String teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getTeacherType() {
		return teacherType;
	}

	public void setTeacherType(String teacherType) {
		this.teacherType = teacherType;
	}

}

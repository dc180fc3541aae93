/*
 * Holds one user's course progress counters, stored by the xUtils ORM in COURSE_STATUS_BEAN_TABLE.
 * The counters are split into elective and required courses, and within each into an overall total
 * and finished count plus mobile and PC totals and finished counts. MineDB reads and writes rows
 * of this table keyed by userId. The two subclasses declare the same table name, so they map onto
 * the same rows. Every counter starts at 0, and callers see that value when no stored row or
 * server data was copied in.
 */
package com.neusoft.mobilelearning.mine.bean.status;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 课程情况列表
 * 
 */
@Table(name = "COURSE_STATUS_BEAN_TABLE")
public class CourseStatusBean {
    /** ID */
    @Id
    private int id;
    /** 用户ID */
    @Column
    private String userId;
    /** 选修课总数 */
    @Column
    private int electiveCourseNum = 0;
    /** 选修课已完成课程数 */
    @Column
    private int electiveCourseFinishNum = 0;
    /** 选修课手机端总数 */
    @Column
    private int electiveCourseNumMobile = 0;
    /** 选修课手机端已完成 */
    @Column
    private int electiveCourseNumFinishMobile = 0;
    /** 选修课电脑端总数 */
    @Column
    private int electiveCourseNumPC = 0;
    /** 选修课电脑端已完成 */
    @Column
    private int electiveCourseNumFinishPC = 0;
    /** 必修课总数 */
    @Column
    private int requiredCourseNum = 0;
    /** 必修课已完成课程数 */
    @Column
    private int requiredCourseFinishNum = 0;
    /** 必修课手机端总数 */
    @Column
    private int requiredCourseNumMobile = 0;
    /** 必修课手机端已完成 */
    @Column
    private int requiredCourseNumFinishMobil = 0;
    /** 必修课电脑端总数 */
    @Column
    private int requiredCourseNumPC = 0;
    /** 必修课电脑端已完成 */
    @Column
    private int requiredCourseNumFinishPC = 0;

    /**
     * 获取ID
     * 
     * @return ID
     */
    public int getId() {
        // Primary key assigned by the ORM and 0 on a fresh bean. MineDB.saveCourseStatus copies
        // the stored row's id here before saveOrUpdate, so the existing row is updated and no
        // second row is added.
        return id;
    }

    /**
     * 设置ID
     * 
     * @param id
     *            ID
     */
    public void setId(int id) {
        // Setting the id of an existing row is what turns a later saveOrUpdate into an update of
        // that row.
        this.id = id;
    }

    /**
     * 获取用户ID
     * 
     * @return 用户ID
     */
    public String getUserId() {
        // MineDB selects rows by this column against the current user's id. The Local and Remote
        // subclasses do not copy it, so on them it stays null unless set here.
        return userId;
    }

    /**
     * 设置用户ID
     * 
     * @param userId
     *            用户ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取选修课总数
     * 
     * @return 选修课总数
     */
    public int getElectiveCourseNum() {
        // The elective total and the elective finished count are separate columns. Nothing here
        // keeps the finished count at or below the total.
        return electiveCourseNum;
    }

    /**
     * 更新选修课总数
     * 
     * @param electiveCourseNum
     *            选修课总数
     */
    public void setElectiveCourseNum(int electiveCourseNum) {
        this.electiveCourseNum = electiveCourseNum;
    }

    /**
     * 获取已完成选修课总数
     * 
     * @return 已完成选修课总数
     */
    public int getElectiveCourseFinishNum() {
        return electiveCourseFinishNum;
    }

    /**
     * 更新已完成选修课总数
     * 
     * @param electiveCourseFinishNum
     *            已完成选修课总数
     */
    public void setElectiveCourseFinishNum(int electiveCourseFinishNum) {
        // Any int is accepted, including negative values.
        this.electiveCourseFinishNum = electiveCourseFinishNum;
    }

    /**
     * 获取必修课总数
     * 
     * @return 必修课总数
     */
    public int getRequiredCourseNum() {
        // The required counters mirror the elective ones: an overall total and finished count plus
        // mobile and PC splits, each defaulting to 0.
        return requiredCourseNum;
    }

    /**
     * 更新必修课总数
     * 
     * @param requiredCourseNum
     *            必修课总数
     */
    public void setRequiredCourseNum(int requiredCourseNum) {
        this.requiredCourseNum = requiredCourseNum;
    }

    /**
     * 获取已完成必修课数
     * 
     * @return 已完成必修课数
     */
    public int getRequiredCourseFinishNum() {
        return requiredCourseFinishNum;
    }

    /**
     * 更新已完成必修课数
     * 
     * @param requiredCourseFinishNum
     *            已完成必修课数
     */
    public void setRequiredCourseFinishNum(int requiredCourseFinishNum) {
        this.requiredCourseFinishNum = requiredCourseFinishNum;
    }

    /**
     * 获取选修课手机端总数
     * 
     * @return electiveCourseNumMobile 选修课手机端总数
     */
    public int getElectiveCourseNumMobile() {
        // The mobile and PC counters are stored independently of the overall totals. No code here
        // derives one from the others.
        return electiveCourseNumMobile;
    }

    /**
     * 设置选修课手机端总数
     * 
     * @param electiveCourseNumMobile
     *            选修课手机端总数
     */
    public void setElectiveCourseNumMobile(int electiveCourseNumMobile) {
        this.electiveCourseNumMobile = electiveCourseNumMobile;
    }

    /**
     * 获取选修课手机端已完成总数
     * 
     * @return electiveCourseNumFinishMobile 选修课手机端已完成总数
     */
    public int getElectiveCourseNumFinishMobile() {
        return electiveCourseNumFinishMobile;
    }

    /**
     * 设置选修课手机端已完成总数
     * 
     * @param electiveCourseNumFinishMobile
     *            选修课手机端已完成总数
     */
    public void setElectiveCourseNumFinishMobile(int electiveCourseNumFinishMobile) {
        this.electiveCourseNumFinishMobile = electiveCourseNumFinishMobile;
    }

    /**
     * 获取选修课电脑端总数
     * 
     * @return electiveCourseNumPC 选修课电脑端总数
     */
    public int getElectiveCourseNumPC() {
        return electiveCourseNumPC;
    }

    /**
     * 设置选修课电脑端总数
     * 
     * @param electiveCourseNumPC
     *            选修课电脑端总数
     */
    public void setElectiveCourseNumPC(int electiveCourseNumPC) {
        this.electiveCourseNumPC = electiveCourseNumPC;
    }

    /**
     * 获取选修课电脑端已完成总数
     * 
     * @return electiveCourseNumFinishPC 选修课电脑端已完成总数
     */
    public int getElectiveCourseNumFinishPC() {
        return electiveCourseNumFinishPC;
    }

    /**
     * 设置选修课电脑端已完成总数
     * 
     * @param electiveCourseNumFinishPC
     *            选修课电脑端已完成总数
     */
    public void setElectiveCourseNumFinishPC(int electiveCourseNumFinishPC) {
        this.electiveCourseNumFinishPC = electiveCourseNumFinishPC;
    }

    /**
     * 获取必修课手机端总数
     * 
     * @return requiredCourseNumMobile 必修课手机端总数
     */
    public int getRequiredCourseNumMobile() {
        return requiredCourseNumMobile;
    }

    /**
     * 设置必修课手机端总数
     * 
     * @param requiredCourseNumMobile
     *            必修课手机端总数
     */
    public void setRequiredCourseNumMobile(int requiredCourseNumMobile) {
        this.requiredCourseNumMobile = requiredCourseNumMobile;
    }

    /**
     * 获取必修课手机端已完成
     * 
     * @return requiredCourseNumFinishMobil 必修课手机端已完成
     */
    public int getRequiredCourseNumFinishMobil() {
        // The getter and setter keep the field's spelling, so the ORM column is named
        // requiredCourseNumFinishMobil.
        return requiredCourseNumFinishMobil;
    }

    /**
     * 设置必修课手机端已完成
     * 
     * @param requiredCourseNumFinishMobil
     *            必修课手机端已完成
     */
    public void setRequiredCourseNumFinishMobil(int requiredCourseNumFinishMobil) {
        // CourseStatusLocalBean and CourseStatusRemoteBean call this setter with the matching
        // getter of the loaded bean.
        this.requiredCourseNumFinishMobil = requiredCourseNumFinishMobil;
    }

    /**
     * 获取必修课电脑端总数
     * 
     * @return requiredCourseNumPC 必修课电脑端总数
     */
    public int getRequiredCourseNumPC() {
        return requiredCourseNumPC;
    }

    /**
     * 设置必修课电脑端总数
     * 
     * @param requiredCourseNumPC
     *            必修课电脑端总数
     */
    public void setRequiredCourseNumPC(int requiredCourseNumPC) {
        this.requiredCourseNumPC = requiredCourseNumPC;
    }

    /**
     * 获取必修课电脑端已完成
     * 
     * @return requiredCourseNumFinishPC 必修课电脑端已完成
     */
    public int getRequiredCourseNumFinishPC() {
        return requiredCourseNumFinishPC;
    }

    /**
     * 设置必修课电脑端已完成
     * 
     * @param requiredCourseNumFinishPC
     *            必修课电脑端已完成
     */
    public void setRequiredCourseNumFinishPC(int requiredCourseNumFinishPC) {
        // This is the last of the twelve counters that each subclass constructor copies from its
        // source bean.
        this.requiredCourseNumFinishPC = requiredCourseNumFinishPC;
    }

}

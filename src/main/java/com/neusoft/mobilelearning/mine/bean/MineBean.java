/*
 * Database row, mapped by xUtils, holding one user's state for a course and courseware item. It
 * stores star rating, praise and favorite flags, study-plan counts, and whether the rating and
 * praise uploads succeeded. The two-argument constructor loads any stored row for the pair through
 * MineDB and copies its rating, praise and favorite state. Other fields keep their defaults.
 */
package com.neusoft.mobilelearning.mine.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.mine.db.MineDB;

/**
 * 保存课件播放状态
 * 
 */
@Table(name = "MineBeanTable")
public class MineBean{
   /**
    * Primary key of MineBeanTable.
    */
   @Id
   private int id;
   @Column
   private String userId; // 用户ID
   /**
    * -1 is the value until a stored rating is loaded or setStar is called.
    */
   @Column
   private int star = -1; // 课件星级
   @Column
   private boolean praise = false; // 课件是否点赞
   @Column
   private boolean favorite = false; // 课件是否收藏
   @Column
   private int electiveCourseNum = 0; // 选修课学习计划课件总数量
   @Column
   private int electiveCourseFinishNum = 0; // 选修课已学习课件总数量
   @Column
   private int requiredCourseNum = 0; // 必修课学习计划课件总数量
   @Column
   private int requiredCourseFinishNum = 0; // 必修课已学习课件总数量
   /**
    * The upload flags start as true and are only changed through their setters.
    */
   @Column
   private boolean isStartSendSuccess = true; // 星级评定是否上传成功
   @Column
   private boolean isPraiseSendSuccess = true; // 点赞是否上传成功
   @Column
   private String courseId; // 课程ID
   @Column
   private String courseWareId; // 课件ID

   /**
    * Each bean creates its own MineDB; the loading constructor uses it for the lookup.
    */
   private MineDB mineDb = new MineDB();

   /**
    * The no-argument form does no lookup and leaves every field at its default.
    */
   public MineBean() {}

   /**
    * 初始化时加载数据
    * 
    * @param courseId
    * @param courseWareId
    */
   public MineBean(String courseId, String courseWareId) {
      // The ids are set first because the lookup below uses them as its key.
      this.courseId = courseId;
      this.courseWareId = courseWareId;

      // Looks up a stored row by both ids. When one exists, only courseId, star, praise and
      // favorite are copied; id, userId, counts and upload flags keep their defaults.
      MineBean mineBean = mineDb.getMineBean(this.courseId, this.courseWareId);
      // 判断本地是否存在数据
      if (mineBean != null) {
         // 本地存在数据，从本地取状态
         setCourseId(mineBean.getCourseId());
         setStar(mineBean.getStar());
         setPraise(mineBean.getPraise());
         setFavorite(mineBean.getFavorite());
      } else {
         // Without a stored row the bean keeps its defaults, such as star -1 and praise false.
         setCourseId(courseId);
      }
   }

   /**
    * 获得培训课件状态(触发类)
    * 
    * @return
    */
   public MineBean getCourseStatus() {
      return null;
   }

   /**
    * 更新课件状态
    * 
    * @param mineBean
    */
   public void saveCourseStatus(MineBean mineBean) {}

   /**
    * 课件点赞
    */
   public void setPraise() {}

   public int getStar() {
      return star;
   }

   /**
    * 获得点赞状态
    * 
    * @return true点过赞;false未点赞
    */
   public boolean getPraise() {
      return praise;
   }

   /**
    * 获得收藏状态
    * 
    * @return true收藏;false未收藏
    */
   public boolean getFavorite() {
      return favorite;
   }

   public int getElectiveCourseNum() {
      return electiveCourseNum;
   }

   public void setElectiveCourseNum(int electiveCourseNum) {
      this.electiveCourseNum = electiveCourseNum;
   }

   public int getElectiveCourseFinishNum() {
      return electiveCourseFinishNum;
   }

   public void setElectiveCourseFinishNum(int electiveCourseFinishNum) {
      this.electiveCourseFinishNum = electiveCourseFinishNum;
   }

   public int getRequiredCourseNum() {
      return requiredCourseNum;
   }

   public void setRequiredCourseNum(int requiredCourseNum) {
      this.requiredCourseNum = requiredCourseNum;
   }

   public int getRequiredCourseFinishNum() {
      return requiredCourseFinishNum;
   }

   public void setRequiredCourseFinishNum(int requiredCourseFinishNum) {
      this.requiredCourseFinishNum = requiredCourseFinishNum;
   }

   public void setStar(int star) {
      this.star = star;
   }

   public void setPraise(boolean praise) {
      this.praise = praise;
   }

   public void setFavorite(boolean favorite) {
      this.favorite = favorite;
   }

   public String getCourseWareId() {
      return courseWareId;
   }

   public void setCourseWareId(String courseWareId) {
      this.courseWareId = courseWareId;
   }

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getCourseId() {
      return courseId;
   }

   public void setCourseId(String courseId) {
      this.courseId = courseId;
   }

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public boolean isStartSendSuccess() {
      return isStartSendSuccess;
   }

   public void setStartSendSuccess(boolean isStartSendSuccess) {
      this.isStartSendSuccess = isStartSendSuccess;
   }

   public boolean isPraiseSendSuccess() {
      return isPraiseSendSuccess;
   }

   public void setPraiseSendSuccess(boolean isPraiseSendSuccess) {
      this.isPraiseSendSuccess = isPraiseSendSuccess;
   }
}

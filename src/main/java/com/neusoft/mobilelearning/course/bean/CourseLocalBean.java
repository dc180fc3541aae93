/*
 * Offline variant of a course that records star ratings and likes only in the local MineDB and
 * CourseDB. setPraise and unPraise change the stored reputation by one. They then set the
 * send-success flag by checking for an earlier unsent opposite action, and return the stored count
 * as text.
 */
package com.neusoft.mobilelearning.course.bean;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.mine.bean.MineBean;
import com.neusoft.mobilelearning.mine.db.MineDB;

@Table(name = "COURSE_TABLE")
public class CourseLocalBean extends CourseBean {

	private static final long serialVersionUID = -4270488185055391034L;

	public CourseLocalBean() {
		super();
	}

	public CourseLocalBean(String courseId) {
		super(courseId);
	}

	/*
	 * 评星 返回学课学分
	 */
	@Override
	public int setStar(int star) {
		// 保存本地是否评星
		MineDB mineDB = new MineDB();
		MineBean mineBean = mineDB.getMineBean(this.getCourseId(), null);
		mineBean.setStar(star);
		// A false flag marks the rating as not yet sent.
		mineBean.setStartSendSuccess(false);
		mineDB.saveMineBean(mineBean);
		// Returns the course's existing evaluation, not the star just given.
		return this.getEvaluation();
	}

	/*
	 * 点赞, 返回点赞数
	 */
	@Override
	public String setPraise() {
		MineDB mineDB = new MineDB();
		MineBean mineBean = mineDB.getMineBean(this.getCourseId(), null);
		// 直接更新本地点赞状态为true
		mineBean.setPraise(true);
		mineDB.saveMineBean(mineBean);
		// 本地存储log点赞数 + 1
		CourseDB courseDB = new CourseDB();
		// Reads the stored reputation and writes it back plus one, so 5 becomes 6.
		courseDB.updateCoursePraiseCount(this.getCourseId(), courseDB
				.getCourseBeanById(this.getCourseId()).getReputation() + 1);
		// 判断是否有已发送失败的取消点赞数据
		MineBean dbMineBean = mineDB.hasSendFailurePraise(mineBean);
		// If dbMineBean != null，说明之前点过赞，取消点赞请求已发送失败
		if (dbMineBean != null && !dbMineBean.getPraise()) {
			// An unsent earlier unlike and this like offset each other, so the record is marked as
			// sent; otherwise the like itself stays unsent.
			mineBean.setPraiseSendSuccess(true);
		} else {
			mineBean.setPraiseSendSuccess(false);
		}
		mineDB.saveMineBean(mineBean);
		// The count is read again from CourseDB so the returned text includes the update.
		return String.valueOf(courseDB.getCourseBeanById(this.getCourseId()).getReputation());
	}

	/*
	 * 取消点赞, 返回点赞数
	 */
	@Override
	public String unPraise() {
		// 当前保存本地赞过，取消赞过无结果，为取消赞过做标记
		MineDB mineDB = new MineDB();
		MineBean mineBean = mineDB.getMineBean(this.getCourseId(), null);
		mineBean.setPraise(false);
		mineDB.saveMineBean(mineBean);
		// 本地存储log点赞数 - 1
		CourseDB courseDB = new CourseDB();
		// Same as for a like, but minus one, so 6 becomes 5.
		courseDB.updateCoursePraiseCount(this.getCourseId(), courseDB
				.getCourseBeanById(this.getCourseId()).getReputation() - 1);
		// 判断mine库中该course数据的sendSuccess
		MineBean dbMineBean = mineDB.hasSendFailurePraise(mineBean);
		// If dbMineBean != null && true，说明之前的点赞请求已发送失败
		if (dbMineBean != null && dbMineBean.getPraise()) {
			// An unsent earlier like and this unlike offset each other, so the record is marked as
			// sent.
			mineBean.setPraiseSendSuccess(true);
		} else {
			mineBean.setPraiseSendSuccess(false);
		}
		mineDB.saveMineBean(mineBean);
		return String.valueOf(courseDB.getCourseBeanById(this.getCourseId()).getReputation());
	}

}

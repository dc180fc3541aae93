/*
 * Online variant of a course that sends ratings and likes to CourseServer and stores the returned
 * values in CourseDB and in the per-course MineDB record. When the server call throws
 * BaseException, each method falls back to local bookkeeping. setPraise and unPraise change the
 * stored count by one and mark the action unsent, unless it offsets an earlier unsent opposite
 * action. Both read the reputation back from CourseDB, so the caller gets the server count on
 * success and the local estimate on failure.
 */
package com.neusoft.mobilelearning.course.bean;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.server.CourseServer;
import com.neusoft.mobilelearning.mine.bean.MineBean;
import com.neusoft.mobilelearning.mine.db.MineDB;

@Table(name = "COURSE_TABLE")
public class CourseRemoteBean extends CourseBean {

	private static final long serialVersionUID = 5191687996013296292L;

	public CourseRemoteBean() {
		super();
	}

	public CourseRemoteBean(String courseId) {
		super(courseId);
	}

	@Override
	public int setStar(int star) {
		int setStar = 0;
		// 调用远程接口，service()
		MineDB mineDB = new MineDB();
		MineBean bean = mineDB.getMineBean(this.getCourseId(), null);
		bean.setStar(star);
		// The star is saved locally before the request, so the choice is kept even if the call
		// fails.
		mineDB.saveMineBean(bean);
		try {
			CourseServer courseServer = new CourseServer();
			// The server's return value is stored with updateStar and is also what this method
			// returns.
			setStar = courseServer.setStar(this.getCourseId(), star);
			// 本地数据库，存储返回值,返回学课学分（评星次数）
			CourseDB courseDB = new CourseDB();
			courseDB.updateStar(this.getCourseId(), setStar);
			bean.setStartSendSuccess(true);
			mineDB.saveMineBean(bean);
		} catch (NumberFormatException e) {
			// On NumberFormatException the sent flag is left as it was loaded, and the course's
			// current evaluation is returned.
			setStar = this.getEvaluation();
		} catch (BaseException e) {
			// On BaseException the rating is marked unsent, and the current evaluation is
			// returned.
			bean.setStartSendSuccess(false);
			mineDB.saveMineBean(bean);
			setStar = this.getEvaluation();
		}
		return setStar;
	}

	@Override
	public String setPraise() {
		// 调用远程接口，service()
		MineDB mineDB = new MineDB();
		CourseDB courseDB = new CourseDB();
		CourseServer courseServer = new CourseServer();
		MineBean bean = mineDB.getMineBean(this.getCourseId(), null);
		try {
			// Sends 1 for a like; the server replies with the new count as text, which
			// Integer.valueOf parses.
			String count = courseServer.setPraise(this.getCourseId(), 1);
			// 返回点赞数更新数据库
			courseDB.updateCoursePraiseCount(this.getCourseId(),
					Integer.valueOf(count));
			// 设置点赞
			bean.setPraise(true);
			bean.setPraiseSendSuccess(true);
			mineDB.saveMineBean(bean);
		} catch (BaseException e) {
			// 本地存储点赞所有数据
			e.printStackTrace();
			// Fallback when the server fails: the stored count is raised by one locally, for
			// example from 5 to 6.
			courseDB.updateCoursePraiseCount(this.getCourseId(), courseDB
					.getCourseBeanById(this.getCourseId()).getReputation() + 1);
			// 直接更新本地点赞状态为true
			bean.setPraise(true);
			// 判断mine库中该course数据的sendSuccess
			MineBean dbMineBean = mineDB.hasSendFailurePraise(bean);
			// If dbMineBean != null，说明之前点过赞，取消点赞请求已发送失败
			if (dbMineBean != null && !dbMineBean.getPraise()) {
				// An unsent earlier unlike is offset by this like, so the record is marked as
				// sent.
				bean.setPraiseSendSuccess(true);
			} else {
				bean.setPraiseSendSuccess(false);
			}
			mineDB.saveMineBean(bean);
		}
		return String.valueOf(courseDB.getCourseBeanById(this.getCourseId())
				.getReputation());
	}

	@Override
	public String unPraise() {
		// 调用远程接口，service()
		MineDB mineDB = new MineDB();
		CourseDB courseDB = new CourseDB();
		CourseServer courseServer = new CourseServer();
		MineBean bean = mineDB.getMineBean(this.getCourseId(), null);
		try {
			// Sends 0 to remove the like, through the same server call used for liking.
			String count = courseServer.setPraise(this.getCourseId(), 0);
			// 返回点赞数更新数据库
			courseDB.updateCoursePraiseCount(this.getCourseId(),
					Integer.valueOf(count));
			// 取消点赞
			bean.setPraise(false);
			bean.setPraiseSendSuccess(true);
			mineDB.saveMineBean(bean);
		} catch (BaseException e) {
			// 本地存储点赞所有数据
			e.printStackTrace();
			// Fallback when the server fails: the stored count is lowered by one locally.
			courseDB.updateCoursePraiseCount(this.getCourseId(), courseDB
					.getCourseBeanById(this.getCourseId()).getReputation() - 1);
			// 直接更新本地取消赞过状态为true
			bean.setPraise(false);
			// 判断mine库中该course数据的sendSuccess
			MineBean dbMineBean = mineDB.hasSendFailurePraise(bean);
			// If dbMineBean != null && true，说明之前的点赞请求已发送失败
			if (dbMineBean != null && dbMineBean.getPraise()) {
				// An unsent earlier like is offset by this unlike, so the record is marked as
				// sent.
				bean.setPraiseSendSuccess(true);
			} else {
				bean.setPraiseSendSuccess(false);
			}
			mineDB.saveMineBean(bean);
		}
		return String.valueOf(courseDB.getCourseBeanById(this.getCourseId())
				.getReputation());
	}

}

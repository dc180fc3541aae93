/*
 * Database-mapped year record used in filtering. next fetches a comma-separated year string from
 * TrainingServer and splits it into an array.
 */
package com.neusoft.mobilelearning.course.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.train.server.TrainingServer;

import java.io.Serializable;

/**
 * 年度（筛选用）<br>
 * 课程筛选的年度来自 myCourseSort，YearDB 缓存；next() 取培训年度。
 */
@Table(name = "YEAR_TABLE")
public class YearBean implements Serializable {
	private static final long serialVersionUID = -2958413300537719467L;
	@Id
	private int id;
	/** 年度 */
	@Column
	private String year;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * 取得培训年度列表，服务器返回 "y1,y2,..."，没有年度时返回空数组
	 *
	 * @return 年度数组
	 * @throws BaseException
	 */
	public String[] next() throws BaseException {
		String years = new TrainingServer().getYear();
		// A null or blank reply gives an empty array; splitting an empty string would instead give
		// one empty element.
		if (years == null || "".equals(years.trim())) {
			return new String[0];
		}
		// The pieces are not trimmed, so "2013, 2014" gives " 2014" with a leading space.
		return years.split(",");
	}
}

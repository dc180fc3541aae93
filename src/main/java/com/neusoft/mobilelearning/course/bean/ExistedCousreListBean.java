/*
 * Returns the course list from SectionLoader.getExistCourses() without changing it.
 */
package com.neusoft.mobilelearning.course.bean;

import com.neusoft.mobilelearning.course.cache.SectionLoader;

import java.util.List;

public class ExistedCousreListBean {

	public List<CourseBean> getExistedCourseWareList(){
		SectionLoader sl = new SectionLoader();
		List<CourseBean> cl = sl.getExistCourses();
		return cl;
	}
}

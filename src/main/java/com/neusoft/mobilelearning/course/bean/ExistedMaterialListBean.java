/*
 * Gets courses from MaterialLoader.getExistMaterials() and sets each course's name from CourseDB
 * by its id, then returns the same list.
 */
package com.neusoft.mobilelearning.course.bean;

import com.neusoft.mobilelearning.course.cache.MaterialLoader;
import com.neusoft.mobilelearning.course.db.CourseDB;

import java.util.List;

public class ExistedMaterialListBean {

	public List<CourseBean> getExistedMaterialList(){
		MaterialLoader ml = new MaterialLoader();
		List<CourseBean> cl = ml.getExistMaterials();
		
		CourseDB courseDB = new CourseDB();
		// The loop runs over the loader's list directly, so that list must not be null.
		for(CourseBean course:cl){
			course.setName(courseDB.getCourseName((course.getCourseId())));
		}
		
		return cl;
	}
}

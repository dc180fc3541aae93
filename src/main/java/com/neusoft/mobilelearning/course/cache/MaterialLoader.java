/*
 * Finds material files already downloaded under the course material root and rebuilds course and
 * material beans from the folder layout root/courseId/materialId/file. The constructors choose the
 * directory handed to FileLoader and check that it stays inside the root. getExistMaterials then
 * walks the inherited file level by level. It takes ids from folder names, not from the database.
 */
package com.neusoft.mobilelearning.course.cache;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.FileLoader;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;
import com.neusoft.mobilelearning.course.bean.material.MaterialListBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MaterialLoader extends FileLoader {
	public MaterialLoader(String courseId,String materialId,String materialName,String downLoadUrl) {
		     super( checkedDir(OnLineLearningApplication.getCourseMaterialPath()+"/"+courseId+"/"+materialId+"/" ,materialName),materialName,downLoadUrl);
	}
	/**
	 * Rejects dir+name if its canonical form lies outside the material root. Otherwise it returns
	 * dir unchanged for the super call.
	 */
	private static String checkedDir(String dir,String name) {
		try {
			String basePath=new File(OnLineLearningApplication.getCourseMaterialPath()).getCanonicalPath();
			String targetPath=new File(dir+name).getCanonicalPath();
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath+File.separator)) {
				throw new IllegalArgumentException("Path outside material folder: "+dir+name);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return dir;
	}
	/**
	 * Passes the root itself, without the folder check.
	 */
	public MaterialLoader() {
	     super( OnLineLearningApplication.getCourseMaterialPath() ,"",null);
    }
	public MaterialLoader(String courseId) {
	     super( checkedDir(OnLineLearningApplication.getCourseMaterialPath()+"/"+courseId ,""),"",null);
    }
	
	public List<CourseBean> getExistMaterials(){
	    	List<CourseBean> courseList=new ArrayList<CourseBean>();
		 	List<MaterialBean> ml;
		 	CourseBean course;
		 	MaterialListBean materialListbean;
		 	// listFiles returns null when the target is not a readable directory, which leaves the
		 	// result empty.
		 	File courseFiles[]=file.listFiles();
		    if(  courseFiles!=null){
		    	for (int i = 0 ; i <  courseFiles.length; i++) {
				    ml=getExistMaterails(courseFiles[i]);
			    	// Course folders without any material file are left out.
			    	if (ml!=null && ml.size()>0 ) {
						course=CourseFactory.getCourseBean();
						//此处courseId为课程文件夹于默认名称
						course.setCourseId(courseFiles[i].getName());
						materialListbean = new MaterialListBean(course.getCourseId());
						materialListbean.setMaterialList(ml);
						course.setMaterialListBean(materialListbean);
			    		courseList.add(course);	
				    }
				}
		     }
		    	return courseList;
	 }
	
	private List<MaterialBean> getExistMaterails(File cf){
		File mifs[];
		File mf;
		MaterialBean m;
		List<MaterialBean> ml=new ArrayList<MaterialBean>();
		mifs=cf.listFiles();
	    if(  mifs!=null){
	    	
			for (int i = 0 ; i <  mifs.length; i++) {
				mf=getMaterial(mifs[i]);
				if (mf!=null ) {
					m=new MaterialBean();
					//此处materialId为资料文件夹名称
					m.setMaterialId(mifs[i].getName());
					m.setName(mf.getName());
					// 资料类型取文件扩展名，列表按类型显示图标
					m.setType(mf.getName().substring(mf.getName().lastIndexOf(".") + 1).toUpperCase());
					// Integer division rounds down: 1500 bytes shows as "1KB", and anything under
					// 1024 bytes as "0KB".
					m.setContentSizeShow(""+mf.length()/1024 + "KB");
					ml.add(m);	
				}
			}
			
	    }
	    return ml;
	}
	
	/**
	 * Only the first entry from listFiles is used, and listFiles promises no order. A plain file
	 * or an empty folder gives null.
	 */
	private File getMaterial(File mif){
		File mfs[]=mif.listFiles();
		if (mfs!=null && mfs.length > 0) {
			return mfs[0];
		}else{
			return null;
		}
	

	}
}

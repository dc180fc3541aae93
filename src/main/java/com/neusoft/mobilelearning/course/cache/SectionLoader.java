/*
 * Finds downloaded courseware under the courseware root, laid out as
 * root/courseId/courseWareId/sectionId/file, and rebuilds course, courseware and section beans
 * from it. Each constructor hands FileLoader a directory checked to stay inside the root.
 * getExistCourses walks the inherited file three levels down. Unlike the material scan, it keeps
 * only courses and sections that have database records: section details come from SectionDB, while
 * size and path come from the file found.
 */
package com.neusoft.mobilelearning.course.cache;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.FileLoader;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareListBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionListBean;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.db.SectionDB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SectionLoader extends FileLoader {
	
	public SectionLoader(String courseId,String courseWareId,String sectionId,String sectionName,String downLoadUrl) {
		     super(checkedDir(OnLineLearningApplication.getCourseWarePath()+"/"+courseId+"/"+courseWareId+"/"+sectionId+"/",sectionName),sectionName,downLoadUrl);
	}
	/**
	 * Canonicalizes dir+name and throws IllegalArgumentException if the result is neither the root
	 * nor below it. An I/O failure during canonicalization is rethrown the same way. Otherwise
	 * returns dir unchanged.
	 */
	private static String checkedDir(String dir,String name) {
		try {
			String basePath=new File(OnLineLearningApplication.getCourseWarePath()).getCanonicalPath();
			String targetPath=new File(dir+name).getCanonicalPath();
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath+File.separator)) {
				throw new IllegalArgumentException("Path outside courseware folder: "+dir+name);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return dir;
	}
	public SectionLoader() {
	     super( OnLineLearningApplication.getCourseWarePath() ,"",null);
    }
	/**
	 * With an empty name the check covers the course folder itself. For example, courseId ".."
	 * resolves to the root's parent and is rejected.
	 */
	public SectionLoader(String courseId) {
	     super( checkedDir(OnLineLearningApplication.getCourseWarePath()+"/"+courseId ,""),"",null);
    }
	/***************
	 * 目录结构:
	 * 课程/
	 *   课件/
	 *         章节/
	 *             文件
	 *******************/
	public List<CourseBean> getExistCourses(){
		List<CourseBean> cl=null;
	 	List<CourseWareBean> cwl;
	 	CourseBean c;
	 	File cfs[];
	 	cl=new ArrayList<CourseBean>();
	 	cfs=file.listFiles();
	    if(  cfs!=null){
	    	for (int i = 0 ; i <  cfs.length; i++) {
	    		cwl=getExistCourseWares(cfs[i]);
		    	// 没有课程记录的文件夹（课程已被清理）跳过，课程信息只能从数据库读取
		    	if (cwl!=null && cwl.size()>0 && new CourseDB().getCourseBeanById(cfs[i].getName()) != null) {
					c=CourseFactory.getCourseBean(cfs[i].getName());
					//此处courseId为课程文件夹于默认名称
					c.setCourseId(cfs[i].getName());
					CourseWareListBean courseWareListBean;
					// The folder is scanned a second time, and this new list is the one attached
					// to the course.
					cwl=getExistCourseWares(cfs[i]);
					courseWareListBean = new CourseWareListBean(c.getCourseId());
					courseWareListBean.setCourseWareList(cwl);
					c.setCourseWareListBean(courseWareListBean);
		    		cl.add(c);	
			    }
			}
	    }
	    
	    return cl;
	}
	
	private List<CourseWareBean> getExistCourseWares(File cf){
		File cwfs[];
		List<CourseWareBean> cwl;
		List<SectionBean> sl;
		CourseWareBean cw;
		cwl=new ArrayList<CourseWareBean>();
		cwfs=cf.listFiles();
		 if(  cwfs!=null){
		    	for (int i = 0 ; i <  cwfs.length; i++) {
				    // The course folder is passed along because section lookups need the course id
				    // as well.
				    sl=getExistSections(cwfs[i],cf);
			    	// Courseware folders with no matched section are dropped.
			    	if (sl!=null && sl.size()>0 ) {
			    		cw=new CourseWareBean();
			    		//此处coursewareId为课件文件夹名称
			    		cw.setCoursewareId(cwfs[i].getName());
			    		SectionListBean sectionListBean=new SectionListBean();
			    		sectionListBean.setSectionList(sl);
			    		cw.setSectionListBean(sectionListBean);
			    		cwl.add(cw);	
				    }
				}
				
		     }
		    
		    return cwl;
	}
	
	private List<SectionBean> getExistSections(File cwf,File cf){
		// 本地存在文件的章节,其信息从数据库中读取
		SectionDB sectionDB=new SectionDB();
		File sifs[];
		File snf;
		SectionBean dbSectionBean;
		List<SectionBean> sl=new ArrayList<SectionBean>();
		sifs=cwf.listFiles();
	    if(  sifs!=null){
	    	
			for (int i = 0 ; i <  sifs.length; i++) {
				snf=getSection(sifs[i]);
				if (snf!=null ) {
					// Looks the section up by the three folder names, used as course, courseware
					// and section ids. A file whose section has no record is ignored.
					dbSectionBean=sectionDB.getSectionBean(cf.getName(),cwf.getName(),sifs[i].getName());
					if (dbSectionBean!=null) {
						// Disk values replace the stored ones: size in whole kilobytes rounded
						// down, and the path of the file found.
						dbSectionBean.setFileSize(""+snf.length()/1024+ "KB");
						dbSectionBean.setCoursewarePath(snf.getAbsolutePath());
						sl.add(dbSectionBean);
					}
					 	
				}
			}
			
	    }
	    return sl;
	}
	
	/**
	 * Returns the first entry listFiles gives, or null for an empty folder or a plain file.
	 */
	private File getSection(File sif){
		File snfs[]=sif.listFiles();
		if (snfs!=null && snfs.length>0) {
			return snfs[0];
		}else{
			return null;
		}
	

	}
	

}

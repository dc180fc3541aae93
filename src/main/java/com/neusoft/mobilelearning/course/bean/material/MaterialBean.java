/*
 * Describes one course material file and finds it on disk at <material
 * root>/<courseId>/<materialId>/<name>. Status, download and delete each build a FileLoader for
 * that location. Before that, the path is canonicalized, and IllegalArgumentException is thrown if
 * it leaves the material root. The @Column fields are persisted through xUtils with id as the
 * primary key. The status field is stored, but getStatus reports from disk instead.
 */
package com.neusoft.mobilelearning.course.bean.material;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.FileLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

@Table
public class MaterialBean implements Serializable{

	private static final long serialVersionUID = -8206176102689272115L;
	
	
	/**
	 * Upper-case type names, matching the upper-cased file extensions that MaterialLoader assigns
	 * as type.
	 */
	public final static String PPT="PPT";
	public final static String PPTX="PPTX";
	public final static String DOC="DOC";
	public final static String DOCX="DOCX";
	public final static String XLS="XLS";
	public final static String XLSX="XLSX";
	public final static String TXT="TXT";
	public final static String PDF="PDF";
	

	private @Column  String  courseId;
	private @Id  int    id;
	private @Column  String  materialId;
	private @Column String     name;
	private @Column String    picUrl;
	private @Column String    type;
	private @Column String    mimeType;
	private @Column String    resDesc;

	
	private @Column String    downloadUrl;
	private @Column String    contentSizeShow;
	private @Column String    typeCode;
	private @Column String    status;

	public static final int FILE_LOADER_EXIST=1;

	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getContentSizeShow() {
		return contentSizeShow;
	}
	public void setContentSizeShow(String contentSizeShow) {
		this.contentSizeShow = contentSizeShow;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getResDesc() {
		return resDesc;
	}
	public void setResDesc(String resDesc) {
		this.resDesc = resDesc;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public String getMaterialId() {
		return materialId;
	}
	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}
	
	/**
	 * Returns "1" when the file exists under the material folder and "0" otherwise, checked on
	 * every call. The stored status field is not read.
	 */
	public String getStatus() {
		FileLoader fl=getFileLoader();
		return fl.exist()? "1":"0";
	}
	/**
	 * Unlike the file operations below, this path is built without the folder check.
	 */
	public String getFileNameWithPath(){
		 return  getPath()+name;
	 }
	public HttpHandler<File> download(RequestCallBack<File> requestCallBack){
		FileLoader fl=getFileLoader();
		return fl.download(requestCallBack) ;
	}
	/**
	 * Status, download and delete all pass through here, so the containment check runs before any
	 * FileLoader is created.
	 */
	private FileLoader getFileLoader(){
		 String path=getPath();
		 checkInsideMaterialPath(path+name);
		 return new FileLoader(path,name,downloadUrl);
	 }
	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. With root /data/m,
	 * the name "../../../x" under course c1 and material m1 resolves to /data/x and is rejected.
	 * The separator is appended so that a sibling such as /data/mx, which shares the prefix
	 * /data/m, is rejected too.
	 */
	private static void checkInsideMaterialPath(String target){
		try {
			String basePath=new File(OnLineLearningApplication.getCourseMaterialPath()).getCanonicalPath();
			String targetPath=new File(target).getCanonicalPath();
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath+File.separator)) {
				throw new IllegalArgumentException("Path outside material folder: "+target);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public void delete(){
		FileLoader fl=getFileLoader();
		fl.delete();
	}
	/**
	 * Ends with a slash so the file name can be appended directly. Null ids become the text "null"
	 * in the path.
	 */
	private String getPath(){
		return OnLineLearningApplication.getCourseMaterialPath()+"/"+ courseId +"/"+  materialId   +"/";
	}
	
	
    
}

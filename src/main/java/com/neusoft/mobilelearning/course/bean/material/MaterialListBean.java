/*
 * Holds a course id and a material list. The base next() yields null; the local and remote
 * subclasses override it to read from the database or the server.
 */
package com.neusoft.mobilelearning.course.bean.material;

import com.neusoft.learning.base.BaseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialListBean implements Serializable{

	
	private static final long serialVersionUID = -2291545584077107851L;
	/**
	 * Starts empty rather than null, so getMaterialList stays non-null unless setMaterialList is
	 * given null.
	 */
	private List<MaterialBean> materialList=new ArrayList<MaterialBean>();
	private String cid;
	public MaterialListBean(String cid){
		this.cid=cid;
	}
	public List<MaterialBean> getMaterialList() {
		return materialList;
	}

	public void setMaterialList(List<MaterialBean> materialList) {
		this.materialList = materialList;
	}

	public String getCid() {
		return cid;
	}
    public List<MaterialBean> next() throws BaseException{
    	 return null;
    	
    }
    
}

/*
 * Reads the stored materials for the course from the local database. No server call is made, so
 * next() throws no BaseException.
 */
package com.neusoft.mobilelearning.course.bean.material;

import com.neusoft.mobilelearning.course.db.MaterialDB;

import java.util.List;

public class MaterialListLocalBean extends MaterialListBean {

	private static final long serialVersionUID = -3070345937669295820L;

	public MaterialListLocalBean(String cid) {
		super(cid);
	}

	@Override
	public List<MaterialBean> next() {
		MaterialDB materialDB=new MaterialDB();
		return materialDB.getMaterialList(getCid());
	}
}

/*
 * Fetches the course's materials from the server and writes them to the local database before
 * returning them.
 */
package com.neusoft.mobilelearning.course.bean.material;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.course.db.MaterialDB;
import com.neusoft.mobilelearning.course.server.MaterialServer;

import java.util.List;

public class MaterialListRemoteBean extends MaterialListBean {
	private static final long serialVersionUID = 2181312935263274707L;
	public MaterialListRemoteBean(String cid) {
		super(cid);
	}
	@Override
	public List<MaterialBean> next() throws BaseException {
		MaterialServer materialServer=new MaterialServer();
		MaterialDB materialDB=new MaterialDB();
		// A BaseException from the server propagates before anything is saved.
		List<MaterialBean> list = materialServer.getMaterialList(getCid());
		materialDB.saveMaterialList(getCid(),list);
		return list;
	}
  
}

/*
 * On construction, asks CourseServer to fill the catalog and year lists, then stores both in the
 * local CatalogDB and YearDB.
 */
package com.neusoft.mobilelearning.course.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.bean.db.CatalogDB;
import com.neusoft.learning.bean.db.YearDB;
import com.neusoft.mobilelearning.course.server.CourseServer;

public class ScreenRemoteBean extends ScreenBean {
	public ScreenRemoteBean(){
		getData(this);
	}
	
	@Override
	public void getData(ScreenBean screenBean){
		CourseServer courseServer = new CourseServer();
		try {
			// The constructor passes this, so addData fills the same object whose lists are saved
			// next.
			courseServer.addData(screenBean);
			CatalogDB catalogDB = new CatalogDB();
			catalogDB.saveCatalogList(this.getCatalogBeanList());
			YearDB yearDB = new YearDB();
			yearDB.saveYearList(this.getYearBeanList());
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}
}

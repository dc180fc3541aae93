/*
 * Fills the catalog and year lists from the local CatalogDB and YearDB as soon as it is
 * constructed.
 */
package com.neusoft.mobilelearning.course.bean;

import com.neusoft.learning.bean.db.CatalogDB;
import com.neusoft.learning.bean.db.YearDB;

public class ScreenLocalBean extends ScreenBean {
	public ScreenLocalBean(){
		getData(this);
	}
	
	@Override
	public void getData(ScreenBean screenBean){
		// The screenBean argument is ignored; both lists are set on this object.
		CatalogDB catalogDB = new CatalogDB();
		this.setCatalogBeanList(catalogDB.getCatalogList());
		YearDB yearDB = new YearDB();
		this.setYearBeanList(yearDB.getYearList());
	}
}

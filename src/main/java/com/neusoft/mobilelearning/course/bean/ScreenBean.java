/*
 * Holds a catalog list and a year list, with getData as a method that subclasses override to fill
 * them.
 */
package com.neusoft.mobilelearning.course.bean;

import java.util.List;

public class ScreenBean {
	private List<CatalogBean> CatalogBeanList;
	private List<YearBean> YearBeanList;
	
	public List<CatalogBean> getCatalogBeanList() {
		return CatalogBeanList;
	}
	public void setCatalogBeanList(List<CatalogBean> catalogBeanList) {
		CatalogBeanList = catalogBeanList;
	}
	public List<YearBean> getYearBeanList() {
		return YearBeanList;
	}
	public void setYearBeanList(List<YearBean> yearBeanList) {
		YearBeanList = yearBeanList;
	}
	
	/**
	 * The base version does nothing, so a plain ScreenBean keeps both lists null until the setters
	 * are called.
	 */
	public void getData(ScreenBean screenBean){
		
	}
}

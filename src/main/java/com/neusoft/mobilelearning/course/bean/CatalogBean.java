/*
 * Database-mapped record for a course catalog used in filtering, with an integer key and the
 * catalog id and name as columns. It has only plain getters and setters.
 */
package com.neusoft.mobilelearning.course.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 课程目录（筛选用）<br>
 * 由 myCourseSort 的 catalogs 得到，CatalogDB 按 catalogId 缓存。
 */
@Table(name = "CATALOG_TABLE")
public class CatalogBean implements Serializable {
	private static final long serialVersionUID = 6127719458830526311L;
	/**
	 * Local row key, kept separate from catalogId.
	 */
	@Id
	private int id;
	/** 目录ID */
	@Column
	private String catalogId;
	/** 目录名称 */
	@Column
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

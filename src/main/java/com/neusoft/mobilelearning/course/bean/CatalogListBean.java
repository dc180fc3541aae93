/*
 * Catalog list type whose getAll returns null, so callers get no items.
 */
package com.neusoft.mobilelearning.course.bean;

import java.util.List;

/**
 * 目录列表<br>
 */
public class CatalogListBean {
    public List<CatalogBean> getAll() {
		return null;
    }
}

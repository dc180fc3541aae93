/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列：列名即字段名（DbUtils 把每个简单类型字段都存成列，这个注解只作标记）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
}

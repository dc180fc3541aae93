/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * where 条件：由 (列名, 运算符, 值) 组成，用 AND 连接；值都作为绑定参数传给 SQLite。
 * 运算符如 "="、"!="、"&lt;"、"&gt;"、"like"；值为 null 时 "=" 变成 IS NULL，"!=" 变成 IS NOT NULL。
 */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.append(null, columnName, op, value);
		return builder;
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		append("AND", columnName, op, value);
		return this;
	}

	/**
	 * 条件的 SQL 文本（不含 WHERE），参数位置用 ?
	 */
	public String getSql() {
		return sql.toString();
	}

	/**
	 * 与 getSql() 中的 ? 一一对应的参数
	 */
	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	private void append(String conj, String columnName, String op, Object value) {
		if (conj != null && sql.length() > 0) {
			sql.append(' ').append(conj).append(' ');
		}
		String operator = op.trim();
		sql.append('"').append(columnName).append('"');
		if (value == null) {
			if ("=".equals(operator)) {
				sql.append(" IS NULL");
			} else if ("!=".equals(operator) || "<>".equals(operator)) {
				sql.append(" IS NOT NULL");
			} else {
				sql.append(' ').append(operator).append(" NULL");
			}
			return;
		}
		sql.append(' ').append(operator).append(" ?");
		args.add(toArg(value));
	}

	/**
	 * 与 DbUtils 存值的方式一致：boolean 存 1/0，Date 存毫秒
	 */
	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return String.valueOf(value);
	}
}

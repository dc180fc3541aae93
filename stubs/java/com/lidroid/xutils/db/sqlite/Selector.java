/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils.db.sqlite;

/**
 * 查询条件：实体类、where 条件、排序、limit / offset。由 DbUtils 的 findFirst / findAll / count / delete 执行。
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final StringBuilder orderBy = new StringBuilder();
	private int limit = 0;
	private int offset = 0;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * 设置 where 条件；再次调用会替换之前的条件（追加条件用 and）
	 */
	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			whereBuilder = WhereBuilder.b(columnName, op, value);
		} else {
			whereBuilder.and(columnName, op, value);
		}
		return this;
	}

	/**
	 * @param columnName 列名，或以列计算的表达式（原样写入 ORDER BY）
	 * @param desc true 为降序
	 */
	public Selector orderBy(String columnName, boolean desc) {
		if (orderBy.length() > 0) {
			orderBy.append(", ");
		}
		orderBy.append(columnName).append(desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/**
	 * 可能为 null（没有条件）
	 */
	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}

	/**
	 * ORDER BY 之后的文本，没有排序时为 null
	 */
	public String getOrderBy() {
		return orderBy.length() == 0 ? null : orderBy.toString();
	}

	/**
	 * 0 表示不限
	 */
	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}
}

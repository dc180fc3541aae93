/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 简单的 SQLite 对象映射。
 * <ul>
 * <li>每个实体类一张表：表名取 @Table(name)，没有则为类全名（点换成下划线）；子类沿用父类的 @Table。</li>
 * <li>列：类及其父类中每个非 static、非 final、非 transient 的简单类型字段（String、整数、浮点、boolean、Date），
 * 列名为字段名。</li>
 * <li>主键：@Id 字段，没有时为名为 id 的 int/long 字段；自增，插入后写回对象。</li>
 * <li>表不存在时 findFirst / findAll 返回 null，count 返回 0，delete 什么也不做；保存时自动建表、补列。</li>
 * </ul>
 * 同一数据库文件只打开一次，所有操作在该实例上同步执行，值都作为绑定参数传入。
 */
public class DbUtils {

	/** 已打开的数据库，按文件路径 */
	private static final Map<String, DbUtils> DAO_MAP = new HashMap<String, DbUtils>();
	/** 实体类的表结构缓存 */
	private static final Map<Class<?>, EntityInfo> ENTITY_MAP = new ConcurrentHashMap<Class<?>, EntityInfo>();

	private final SQLiteDatabase database;
	/** 已确认表与列都存在的实体类 */
	private final Set<Class<?>> checkedTypes = new HashSet<Class<?>>();

	/**
	 * 数据库配置：名称与版本
	 */
	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(DaoConfig daoConfig) {
		synchronized (DAO_MAP) {
			String path = daoConfig.context.getDatabasePath(daoConfig.dbName).getPath();
			DbUtils dbUtils = DAO_MAP.get(path);
			if (dbUtils == null || !dbUtils.database.isOpen()) {
				dbUtils = new DbUtils(daoConfig.context.openOrCreateDatabase(daoConfig.dbName, Context.MODE_PRIVATE, null));
				DAO_MAP.put(path, dbUtils);
			}
			// A version change here only stores the new number. xUtils 2 instead calls the
			// config's upgrade listener when the old version is not 0, and drops every table if
			// there is no listener. In this stub, existing rows survive.
			if (dbUtils.database.getVersion() != daoConfig.dbVersion) {
				dbUtils.database.setVersion(daoConfig.dbVersion);
			}
			return dbUtils;
		}
	}

	// ---------------------------------------------------------------- 建表

	public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
		if (checkedTypes.contains(entityType)) {
			return;
		}
		EntityInfo info = entityInfo(entityType);
		try {
			if (!tableIsExist(info.table)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.table).append("\" (\"")
						.append(info.idColumn).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Map.Entry<String, Field> column : info.columns.entrySet()) {
					sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
				}
				database.execSQL(sql.append(')').toString());
			} else {
				// 同一张表可能由不同子类保存（如 SectionRemoteBean 多两个字段），缺的列补上
				Set<String> existing = new HashSet<String>();
				Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + info.table + "\")", null);
				try {
					int nameIndex = cursor.getColumnIndex("name");
					while (cursor.moveToNext()) {
						existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
					}
				} finally {
					cursor.close();
				}
				// Adding missing columns with ALTER TABLE goes beyond xUtils 2, whose
				// createTableIfNotExist does nothing once the table exists.
				for (Map.Entry<String, Field> column : info.columns.entrySet()) {
					if (!existing.contains(column.getKey().toLowerCase(Locale.US))) {
						database.execSQL("ALTER TABLE \"" + info.table + "\" ADD COLUMN \"" + column.getKey() + "\" "
								+ sqlType(column.getValue().getType()));
					}
				}
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		checkedTypes.add(entityType);
	}

	private boolean tableIsExist(String table) {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	// ---------------------------------------------------------------- 保存

	/**
	 * 插入一行（忽略对象上已有的 id），新 id 写回对象
	 */
	public synchronized void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		// In xUtils 2 only saveBindingId writes the new id back to the object. Here save also sets
		// the id field from the inserted row id.
		insert(entityInfo(entity.getClass()), entity);
	}

	public synchronized void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * id 不为 0 且该行存在时更新，否则插入（新 id 写回对象）
	 */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		EntityInfo info = entityInfo(entity.getClass());
		long id = info.getId(entity);
		try {
			if (id != 0 && database.update("\"" + info.table + "\"", info.toContentValues(entity),
					"\"" + info.idColumn + "\" = ?", new String[] { String.valueOf(id) }) > 0) {
				return;
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		// This is reached when the id is 0 or when the update matched no row. xUtils 2 runs only
		// an UPDATE for a nonzero auto-increment id, so a missing row stays missing there, while
		// this stub inserts it.
		insert(info, entity);
	}

	public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private void insert(EntityInfo info, Object entity) throws DbException {
		try {
			long rowId = database.insertOrThrow("\"" + info.table + "\"", null, info.toContentValues(entity));
			info.setId(entity, rowId);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	// ---------------------------------------------------------------- 删除

	/**
	 * 按 id 删除该对象对应的行
	 */
	public synchronized void delete(Object entity) throws DbException {
		EntityInfo info = entityInfo(entity.getClass());
		try {
			if (tableIsExist(info.table)) {
				database.delete("\"" + info.table + "\"", "\"" + info.idColumn + "\" = ?",
						new String[] { String.valueOf(info.getId(entity)) });
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/**
	 * 删除满足条件的行；whereBuilder 为 null 时删除全部
	 */
	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		EntityInfo info = entityInfo(entityType);
		try {
			if (tableIsExist(info.table)) {
				database.delete("\"" + info.table + "\"", whereBuilder == null ? null : whereBuilder.getSql(),
						whereBuilder == null ? null : whereBuilder.getArgs());
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void delete(Selector selector) throws DbException {
		delete(selector.getEntityType(), selector.getWhereBuilder());
	}

	// ---------------------------------------------------------------- 查询

	/**
	 * 第一条满足条件的记录；没有或表不存在时为 null
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector, 1);
		return list == null || list.isEmpty() ? null : (T) list.get(0);
	}

	/**
	 * 满足条件的全部记录；表不存在时为 null
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) (List<?>) query(selector, selector.getLimit());
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/**
	 * 满足 where 条件的行数（排序、limit、offset 不影响）；表不存在时为 0
	 */
	public synchronized long count(Selector selector) throws DbException {
		EntityInfo info = entityInfo(selector.getEntityType());
		try {
			if (!tableIsExist(info.table)) {
				return 0;
			}
			WhereBuilder where = selector.getWhereBuilder();
			Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM \"" + info.table + "\""
					+ (where == null ? "" : " WHERE " + where.getSql()), where == null ? null : where.getArgs());
			try {
				return cursor.moveToFirst() ? cursor.getLong(0) : 0;
			} finally {
				cursor.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private List<Object> query(Selector selector, int limit) throws DbException {
		EntityInfo info = entityInfo(selector.getEntityType());
		try {
			if (!tableIsExist(info.table)) {
				return null;
			}
			WhereBuilder where = selector.getWhereBuilder();
			StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(info.table).append('"');
			if (where != null) {
				sql.append(" WHERE ").append(where.getSql());
			}
			if (selector.getOrderBy() != null) {
				sql.append(" ORDER BY ").append(selector.getOrderBy());
			}
			if (limit > 0 || selector.getOffset() > 0) {
				sql.append(" LIMIT ").append(limit > 0 ? limit : -1);
				if (selector.getOffset() > 0) {
					sql.append(" OFFSET ").append(selector.getOffset());
				}
			}
			List<Object> result = new ArrayList<Object>();
			Cursor cursor = database.rawQuery(sql.toString(), where == null ? null : where.getArgs());
			try {
				while (cursor.moveToNext()) {
					result.add(info.fromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
			return result;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	// ---------------------------------------------------------------- 表结构

	private static EntityInfo entityInfo(Class<?> type) throws DbException {
		EntityInfo info = ENTITY_MAP.get(type);
		if (info == null) {
			info = new EntityInfo(type);
			ENTITY_MAP.put(type, info);
		}
		return info;
	}

	/**
	 * Fields of type byte, char or byte[] are skipped as non-columns here, whereas xUtils 2 maps
	 * them through its column converters.
	 */
	private static boolean isColumnType(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == float.class || t == Float.class
				|| t == double.class || t == Double.class || t == boolean.class || t == Boolean.class
				|| t == Date.class || t == java.sql.Date.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	/**
	 * 实体类的表名、主键与列
	 */
	private static class EntityInfo {
		final Class<?> type;
		final String table;
		final Field idField;
		final String idColumn;
		/** 列名 -> 字段（不含主键），子类字段优先 */
		final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
		/** 小写列名 -> 字段（含主键），读游标用 */
		final Map<String, Field> readMap = new HashMap<String, Field>();

		EntityInfo(Class<?> type) throws DbException {
			this.type = type;
			Table tableAnnotation = type.getAnnotation(Table.class);
			table = tableAnnotation != null && tableAnnotation.name().length() > 0 ? tableAnnotation.name()
					: type.getName().replace('.', '_');
			Field id = null;
			String idName = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)
							|| field.isSynthetic() || !isColumnType(field.getType())) {
						continue;
					}
					String name = field.getName();
					field.setAccessible(true);
					if (field.getAnnotation(Id.class) != null) {
						if (id == null) {
							id = field;
							idName = name;
						}
						continue;
					}
					if (!columns.containsKey(name)) {
						columns.put(name, field);
					}
				}
			}
			if (id == null) {
				Field field = columns.get("id");
				if (field != null) {
					id = field;
					idName = "id";
					columns.remove("id");
				}
			}
			Class<?> idType = id == null ? null : id.getType();
			if (idType != int.class && idType != Integer.class && idType != long.class && idType != Long.class) {
				throw new DbException("no int/long id field in " + type.getName());
			}
			idField = id;
			idColumn = idName;
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				readMap.put(column.getKey().toLowerCase(Locale.US), column.getValue());
			}
			readMap.put(idColumn.toLowerCase(Locale.US), idField);
		}

		long getId(Object entity) throws DbException {
			try {
				Object value = idField.get(entity);
				return value == null ? 0 : ((Number) value).longValue();
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void setId(Object entity, long id) throws DbException {
			try {
				Class<?> t = idField.getType();
				if (t == int.class || t == Integer.class) {
					idField.set(entity, (int) id);
				} else {
					idField.set(entity, id);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		/** xUtils 2 的取值/赋值方法：get/is + 字段名，set + 字段名（is 开头的 boolean 去掉 is）；没有时为 null */
		private static Method accessor(Field field, boolean setter) {
			String name = field.getName();
			boolean bool = field.getType() == boolean.class || field.getType() == Boolean.class;
			String base = bool && name.startsWith("is") && name.length() > 2 && Character.isUpperCase(name.charAt(2))
					? name.substring(2) : name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
			try {
				Method method = setter
						? field.getDeclaringClass().getMethod("set" + base, field.getType())
						: field.getDeclaringClass().getMethod((bool ? "is" : "get") + base);
				return setter || method.getReturnType() == field.getType() ? method : null;
			} catch (NoSuchMethodException e) {
				return null;
			}
		}

		private static Object read(Field field, Object entity) throws IllegalAccessException {
			Method getter = accessor(field, false);
			try {
				return getter != null ? getter.invoke(entity) : field.get(entity);
			} catch (InvocationTargetException e) {
				return field.get(entity);
			}
		}

		private static void write(Field field, Object entity, Object value) throws IllegalAccessException {
			Method setter = accessor(field, true);
			try {
				if (setter != null) {
					setter.invoke(entity, value);
					return;
				}
			} catch (InvocationTargetException e) {
				// 赋值方法失败时直接写字段
			}
			field.set(entity, value);
		}

		ContentValues toContentValues(Object entity) throws DbException {
			ContentValues values = new ContentValues();
			try {
				for (Map.Entry<String, Field> column : columns.entrySet()) {
					Object value = read(column.getValue(), entity);
					String name = "\"" + column.getKey() + "\"";
					if (value == null) {
						values.putNull(name);
					} else if (value instanceof String) {
						values.put(name, (String) value);
					} else if (value instanceof Boolean) {
						values.put(name, ((Boolean) value) ? 1 : 0);
					} else if (value instanceof Date) {
						values.put(name, ((Date) value).getTime());
					} else if (value instanceof Float || value instanceof Double) {
						values.put(name, ((Number) value).doubleValue());
					} else {
						values.put(name, ((Number) value).longValue());
					}
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			return values;
		}

		Object fromCursor(Cursor cursor) throws DbException {
			Object entity;
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				entity = constructor.newInstance();
			} catch (Exception e) {
				throw new DbException(e);
			}
			try {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = readMap.get(cursor.getColumnName(i).toLowerCase(Locale.US));
					if (field == null) {
						continue;
					}
					Class<?> t = field.getType();
					if (cursor.isNull(i)) {
						if (!t.isPrimitive()) {
							write(field, entity, null);
						}
					} else if (t == String.class) {
						write(field, entity, cursor.getString(i));
					} else if (t == int.class || t == Integer.class) {
						write(field, entity, cursor.getInt(i));
					} else if (t == long.class || t == Long.class) {
						write(field, entity, cursor.getLong(i));
					} else if (t == short.class || t == Short.class) {
						write(field, entity, cursor.getShort(i));
					} else if (t == float.class || t == Float.class) {
						write(field, entity, cursor.getFloat(i));
					} else if (t == double.class || t == Double.class) {
						write(field, entity, cursor.getDouble(i));
					} else if (t == boolean.class || t == Boolean.class) {
						write(field, entity, cursor.getInt(i) != 0);
					} else if (t == java.sql.Date.class) {
						write(field, entity, new java.sql.Date(cursor.getLong(i)));
					} else if (t == Date.class) {
						write(field, entity, new Date(cursor.getLong(i)));
					}
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			return entity;
		}
	}
}

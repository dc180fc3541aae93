/*
 * Singleton ORMLite helper for the offline cache database. A static block caches table configs for
 * SectionBean and DiscussionBean with DaoManager. In each config the first listed field becomes
 * the generated id and the last becomes a 0/1 send flag handled by SendFlagType. onCreate then
 * builds both mapped tables and a localrecord table written in raw SQL.
 */
package com.neusoft.learning.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.types.BooleanIntegerType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线缓存数据库（ORMLite）<br>
 * section、discussion 两张表映射 SectionBean、DiscussionBean（发送标志列为 isProcessSend，0 为未发送），
 * localrecord 表记录点赞、评分，CacheDB 直接用SQL读写。
 */
public class MyDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String NAME = "onlinelearning_cache.db";
	private static final int VERSION = 1;

	private static MyDatabaseHelper helper;

	static {
		// Runs once when the class loads, before getHelper can return an instance, so the configs
		// are cached before onCreate creates the tables.
		List<DatabaseTableConfig<?>> configs = new ArrayList<DatabaseTableConfig<?>>();
		// Columns take the listed field names. For section, id is the generated key and
		// isSectionProcessSendSuccess is stored in a column named isProcessSend.
		configs.add(new DatabaseTableConfig<SectionBean>(SectionBean.class, "section", fields("id", "sectionId",
				"courseWareId", "courseId", "userId", "process", "isSectionProcessSendSuccess")));
		configs.add(new DatabaseTableConfig<DiscussionBean>(DiscussionBean.class, "discussion", fields("id",
				"courseId", "content", "time", "userId", "userName", "replyDiscId", "isSendDisussionSuccess")));
		DaoManager.addCachedDatabaseConfigs(configs);
	}

	/**
	 * 字段配置：第一个为自增主键，最后一个为发送标志（列名 isProcessSend）
	 */
	private static List<DatabaseFieldConfig> fields(String... names) {
		List<DatabaseFieldConfig> list = new ArrayList<DatabaseFieldConfig>();
		// Index 0 and the last index are special. With a single name, i is both 0 and length-1,
		// and only the generated-id branch applies.
		for (int i = 0; i < names.length; i++) {
			// Only the field name is set, so the column name defaults to the field name except for
			// the renamed last field.
			DatabaseFieldConfig config = new DatabaseFieldConfig(names[i]);
			if (i == 0) {
				config.setGeneratedId(true);
			} else if (i == names.length - 1) {
				config.setColumnName("isProcessSend");
				// The persister is given as a class, so ORMLite obtains the instance through the
				// static getSingleton method below.
				config.setPersisterClass(SendFlagType.class);
			}
			list.add(config);
		}
		return list;
	}

	/**
	 * 发送标志列：库中存 0/1，Java 字段为 boolean；CacheDB 的条件和更新直接写 0/1
	 */
	public static class SendFlagType extends BooleanIntegerType {
		private static final SendFlagType singleTon = new SendFlagType();

		public static SendFlagType getSingleton() {
			return singleTon;
		}

		@Override
		public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
			// Numbers pass through unchanged, so a 0 or 1 written directly as a query argument is
			// not converted again. Other values go to BooleanIntegerType, which turns a Boolean
			// into 1 or 0.
			return javaObject instanceof Number ? javaObject : super.javaToSqlArg(fieldType, javaObject);
		}
	}

	private MyDatabaseHelper() {
		// Built on the application context, so the long-lived singleton keeps no reference to a
		// screen.
		super(OnLineLearningApplication.getInstance().getApplicationContext(), NAME, null, VERSION);
	}

	/**
	 * 取得唯一的数据库助手
	 */
	public static synchronized MyDatabaseHelper getHelper() {
		// Synchronized, so concurrent first calls create only one helper and one open database.
		if (helper == null) {
			helper = new MyDatabaseHelper();
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// All three creates share one try block. If a createTable throws, the statements after it
		// are skipped and the error is only logged. execSQL failures raise Android's runtime
		// SQLException, not java.sql.SQLException, so this block does not catch them.
		try {
			TableUtils.createTable(connectionSource, SectionBean.class);
			TableUtils.createTable(connectionSource, DiscussionBean.class);
			// The composite primary key allows one row per user, courseware and course. Each of
			// reputation, favorite and star has its own send-flag column.
			database.execSQL("CREATE TABLE localrecord (userId text NOT NULL, courseWareId text NOT NULL,"
					+ " courseId text NOT NULL, reputation int, favorite int, star int, isReputationSend int,"
					+ " isFavoriteSend int, isStarSend int, primary key(userId, courseWareId, courseId))");
		} catch (SQLException e) {
			Log.e(MyDatabaseHelper.class.getName(), "建表失败", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}

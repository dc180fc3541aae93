/*
 * Creates and opens the app's local SQLite database through one shared SQLiteOpenHelper.
 * getInstance hands out a single helper, and onCreate builds ten tables the first time the
 * database file is missing. Most tables use composite primary keys that include a user id, so rows
 * for several accounts can sit side by side.
 */
package com.neusoft.learning.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Schema version; raising it makes SQLiteOpenHelper call onUpgrade with the old and new
	 * numbers on the next open.
	 */
	private static final int VERSION = 1;
	private static final String NAME = "onlinelearning_sqlite";

	/**
	 * Holds the first helper built, so the Context from that first call is kept and later contexts
	 * are ignored.
	 */
	private static DatabaseHelper helper = null;

	private DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	/**
	 * 获取SQLiteOpenHelper对象
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement is a separate string because execSQL runs one statement per call. A
		// second discussion row with the same id, courseId and userId violates the key.
		String CREATE_TABLE_DISCUSSION = "CREATE TABLE discussion("
				+ "id int NOT NULL," + "courseId int NOT NULL," + "picUrl text," + "content text,"
				+ "time text," + "userId text,"+"userName text," + "replyDiscId text," 
				+ "isProcessSend	int,"
				+ " primary key(id,courseId,userId))";
				
		String CREATE_TABLE_MATERIAL = " CREATE TABLE material ("
				+ "userId int NOT NULL,"  + "id int NOT NULL,"+ "courseId int NOT NULL,"+"name text ," + "picUrl text," 
				+ "status text," + "type text,"+ "downloadUrl text," + "contentSizeShow text,"+ "typeCode text,"+ "resDesc text,"+ "mimeType text,"
				+ "primary key(id,courseId,userId))";
				
		// Keyed by (id, userId), so one course id is stored once per user.
		String CREATE_TABLE_COURSE = " CREATE TABLE course ("
				+ "userId int NOT NULL,"+ "id int NOT NULL ,"+ "name text	NOT NULL,"+ "imgUrl text,"
				+ "catalog text," + "credit text," + "student int,"+ "summary text," + "type int,"+ "evaluation int,"
				+ "status int,"+ "reputation int," +  "uploadTime NUMERIC,"+"collection numeric,"+ "primary key(id,userId))";
				
		String CREATE_TABLE_CATALOG = " CREATE TABLE catalog ("
				+ "userId int NOT NULL," + "id text NOT NULL," + "name text NOT NULL ,primary key(id,userId))";
				
		String CREATE_TABLE_USER ="CREATE TABLE user ("
				+ "username text PRIMARY KEY," + "userid text NOT NULL,"+ "password text NOT NULL,"
				+ "name text NOT NULL,"+  "sex text,"+ "picUrl text,"+ "lastLogTime text)";
		
		String CREATE_TABLE_COURSEWARE = "CREATE TABLE courseWare ("
		+ "userId int NOT NULL,"+ "coursewareId	text NOT NULL," + "courseId int NOT NULL,"+ "coursewareTitle text,"
		+ "coursewarePath	text," + "status		text  ,"
		+ "techType	text ," + "cwSize		text ,"
		+ "primary key(coursewareId,courseId,userId))";
		
		// All four columns form the key, so the same section id under another courseware, course
		// or user is a separate row.
		String CREATE_TABLE_SECTION = "CREATE TABLE section ("
				+ "id	    text NOT NULL,"+ "courseWareId int NOT NULL,"+ "courseId int NOT NULL,"+ "userId int NOT NULL,"+ "title		text ,"
		+ "href		text ,"+ "process	text ,"
		+ "maxpro	text ,"+ "suspendData text ,"+ "bookmark	text ,"
		+ "resType	text,"+ " isProcessSend	int,"
		+ " finishTimes	int,"+" playTime REAL,"
		+ "primary key(id,courseWareId,courseId,userId))";
		
		String CREATE_TABLE_LOCALRECORD = "CREATE TABLE localrecord ("
				+ "userId	  int NOT NULL," + "courseWareId int NOT NULL,"+ "courseId int NOT NULL,"+ "reputation		int ," + "favorite		int ," + "star        	int ,"+ "isReputationSend int ,"+ "isFavoriteSend int ,"+ "isStarSend int ,"+ "primary key(userId,courseWareId,courseId))";
	
		// userId alone is the key, so each user has at most one row of counts.
		String CREATE_TABLE_COURSESTATUS = " CREATE TABLE courseStatus ("
				+ "userId int primary key," + "electiveCourseNum int NOT NULL," + "electiveCourseFinishNum int ," + "requiredCourseNum int NOT NULL,"+ "requiredCourseFinishNum int)  ";
		
		// id is the key and userId is not unique, so several rows may name one user.
		String CREATE_TABLE_ONLYWIFI = " CREATE TABLE onlyWifi ("
				+ "id int primary key ," +"userId int NOT NULL ," + "isOnlyWifi int NOT NULL)";
		//保存播放模式:非wifi下播放 还是只在wifi下播放 下次直接读取.
		db.execSQL(CREATE_TABLE_DISCUSSION);
		db.execSQL(CREATE_TABLE_MATERIAL);
		db.execSQL(CREATE_TABLE_COURSE);
		db.execSQL(CREATE_TABLE_CATALOG);
		db.execSQL(CREATE_TABLE_COURSESTATUS);
		db.execSQL(CREATE_TABLE_USER);
		db.execSQL(CREATE_TABLE_COURSEWARE);
		db.execSQL(CREATE_TABLE_SECTION);
		db.execSQL(CREATE_TABLE_LOCALRECORD);
		db.execSQL(CREATE_TABLE_ONLYWIFI);
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

/*
 * Application subclass that keeps app-wide state in statics: a shared HttpClient, a single-thread
 * executor, an xUtils HttpUtils, the logged-in user, download path constants and the environment
 * config. The static initializer creates the client, executor and HttpUtils when the class loads.
 * onCreate then rewrites the config file under external storage, reads its first line as a key,
 * resolves BASE_ENVIRONMENT_CONFIG_INFO from that key and installs the uncaught-exception handler.
 * The service and DAO base classes read the client, config and user from here, so they depend on
 * onCreate having completed. The class also tracks open activities so they can all be finished
 * together.
 */
package com.neusoft.learning.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.neusoft.learning.base.error.UncaughtHandler;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.http.HttpClient;
import com.neusoft.learning.http.HttpClientRemote;
import com.neusoft.mobilelearning.config.BaseEnvironmentConfigInfo;
import com.neusoft.mobilelearning.config.EnvironmentConfigInfoFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnLineLearningApplication extends Application {
	/**
	 * <p>Description:数据库版本号</p>
	 */
	private static final int DB_VIERSION = 1;
	/**
	 * http请求client
	 */
	private static HttpClient HTTPCLIENT;

	/**
	 * Single-thread executor, so submitted tasks run one at a time in the order they were
	 * submitted.
	 */
	private static ExecutorService THREADSERVICE;

	/**
	 * http请求client
	 */
	private static HttpUtils HTTP_UTILS;
	/**
	 * 判断是否处于本地模式
	 */
	private static boolean ISLOCAL = false;
	/**
	 * APP安装包下载文件路径
	 */
	private static String APPPATH = "/MobileStudy/download/app/";
	/**
	 * 根据用户id生成用户图片下载路径
	 */
	private static String IMGPATH = "/MobileStudy/download/img/";
	/**
	 * 根据用户id生成用户课件下载路径
	 */
	private static String COURSERWAREPATH = "/MobileStudy/download/cw/";
	/**
	 * 根据用户id生成用户课件资料下载路径
	 */
	private static String COURSEMATERIALPATH = "/MobileStudy/download/cm/";
	/**
	 *读取配置文件路径
	 */
	public static String CONFIGPATH = "/MobileStudy/config/";
	
	public static String AVATAERPATH = "/MobileStudy/download/headImg/";
	
	public static String VERSON_CODE = "1";
	
	public static String KEY = "YOUR_KEY";
	/**
	 * 构造用户实体
	 */
	private static UserBean USER = null;
	
	/**
	 * Holds the activities registered by addActivity in order; removeActivity drops the first
	 * equal entry, following List.remove.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	
	
	/**
	 * Cleared on the first call to getHttpUtils, so the cookie store is configured only once.
	 */
	private static boolean httpCookieSyncFlag = true;
	
	private static OnLineLearningApplication onLineLearningApplication;
	
	public static OnLineLearningApplication getInstance() {
        return onLineLearningApplication;
    }

	/**
	 * Null until onCreate assigns it; the URL builders in BaseServer dereference it.
	 */
	public static BaseEnvironmentConfigInfo BASE_ENVIRONMENT_CONFIG_INFO;
	
	private static PrintStream ps;
	
	static{
		// Runs when the class loads, before onCreate, so the client and executor exist even before
		// the environment config is read.
		THREADSERVICE = Executors.newSingleThreadExecutor();
		HTTPCLIENT = HttpClientRemote.getInstance();
		HTTP_UTILS = new HttpUtils();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		//创建程序资源文件
		createParameterFiles();
		// Runs after createParameterFiles, so it normally reads back the file just written with
		// VERSON_CODE; with the current value the key is "1".
		String configKey = readConfigKey();
		//获取环境服务器信息
		BASE_ENVIRONMENT_CONFIG_INFO = EnvironmentConfigInfoFactory.getInstance(configKey);
		//初始化App配置
		initAppConfig();
        //实例化捕获异常的UncaughtHandler
       UncaughtHandler uncaughtHandler = UncaughtHandler.getInstance();
       uncaughtHandler.init(this);
         // Set last, so getInstance() returns null while onCreate is still running.
         onLineLearningApplication = this;
	}
	
	
	/**
	 * Returns the external storage root when its state is MEDIA_MOUNTED, otherwise "/".
	 */
	public String getSDPath(){ 
		File sdDir = null; 
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在 
		if(sdCardExist) 
		{ 
		  sdDir = Environment.getExternalStorageDirectory();//获取根目录 
		} 
		if(sdDir==null){
			return "/";
		}else{
			return sdDir.toString();
		}
	}

	/**
	 * 创建程序资源文件
	 *@param   
	 *@return void  
	 */
	private void createParameterFiles(){
		
		String configFilePath = getSDPath() + CONFIGPATH;
		String config = configFilePath + "config.properties";
		
		File InformationConfigPath = new File(configFilePath);
		File configFile = new File(config);
		
		if (!InformationConfigPath.exists()) {		
			InformationConfigPath.mkdirs();
		}
		
		if (!InformationConfigPath.exists()) {		
			InformationConfigPath.mkdirs();
		}
		
		// An existing file is deleted and recreated, so each launch leaves it holding only the
		// current VERSON_CODE.
		if (!configFile.exists()) {
			createConfigFile(configFile);
		}
		else
		{
			configFile.delete();
			createConfigFile(configFile);
		}
	}
	
	/**
	 * 创建配置文件
	 *@param   
	 *@return void  
	 */
	private void createConfigFile(File configFile)
	{
		FileOutputStream out = null;
		try {
			configFile.createNewFile();
			// The caller removes any old file first, so appending normally leaves exactly the
			// UTF-8 bytes of VERSON_CODE, with no trailing newline.
			out = new FileOutputStream(configFile,true);
			byte[] buffer = VERSON_CODE.getBytes("UTF-8");
			out.write(buffer);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	/**
	 * 读取配置文件中的环境key，文件不存在时返回"0"
	 *@return String  
	 */
	private static String readConfigKey()
	{
		String configural = "0";
		// Uses the external storage directory directly rather than getSDPath(), so it skips the
		// mount check that getSDPath makes.
		String configFilePath = Environment.getExternalStorageDirectory()+ CONFIGPATH;
		String configFile = configFilePath + "config.properties";
		
		File configPath = new File(configFilePath);
		File configPathFile = new File(configFile);
		
		// Returns "0" when either the directory or the file is missing; otherwise returns whatever
		// readConfig gives, which can be null.
		if (!configPath.exists()) {
			return configural;
		} else {
			if (!configPathFile.exists()) {
				return configural;
			} else {
				configural = readConfig(configPathFile);
			}
		}
		return configural;
	}
	
	/**
	 * 读取配置文件
	 *@param   
	 *@return String  
	 */
	private static String readConfig(File file){
		
		String configural = null;
		
		FileReader fileReader = null;
		BufferedReader br = null;
		
		try {
			fileReader = new FileReader(file);
			br = new BufferedReader(fileReader);
			// Only the first line is read; it is null for an empty file, and it stays null if
			// opening or reading fails.
			configural = br.readLine();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return configural;
	}
	
	
	/**
	 * 友盟测试
	 *@param   
	 *@return void  
	 */
	private void umengTestConfigCode()
	{
		 MobclickAgent.setDebugMode( true );
	}
	
	/**
	 * <p>Discription:[返回sqlite DB版本号]</p>
	 * @return
	 * int
	 */
	public static int getDbViersion(){
		return DB_VIERSION;
	}
	
	/**
	 * 向Activity集合中添加Activity对象 
	 *@param   
	 *@return void  
	 */
	public void addActivity(Activity a){
		activityList.add(a);
	}
	
	/**
	 * 从Activity集合中删除Activity对象 
	 *@param   
	 *@return void  
	 */
	public void removeActivity(Activity a){
		activityList.remove(a);
	}
	
	/**
	 * 结束所有的Activity对象
	 *@param   
	 *@return void  
	 */
	public void killAllActivity(){
		if(activityList.size()==0){
			return;
		}
		// Each non-null activity is finished, but no entry is removed here, so the list keeps them
		// until removeActivity runs.
		for(Activity a : activityList){
		 if(a!=null){
			 Log.i("killAllActivity", "killAllActivity");
		 a.finish();
		 }
		}
	}
	

	private void initAppConfig() {
		initDatabaseHelper(this);
	}
	
	/**
	 * <p>Discription:[设置本地环境模式]</p>
	 * @param isLocal
	 * void
	 */
	public static void setLocal(boolean isLocal) {
		ISLOCAL = isLocal;
	}

	public static void initDatabaseHelper(Context context){
	}
	
	/**
	 * <p>Discription:[程序退出的销毁操作]</p>
	 * void
	 */
	public static void destroyApp(){
		// Afterwards getThreadService() builds a new executor, the closed client serves the next
		// login, and getUser_2() returns null.
		THREADSERVICE.shutdown();
		HTTPCLIENT.close();
		USER = null;
	}
	
	/**
	 * <p>Discription:[判断是否属于本地模式]</p>
	 * @return
	 * boolean
	 */
	public static boolean isLocal() {
		return ISLOCAL;
	}
	
	/**
	 * <p>Discription:[获取http请求client]</p>
	 * @return
	 * HttpClient
	 */
	public static HttpClient getHttpClient(){
		return HTTPCLIENT;
	}
	
	public static String getAppPath(){
		return APPPATH;
	}
	
	public static String getImgPath(){
		return IMGPATH;
	}
	
	public static String getAvatarPath(){
		return AVATAERPATH;
	}
	
	/**
	 * 设置用户信息的值
	 * @param user 用户实体
	 * void
	 */
	public static void setUser(UserBean user){
		// USER stays null until this is called; the base classes' getUserId turns null into "",
		// but getCourseWarePath, getCourseMaterialPath and WriteStringToFile dereference it
		// directly.
		USER = user;
	}
	
	/**
	 * <p>Discription:[返回用户信息实体]</p>
	 * @return
	 * UserBean
	 */
	public static UserBean getUser_2(){
		return USER;
	}
	
	/**
	 * <p>Discription:[获取用户ID命名的课件下载路径]</p>
	 * @return
	 * String
	 */
	public static String getCourseWarePath(){
		// Requires a user; for user id "42" the result is "/MobileStudy/download/cw//42", because
		// the constant ends in "/" and another slash is added.
		return COURSERWAREPATH + "/" + USER.getUserId();
	}
	
	/**
	 * <p>Discription:[课件下载根路径]</p>
	 * @return
	 * String
	 */
	public static String getCourseWareFolder(){
		return COURSERWAREPATH;
	}
	
	/**
	 * <p>Discription:[获取用户ID命名的课件资料下载路径]</p>
	 * @return
	 * String
	 */
	public static String getCourseMaterialPath(){
		return COURSEMATERIALPATH + "/" + USER.getUserId();
	}
	
	/**
	 * Synchronized, so only the first caller sees httpCookieSyncFlag as true and configures
	 * HTTP_UTILS with HTTPCLIENT's cookie store; later calls return HTTP_UTILS unchanged, even
	 * after destroyApp.
	 */
	public static synchronized HttpUtils getHttpUtils(){
		if(httpCookieSyncFlag){
			httpCookieSyncFlag = false;
			HTTP_UTILS.configCookieStore(HTTPCLIENT.getCookieStore());
		}
		return HTTP_UTILS;
	}
	
	/**
	 * <p>Discription:[获取线程池]</p>
	 * @return
	 * ExecutorService
	 */
	public static ExecutorService getThreadService(){
		if(THREADSERVICE == null || THREADSERVICE.isShutdown()){
			THREADSERVICE = Executors.newSingleThreadExecutor();
		}
		return THREADSERVICE;
	}
@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public static void WriteStringToFile(String str) {
	// The day string names the folder and the full timestamp prefixes each entry, so entries go to
	// /sdcard/acme_log/<yyyy年MM月dd日>/log.txt.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
    String str1 = formatter.format(curDate);
    
    SimpleDateFormat time=new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
    Date curtime = new Date(System.currentTimeMillis());//获取当前时间       
    String strtime = time.format(curtime);
    
    // The user's name is read before the try block, so this method needs a logged-in user; with a
    // null user the exception leaves the method instead of being logged.
    String str2 = strtime+" 用户名："+OnLineLearningApplication.getUser_2().getName()+" 日志内容："+str;
	
	File file = null;
	File fileDir = new File("/sdcard/acme_log");
	// mkdir creates one level only, so the parent acme_log folder is made first and the day folder
	// after it.
	if(!fileDir.exists()&&!fileDir.isDirectory()){
		System.out.println("//不存在");
		fileDir.mkdir();
	}else{
		System.out.println("//目录存在");
	}
	
	File fileDir_day = new File("/sdcard/acme_log/"+str1);
	if(!fileDir_day.exists()&&!fileDir_day.isDirectory()){
		System.out.println("//不存在");
		fileDir_day.mkdir();
	}else{
		System.out.println("//目录存在");
	}
	
	FileWriter fw = null;
	PrintWriter pw = null;
	try {
		file = new File("/sdcard/acme_log/"+str1+"/log.txt");
		if (!file.exists()) {
			try { 
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The FileWriter opens in append mode, so each entry is added to the day's file, with
		// "\n\r" written before every entry.
		fw = new FileWriter(file, true);
		pw = new PrintWriter(fw);
		pw.println("\n\r"+str2);
		pw.flush();
		fw.flush();
		pw.close();
		fw.close();
	} catch (Exception e) {
			// Any write failure is logged and swallowed, and the caller is not told.
			Log.e("写入日志异常：", e.toString());
			e.printStackTrace();
	}			
}
}

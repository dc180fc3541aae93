/*
 * Implements HttpClient without any network access, building every answer from hard-coded JSON
 * text chosen by matching the request. The single-string get checks how the URL ends, the
 * two-string get checks prefixes of the parameter string, and post compares the map's "method"
 * entry against fixed URLs. A request that matches nothing gets a small default object. Any parse
 * failure is turned into NetworkException, and one lazily created instance is shared through
 * getInstance.
 */
package com.neusoft.learning.http;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.exception.NetworkException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientTest implements HttpClient {

	/**
	 * Created on the first getInstance call and reused after that; the private constructor blocks
	 * any other construction.
	 */
	private static HttpClientTest INSTANCE = null;

	private HttpClientTest() {

	}

	public static HttpClientTest getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HttpClientTest();
		}
		return INSTANCE;
	}

	@Override
	public String get(String baseUrl) throws BaseException {
		// Returned as raw text, not parsed, so the caller parses it. A URL ending in
		// /casclient/success.jsp gets the user object with code 'success'. The same path followed
		// by a query string gets this default, because endsWith also sees the query.
		String json = "{'code':1}";
		if (baseUrl.endsWith("/casclient/success.jsp")) {
			json = "{'code':'success','userId':'2008','name':'test','sex':'man','username':'a','photoUrl':'man.png'}";
		}
		return json;
	}

	@Override
	public JSONObject get(String baseUrl, Map<String, String> paramMap)
			throws BaseException {
		return null;
	}

	@Override
	public JSONObject get(String baseUrl, String paramStr) throws BaseException {
		// This default comes back when no prefix below matches. Prefixes are tested top to bottom
		// and the first match wins. A null paramStr throws NullPointerException at the first
		// startsWith.
		String json = "{'code':1}";
		if (paramStr.startsWith("downloadUpdatePackage")) {
			json = "{'isUpdate': '0' ,'url':'http://192.168.249.33/zky/downloads/android/casssc_local_1.1.3.apk','update_content':'完善系统'}";
		}
		else if (paramStr.startsWith("/MobileCourse/myCoursePage")) {
			// Prefix matching ignores anything after the route, so
			// "/MobileCourse/myCoursePage?page=2" still selects this two-course page.
			json = "{'logoUrl':'none','logoText':'none','userId':'2600083','realName':'demouser','pageTotal':'3','courseTotal':'30','course':[{'courseId':'2603326','courseCode':'20141210N','courseName':'20141210N','studentNum':'20','summary':'none','courseType':'1','credit':'0','period':'0','target':[],'studyDuration':'0','endDate':'none','coursePhoto':'http://192.168.249.33/zky/list_pic_course.png','userStatus':'4','expireTime':'none','order':'20141210N','starNum':'5','zanNum':'50','keywords':'none','uploadTime':'2014-12-10 09:44:51.209','courseSortId':'2514243','courseSort':'产险安徽分岗前','courseSortCur':'产险安徽分岗前','subjectName':'Mobile','process':'0','commentCnt':'1','studyObject':'20141210N','accessType':'0','courseware-list':[{'coursewareId':'2603305','coursewareTitle':'20141210N','coursewarePath':'http://192.168.181.83:9000/repository/-1/courseware/47e67d22ccbc4d0cbea0829e4bb246ef/cw','status':'ready','cwurl':'dt/simple/CoursewareViewPortlet?command=studyCourseware&userId=2600083&coursewareId=2603305&otherData=2603326&playstate=continue','techType':'SKStandard','cwSize':[],'sections':[{'id':'2603308','title':'c03','href':'/CW0/index.html','process':'0.0','suspendData':'0','bookmark':'1','resType':'MP4'}]}]},{'courseId':'2603236','courseCode':'20141209Y2','courseName':'20141209Y2','studentNum':'18','summary':'none','courseType':'1','credit':'0','period':'0','target':[],'studyDuration':'0','endDate':'none','coursePhoto':'/images/pic_course_big.gif','userStatus':'4','expireTime':'none','order':'20141209Y2','starNum':'0','zanNum':'21','keywords':'none','uploadTime':'2014-12-09 10:34:57.655','courseSortId':'2514243','courseSort':'产险安徽分岗前','courseSortCur':'产险安徽分岗前','subjectName':'Mobile','process':'100','commentCnt':'0','studyObject':'20141209Y2','accessType':'0','courseware-list':[{'coursewareId':'2603230','coursewareTitle':'20141209Y2','coursewarePath':'http://192.168.181.83:9000/repository/-1/courseware/8e558f2f42004d988ca755d7b46df9fc/cw','status':'ready','cwurl':'dt/simple/CoursewareViewPortlet?command=studyCourseware&userId=2600083&coursewareId=2603230&otherData=2603236&playstate=continue','techType':'SKStandard','cwSize':[],'sections':[{'id':'2603233','title':'c03','href':'/CW0/index.html','process':'100','suspendData':'1','bookmark':'2','resType':'HTML'}]}]}]}";
		}
		else if (paramStr.startsWith("/MobileCourse/myCourseSort")) {
			// Keys and values are unquoted here; org.json's lenient tokenizer still reads them,
			// turning userId and treeId into numbers and the names into strings.
			json = "{userId:2600083,realName:demouser,catalogs:[{treeId:92,treeName:移动课件,desc:移动课件},{treeId:10,treeName:公共课程,desc:公共课程},{treeId:91,treeName:11,desc:11}]}";
		}
		else if (paramStr.startsWith("/MobileRes/getRes")) {
			json = "{'list':[{'fileType':'EXE','filePath':'http://localhost:8088/sk45/repository/busi/32/files/2014/04/02/710b21eb1b7d4a0b876520442205b981.exe','contentSizeShow':'229.12KB','fileName':'kacv201312090859','typeCode':'lrs_type_zother','resDesc':'','identifier':'NO1627845859','mimeType':'application/x-msdownload'}]}";
		}
		else if (paramStr.startsWith("/MobileCourse/getDiscussList") || paramStr.startsWith("/MobileCourse/sendDiscus")){
			
			// The list request and the send request both get this same three-entry list, in which
			// entries 2 and 3 point to entry 1 through replyDiscId.
			json = "{'course-discuss-list':[{'discId':'1','userId':'2677','realName':'demouser1','content':'HelloWorld1!','createtime':'2015-05-07 12:00:00','replyDiscId':''},"
				+"{'discId':'2','userId':'2678','realName':'demouser2','content':'HelloWorld2!','createtime':'2015-05-08 12:00:00','replyDiscId':'1'},"
				+"{'discId':'3','userId':'2678','realName':'demouser3','content':'HelloWorld3!','createtime':'2015-05-09 12:00:00','replyDiscId':'1'}]}";
		}
        else if (paramStr.startsWith("/MobileCourse/getCourseIds"))
        {
            // The ids come back as one comma-separated string, not a JSON array, so the caller
            // must split it.
            json ="{'courseIds':'1,2,3,4,5'}";
        }
        else if (paramStr.startsWith("MobileCourse/myCourseCommentSend"))
        {
    		json = "{'result': '3'}";
        }
        else if (paramStr.startsWith("/MobileCourse/sendHitZan"))
        {
        	json = "{'result': '5'}";
        }
        else if (paramStr.startsWith("/MobileCourseStatic/courseStatic"))
        {
        	// Counts here are bare numbers rather than quoted strings, unlike most other replies
        	// in this method.
        	json = "{'isSuccess':1,'electiveCourseNum':100,'electiveCourseFinishNum':90,'requiredCourseNum':100,'requiredCourseFinishNum':60}";
        }

		// Every branch feeds the same parser, so a malformed string in any branch surfaces here as
		// NetworkException with no cause attached.
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new NetworkException();
		}
	}

	@Override
	public JSONObject post(String urlStr, Map<String, String> paramMap)
			throws BaseException {
		// The route is read from the map's "method" entry; urlStr is never used, and paramMap must
		// not be null. A method equal to one of the three fixed URLs selects that reply. Anything
		// else, including a missing entry, gives {code:2}.
		String method = paramMap.get("method");
		JSONObject obj = null;
		try {
			String result = "";
			if ("http://192.168.181.172:8080/mobiletest/MobileCourse/myCourseCommentSend/courses".equals(method)) {
				// Two courses, each at courseprocess 20 with one courseware id and two sections at
				// sectionprocess 5, wrapped with isSuccess and hasNew set to 1.
				result = "{'isSuccess':1,'hasNew':1,'courses':[ "
						+ " 	{'courseId':1,'courseprocess':20,'cwId':1,'sections':[{'sectionId':1,'sectionprocess':5},{'sectionId':2,'sectionprocess':5}]}, "
						+ " 	{'courseId':2,'courseprocess':20,'cwId':2,'sections':[{'sectionId':1,'sectionprocess':5},{'sectionId':2,'sectionprocess':5}]} "
						+ " ]}";
				obj = new JSONObject(result);
			}
			else if ("http://learn-uat.example/moblie/MobileCourse/courseFavorite/courseId".equals(method)) {
				// The parser skips the leading spaces, so this yields an object whose result is
				// "success".
				result = "  {'result': 'success'}";
				obj = new JSONObject(result);
			}
			else if ("http://learn-uat.example/moblie/MobileCourse/getCourseFavoriteList".equals(method)) {
				result = "  " +
						"	{   'course-favorite-list':   [ " +
						"	{'favoriteName':'我的收藏1','createTime':'2015-05-07 12:00:00'}, " +
						"	{'favoriteName':'我的收藏2','createTime':'2015-05-07 13:00:00'},  " +
						"	{'favoriteName':'我的收藏3','createTime':'2015-05-07 14:00:00'}    ]} " +
						"";
				obj = new JSONObject(result);
			}
			else {
				obj = new JSONObject("{code:2}");
			}
		} catch (JSONException e) {
			// The JSONException is not passed on as the cause, so the caller only sees the fixed
			// network message.
			throw new NetworkException();
		}
		return obj;
	}

	@Override
	public void close() {

	}

	@Override
	public List<Cookie> getCookies() {
		return null;
	}

	@Override
	public CookieStore getCookieStore() {
		return null;
	}

	@Override
	public boolean isRedirect() {
		return false;
	}

	@Override
	public String getRedirectUrl() {
		return null;
	}

    @Override
    public InputStream doGet(String url) throws BaseException
    {
        return null;
    }

	@Override
	public String doPost(String urlStr, Map<String, String> params)
			throws BaseException {
		return null;
	}

}

/*
 * Logs a user in against the server and turns the reply into a UserBean. login first fetches the
 * user's info with a GET; a JSON reply is parsed directly, while any other reply is treated as an
 * HTML login page whose form values getLt extracts and posts back with the credentials to the
 * client's redirect URL.
 */
package com.neusoft.mobilelearning.auth.server;

import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.bean.UserFactory;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.exception.NetworkException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthServer extends BaseServer {
	
	/**
	 * Returns null only when the page route has no redirect URL; any failure while reading the
	 * page or posting becomes a NetworkException.
	 */
	public UserBean login(String userName, String password) throws BaseException {
		UserBean bean = null;
		// 1. 通过get动作判断服务器状态，如果服务器处于重定向状态，返回的是登录页的字符串；
		// 否则返回的是用户讯息的json字符串
		String paramStr = "/MobileCourse/getUserInfo/" + userName;
		String str = httpClient.get(getHttpBaseUri() + getParams(paramStr));
		try {
			// 2. 解析用户讯息的json字符串，转换成用户讯息bean
			bean = parse(str);
		} catch (JSONException e1) {
			try {
				// 服务器处在重定向状态
				// 3. 从返回的登录字符串中，找出登录的跳转页url，隐含参数lt、execution、_eventId的值
				Map<String, String> paramMap = getLt(str);
				// The map still holds the action entry from getLt, so it is posted along with the
				// credentials.
				paramMap.put("username", userName);
				paramMap.put("password", password);
				String url = httpClient.getRedirectUrl();
				if (url == null) {
					return bean;
				}
				// 4. 通过post的方式进行登录，并等登录成功
				JSONObject jObject = httpClient.post(url, paramMap);
				// 5. 解析用户讯息的json，转换成用户讯息bean
				bean = parse(jObject);
			} catch (Exception e) {
				Log.e(AuthServer.class.getName(), "网络异常  new NetworkException()");
				throw new NetworkException();
			}
		}
		return bean;
	}

	public void logout() {
		
	}
	
	/**
	 * Reads four quoted values from the text between the first "<form" and the end of the first
	 * "form>"; each added offset is the length of the marker before the value, e.g. 17 for
	 * name="lt" value=", so with value="AB" the start lands on A and the next quote ends it.
	 */
	private Map<String, String> getLt(String loginPage) {
		String form = loginPage.substring(loginPage.indexOf("<form"),
				loginPage.indexOf("form>") + 5);
		int actionIndexStart = form.indexOf("action=\"") + 8;
		int actionIndexEnd = form.indexOf("\"", actionIndexStart);
		String action = form.substring(actionIndexStart, actionIndexEnd);
		int ltIndexStart = form.indexOf("name=\"lt\" value=\"") + 17;
		int ltIndexEnd = form.indexOf("\"", ltIndexStart);
		String lt = form.substring(ltIndexStart, ltIndexEnd);
		int executionIndexStart = form.indexOf("name=\"execution\" value=\"") + 24;
		int executionIndexEnd = form.indexOf("\"", executionIndexStart);
		String execution = form.substring(executionIndexStart, executionIndexEnd);
		int eventIdIndexStart = form.indexOf("name=\"_eventId\" value=\"") + 23;
		int eventIdIndexEnd = form.indexOf("\"", eventIdIndexStart);
		String eventId = form.substring(eventIdIndexStart, eventIdIndexEnd);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", action);
		paramMap.put("lt", lt);
		paramMap.put("execution", execution);
		paramMap.put("_eventId", eventId);
		return paramMap;
	}
	
	/**
	 * A JSONException here is how login tells a login page from user data.
	 */
	private UserBean parse(String s) throws JSONException {
			JSONObject json = new JSONObject(s);
			return parse(json);
	}
	
	/**
	 * A missing userId, name, photoUrl or sex throws JSONException; monitorFlag is optional and
	 * only the exact text yes turns monitoring on.
	 */
	private UserBean parse(JSONObject json) throws JSONException {
			UserBean bean = UserFactory.getUserBean();
			bean.setUserId(json.getString("userId"));
			bean.setName(json.getString("name"));
			bean.setPhotoUrl(json.getString("photoUrl"));
			bean.setSex(json.getString("sex"));
			// 监控的讯号
			bean.setMonitor("yes".equals(json.optString("monitorFlag")));
		return bean;
	}
}

/*
 * Declares the HTTP operations the networking code calls: GET and POST variants that return raw
 * text, a stream or parsed JSON, plus cookie access, redirect status and close. Each request
 * method reports failure through BaseException.
 */
package com.neusoft.learning.http;

import com.neusoft.learning.base.BaseException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public interface HttpClient {

	public String get(String baseUrl) throws BaseException;
	public JSONObject get(String baseUrl, String paramStr)
			throws BaseException;
	public JSONObject get(String baseUrl, Map<String, String> paramMap)
			throws BaseException;
	public InputStream doGet(final String url) throws BaseException;
	public String doPost(String urlStr, Map<String,String> params) throws BaseException;
	
	public JSONObject post(String baseUrl, Map<String, String> paramMap)
			throws BaseException;
	
	public void close();
	public List<Cookie> getCookies();
	public CookieStore getCookieStore();

	public boolean isRedirect();
	public String getRedirectUrl();
}

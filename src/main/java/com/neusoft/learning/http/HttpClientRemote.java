/*
 * Process-wide HTTP client singleton built on Apache HttpClient. Every public request method
 * funnels into execute, which sends either a GET or a UTF-8 form POST through a lazily created
 * pooled client, reads the whole body into memory and records whether redirects were followed. The
 * string and JSON variants decode that body as UTF-8 and then parse it. All requests share one
 * cookie store, which getCookieStore exposes to other components. close clears the store and
 * discards the client, so the next request starts a fresh connection pool.
 */
package com.neusoft.learning.http;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.exception.DataException;
import com.neusoft.learning.exception.NetworkException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description:通过网络访问服务器的HttpClient实现</p>
 * 重定向（GET和POST）自动跟随，Cookie保存在同一个CookieStore中，供HttpUtils和WebView共用。
 */
public class HttpClientRemote implements HttpClient {

	private static HttpClientRemote INSTANCE = null;

	/**
	 * 整个进程共用一个CookieStore，close()只清空它，不替换
	 */
	private final BasicCookieStore cookieStore = new BasicCookieStore();

	/**
	 * Null until the first request and again after close. Request paths reach it only through
	 * getClient.
	 */
	private CloseableHttpClient client = null;

	/**
	 * Both redirect fields are overwritten by each execute, so they describe only the most recent
	 * request on this instance from any thread. close resets them.
	 */
	private boolean redirect = false;

	private String redirectUrl = null;

	private HttpClientRemote() {

	}

	public static synchronized HttpClientRemote getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HttpClientRemote();
		}
		return INSTANCE;
	}

	/**
	 * 第一次使用时创建client，close()之后重新创建。POST的302也按GET跟随。
	 * 只注册http：Android自带旧版org.apache.http.conn.ssl类，默认的SSL工厂在其上初始化失败
	 */
	private synchronized CloseableHttpClient getClient() {
		// Only the http scheme is registered, so an https URL finds no socket factory and fails
		// inside execute as a NetworkException.
		if (client == null) {
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// At most 10 simultaneous connections per host route. The pool's overall limit stays
			// at its default.
			cm.setDefaultMaxPerRoute(10);
			// The shared cookieStore is attached as the default store, so cookies received on any
			// request, including redirect hops, are kept there and sent on later requests.
			client = HttpClientBuilder.create().setConnectionManager(cm)
					.setDefaultCookieStore(cookieStore)
					.setRedirectStrategy(new LaxRedirectStrategy()).build();
		}
		return client;
	}

	/**
	 * params为null时发GET，否则以UTF-8表单发POST。读出响应体，记录是否发生重定向及最终URL
	 */
	private byte[] execute(String url, Map<String, String> params) throws BaseException {
		// A new context for each request, so getRedirectLocations reports only this request's
		// redirect chain.
		HttpClientContext context = HttpClientContext.create();
		try {
			HttpUriRequest request;
			if (params == null) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				// Map entries become form pairs in the map's iteration order. An empty map still
				// sends a POST, with an empty body.
				post.setEntity(new UrlEncodedFormEntity(toPairs(params), "UTF-8"));
				request = post;
			}
			HttpResponse response = getClient().execute(request, context);
			// The body is read fully before the status check, so the connection returns to the
			// pool even for error responses.
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			List<URI> locations = context.getRedirectLocations();
			// With several hops the last location is the final URL. For example, a chain A to B to
			// C records C.
			redirect = locations != null && !locations.isEmpty();
			redirectUrl = redirect ? locations.get(locations.size() - 1).toString() : null;
			// Status 400 and above fails even though the redirect state was already updated. 2xx
			// responses and 3xx responses that were not followed pass.
			if (response.getStatusLine().getStatusCode() >= 400) {
				throw new NetworkException();
			}
			// toByteArray returns null when the entity has no content stream. Callers get an empty
			// array in that case, never null.
			return body == null ? new byte[0] : body;
		} catch (IOException e) {
			throw new NetworkException(e);
		} catch (IllegalArgumentException e) {
			// URL不合法或响应没有内容
			throw new NetworkException(e);
		}
	}

	private List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}

	private JSONObject toJSON(String body) throws BaseException {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	@Override
	public String get(String baseUrl) throws BaseException {
		// The body is decoded as UTF-8 whatever charset the response declares.
		return new String(execute(baseUrl, null), Charset.forName("UTF-8"));
	}

	@Override
	public JSONObject get(String baseUrl, String paramStr) throws BaseException {
		// paramStr is appended as it stands, so it must bring its own leading ? and encoding. For
		// example, "/list" with "?page=2" requests "/list?page=2".
		return toJSON(get(baseUrl + paramStr));
	}

	@Override
	public JSONObject get(String baseUrl, Map<String, String> paramMap)
			throws BaseException {
		// Pairs are URL-encoded in UTF-8 and joined with &, so {q: "a b"} appends ?q=a+b. A ? is
		// always added, so a baseUrl that already has a query gets a second ?.
		return toJSON(get(baseUrl + "?" + URLEncodedUtils.format(toPairs(paramMap), "UTF-8")));
	}

	@Override
	public InputStream doGet(String url) throws BaseException {
		// The body is already fully in memory, so reading this stream needs no connection and
		// closing it releases nothing.
		return new ByteArrayInputStream(execute(url, null));
	}

	@Override
	public String doPost(String urlStr, Map<String, String> params) throws BaseException {
		return new String(execute(urlStr, params), Charset.forName("UTF-8"));
	}

	@Override
	public JSONObject post(String baseUrl, Map<String, String> paramMap)
			throws BaseException {
		return toJSON(doPost(baseUrl, paramMap));
	}

	/**
	 * 退出时清空Cookie并关闭连接，下次请求时重新创建client，实例可继续用于下一次登录
	 */
	@Override
	public synchronized void close() {
		// Clearing instead of replacing keeps valid the store object that getCookieStore already
		// handed out.
		cookieStore.clear();
		redirect = false;
		redirectUrl = null;
		if (client != null) {
			try {
				// A failed close is only printed. client is still set to null, so the next request
				// builds a new one.
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client = null;
		}
	}

	@Override
	public List<Cookie> getCookies() {
		return cookieStore.getCookies();
	}

	@Override
	public CookieStore getCookieStore() {
		return cookieStore;
	}

	@Override
	public boolean isRedirect() {
		return redirect;
	}

	@Override
	public String getRedirectUrl() {
		return redirectUrl;
	}
}

/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.impl.cookie.DefaultCookieSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件下载：后台线程用 HttpURLConnection 下载，带上 cookie 仓库中属于该主机的 cookie，
 * 回调（onStart、onLoading、onSuccess、onFailure）都投递到主线程。
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;
	/** onLoading 的最小间隔（毫秒） */
	private static final long LOADING_INTERVAL = 100;

	private volatile CookieStore cookieStore;

	public HttpUtils() {
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	/**
	 * 下载 url 到 target（自动建立父目录，覆盖已有文件）。
	 * autoResume（断点续传）与 autoRename（按服务器文件名改名）本项目都传 false，这里不做这两件事。
	 *
	 * @param callBack 可以为 null
	 */
	public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		if (callBack != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!handler.isCancelled()) {
						callBack.onStart();
					}
				}
			});
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = fetch(url, target, handler, mainHandler, callBack);
					if (file != null) {
						final ResponseInfo<File> responseInfo = new ResponseInfo<File>(file);
						post(mainHandler, handler, callBack, new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(responseInfo);
							}
						});
					}
				} catch (final HttpException e) {
					post(mainHandler, handler, callBack, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils-download");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}

	/**
	 * 在后台线程执行下载；取消时返回 null
	 */
	private File fetch(String url, String target, final HttpHandler<File> handler, Handler mainHandler,
			final RequestCallBack<File> callBack) throws HttpException {
		if (url == null || target == null) {
			throw new HttpException("url or target is null");
		}
		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			handler.setConnection(connection);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Cookies are only read from the store for the request. This stub never saves
			// Set-Cookie headers from the response back into the store, unlike xUtils 2, whose
			// HttpClient context updates the configured store.
			String cookie = cookieHeader(u);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + connection.getResponseMessage());
			}
			final long total = connection.getContentLengthLong();
			File file = new File(target);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			long current = 0;
			long lastPost = 0;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (handler.isCancelled()) {
						return null;
					}
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastPost >= LOADING_INTERVAL) {
						lastPost = now;
						postLoading(mainHandler, handler, callBack, total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (handler.isCancelled()) {
				return null;
			}
			postLoading(mainHandler, handler, callBack, total < 0 ? current : total, current);
			return file;
		} catch (IOException e) {
			if (handler.isCancelled()) {
				return null;
			}
			throw new HttpException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * cookie 仓库中与该地址相符（httpclient 的默认 cookie 规则：域名、路径、https 限定）且未过期的 cookie，
	 * 拼成 Cookie 请求头；没有时为 null
	 */
	private String cookieHeader(URL url) {
		CookieStore store = cookieStore;
		if (store == null) {
			return null;
		}
		CookieOrigin origin = new CookieOrigin(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort(),
				url.getPath().length() == 0 ? "/" : url.getPath(), "https".equalsIgnoreCase(url.getProtocol()));
		CookieSpec spec = new DefaultCookieSpec();
		List<Cookie> matched = new ArrayList<Cookie>();
		Date now = new Date();
		for (Cookie cookie : store.getCookies()) {
			if (!cookie.isExpired(now) && spec.match(cookie, origin)) {
				matched.add(cookie);
			}
		}
		return matched.isEmpty() ? null : spec.formatCookies(matched).get(0).getValue();
	}

	private static void postLoading(Handler mainHandler, HttpHandler<File> handler,
			final RequestCallBack<File> callBack, final long total, final long current) {
		post(mainHandler, handler, callBack, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	/**
	 * 投递到主线程；回调为 null 或已取消时不调用
	 */
	private static void post(Handler mainHandler, final HttpHandler<File> handler, RequestCallBack<File> callBack,
			final Runnable runnable) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					runnable.run();
				}
			}
		});
	}
}

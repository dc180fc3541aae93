/*
 * Web view preset for the app: JavaScript on, no cache, GBK as the default text encoding, and the
 * cookies of the application's HTTP client copied in at construction.
 */
package com.neusoft.learning.view.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.learning.base.OnLineLearningApplication;

import java.util.List;

import org.apache.http.cookie.Cookie;

@SuppressLint({ "SetJavaScriptEnabled" })
public class DefaultWebView extends WebView {
	private Context context;

	public DefaultWebView(Context context) {
		super(context);
		this.context = context;
		setWebViewClient(new DefaultWebViewClient());
		setWebChromeClient(new DefaultWebChromeClient());
		WebSettings webSetting = this.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setDefaultTextEncodingName("GBK");
		synCookies();
	}

	// Clears every cookie the web view holds, then sets each HTTP client cookie as name=value;
	// domain=... under its own domain and syncs, so page requests carry the same cookies as the
	// client; createInstance has to run before getInstance().sync() can be used.
	private void synCookies() {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		List<Cookie> cookies = OnLineLearningApplication.getHttpClient().getCookies();
		for(Cookie  cookie : cookies){
			String sessionCookie = cookie.getName() + "=" + cookie.getValue() + "; domain="
					+ cookie.getDomain();
			cookieManager.setCookie(cookie.getDomain(), sessionCookie);
		}
		CookieSyncManager.getInstance().sync();
	}
}

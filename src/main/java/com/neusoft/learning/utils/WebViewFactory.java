/*
 * Prepares a WebView for video pages and builds JavaScript that pins and tracks a video's playback
 * position. getWebView installs a client that keeps link navigation inside the same view and
 * cancels loads on SSL errors. It then turns on JavaScript, disables caching, sets GBK as the
 * default text encoding and copies the application HTTP client's cookies into the WebView cookie
 * store, so requests from the WebView carry them. addJs returns a javascript: URL string for the
 * caller to run in the page.
 */
package com.neusoft.learning.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.learning.base.OnLineLearningApplication;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 加载Video的WebViewFactory
 * 
 */
public class WebViewFactory {

	/**
	 * 得到webview
	 * 
	 * @param context
	 *            上下文
	 * @param wv
	 *            WebView
	 * @param url
	 *            WebView的加载url
	 * @param isFinish
	 *            是否可以快进
	 * @param position
	 *            视频播放位置
	 * @return 指定WebViewClient的WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public static WebView getWebView(Context context, WebView wv, String url,
            boolean isFinish, int position) {
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new URL in this same view and returning true keeps navigation in the
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load of any page whose certificate fails validation.
                handler.cancel();
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("GBK");
        // Cookies are copied after the client and settings are in place, and the caller still has
        // to load url itself.
        synCookies(context, url);
        return wv;
    }

    /**
     * 
     * 配置js，当用户单击了快进时禁止快进播放时间未到的时间段
     * 
     * @param isFinish
     *            表示是否已经学习完成
     * @param position
     *            视频的播放进度，除了学习完成，都不能快进
     * @return js方法块
     */
    public static String addJs(boolean isFinish, int position) {
        // ct holds the allowed position in seconds; e.g. position 90 makes the video jump to 1:30,
        // and each later play event returns it to the last saved ct.
        String js = "javascript:var ct = " + position + ";";
        js += "media = document.getElementsByTagName('video');";// 获得页面中video标签
        js += "if(media.length > 0){";// 如果大于0表示有视频
        js += "media = media[0];";
        js += "media.currentTime = ct;";// 跳转到指定进度
        js += "media.addEventListener('play', function(){";// 添加开始播放事件
        js += "media.currentTime = ct;";
        js += "});";// 控制当处于播放状态的时候，进度不能快进的时候设置时间
        // Unless finished, a touch saves the time at touchstart and restores it at touchend, so a
        // drag on the seek bar snaps back; e.g. ct 30 at touchstart and 200 after the drag gives
        // 30 again.
        if (!isFinish) {
            js += "media.addEventListener('touchstart', function(){";// 增加开始触摸事件
            js += "ct = media.currentTime;";
            js += "});";
            js += "media.addEventListener('touchend', function(){";// 增加结束触摸事件
                                                                   // 当用户是快进操作的时候禁止其快进
            js += "media.currentTime = ct;";
            js += "});";
        }
        // On pause the current time becomes the new ct, and whole seconds of it and of the
        // duration are passed to the page's saveProgress.save object.
        js += "media.addEventListener('pause', function() {";// 当触发暂停事件
                                                             // 保存当前进度
        js += "ct = media.currentTime;";
        js += "javascript:saveProgress.save(Math.floor(ct), Math.floor(media.duration));";
        js += "});";// 主要用获取单元视频的总进度
        // The final brace closes the if(media.length > 0) block, so a page with no video tag runs
        // nothing past the lookup.
        return js + "}";
    }

	/**
	 * 同步cookie
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            url
	 */
    private static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Existing WebView cookies are cleared first, so only the HTTP client's current cookies
        // remain; an empty list leaves the store empty.
        cookieManager.removeAllCookie();
        List<Cookie> cookies = OnLineLearningApplication.getHttpClient().getCookies();
        for (Cookie cookie : cookies) {
            String name = cookie.getName();
            String value = cookie.getValue();
            String domain = cookie.getDomain();
            // Only name, value and domain are carried over, and path, expiry and secure flags are
            // dropped; e.g. cookie a with value b for example.org becomes "a=b;
            // domain=example.org".
            String ck = name + "=" + value + "; domain=" + domain;
            cookieManager.setCookie(domain, ck);
        }
        // sync flushes the in-memory cookies to persistent storage.
        CookieSyncManager.getInstance().sync();
    }

}

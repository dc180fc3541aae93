package com.neusoft.learning.view.videoview;

import android.webkit.WebViewClient;

/**
 * 默认的WebViewClient：页面内的链接在本WebView中打开
 */
public class DefaultWebViewClient extends WebViewClient {

}

package com.neusoft.learning.view.wv;

import android.webkit.WebChromeClient;

public class DefaultWebChromeClient extends WebChromeClient {
	
}

/*
 * WebChromeClient subclass with no overrides, so it keeps the default behaviour.
 */
package com.neusoft.learning.view.videoview;

import android.webkit.WebChromeClient;

public class DefaultWebChromeClient extends WebChromeClient {
	
}

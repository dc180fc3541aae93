/*
 * Keeps a single shared WebView that opens an HTML section and then injects script wiring every
 * video element to a JavaScript object named SectionCtrl. Each getInstance call reuses the
 * instance, blanking the page and clearing cache and history. load records the section and opens
 * its path, and the client injects the script once that exact URL finishes. addJsInf must register
 * the SectionCtrlJs handler first, or the injected calls to findVideo and saveProgress have no
 * target.
 */
package com.neusoft.mobilelearning.course.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.neusoft.learning.view.videoview.DefaultWebView;
import com.neusoft.learning.view.videoview.DefaultWebViewClient;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;

public class SectionWebView extends DefaultWebView {

	private Handler handler = new Handler();
    private SectionBean sectionBean;
    /**
     * Created once with the first caller's Context and then reused for every later caller.
     */
    private static SectionWebView INSTANCE;
    
	private SectionWebView(Context context) {
		super(context);
		setWebViewClient(new SectionWebViewClient());
	};

	public static synchronized SectionWebView getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SectionWebView(context);
		}
		INSTANCE.loadUrl("about:blank");
		INSTANCE.clearCache(false);
		INSTANCE.clearHistory();
		return INSTANCE;
	}
	
	public void load(SectionBean sectionBean) {
		this.sectionBean = sectionBean;
        loadUrl(sectionBean.getSectionPath());
	}
	
	public void addJsInf(SectionCtrlJs scj) {
		addJavascriptInterface(scj, "SectionCtrl");
	}
	
	/**
	 * Builds a javascript: URL that reports the video count, seeks each video to the bookmark and
	 * calls saveProgress with its index, position and duration on every pause. When canDrag is
	 * false, touchend restores the time saved at touchstart, which undoes seeking. With more than
	 * one video, every video starts at '0' instead of the bookmark.
	 */
	private String ctrlJs(boolean canDrag, String bookmark) {
		
		String js = "javascript:";
		Log.i("SWebView", "bookmark is " + bookmark);
		
		js += "var MyMedia = function(index, media, position) {";
		js += "media.currentTime = position;";
		js += "media.addEventListener('pause', function() {";
		js += "position = media.currentTime;";
		js += "javascript:SectionCtrl.saveProgress(index, position, media.duration);";
		js += "});";
		
		// 不允许拖动
		if (!canDrag) {
		 js += "media.addEventListener('touchstart', function(){";
		 js += "position = media.currentTime;";
		 js += "});";
		 js += "media.addEventListener('touchend', function(){";
		 js += "media.currentTime = position;";
		 js += "});";
		}
		  
		js += "};";
		js += "media = document.getElementsByTagName('video');";
		js += "javascript:SectionCtrl.findVideo(media.length);";
		js += "var bookmark = '" + bookmark + "';";
		js += "if(media.length > 1){bookmark = '0';}";
		js += "for(i = 0; i < media.length; i++) {";
		js += "new MyMedia(i, media[i], bookmark);";
		js += "}";

		return js;
	}
	
	class SectionWebViewClient extends DefaultWebViewClient {

		@Override
		public void onPageFinished(final WebView view, String url) {
			
			// The URL check skips the about:blank loads made by getInstance. The script is
			// injected 500 ms after the section page finishes, passing isFinish as canDrag, so
			// only finished sections allow seeking.
			if (sectionBean != null && url.equals(sectionBean.getSectionPath())) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Log.i(SectionWebView.class.getName(), "section html5 video isFinish " + sectionBean.isFinish() + " ; section bookmark is " + sectionBean.getBookmark());
						
			            view.loadUrl(ctrlJs(sectionBean.isFinish(), sectionBean.getBookmark()));
					}
				}, 500);
	        }
			super.onPageFinished(view, url);
		}
		
	}
	
	public interface SectionCtrlJs {
		
		@JavascriptInterface
		public void findVideo(int count);
	
		@JavascriptInterface
		public void saveProgress(int index, double currentTime, double duration);
	}

}

/*
 * Shared WebView that loads a section's page and, half a second after the page finishes, injects
 * JavaScript that controls every HTML5 video on it. The script sets each video to the bookmark and
 * reports start, paused progress and the video count through the SectionCtrl bridge. For sections
 * not yet finished, it also restores the position saved at touchstart, which undoes touch seeking.
 * getInstance reuses a single view and blanks it, clearing cache and history, on every call.
 * addJsInf must register the bridge before load, because an added interface takes effect only from
 * the next page load.
 */
package com.neusoft.mobilelearning.course.ui.customview;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.neusoft.learning.view.videoview.DefaultWebView;
import com.neusoft.learning.view.videoview.DefaultWebViewClient;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;

/**
 * 自定义网页播放器，不允许拖拽，暂停记录断点
 *
 */
public class SectionWebView extends DefaultWebView {
    private SectionBean sectionBean;
    /**
     * Created with the first caller's context; contexts passed in later calls are ignored.
     */
    private static SectionWebView INSTANCE;
    private Handler handler = new Handler();

    private SectionWebView(Context context) {
        super(context);
        this.setWebViewClient(new SectionWebViewClient());
    }

    public static synchronized SectionWebView getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SectionWebView(context);
        }

        // The page-finished hook skips about:blank, so this reset doesn't inject the control
        // script.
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
        this.addJavascriptInterface(scj, "SectionCtrl");
    }

    /**
     * canDrag receives sectionBean.isFinish(); when it is false, the touch listeners put back the
     * pre-touch position. A null bookmark becomes 0, and with more than one video the bookmark is
     * dropped, so every video starts from 0.
     */
    private String ctrlJs(boolean canDrag, String bookmark) {
        Log.i("SWebView", "bookmark is " + bookmark);
        String js = "javascript:";
        js += "var MyMedia = function(index, media, position) {";

        js += "media.currentTime = position;";

        js += "media.addEventListener('play', function(){";
        // Every play jumps to position, which is the bookmark or the last paused time, so the
        // start point stays put even after seeking while paused.
        js += "media.currentTime = position;";
        js += "javascript:SectionCtrl.start()";
        js += "});";

        js += "media.addEventListener('pause', function() {";
        js += "position = media.currentTime;";
        js += "javascript:SectionCtrl.saveProgress(index, position, media.duration);";
        js += "});";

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
        js += "var bookmark = '" + (bookmark == null ? "0" : bookmark) + "';";

        js += "if(media.length > 1){bookmark = '0';}";

        js += "for(i = 0; i < media.length; i++) {";
        js += "new MyMedia(i, media[i], bookmark);";
        js += "}";

        return js;
    }

    class SectionWebViewClient extends DefaultWebViewClient {
        @Override
        public void onPageFinished(final WebView view, String url) {
            if (!url.equals("about:blank")) {
                // Runs 500 ms later on the view's handler and reads sectionBean, so load() must
                // have set it first.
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

    public static interface SectionCtrlJs {
        @JavascriptInterface
        public void saveProgress(int index, double position, double eventTime);

        @JavascriptInterface
        public void findVideo(int videoCount);

        @JavascriptInterface
        public void start();
    }
}

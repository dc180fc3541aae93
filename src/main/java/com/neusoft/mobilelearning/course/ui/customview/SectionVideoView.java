/*
 * Section video player that builds the file path and resume point from a SectionBean and reports
 * playback events to a SurfaceVideoCallbackInterface. Sections that are not finished get a
 * disabled seek bar. Each pause records startTime and, if no watcher is running, starts a
 * PauseThread that spins until three seconds have passed since the latest pause and then calls
 * onPause once. The callback, startTime and the running flag are static, so every instance shares
 * them.
 */
package com.neusoft.mobilelearning.course.ui.customview;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;

import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.callback.SurfaceVideoCallbackInterface;

public class SectionVideoView extends CustomVideoSurfaceView {

    /**
     * Static, so the interface last set on any instance gets events from all of them. It must be
     * set before start(), which calls it without a null check.
     */
    private static SurfaceVideoCallbackInterface surfaceVideoCallbackInterface;
    private static boolean isRun = false;
    private static long startTime;
    private PauseThread pauseThread = new PauseThread();

    public SectionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSection(SectionBean sectionBean) {
        super.setVideoFilePath(Environment.getExternalStorageDirectory() + sectionBean.getFileNameWithPath());
        if (!sectionBean.isFinish()) {
            super.setDisabledSeekBar(true);
        }
        try {
            // Finished sections at 99 or more restart from 0. Otherwise the bookmark is read as
            // seconds and turned into milliseconds, so "12.5" gives 12500. Any parse failure falls
            // back to 0.
            if (Double.valueOf(sectionBean.getProcess()) >= 99 && sectionBean.isFinish()) {
                super.setCurrentPosition(0);
            } else {
                double process = Double.valueOf((sectionBean.getBookmark() == null ? "0.0" : sectionBean.getBookmark())) * 1000;
                Log.i(SectionVideoView.class.getName(), "从 " + (Float.valueOf(sectionBean.getProcess()).intValue()) + " 进度开始播放");
                super.setCurrentPosition((int) (process));
            }
        } catch (Exception e) {
            super.setCurrentPosition(0);
        }
    }

    public void setSurfaceVideoCallbackInterface(SurfaceVideoCallbackInterface surfaceVideoCallbackInterface) {
        SectionVideoView.surfaceVideoCallbackInterface = surfaceVideoCallbackInterface;
    }

    @Override
    public void pause() {
        super.pause();
        startTime = System.currentTimeMillis();
        if (!isRun) {
            isRun = true;
            try {
                // A Thread can be started only once; starting it again throws
                // IllegalThreadStateException, so a fresh PauseThread takes the place of the
                // finished one.
                pauseThread.start();
            } catch (Exception e) {
                pauseThread = new PauseThread();
                pauseThread.start();
            }
        }
    }

    private static class PauseThread extends Thread {

        private long endTime;
        private boolean goon = true;

        @Override
        public void run() {
            isRun = true;
            while (goon) {
                // Each new pause moves startTime forward, so onPause fires only after three
                // seconds with no further pause.
                if ((endTime - startTime) >= 3000) {
                    surfaceVideoCallbackInterface.onPause();
                    Log.e(SectionVideoView.class.getName(), "<PauseThread>---->暂停啦！该上传进度啦！");
                    goon = false;
                    isRun = false;
                } else {
                    endTime = System.currentTimeMillis();
                }
            }
        }

    }

    @Override
    public void start() {
        super.start();
        surfaceVideoCallbackInterface.start();
    }

}

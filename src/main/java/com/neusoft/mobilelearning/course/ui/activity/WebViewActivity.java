/*
 * Shows a course section in a SectionWebView and records the progress its page scripts report. The
 * SectionCtrlJs callbacks write study time from the on-screen Chronometer, fraction, duration and
 * bookmark into the SectionBean under its lock. A SetProgressThread on the application's thread
 * service then saves the bean and broadcasts the result. A page reporting no videos is marked
 * complete after 5 seconds. Back or the title's left button pauses the web view and returns the
 * bean as the result 500 ms later.
 */
package com.neusoft.mobilelearning.course.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.ScreenListener;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.customview.SectionWebView;
import com.neusoft.mobilelearning.course.ui.customview.SectionWebView.SectionCtrlJs;
import com.neusoft.onlinelearning.R;

import java.text.DecimalFormat;

@ContentView(R.layout.web_view)
public class WebViewActivity extends TitleBaseActivity {

	@ViewInject(R.id.lLayout)
	private LinearLayout lLayout;
	private SectionBean sectionBean;
	/**
	 * Set by findVideo from the video count the page reports.
	 */
	private boolean hasVideo = true;
	private CourseStatusUpdateBean courseStatusUpdateBean;
	private SectionWebView sectionWebView;
	@ViewInject(R.id.webview_chronometer)
	private Chronometer webChronometer;
	/**
	 * Holds base minus now from stopTimer, a negative millisecond count.
	 */
	private long stopTime;

	private ScreenListener screenListener;
	/**
	 * Created on the main thread; JavaScript callbacks post their timer work through it because
	 * they run on another thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置屏幕常亮

		ViewUtils.inject(this);
		initData();
		Listener();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		sectionBean = (SectionBean) getIntent().getSerializableExtra(
				SectionBean.class.getName());
		Log.i(WebViewActivity.class.getName(), sectionBean
				.getSectionId()
				+ " " + sectionBean.getBookmark() + " hashcode is "
				+ sectionBean.hashCode());
		sectionWebView = SectionWebView.getInstance(this);
		sectionWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Added here and removed in onDestroy.
		lLayout.addView(sectionWebView);
		sectionWebView.addJsInf(new SectionCtrlJs() {
			@JavascriptInterface
			public void saveProgress(int index, double progressVal,
					double maxProgressVal) {
				
				Log.i("WebViewActivity", "saveProgress : + progress value is "
						+ progressVal + "  maxProgress value is "
						+ maxProgressVal);
				// Locks the same bean as SetProgressThread, so a save never sees a half-written
				// update.
				synchronized (sectionBean) {
				sectionBean.setStudyTime(getStudyTime(webChronometer));
				// 返回的进度除数是这个视频总时间 乘数是你拖到这的时间 是一个分数值
				DecimalFormat df = new DecimalFormat("0.00");
				// Example: progressVal 30 of maxProgressVal 120 stores "0.25" at the given index.
				sectionBean.setSuspendData(index,
						String.valueOf(df.format(progressVal / maxProgressVal)));
				sectionBean
						.setVideoTotalDuration((Utils
								.formatDuring(String.valueOf(maxProgressVal))));
				// 书签
				sectionBean.setBookmark(String.valueOf(progressVal));
				}
				Log.i(WebViewActivity.class.getName(),
						"sectionBean progress changed");
				// The Thread runs as a plain Runnable on the application's pool, not as its own
				// thread.
				OnLineLearningApplication.getThreadService().execute(new SetProgressThread());

			}
			
			@JavascriptInterface
			@Override
			public void findVideo(int num) {
				Log.i("WebViewActivity", "findVideo(int count):" + num);
				// With no videos, after 5 s the section is marked finished at 100 with suspend
				// data "1", the timer restarts and the bean is saved.
				if (num <= 0) {
					hasVideo = false;
					handler.postDelayed(new Runnable() {
						public void run() {
							Log.i("WebViewActivity", "findVideo(int count)5秒时间到");
							startTimer();
							int index = 1;
							sectionBean.setProcess("100");
							sectionBean.setSuspendData(String.valueOf(index));
							sectionBean.setFinish("1");
							OnLineLearningApplication.getThreadService().execute(new SetProgressThread());
						}
					}, 5000);
				} else {
					hasVideo = true;
				}
			}
			
			@Override
			public void start() {
				System.out.println("点击开始记时间");
				
				// Chronometer is a view, so it must be started on the main thread.
				handler.post(new Runnable() {
					public void run() {
						startTimer();
					}
				});
			}
		});

		sectionWebView.load(sectionBean);

	}

	private void Listener() {

		screenListener = new ScreenListener(this);
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onUserPresent() {
				Log.e("onUserPresent", "onUserPresent");
			}

			@Override
			public void onScreenOn() {
				Log.e("onScreenOn", "onScreenOn");
			}

			@Override
			public void onScreenOff() {
				Log.e("onScreenOff", "onScreenOff");
				// Screen off pauses the web view; onResume resumes it.
				sectionWebView.onPause();
			}
		});

	}

	class SetProgressThread extends Thread {

		@Override
		public void run() {
			synchronized (sectionBean) {
			// save may return null; a bean carrying only the course id replaces it, so receivers
			// always get one.
			courseStatusUpdateBean = sectionBean.save();
			Intent intent = new Intent(
					"com.cn.mobilelearning.course_status_update_receiver");
			if (courseStatusUpdateBean == null) {
				courseStatusUpdateBean = new CourseStatusUpdateBean(
						sectionBean.getCourseId(), null, null, null);
			}
			intent.putExtra(CourseStatusUpdateBean.class.getName(),
					courseStatusUpdateBean);
			intent.putExtra(SectionBean.class.getName(), sectionBean);
			sendBroadcast(intent);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Detaches the web view from this layout and stops listening for screen events.
		lLayout.removeView(sectionWebView);
		screenListener.unregisterListener();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		sectionWebView.onResume();
	}

	private void webFinish() {
		Intent intent = new Intent();
		intent.putExtra(SectionBean.class.getName(), sectionBean);
		// Result code 1 with the bean holding the latest study time.
		setResult(1, intent);
		Log.i(WebViewActivity.class.getName(), "webViewActivity finish");
		finish();
	}

	int flag = 0;
	private void startTimer() {
		// Restarts counting from zero each call.
		webChronometer.setBase(SystemClock.elapsedRealtime());
		webChronometer.start();
		
    	
	}

	private void stopTimer() {
		System.out.println("我点暂停嘛!");
		flag++;
		webChronometer.stop();
		stopTime = webChronometer.getBase() - SystemClock.elapsedRealtime();
	}

	private void restTimer() {
		webChronometer.setBase(SystemClock.elapsedRealtime());
	}

	/**
	 * Parses the Chronometer text "MM:SS" or "H:MM:SS" into seconds, e.g. "1:02:05" gives 3600 +
	 * 120 + 5 = 3725. Any other number of fields gives 0.
	 */
	private long getStudyTime(Chronometer time) {

		long studytime = 0;
		String getTime = time.getText().toString();
		String[] times = getTime.split(":");
		if (times.length == 2) {

			studytime = Long.parseLong(times[0]) * 60 + Long.parseLong(times[1]);
		} else if (times.length == 3) {
			studytime = Long.parseLong(times[0]) * 60 * 60
					+ Long.parseLong(times[1]) * 60
					+ Long.parseLong(times[2]);

		}
		System.out.println("我学习的时间时"+studytime);
		return studytime;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the study time and pauses the web view, then finishes 500 ms later; other keys
		// go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			screenListener.unregisterListener();
			sectionBean.setStudyTime(getStudyTime(webChronometer));
			sectionWebView.onPause();
			handler.postDelayed(new Runnable() {
				public void run() {
					webFinish();
				}
			}, 500);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setTitleLayout() {
		setTitleName("视频播放");
		setleftOnClickListener(R.drawable.list_icon_return,new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View arg0) {
						// 返回进度
						screenListener.unregisterListener();
						// Same steps as the back key in onKeyDown.
						sectionBean.setStudyTime(getStudyTime(webChronometer));
						sectionWebView.onPause();
						handler.postDelayed(new Runnable() {
							public void run() {
								webFinish();
							}
						}, 500);

					}

				});

	}

	@Override
	public void initWidget(Object widgetparam) {

	}
}

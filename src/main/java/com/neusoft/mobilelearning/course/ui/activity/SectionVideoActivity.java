/*
 * Plays a course section's video while a chronometer counts how long the learner has watched. The
 * section arrives as a serializable intent extra. onCreate injects views, starts playback and the
 * timer, then registers screen callbacks that pause the player when the screen goes off and
 * restart it on unlock. A player pause, the back key or the title button turns the chronometer
 * text into seconds and hands a SendProgressRunnable to the application's thread service, which
 * stores position and duration on the section and broadcasts the update. Only the exit paths pass
 * a dialog, so only they close it and finish with the section as the result.
 */
package com.neusoft.mobilelearning.course.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.ScreenListener;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.callback.SurfaceVideoCallbackInterface;
import com.neusoft.mobilelearning.course.ui.customview.SectionVideoView;
import com.neusoft.onlinelearning.R;

@ContentView(R.layout.layout_section_video)
public class SectionVideoActivity extends TitleBaseActivity {

	private SectionBean sectionBean;
	@ViewInject(R.id.sectionVideoView)
	private SectionVideoView sectionVideoView;
	@ViewInject(R.id.section_voideo_chronometer)
	private Chronometer sectionChronometer;
	private Handler handler = new Handler();
	/**
	 * Set to true when the user leaves through the back key or the title button; after that, a
	 * pause callback from the player no longer submits a save of its own.
	 */
	private boolean isStop = false;
	private long stopTime;
	private CourseStatusUpdateBean courseStatusUpdateBean;
	int flag = 0;
	// 监听灭屏和解锁广播   
	private ScreenListener screenListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        // 为了设置播放视频的时 屏幕常亮， 需要在减缓的前设置
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		
		Listener();
	}

	private void init() {

		sectionBean = (SectionBean) getIntent().getSerializableExtra(
				SectionBean.class.getName());
		// Without the extra there is nothing to play; the return stops init from touching the null
		// sectionBean after finish().
		if (null == sectionBean) {
			Toast.makeText(SectionVideoActivity.this, "视频文件不存在",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		sectionVideoView.setSection(sectionBean);
		sectionVideoView
				.setSurfaceVideoCallbackInterface(new SurfaceVideoCallbackInterface() {

					@Override
					public void onPause() {
						System.out.println("点击暂停记时间");
						stopTimer();
						if (!isStop) {
							// This save passes a null dialog, so the runnable stores progress and
							// broadcasts but does not finish the activity.
							sectionBean.setStudyTime(getStudyTime(sectionChronometer));
							OnLineLearningApplication.getThreadService().execute(new SendProgressRunnable(null));
						}
					}

					@Override
					public void start() {
						System.out.println("点击开始记时间");
						startTimer();
						
					}

				});
		sectionVideoView.start();
		startTimer();
		System.out.println("初始化开始记时间");

	}
	
	private void Listener(){
		// 监听灭屏和解锁的广播
		screenListener=new ScreenListener(SectionVideoActivity.this);
		screenListener.begin(new ScreenListener.ScreenStateListener() {
				
			@Override
			public void onUserPresent(){
				Log.e("onUserPresent", "onUserPresent");
				// 屏幕解锁,重新开始播放  
					sectionVideoView.start();	
			}
				
			@Override
			public void onScreenOn() {
				Log.e("onScreenOn", "onScreenOn");
			}
				
			@Override
			public void onScreenOff() {
				Log.e("onScreenOff", "onScreenOff");
				// 屏幕关闭,如果还在播放就暂停播放  
				if (!sectionVideoView.isPause()) {
					sectionVideoView.pause();
					}
				}
			});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled only once the player reports a positive duration. Otherwise it
		// is logged, and true is still returned, so back does nothing until the video is ready.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != sectionVideoView && sectionVideoView.getDuration() > 0) {
				screenListener.unregisterListener();
				sectionBean.setStudyTime(getStudyTime(sectionChronometer));
				isStop = true;

				CustomProgressDialog progressDialog = Utils.getProgressDialog(
						SectionVideoActivity.this, "保存学习进度...");
				progressDialog.show();
				OnLineLearningApplication.getThreadService().execute(
						new SendProgressRunnable(progressDialog));
			}else {
				Log.e("退出MP4播放Activity动作被阻拦", "sectionVideoView.getDuration() is "+sectionVideoView.getDuration());
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initWidget(Object object) {

	}

	@Override
	public void setTitleLayout() {
		setTitleName("视频播放");
		setleftOnClickListener(R.drawable.list_icon_return,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						screenListener.unregisterListener();
						sectionBean.setStudyTime(getStudyTime(sectionChronometer));
						isStop = true;

						CustomProgressDialog progressDialog = Utils
								.getProgressDialog(SectionVideoActivity.this,
										"保存学习进度...");
						progressDialog.show();

						OnLineLearningApplication.getThreadService().execute(
								new SendProgressRunnable(progressDialog));
					}
				});

	}

	private void finishActivity() {
		Intent intent = new Intent();
		intent.putExtra(SectionBean.class.getName(), sectionBean);
		// The caller receives result code 1 with the updated section, including its study time,
		// bookmark and suspend data.
		setResult(1, intent);
		finish();
	}

	/**
	 * Resetting the base to now on every start means the chronometer, and so getStudyTime,
	 * measures only the time since the latest start, not the total.
	 */
	private void startTimer() {
		sectionChronometer.setBase(SystemClock.elapsedRealtime());
		sectionChronometer.start();
	}

	private void stopTimer() {
		flag = flag + 1;
		sectionChronometer.stop();
		// This is base minus now, so it is zero or negative; with base 1000 and now 6000 it is
		// -5000 ms.
		stopTime = sectionChronometer.getBase() - SystemClock.elapsedRealtime();
	}

	private void restTimer() {
		sectionChronometer.setBase(SystemClock.elapsedRealtime());
	}

	/**
	 * Converts the chronometer text to seconds: "01:30" gives 90 and "1:02:03" gives 3723. Any
	 * other number of fields gives 0, and a non-numeric field makes Long.parseLong throw.
	 */
	private long getStudyTime(Chronometer chronometer) {
		// 这里面把chronometer的时间转为解析
		long studyTime = 0;
		String timeStr = chronometer.getText().toString();
		String[] timeStrs = timeStr.split(":");
		if (timeStrs.length == 2) {
			studyTime = Long.parseLong(timeStrs[0]) * 60
					+ Long.parseLong(timeStrs[1]);
		} else if (timeStrs.length == 3) {
			studyTime = Long.parseLong(timeStrs[0]) * 60 * 60
					+ Long.parseLong(timeStrs[1]) * 60
					+ Long.parseLong(timeStrs[2]);
		}
		System.out.println("我学习的时间时" + studyTime);
		return studyTime;
	}

	class SendProgressRunnable implements Runnable {

		private CustomProgressDialog progressDialog;

		public SendProgressRunnable(CustomProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {

			// Slot 0 of the suspend data gets position divided by duration, so 30000 ms out of
			// 120000 ms is stored as "0.25". A duration of 0 makes the double division produce NaN
			// or Infinity text.
			sectionBean.setSuspendData(0, String
					.valueOf(sectionVideoView.getCurrentPosition() * 0.001
							/ (sectionVideoView.getDuration() * 0.001)));
			sectionBean
					.setVideoTotalDuration(Utils
							.formatDuring(String
									.valueOf((sectionVideoView.getDuration() * 0.001))));
			Log.i("视频总时长",
					String.valueOf((sectionVideoView.getDuration() * 0.001)));
			
			// The bookmark is the position in seconds as decimal text, so 45000 ms becomes "45.0".
			sectionBean.setBookmark(String.valueOf(sectionVideoView
					.getCurrentPosition() * 0.001));

			// 书签数据存到sectionBean数据库
			courseStatusUpdateBean = sectionBean.save();

			// 广播通知界面更新进度
			Intent intent = new Intent(
					"com.cn.mobilelearning.course_status_update_receiver");
			// When save() returns null, a bean carrying only the course id is put in its place, so
			// the broadcast always holds a CourseStatusUpdateBean.
			if (null == courseStatusUpdateBean) {
				courseStatusUpdateBean = new CourseStatusUpdateBean(
						sectionBean.getCourseId(), null, null, null);
			}
			intent.putExtra(CourseStatusUpdateBean.class.getName(),
					courseStatusUpdateBean);
			intent.putExtra(SectionBean.class.getName(), sectionBean);
			SectionVideoActivity.this.sendBroadcast(intent);

			// The handler was created with the activity on the UI thread, so the dialog dismissal
			// and finish run there instead of on the worker. A null dialog (the pause path) skips
			// both.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
						finishActivity();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The exit paths have already unregistered, so this call can be a second unregister for
		// the same listener.
		screenListener.unregisterListener();
		sectionVideoView.stop();
		super.onDestroy();
	}

}

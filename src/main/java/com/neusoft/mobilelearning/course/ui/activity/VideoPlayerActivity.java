/*
 * Plays a local video file named by the SectionBean in the launching Intent, drawing it on a
 * SurfaceView through one MediaPlayer. Playback begins only when the surface is created:
 * SurfaceCallback calls playMedia or play, which reset and prepare the player, and PrepareListener
 * starts it and seeks to the saved position. The updateThread Runnable and updateBarHandler pass
 * messages back and forth every 500 ms to move the seek bar, and a touch on the surface toggles
 * pause and resume. On back or the title's left button, progress, bookmark and duration are
 * written into the SectionBean and saved, and the bean is returned as the activity result.
 */
package com.neusoft.mobilelearning.course.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.onlinelearning.R;

import java.io.File;

/**
 * 本地播放视频类
 */
@ContentView(R.layout.video_player)
public class VideoPlayerActivity extends TitleBaseActivity{
	@ViewInject(R.id.guide_surfaceView)
	private SurfaceView surfaceView;
	@ViewInject(R.id.guide_gobutton)
	private ImageView goView;
	@ViewInject(R.id.guide_timebar)
	private SeekBar timebar;
	/**
	 * Start or resume point in milliseconds: set from the bookmark in initData, captured in
	 * surfaceDestroyed, and cleared to 0 once surfaceCreated replays from it.
	 */
	private int position;
	/**
	 * Set when the user pauses; continueMedia resumes only while this is true.
	 */
	private boolean pause;
	private SectionBean sectionBean;
	private static final int FINSH_SUCCESS = 1;
	private MediaPlayer mediaPlayer;
	/**
	 * Set after each playMedia so the next poll reads the duration and the handler resets the seek
	 * bar maximum once.
	 */
	private boolean filechanged;
	private String filePath;
	private String path;
	private boolean finish;
	/**
	 * Keeps updateThread from being posted a second time while a polling loop is already running.
	 */
	private boolean Handlerpost;

	@SuppressLint("HandlerLeak")
	Handler updateBarHandler = new Handler() {
		// Runs on the main thread, so it may touch the seek bar. Each message re-posts the poller
		// while the player exists, which keeps the loop alive until onDestroy nulls the player.
		public void handleMessage(android.os.Message msg) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					if (filechanged) {
						// The maximum is the duration minus one, e.g. 119999 for a 120000 ms
						// video, matching the end test in updateThread.
						timebar.setMax(msg.getData().getInt("MaxPosition") - 1);
						filechanged = false;
					}
					timebar.setProgress(msg.getData().getInt("CurrentPosition"));
				}
				// 每500ms更新一次进度条
				updateBarHandler.postDelayed(updateThread, 500);
				switch (msg.what) {
				/*--自定义的几种播放完成过程--*/
				case FINSH_SUCCESS:
					// FINSH_SUCCESS arrives from SetFinshProgressThread after the bean is saved
					// and closes the activity.
					videoFinish();
					break;

				default:
					break;
				}
			}
		};
	};

	/**
	 * The poller runs on the main looper and sends the positions; the handler runs it again 500 ms
	 * later (it must not sleep on the main thread). Once the position passes the end, it
	 * stops sending and clears Handlerpost so a later playMedia can start polling again.
	 */
	Runnable updateThread = new Runnable() {
		// Both values persist between runs; MaxPosition keeps the duration read on the last run
		// where filechanged was true.
		int CurrentPosition = 0;
		int MaxPosition = 0;

		public void run() {
			Message msg = updateBarHandler.obtainMessage();
			Bundle bundle = msg.getData();

			if (mediaPlayer != null) {
				CurrentPosition = mediaPlayer.getCurrentPosition();
				bundle.putInt("CurrentPosition", CurrentPosition);
				if (filechanged) {
					MaxPosition = mediaPlayer.getDuration();
					bundle.putInt("MaxPosition", MaxPosition);
				}
				msg.setData(bundle);
				// 正在播放视频完毕
				if (CurrentPosition > (MaxPosition - 1) && CurrentPosition != 0
						&& MaxPosition != 0) {
					// Reached when the position exceeds duration minus one, e.g. 120000 > 119999.
					// Both values must be non-zero so the test cannot fire before the duration is
					// known. No message is sent, so the loop ends here.
					updateBarHandler.removeCallbacks(updateThread);
					MaxPosition = CurrentPosition = 0;
					Handlerpost = false;
				} else {
					updateBarHandler.sendMessage(msg);		//send to handle对UI进行更新
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
		videoInit();
		onListener();
	}

	/**
	 * The file path is the external storage root joined with the bean's relative path. Finished
	 * sections start at 0 and keep the seek bar enabled; other sections resume from the bookmark
	 * and have it disabled.
	 */
	private void initData() {
		sectionBean = (SectionBean) getIntent().getSerializableExtra(
				SectionBean.class.getName());
		mediaPlayer = new MediaPlayer();
		filePath = Environment.getExternalStorageDirectory()
				+ sectionBean.getFileNameWithPath();
		if (sectionBean.isFinish()){
			position=0;
		}else{
			try {
				// The bookmark is in seconds; null reads as "0.0" and unparsable text falls to 0
				// through the catch.
				double process=Double.valueOf(sectionBean.getBookmark()==null?"0.0":sectionBean.getBookmark());
				// The cast applies to process before the multiply, so "12.7" gives 12 * 1000 =
				// 12000 ms.
				position = (int) process*1000;
			} catch (Exception e) {
				position = 0;
			}
		}
		
		timebar.setEnabled(sectionBean.isFinish());
		timebar.setProgress(position);			
		// Replaced by the real duration once the handler receives MaxPosition.
		timebar.setMax(100);
	}
	

	private void videoInit() {
		surfaceView.setOnTouchListener(new TouchListener());
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT); 																	
		// Nothing plays until SurfaceCallback.surfaceCreated, since setDisplay needs the holder's
		// surface.
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		
	}



	private void onListener() {
		timebar.setOnSeekBarChangeListener(new SeekBarListener());
	}

	/**
	 * 播放多媒体文件
	 * 
	 * @param filepath
	 */
	public void playMedia(String filepath){
		if (filepath != null && !"".equals(filepath)) {
			File file = new File(filepath);
			if (file.exists()) {
				path = file.getAbsolutePath();
				if (pause) {
					goView.setVisibility(View.GONE);
				}
				play(position);
				filechanged = true;
				if(!Handlerpost)
				{
					updateBarHandler.post(updateThread);		//更新进度条
					Handlerpost = true;
				}				
			} else {
				path = null;
				Toast.makeText(VideoPlayerActivity.this, "视频文件不存在",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(VideoPlayerActivity.this, "您还没有选择文件",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any failure in reset, setDataSource, setDisplay or prepare is only printed, leaving the
	 * player unstarted.
	 */
	private void play(final int position) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the player makes both the handler and the poller stop, since each checks for
		// null.
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

	/**
	 * 播放暂停
	 */
	public void pauseMedia() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pause = true;
			goView.setVisibility(View.VISIBLE);
			timebar.setVisibility(View.VISIBLE);
		} else {
			continueMedia();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopMedia() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			mediaPlayer.stop();
			timebar.setProgress(0);
		}
	}

	/**
	 * 暂停后点播放继续播放
	 */
	private void continueMedia() {
		if (pause) {
			goView.setVisibility(View.GONE);
			timebar.setVisibility(View.GONE);
			mediaPlayer.start();
			pause = false;
		}
	}
	
	class TouchListener implements View.OnTouchListener{

		@SuppressLint("ClickableViewAccessibility") @Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consumes only ACTION_DOWN: a press while playing pauses and saves progress on a
			// background thread; otherwise it resumes.
			if(event.getAction() == MotionEvent.ACTION_DOWN){				
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					//更新进度
					if(!finish){
						SetProgressThread setProgressThread = new SetProgressThread();
						setProgressThread.start();
					}
					
					pause = true;
					goView.setVisibility(View.VISIBLE);
					timebar.setVisibility(View.VISIBLE);
				}else{
					continueMedia();
				}
				return true;
			}
			return false;
		}
	}
	
	class SetProgressThread extends Thread{

		@Override
		public void run() {
			// Subtracting 0.5 before rounding makes round act as floor for positive values:
			// progress 30000 of max 119999 gives 25.0002 − 0.5 = 24.5002, so 25 and "0.25". The
			// bookmark is in seconds, e.g. 30000 ms gives "30.0".
			long round = Math.round((float)timebar.getProgress()/(float)timebar.getMax()*100 -0.5);
			String progress = String.valueOf(round*(0.01)); 
			String bookmark = String.valueOf(mediaPlayer.getCurrentPosition()*(0.001));
			sectionBean.setSuspendData(0,progress);
			sectionBean.setVideoTotalDuration((Utils
					.formatDuring(String.valueOf(mediaPlayer.getDuration()*(0.001)))));
			sectionBean.setBookmark(bookmark);
			sectionBean.save();
			
		}
		
	}
	
	/**
	 * Saves as SetProgressThread does, then sends FINSH_SUCCESS so the main-thread handler closes
	 * the activity.
	 */
	class SetFinshProgressThread extends Thread{

		@Override
		public void run() {
			long round = Math.round((float)timebar.getProgress()/(float)timebar.getMax()*100 -0.5);
			String progress = String.valueOf(round*(0.01)); 
			String bookmark = String.valueOf(mediaPlayer.getCurrentPosition()*(0.001));
			sectionBean.setSuspendData(0,progress);
			sectionBean.setVideoTotalDuration((Utils
					.formatDuring(String.valueOf(mediaPlayer.getDuration()*(0.001)))));
			sectionBean.setBookmark(bookmark);
			sectionBean.save();
			Message msg=updateBarHandler.obtainMessage();
			msg.what=FINSH_SUCCESS;
			updateBarHandler.sendMessage(msg);
			
		}
		
	}

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		int startPosition;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			startPosition = seekBar.getProgress();
		}

		/**
		 * Progress is in milliseconds, because the handler set the maximum from the duration.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			mediaPlayer.seekTo(seekBar.getProgress());
			continueMedia();
		}
	}

	private final class PrepareListener implements MediaPlayer.OnPreparedListener {
		private int position;

		public PrepareListener(int position) {
			this.position = position;
		}

		/**
		 * Starts first, then seeks only for a positive resume point.
		 */
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();
			if (position > 0) {
				mediaPlayer.seekTo(position);
			}
		}
	}

	/**
	 * 
	 * 处理surfaceView的创建、销毁、格式改变，做播放视频开始、暂停、停止等操作
	 * 
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		// 销毁
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying() || pause) {
					// Remembers the position while playing or paused, so surfaceCreated can resume
					// from it.
					position = mediaPlayer.getCurrentPosition();
					if (mediaPlayer.isPlaying())
						mediaPlayer.pause();
					mediaPlayer.stop();
				}
			}
		}

		@Override
		// 格式改变
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Replays from the captured position only when a file path is already known, then
			// clears it. On the first creation path is still null, so playMedia runs and uses the
			// bookmark position.
			if (position > 0 && path != null) {
				play(position);
				position = 0;
			} else {
				playMedia(filePath);
			}
		}
	}

	/**
	 * Resumes only for the go button; other view ids are ignored.
	 */
	public void mediaplay(View view) {
		switch (view.getId()) {
		case R.id.guide_gobutton:
			continueMedia();
			break;
		}
	}

	private void videoFinish() {
		Intent intent = new Intent();
		intent.putExtra(SectionBean.class.getName(), sectionBean);
		// Returns FINSH_SUCCESS (1) as the result code with the updated bean.
		setResult(FINSH_SUCCESS, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and saves before closing; other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!finish){
				SetFinshProgressThread setFinshProgressThread = new SetFinshProgressThread();
				setFinshProgressThread.start();
			}else{
				videoFinish();
			}
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public void setTitleLayout() {
		setTitleName("视频播放");
		setleftOnClickListener(R.drawable.list_icon_return, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回进度
				if(!finish){
					SetFinshProgressThread setFinshProgressThread = new SetFinshProgressThread();
					setFinshProgressThread.start();
				}else{
					videoFinish();
				}
			}
		});
	}

	@Override
	public void initWidget(Object widgetparam) {
		
	}
}

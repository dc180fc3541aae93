/*
 * Plays a local video file through a MediaPlayer drawn on a SurfaceView, with a seek bar that
 * appears on touch and hides three seconds later. start() waits for the surface by setting
 * isStart, and surfaceCreated replaces the player and then starts playback. A background thread
 * reads position and duration once per second and posts them to a Handler, which moves the seek
 * bar and currentPosition. currentPosition is the shared resume point: pause, seek-bar release and
 * the handler write it, and start hands it to the prepared listener. Replacing or releasing the
 * player and reading from it are synchronized on the view, so the poll thread never reads a
 * released player.
 */
package com.neusoft.mobilelearning.course.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.neusoft.onlinelearning.R;

import java.io.File;
import java.io.IOException;

public class CustomVideoSurfaceView extends RelativeLayout implements
		SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	
	private static final String TAG = "CustomVideoSurfaceView";
	private Context context;
	private LayoutInflater layoutInflater;
	private RelativeLayout layout;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private String videoFilePath;
	/**
	 * Resume point in milliseconds, as MediaPlayer reports positions; a negative value is treated
	 * as 0 when seeking.
	 */
	private int currentPosition = 0;
	private int duration = 0;
	private int touchPosition = 0;
	/**
	 * Set when start() runs before the surface exists, so surfaceCreated can begin playback once
	 * it does.
	 */
	private boolean isStart = false;
	private boolean isSurfaceCreated = false;
	/**
	 * True from the first user drag until the thumb is released; it keeps the bar visible and
	 * stops a newly started poll thread.
	 */
	private boolean isTouchSeekBar = false;
	/**
	 * Remembers whether the player was paused during a drag, so releasing the thumb restarts only
	 * a video that was playing.
	 */
	private boolean isTouchPause = false;
	/**
	 * Volatile because stop() sets it on the UI thread while the poll thread reads it.
	 */
	private volatile boolean isStopSend = false;
	private boolean isPause = false;
	
	public CustomVideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		initWidget();
	}

	@SuppressLint("InflateParams")
	private void initWidget() {
		layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_custom_video_surface_view, null);
		addView(layout);
		surfaceView = (SurfaceView) layout.findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		// Needed on older Android versions for MediaPlayer output; newer versions set this type
		// themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		surfaceView.setOnTouchListener(this);
		seekBar = (SeekBar) layout.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		mediaPlayer = new MediaPlayer();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated()");
		isSurfaceCreated = true;
		// The player is rebuilt on each surface creation because the old one may have been stopped
		// in surfaceDestroyed.
		synchronized (this) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		// Playback resumes here only if start() was requested earlier; otherwise the view waits
		// for an explicit start().
		if (videoFilePath != null && new File(videoFilePath).exists()) {
			if (isStart) {
				start();
			}
		}
		autoControlHideSeekBar();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed()");
		// The position is saved only while playing; a paused player already had it saved by
		// pause().
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			currentPosition = mediaPlayer.getCurrentPosition();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			mediaPlayer.stop();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true, so every touch on the surface is consumed here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (R.id.surfaceView == v.getId()) {
				// pause() stores the player's position into currentPosition, so resuming after a
				// tap continues from the tap.
				touchPosition = mediaPlayer.getCurrentPosition();
				surfaceViewActionDown();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (R.id.surfaceView == v.getId()
					|| R.id.seekBar == v.getId()) {
				autoControlHideSeekBar();
				// On release, seeks to the saved resume point; a tap that paused at 42000 ms seeks
				// back to 42000.
				mediaPlayer.seekTo(currentPosition >= 0 ? currentPosition : 0);
			}
			break;
		}
		return true;
	}

	private void surfaceViewActionDown() {
		Log.i(CustomVideoSurfaceView.class.getName(), "显示进度条");
		seekBar.setVisibility(VISIBLE);
		// A tap toggles: a playing video pauses, anything else starts from currentPosition.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			pause();
		} else {
			start();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek; the handler's setProgress calls arrive with fromUser false, so
		// updates don't feed back into seeking.
		if (mediaPlayer != null && fromUser) {
			isTouchSeekBar = true;
			mediaPlayer.seekTo(progress);
			if (mediaPlayer.isPlaying()) {
				isTouchPause = false;
			} else {
				isTouchPause = true;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The released thumb position becomes the resume point; dragging to 60000 while playing
		// makes start() reload and seek to 60000.
		currentPosition = seekBar.getProgress();
		if (!isTouchPause) {
			start();
		}
		isTouchSeekBar = false;
		autoControlHideSeekBar();
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * Shows a toast and stops if the path is null or the file is missing. Otherwise it reloads the
	 * file each time (reset, setDataSource, prepare, start) and hands currentPosition to the
	 * prepared listener; player exceptions are only printed.
	 */
	public void start() {
		Log.i(TAG, "start()");
		if (videoFilePath == null) {
			Toast.makeText(context, "视频文件地址错误", Toast.LENGTH_LONG).show();
		} else if (!new File(videoFilePath).exists()) {
			Toast.makeText(context, "视频文件未找到", Toast.LENGTH_LONG).show();
		} else {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			if (!isSurfaceCreated) {
				isStart = true;
			} else {
				try {
					isPause = false;
					mediaPlayer.reset();
					mediaPlayer.setDataSource(videoFilePath);
					if (currentPosition >= 0) {
						mediaPlayer.prepare();
					}
					mediaPlayer.setOnPreparedListener(new OnSurfaceVideoPreparedListener(currentPosition));
					mediaPlayer.start();
					// Only the first successful start creates the poll thread; once it ends it is
					// not recreated, because the field stays non-null.
					if (surfaceVideoInfoThread == null) {
						surfaceVideoInfoThread = new SurfaceVideoInfoThread();
						surfaceVideoInfoThread.start();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Message code for poll updates; it is only compared against msg.what.
	 */
	private static final int UPDATE_VIDEO_INFO = 11000000;
	
	private SurfaceVideoInfoThread surfaceVideoInfoThread;
	
	private class SurfaceVideoInfoThread extends Thread {
		
		public void run() {
			// Ends at once if the user is dragging when the thread starts.
			if (null == mediaPlayer || isTouchSeekBar) {
				return ;
			}
			// The flag is checked again under the lock, so after stop() sets it no sample reaches
			// the player that stop() is releasing.
			while (!isStopSend) {
				Message message = new Message();
				message.what = UPDATE_VIDEO_INFO;
				synchronized (CustomVideoSurfaceView.this) {
					if (isStopSend) {
						break;
					}
					message.arg1 = mediaPlayer.getCurrentPosition();
					message.arg2 = mediaPlayer.getDuration();
				}
				handler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIDEO_INFO:
				// Updates are dropped while paused, so currentPosition keeps the value saved by
				// pause().
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					// For example, arg1 15000 and arg2 120000 set the resume point to 15000 and
					// put the thumb one eighth along.
					seekBar.setProgress(currentPosition = msg.arg1);
					seekBar.setMax(duration = msg.arg2);
				}
				break;
			}
		}
		
	};

	/**
	 * Each call posts another hide for 3000 ms later, and earlier hides are not cancelled; a hide
	 * is skipped only while a drag is in progress.
	 */
	private void autoControlHideSeekBar() {
		Log.i(CustomVideoSurfaceView.class.getName(), "3秒后隐藏进度条");
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!isTouchSeekBar) {
					Log.i(CustomVideoSurfaceView.class.getName(), "隐藏进度条");
					seekBar.setVisibility(GONE);
				}
			}
			
		}, 3000);
	}

	public void pause() {
		mediaPlayer.pause();
		isPause = true;
		// Uses the player's current position, which matches the touch-down position after a tap.
		currentPosition = mediaPlayer.getCurrentPosition();
	}

	/**
	 * Ends polling first, then pauses and stops. Exceptions from an invalid player state are
	 * printed, and the release still runs under the lock shared with the poll thread.
	 */
	public void stop() {
		isStopSend = true;
		try {
			pause();
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			mediaPlayer.release();
		}
	}

	public void setVideoFilePath(String videoFilePath) {
		Log.i(TAG, "setVideoFilePath()");
		this.videoFilePath = videoFilePath;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Only disables; passing false leaves the seek bar as it is.
	 */
	public void setDisabledSeekBar(boolean isDisabledSeekBar) {
		if (isDisabledSeekBar) {
			seekBar.setEnabled(false);
		}
	}
	
}

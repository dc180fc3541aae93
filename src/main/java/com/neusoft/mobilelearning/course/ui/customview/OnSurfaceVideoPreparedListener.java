/*
 * Prepared listener that seeks a MediaPlayer to a fixed resume position, with negatives clamped to
 * 0, and then starts playback.
 */
package com.neusoft.mobilelearning.course.ui.customview;

import android.media.MediaPlayer;
import android.util.Log;

public class OnSurfaceVideoPreparedListener implements MediaPlayer.OnPreparedListener {

	/**
	 * Captured at construction, so later changes to the view's position don't reach this listener.
	 */
	private int currentPosition = 0;

	public OnSurfaceVideoPreparedListener(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(currentPosition >= 0 ? currentPosition : 0);
		Log.e(OnSurfaceVideoPreparedListener.class.getName(), "[onPrepared]--->" + (currentPosition >= 0 ? currentPosition : 0));
		mediaPlayer.start();
	}

}

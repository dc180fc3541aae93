/*
 * Notified when section video playback starts and when a pause is reported.
 */
package com.neusoft.mobilelearning.course.ui.callback;

public interface SurfaceVideoCallbackInterface {

	void start();
	
	void onPause();
	
}

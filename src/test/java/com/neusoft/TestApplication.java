package com.neusoft;

import android.os.Environment;

import com.neusoft.learning.base.OnLineLearningApplication;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app under test on a device whose SD card is mounted, as the app expects: its config file
 * and downloads live there.
 */
public class TestApplication extends OnLineLearningApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}

/*
 * Crashes a worker thread under the app's own uncaught-exception handler, with a security manager
 * catching the process exit, then follows the error screen to its restart button. NoExit records
 * the exit status and throws instead of exiting. It is installed only while the worker runs.
 */
package com.neusoft.mobilelearning.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.neusoft.AppTestBase;
import com.neusoft.learning.base.error.ErrorActivity;
import com.neusoft.learning.base.error.UncaughtHandler;
import com.neusoft.mobilelearning.home.ui.activity.MainActivity;
import com.neusoft.onlinelearning.R;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Crash handler: report to analytics, ErrorActivity, process exit (blocked here). */
public class CrashHandlerTest extends AppTestBase {

	/** Blocks System.exit so the test JVM lives on, and remembers the status. */
	private static class NoExit extends SecurityManager {
		Integer status;

		/**
		 * Left empty so every other permission check passes, including the one for removing this
		 * manager again.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// Recorded before throwing, so the test can still read the requested status after the
			// exit is refused.
			this.status = status;
			throw new SecurityException("exit blocked by test");
		}
	}

	@SuppressWarnings("removal")
	@Test
	public void uncaughtExceptionReportsAndShowsErrorScreen() throws Exception {
		start();
		final RuntimeException crash = new RuntimeException("boom");
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw crash;
			}
		});
		NoExit noExit = new NoExit();
		// Replaces the handler that AppTestBase installs to collect background errors, so this
		// crash goes to the app's handler instead.
		Thread.setDefaultUncaughtExceptionHandler(UncaughtHandler.getInstance());
		System.setSecurityManager(noExit);
		try {
			worker.start();
			worker.join(10000);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), noExit.status);

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
		// The crash must reach the analytics log as the very same Throwable instance.
		assertTrue(logs.toString(), !logs.isEmpty() && logs.get(logs.size() - 1).throwable == crash);

		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
		ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
		assertTrue(texts(error.getWindow().getDecorView()).contains("很抱歉，程序出现异常，需要重新启动。"));

		Button restart = (Button) error.findViewById(R.id.error_restart);
		restart.performClick();
		// The restart button goes back to the launcher activity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(error).getNextStartedActivity().getComponent().getClassName());
	}
}

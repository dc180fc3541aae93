package com.neusoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.home.ui.activity.MainActivity;
import com.neusoft.onlinelearning.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import learningserver.LearningServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the learning server stand-in on port 80 (app.customer.example points
 * here through the JVM hosts file), reset to its data file before each test, and the app's
 * process-wide state cleared, as after a fresh start.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	protected static LearningServer server;

	/** 后台线程中未捕获的异常，测试结束时报告 */
	private final List<Throwable> backgroundErrors = new ArrayList<Throwable>();

	@Before
	public void setUpApp() throws Exception {
		server = LearningServer.start(80);
		server.reset();
		OnLineLearningApplication.setUser(null);
		OnLineLearningApplication.setLocal(false);
		OnLineLearningApplication.getHttpClient().close();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				backgroundErrors.add(e);
			}
		});
	}

	@After
	public void checkBackground() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (!backgroundErrors.isEmpty()) {
			throw new AssertionError("background thread failed", backgroundErrors.get(0));
		}
	}

	/** Runs the main looper, with its clock following real time, until cond holds (15 s at most). */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity that from starts, checks its class and builds it with that intent. */
	protected static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The start: MainActivity's update check, then the login screen. */
	protected static LoginActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return next(main, LoginActivity.class);
	}

	/** Online login from the start, as the user types it; returns the home screen. */
	protected static HomeActivity login(String userName, String password) throws Exception {
		LoginActivity login = start();
		((EditText) login.findViewById(R.id.login_user)).setText(userName);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return next(login, HomeActivity.class);
	}

	/** Waits for a toast with that text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Every visible text under view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}

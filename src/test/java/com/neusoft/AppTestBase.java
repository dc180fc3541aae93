package com.neusoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.home.ui.activity.MainActivity;
import com.neusoft.onlinelearning.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import learningserver.LearningServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
		return login(start(), userName, password);
	}

	/** Types the user and password on that login screen and logs in; returns the home screen. */
	protected static HomeActivity login(LoginActivity login, String userName, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_user)).setText(userName);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return next(login, HomeActivity.class);
	}

	/** Waits out the app's double-click guards (Utils 800 ms, BaseOnClickListener 1000 ms; both read the wall clock). */
	protected static void later() throws InterruptedException {
		Thread.sleep(1100);
	}

	/** Clicks the view once the double-click guards let a click through. */
	protected static void tap(View view) throws InterruptedException {
		later();
		view.performClick();
	}

	/** Clicks the list's row at that position. */
	protected static void tapRow(ListView view, int position) {
		view.performItemClick(view.getChildAt(position), position, position);
	}

	/** Waits until the list is shown with n rows, all laid out. */
	protected static ListView rows(Activity activity, int id, final int n) throws Exception {
		final ListView view = (ListView) activity.findViewById(id);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isShown() && view.getAdapter() != null && view.getAdapter().getCount() == n
						&& view.getChildCount() == n;
			}
		});
		return view;
	}

	/** Waits until the activity's view with that id is shown. */
	protected static void waitShown(final Activity activity, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = activity.findViewById(id);
				return view != null && view.isShown();
			}
		});
	}

	/** Waits until no (loading) dialog shows. */
	protected static void waitLoaded() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Waits for a showing dialog holding a view with that id; returns it. */
	protected static Dialog dialogWith(final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The content of the latest PopupWindow. */
	protected static View popupWindow() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** The view last added to the activity's window manager (a popup drawn as its own window), laid out. */
	protected static View topWindow(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	/** Home title → the personal popup, once its statistics and the user's photo have arrived. */
	protected static View openPopup(HomeActivity home) throws Exception {
		home.findViewById(R.id.title_left).performClick();
		final View popup = popupWindow();
		final ImageView pic = (ImageView) popup.findViewById(R.id.my_popupwindow_pic);
		final Drawable defaultPicture = pic.getDrawable();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) popup.findViewById(R.id.elective_number_app_tx)).length() > 0
						&& pic.getDrawable() != defaultPicture;
			}
		});
		return popup;
	}

	/** Home → course icon → my courses, loaded. */
	protected static MyCourseActivity openCourses(HomeActivity home) throws Exception {
		later();
		home.findViewById(R.id.homeCourseIconView).performClick();
		MyCourseActivity list = next(home, MyCourseActivity.class);
		waitLoaded();
		return list;
	}

	/** The course of that name in my courses, its row clicked if click. */
	protected static CourseBean courseRow(MyCourseActivity list, String name, boolean click) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.my_course_listview);
		ListAdapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CourseBean && name.equals(((CourseBean) adapter.getItem(i)).getName())) {
				if (click) {
					later();
					view.performItemClick(null, i, adapter.getItemId(i));
				}
				return (CourseBean) adapter.getItem(i);
			}
		}
		throw new AssertionError("no course " + name);
	}

	/** A top-level section of the stand-in's state as JSON text. */
	protected static String state(String key) throws Exception {
		synchronized (server) {
			return server.data().get(key).toString();
		}
	}

	/** Replaces a top-level list section of the stand-in's state. */
	protected static void state(String key, String json) throws Exception {
		JSONArray array = new JSONArray(json);
		synchronized (server) {
			server.data().put(key, array);
		}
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

	/** The text of the activity's TextView with that id. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first TextView under root, depth first, whose text contains text, or null. */
	protected static View byText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = byText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of that class under root (root included), depth first, or null. */
	protected static <T extends View> T byClass(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = byClass(((ViewGroup) root).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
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

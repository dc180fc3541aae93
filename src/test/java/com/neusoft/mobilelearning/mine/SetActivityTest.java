package com.neusoft.mobilelearning.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.mine.bean.SettingFactory;
import com.neusoft.mobilelearning.mine.db.SettingDB;
import com.neusoft.mobilelearning.mine.ui.activity.SetActivity;
import com.neusoft.onlinelearning.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Settings, opened from the personal popup's my_set. */
public class SetActivityTest extends AppTestBase {

	@Test
	public void wifiOnlyKeptVersionShownLogoutThenLoginAgain() throws Exception {
		// a fresh process: the factory's bean (and the database it writes to) from an earlier test is gone
		ReflectionHelpers.setStaticField(SettingFactory.class, "settingBean", null);
		HomeActivity home = login("zhangsan", "zs123456");
		ShadowActivity.IntentForResult request = openSettings(home);
		final SetActivity set = Robolectric.buildActivity(SetActivity.class, request.intent).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1.0".equals(((TextView) set.findViewById(R.id.set_versions)).getText().toString());
			}
		});
		CheckBox box = (CheckBox) set.findViewById(R.id.set_net_checkbox);
		boolean wifiOnly = !box.isChecked();
		box.performClick();
		// the stored row, read back through the ORM, which builds SettingBean with its constructor:
		// that must not query again (the ORM swallows the recursion's StackOverflowError and prints it)
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			assertEquals(wifiOnly, new SettingDB().getSettingBean().isOnlyWifi());
		} finally {
			System.setErr(err);
		}
		assertFalse(printed.toString().contains("StackOverflowError"));
		set.findViewById(R.id.title_left).performClick();
		shadowOf(home).receiveResult(request.intent, shadowOf(set).getResultCode(), null);
		assertFalse(home.isFinishing());

		request = openSettings(home);
		SetActivity again = Robolectric.buildActivity(SetActivity.class, request.intent).setup().get();
		assertEquals(wifiOnly, ((CheckBox) again.findViewById(R.id.set_net_checkbox)).isChecked());

		// logout: back to the login screen, home closed, the user gone
		again.findViewById(R.id.set_quite_relate).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(home.isFinishing());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return OnLineLearningApplication.getUser_2() == null;
			}
		});
		// both the settings screen and home (its result) start the login screen
		LoginActivity login = next(home, LoginActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		login(login, "lisi", "ls123456");
		assertEquals("李四", OnLineLearningApplication.getUser_2().getName());
		// lisi has settings of his own
		assertFalse(((CheckBox) Robolectric.buildActivity(SetActivity.class).setup().get()
				.findViewById(R.id.set_net_checkbox)).isChecked());
	}

	/** Opens the popup, lets its statistics and photo arrive, then its settings entry. */
	private static ShadowActivity.IntentForResult openSettings(HomeActivity home) throws Exception {
		openPopup(home).findViewById(R.id.my_set).performClick();
		shadowOf(home).getNextStartedActivity();
		return shadowOf(home).getNextStartedActivityForResult();
	}
}

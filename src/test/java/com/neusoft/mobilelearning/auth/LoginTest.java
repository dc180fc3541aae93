/*
 * Drives LoginActivity through empty, wrong and right credentials, through the verification code
 * that appears after repeated failures, and through an offline login against stored data. Each
 * test keeps its screen in the login field so that the @After hook can stop it.
 */
package com.neusoft.mobilelearning.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;

import com.neusoft.AppTestBase;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.onlinelearning.R;

import java.lang.reflect.Field;

import learningserver.LearningServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Online and offline login on LoginActivity, against the stand-in. */
public class LoginTest extends AppTestBase {

	private LoginActivity login;

	/** The login screen leaves as on a device (onStop), which resets its static failure count for later tests. */
	@After
	public void leaveLogin() {
		if (login != null) {
			new Instrumentation().callActivityOnStop(login);
		}
	}

	private void type(String user, String password) {
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
	}

	/**
	 * Toasts are cleared first because showedToast also matches earlier toasts, and the previous
	 * failure's message would end the wait at once.
	 */
	private void failOnce() throws Exception {
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("用户名或密码错误!");
	}

	@Test
	public void onlineLoginRefusesEmptyAndWrongThenOpensHome() throws Exception {
		login = start();
		type("zhangsan", "");
		login.findViewById(R.id.login_btn).performClick();
		// Asserted without waiting: an empty field is refused on the spot, before any request is
		// made.
		assertTrue(ShadowToast.showedToast("账号或密码不能为空"));

		type("zhangsan", "wrong");
		failOnce();
		assertNull(OnLineLearningApplication.getUser_2());

		type("zhangsan", "zs123456");
		login.findViewById(R.id.login_btn).performClick();
		next(login, HomeActivity.class);
		assertEquals("张三", OnLineLearningApplication.getUser_2().getName());
		assertTrue(OnLineLearningApplication.getUser_2().isMonitor());
		assertFalse(OnLineLearningApplication.isLocal());
		// the stored user keeps only the password's MD5
		Field plain = UserBean.class.getDeclaredField("savePassword");
		plain.setAccessible(true);
		assertNull(plain.get(new UserBean(true)));
	}

	/** The code shows once the failure count passes five; a wrong code shakes its field, the right one logs in. */
	@Test
	public void verificationCodeAfterFiveFailures() throws Exception {
		login = start();
		View codeRow = login.findViewById(R.id.verification_code);
		type("lisi", "wrong");
		// The same wrong password is sent four times, and the code row stays hidden until the
		// fifth failure.
		for (int i = 0; i < 4; i++) {
			failOnce();
		}
		assertEquals(View.GONE, codeRow.getVisibility());
		failOnce();
		assertEquals(View.VISIBLE, codeRow.getVisibility());

		// what the CheckView draws
		Field f = LoginActivity.class.getDeclaredField("checkNum");
		f.setAccessible(true);
		// The static field holds the code's digits; a null receiver reads it.
		int[] code = (int[]) f.get(null);
		StringBuilder right = new StringBuilder();
		StringBuilder wrong = new StringBuilder();
		for (int d : code) {
			right.append(d);
			// Each digit moves up by one, with 9 wrapping to 0, so every position is wrong: a code
			// of 3, 7, 9 gives right 379 and wrong 480.
			wrong.append((d + 1) % 10);
		}
		EditText codeField = (EditText) login.findViewById(R.id.checkTest);
		type("lisi", "ls123456");
		codeField.setText(wrong);
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		// With the right password but a wrong code, the login is refused and the code field gets
		// an animation.
		assertNotNull(codeField.getAnimation());

		codeField.setText(right);
		login.findViewById(R.id.login_btn).performClick();
		next(login, HomeActivity.class);
		assertEquals("李四", OnLineLearningApplication.getUser_2().getName());
	}

	/** After an online login stored lisi, the offline choice checks the stored password, without the server. */
	@Test
	public void offlineLoginUsesStoredUser() throws Exception {
		// An online login runs first so that lisi and his password are stored on the device; the
		// server is then stopped.
		login("lisi", "ls123456");
		OnLineLearningApplication.setUser(null);
		server.stop();
		try {
			login = start();
			assertEquals("lisi", ((EditText) login.findViewById(R.id.login_user)).getText().toString());
			login.findViewById(R.id.login_offline).performClick();
			assertTrue(OnLineLearningApplication.isLocal());

			type("lisi", "wrong");
			failOnce();
			assertNull(OnLineLearningApplication.getUser_2());

			type("lisi", "ls123456");
			login.findViewById(R.id.login_btn).performClick();
			next(login, HomeActivity.class);
			assertEquals("2600084", OnLineLearningApplication.getUser_2().getUserId());
			assertTrue(OnLineLearningApplication.isLocal());
		} finally {
			// Restarted in finally, even after a failed assertion, so the static server field
			// refers to a running server again.
			server = LearningServer.start(80);
		}
	}
}

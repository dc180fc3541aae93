/*
 * Launches MainActivity and checks what its update check does. With no newer package, the app
 * reaches the login screen without any alert. With the installed versionCode forced to 0, it shows
 * the update dialog instead. The positive button's download then fails with a toast and starts
 * nothing, while the negative button on a second launch finishes the activity. waitDialog polls
 * for a showing alert and can skip one already seen.
 */
package com.neusoft.mobilelearning.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.home.ui.activity.MainActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and the update check, from the launcher MainActivity. */
public class StartUpdateTest extends AppTestBase {

	@Test
	public void noNewerPackageOpensLoginScreen() throws Exception {
		final LoginActivity login = start();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The version label is filled in after the screen opens, so the test waits for it
				// before reading the texts.
				return ((TextView) login.findViewById(R.id.version_name)).getText().toString().startsWith("外网");
			}
		});
		List<String> texts = texts(login.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("在线登录", "离线登录", "登录", "外网 版本 1.0")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** An older app (versionCode 0) than the server's package: the dialog; 更新 fetches the unsigned archive, refused. */
	@SuppressWarnings("deprecation")
	@Test
	public void newerPackageDialogUnsignedArchiveRefusedCancelCloses() throws Exception {
		// Lowering the installed package's versionCode makes the server's package look newer.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = waitDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("修复已知问题，优化课程学习体验。"));

		File apk = new File(Environment.getExternalStorageDirectory(), "MobileStudy/download/app/update.apk");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("下载更新包失败");
		// The refused archive leaves no file behind, no activity is started, and MainActivity
		// stays open.
		assertFalse(apk.exists());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		// 取消 closes the app without opening login
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AlertDialog first = dialog;
		// The first dialog can still be the latest one, so it is skipped until the new launch
		// shows its own.
		dialog = waitDialog(first);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the work queued on the main looper before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static AlertDialog waitDialog(final AlertDialog... not) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && (not.length == 0 || d != not[0]);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}

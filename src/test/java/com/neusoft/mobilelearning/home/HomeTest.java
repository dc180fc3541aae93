/*
 * Robolectric tests that log in through the shared base class, then click home-screen icons and
 * popup entries and check the intents recorded by the activity's shadow. The avatar tests answer
 * the app's requests through receiveResult and poll with waitFor until the upload shows its
 * effects. Several tests rely on state the application keeps statically, such as the current user
 * and the local-mode flag. They also rely on the server run by the base class, which one test
 * stops partway through.
 */
package com.neusoft.mobilelearning.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExamListActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExamScoreActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.home.ui.customview.RoundProgressBar;
import com.neusoft.mobilelearning.mine.ui.activity.MyCollectionActivity;
import com.neusoft.mobilelearning.mine.ui.activity.MyDownloadActivity;
import com.neusoft.mobilelearning.mine.ui.activity.SetActivity;
import com.neusoft.mobilelearning.questionnaire.ui.activity.QuestionnaireActivity;
import com.neusoft.mobilelearning.rushcourse.ui.activity.RushCourseActivity;
import com.neusoft.mobilelearning.sign.ui.activity.SignActivity;
import com.neusoft.mobilelearning.train.ui.activity.TrainActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Home screen, personal popup and avatar change. */
public class HomeTest extends AppTestBase {

	/** Each icon opens its module; the monitor sees the sign icon. */
	@Test
	public void iconsOpenTheirModules() throws Exception {
		// Each assertOpens consumes the next started intent, so icons are clicked one at a time;
		// the two exam icons differ only in the examType extra, "1" versus "2", while every other
		// screen must get none.
		HomeActivity home = login("zhangsan", "zs123456");
		assertOpens(home, R.id.homeCourseIconView, MyCourseActivity.class, null);
		assertOpens(home, R.id.homeGroupTextIconView, ExamListActivity.class, "1");
		assertOpens(home, R.id.homeCompanyTextIconView, ExamListActivity.class, "2");
		assertOpens(home, R.id.homeSurveyIconView, QuestionnaireActivity.class, null);
		assertOpens(home, R.id.homeSignIconView, SignActivity.class, null);
		assertOpens(home, R.id.homeRushCourseIconView, RushCourseActivity.class, null);
		assertOpens(home, R.id.homeTrainIconView, TrainActivity.class, null);
		assertEquals(Arrays.asList("签到"), texts(home.findViewById(R.id.homeSignIconView)));
	}

	/** No sign icon for others; in local mode online-only modules refuse, the course opens. */
	@Test
	public void localModeRefusesOnlineModules() throws Exception {
		HomeActivity home = login("lisi", "ls123456");
		assertTrue(texts(home.findViewById(R.id.homeSignIconView)).isEmpty());

		// A fresh login screen picks the offline option before the login button, so the home
		// screen that follows runs in local mode.
		LoginActivity login = start();
		login.findViewById(R.id.login_offline).performClick();
		login.findViewById(R.id.login_btn).performClick();
		home = next(login, HomeActivity.class);
		assertTrue(OnLineLearningApplication.isLocal());
		for (int id : new int[] { R.id.homeGroupTextIconView, R.id.homeSurveyIconView, R.id.homeTrainIconView }) {
			// Reset before each click so the latest toast can only come from this icon; a null
			// next intent shows nothing was started.
			ShadowToast.reset();
			home.findViewById(id).performClick();
			assertEquals("请切换到在线登录后使用本功能!", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		}
		assertOpens(home, R.id.homeCourseIconView, MyCourseActivity.class, null);
	}

	/** The first back asks again, the second ends the app. */
	@Test
	public void backTwiceExits() throws Exception {
		HomeActivity home = login("lisi", "ls123456");
		// The first back press only shows the prompt and leaves the activity running.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// This manager permits every other check but throws on exit, turning the app's System.exit
		// into a catchable exception so the test process survives; the message carries the status,
		// which must be 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
		// The current user is cleared after the exit, not during it, hence the polling.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return OnLineLearningApplication.getUser_2() == null;
			}
		});
	}

	/** Name, photo, statistics from the user's courses, and every entry's screen. */
	@Test
	public void popupShowsUserAndStatistics() throws Exception {
		// electives of zhangsan: two for the phone (one finished), one for the PC (finished); one required
		state("courses", "[{courseId:'c1',accessType:1,mobile:true,users:{'2600083':{userStatus:4}}},"
				+ "{courseId:'c2',accessType:1,mobile:true,users:{'2600083':{userStatus:1}}},"
				+ "{courseId:'c3',accessType:1,mobile:false,users:{'2600083':{userStatus:4}}},"
				+ "{courseId:'c4',accessType:0,mobile:true,users:{'2600083':{userStatus:4}}}]");
		HomeActivity home = login("zhangsan", "zs123456");
		View popup = openPopup(home);
		assertEquals("张三", ((TextView) popup.findViewById(R.id.my_popupwindow_name)).getText().toString());
		// Traced from the data above: three entries have accessType 1, so the ring's max is 3, and
		// two of those (c1, c3) have userStatus 4, giving progress 2. Of the two with mobile true,
		// only c1 is finished, giving "1/2" and a bar max of 2. c4, with accessType 0, counts
		// nowhere.
		assertEquals("1/2", ((TextView) popup.findViewById(R.id.elective_number_app_tx)).getText().toString());
		RoundProgressBar ring = (RoundProgressBar) popup.findViewById(R.id.elective_round_progressbar);
		assertEquals(2, ring.getProgress());
		assertEquals(3, ring.getMax());
		assertEquals(2, ((ProgressBar) popup.findViewById(R.id.elective_number_app_pr)).getMax());

		// Each entry reopens the popup, because assertEntry expects a click to close it; settings
		// alone are started for a result.
		assertEntry(home, R.id.my_download, MyDownloadActivity.class);
		assertEntry(home, R.id.my_score, ExamScoreActivity.class);
		assertEntry(home, R.id.my_collection, MyCollectionActivity.class);
		openPopup(home).findViewById(R.id.my_set).performClick();
		ShadowActivity.IntentForResult set = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SetActivity.class.getName(), set.intent.getComponent().getClassName());
	}

	/** Avatar → album → picture uploaded, shown and kept under headImg; then the camera. */
	@Test
	public void avatarFromAlbumAndCameraIsUploaded() throws Exception {
		HomeActivity home = login("lisi", "ls123456");
		ImageView pic = (ImageView) openPopup(home).findViewById(R.id.my_popupwindow_pic);

		File picked = new File(app().getCacheDir(), "picked.png");
		writePng(picked, Color.RED);
		ShadowActivity.IntentForResult pick = chooseAvatar(home, pic, R.id.photoalbum);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Intent data = new Intent().setData(Uri.fromFile(picked));
		assertUploaded(home, pic, pick.intent, data);

		// the camera writes its picture where the capture intent says
		ShadowActivity.IntentForResult capture = chooseAvatar(home, pic, R.id.photograph);
		// The capture request's EXTRA_OUTPUT decides where the blue picture is written, so the app
		// reads back this file, and the result is answered with no data.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(output.getPath()), Color.BLUE);
		assertUploaded(home, pic, capture.intent, null);

		// without the server the next upload fails, whatever the last one gave
		server.stop();
		server = null;
		// The red album answer is reused; with the server stopped, the failure toast is expected.
		shadowOf(home).receiveResult(chooseAvatar(home, pic, R.id.photoalbum).intent, Activity.RESULT_OK, data);
		waitForToast("上传失败");
	}

	/** A picture that can't be read, or none handed back, fails the upload and closes its dialog. */
	@Test
	public void unreadableAlbumPictureFailsTheUpload() throws Exception {
		HomeActivity home = login("lisi", "ls123456");
		ImageView pic = (ImageView) openPopup(home).findViewById(R.id.my_popupwindow_pic);
		// One answer names a file that was never written, the other carries no data at all.
		Intent[] answers = { new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "missing.png"))),
				new Intent() };
		for (Intent data : answers) {
			ShadowToast.reset();
			shadowOf(home).receiveResult(chooseAvatar(home, pic, R.id.photoalbum).intent, Activity.RESULT_OK, data);
			waitForToast("上传失败");
			// Lets the upload's dialog close before the next round opens the chooser.
			waitLoaded();
		}
	}

	/**
	 * Clicking the photo opens a chooser popup whose three texts are checked before the given item
	 * is clicked; the request then started for a result is returned so its intent can be answered.
	 */
	private static ShadowActivity.IntentForResult chooseAvatar(HomeActivity home, ImageView pic, int item) {
		pic.performClick();
		View chooser = popupWindow();
		assertEquals(Arrays.asList("拍照", "从相册中选择", "取消"), texts(chooser));
		chooser.findViewById(item).performClick();
		return shadowOf(home).getNextStartedActivityForResult();
	}

	/** Hands the picture back; the server then serves the uploaded file as the photo, kept locally too. */
	private static void assertUploaded(HomeActivity home, final ImageView pic, Intent request, Intent data)
			throws Exception {
		// The old URL and drawable are captured so the wait and the final check can tell this
		// upload from an earlier one.
		final String oldUrl = OnLineLearningApplication.getUser_2().getPhotoUrl();
		final Drawable before = pic.getDrawable();
		final File kept = new File(Environment.getExternalStorageDirectory() + OnLineLearningApplication.getAvatarPath()
				+ "2600084/headImg.png");
		// Deleted so the wait only succeeds once this upload has written the kept copy again; the
		// drawable is compared by identity.
		kept.delete();
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, data);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return kept.isFile() && pic.getDrawable() != before;
			}
		});
		String url = OnLineLearningApplication.getUser_2().getPhotoUrl();
		assertNotEquals(oldUrl, url);
		// The bytes stored under pic/headImg.png must equal what the new photo URL serves.
		byte[] uploaded = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "pic/headImg.png").toPath());
		InputStream in = new URL(url).openStream();
		assertTrue(Arrays.equals(uploaded, in.readAllBytes()));
		in.close();
	}

	/**
	 * Writes a solid 40 by 30 picture of the given colour; the quality argument has no effect on
	 * lossless PNG.
	 */
	private static void writePng(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void assertEntry(HomeActivity home, int entry, Class<?> screen) throws Exception {
		openPopup(home).findViewById(entry).performClick();
		assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
	}

	private static void assertOpens(HomeActivity home, int icon, Class<?> screen, String examType) {
		home.findViewById(icon).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(examType, intent.getStringExtra("examType"));
	}
}

/*
 * Takes a course's sections from the details screen through downloading, video playback and an
 * HTML page, then checks the progress shown in the list and the progress the server stored. The
 * details activity is kept in a field that sectionRow and progress read. The player activities are
 * built from the intents the details screen started for result, and back() hands their results to
 * the section list fragment directly. Polling helpers wait on real time, the main looper and the
 * background downloads, since each step finishes off the test thread.
 */
package com.neusoft.mobilelearning.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.learning.view.CustomDownloadDialog;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.course.ui.activity.SectionVideoActivity;
import com.neusoft.mobilelearning.course.ui.activity.VideoPlayerActivity;
import com.neusoft.mobilelearning.course.ui.activity.WebViewActivity;
import com.neusoft.mobilelearning.course.ui.customview.SectionWebView;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.concurrent.Callable;

import learningserver.LearningServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sections: download, play a video and an HTML section, progress saved and shown. */
@Config(qualifiers = "w360dp-h800dp")
public class StudyTest extends AppTestBase {

	private CourseDetailsActivity details;

	/**
	 * Adds 1 because child 0 of the list is a header row.
	 */
	private View sectionRow(int i) {
		return ((ListView) details.findViewById(R.id.content_fragment_listview)).getChildAt(i + 1);
	}

	/** The row's progress text once the list has redrawn with something other than 0%. */
	private String progress(final int i) throws Exception {
		// The row shows 0% until the returned result redraws the list, so the test waits for any
		// other value; a section whose progress stays at 0% keeps it waiting.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"0%".equals(((TextView) sectionRow(i).findViewById(R.id.content_list_item_schedule)).getText().toString());
			}
		});
		return ((TextView) sectionRow(i).findViewById(R.id.content_list_item_schedule)).getText().toString();
	}

	/**
	 * Accepts the off-Wi-Fi prompt, then runs the work the click posted to the main looper.
	 */
	private static void confirmOffWifi() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(long ms) throws Exception {
		// Waits on wall-clock time, not the looper, so the player's timers and threads get real
		// time to run.
		final long until = System.currentTimeMillis() + ms;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
	}

	/** Hands the finished player's result to the section list fragment that started it. */
	private void back(IntentForResult request, Activity player) {
		// Calls onActivityResult on the fragment in course_details_frame with the request code
		// from the original start and the player's result code and intent.
		details.getFragmentManager().findFragmentById(R.id.course_details_frame)
				.onActivityResult(request.requestCode, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
	}

	/** The section's progress as the stand-in now returns it in the course list. */
	private static String stored(HomeActivity home, int i) throws Exception {
		// Reopens the course list without opening the course and reads section i of the first
		// courseware as the server now returns it.
		CourseBean course = courseRow(openCourses(home), "移动应用开发", false);
		return course.getCourseWareListBean().getCourseWareList().get(0).getSectionListBean().getSectionList().get(i).getProcess();
	}

	@Test
	public void downloadPlayAndSaveProgress() throws Exception {
		HomeActivity home = login("zhangsan", "zs123456");
		MyCourseActivity list = openCourses(home);
		courseRow(list, "移动应用开发", true);
		details = next(list, CourseDetailsActivity.class);
		waitLoaded();

		// a download stopped from its progress dialog leaves no file and offers the download again
		final String file = Environment.getExternalStorageDirectory() + ((SectionBean) ((ListView) details
				.findViewById(R.id.content_fragment_listview)).getItemAtPosition(1)).getFileNameWithPath();
		sectionRow(0).findViewById(R.id.content_list_item_download_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs one main-thread task at a time until the download progress dialog is the newest
		// dialog.
		while (!(ShadowDialog.getLatestDialog() instanceof CustomDownloadDialog)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Gives the download a moment to start, so closing the dialog stops a download that is
		// running.
		Thread.sleep(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvClose).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !new File(file).exists() && sectionRow(0).findViewById(R.id.content_list_item_download_btn).isShown();
			}
		});
		assertFalse(sectionRow(0).findViewById(R.id.content_list_item_play).isShown());

		// video: download first (off Wi-Fi the app asks), then play
		sectionRow(0).findViewById(R.id.content_list_item_download_btn).performClick();
		confirmOffWifi();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sectionRow(0).findViewById(R.id.content_list_item_play).isShown();
			}
		});
		sectionRow(0).findViewById(R.id.content_list_item_play).performClick();
		// Play starts the player for result; the captured request supplies both the intent used to
		// build it and the request code given back later.
		IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
		assertTrue(new File(file).isFile());
		// MediaInfo(4000, 0) gives the local file a 4000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(4000, 0));
		final SectionVideoActivity player = Robolectric.buildActivity(SectionVideoActivity.class, request.intent).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
		// Calls every surfaceCreated callback on the fake holder, standing in for the surface that
		// a device would create.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// About 2.5 s of the 4 s clip play before the back key leaves the player.
		idle(2500);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return player.isFinishing();
			}
		});
		back(request, player);
		String shown = progress(0);
		// The pattern takes 1% to 99%, so a progress never saved (0%) or a full 100% both fail.
		assertTrue(shown, shown.matches("[1-9][0-9]?%"));

		// HTML: played online; the page's script reports the position through SectionCtrl
		sectionRow(1).findViewById(R.id.content_list_item_play).performClick();
		confirmOffWifi();
		request = shadowOf(details).getNextStartedActivityForResult();
		final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, request.intent).setup().get();
		SectionWebView page = SectionWebView.getInstance(web);
		((SectionWebView.SectionCtrlJs) shadowOf(page).getJavascriptInterface("SectionCtrl")).saveProgress(0, 30, 60);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return web.isFinishing();
			}
		});
		back(request, web);
		assertEquals("50%", progress(1));

		// The stored text is cut to a whole number, so a stored 62.37 would have to match a row
		// showing 62%.
		assertEquals(shown, ((int) Float.parseFloat(stored(home, 0))) + "%");
		assertEquals("50.00", stored(home, 1));
	}

	/** VideoPlayerActivity plays the section it is started with and saves the progress when left. */
	@Test
	public void videoPlayerSavesProgress() throws Exception {
		// The first section of the first courseware of that course, read from the list.
		SectionBean video = courseRow(openCourses(login("zhangsan", "zs123456")), "移动应用开发", false).getCourseWareListBean()
				.getCourseWareList().get(0).getSectionListBean().getSectionList().get(0);
		File file = new File(Environment.getExternalStorageDirectory() + video.getFileNameWithPath());
		// An empty file is put where a download would have saved the section, so the player finds
		// a local file to open.
		file.getParentFile().mkdirs();
		file.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		// A one-element array lets the anonymous listener pass out the shadow of the player
		// created inside the activity.
		final ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				media[0] = shadow;
			}
		});
		final VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent().putExtra(SectionBean.class.getName(), video)).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.guide_surfaceView);
		// Only the first registered surface callback is called here.
		shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(surface.getHolder());
		// on a device the prepared event reaches the listener set after prepare() through the looper
		media[0].invokePreparedListener();
		// Two seconds of the 4000 ms clip are about half of it, above the process threshold of 30
		// checked below.
		idle(2000);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return player.isFinishing();
			}
		});
		// The server's data is read while holding its monitor, so the read does not interleave
		// with other code that locks the same object.
		synchronized (server) {
			// Reads one user's saved entry for one section of course 1006 from the server's course
			// list.
			JSONObject stored = LearningServer.find(server.list("courses"), "courseId", "1006").getJSONObject("users")
					.getJSONObject("2600083").getJSONObject("sections").getJSONObject("100601");
			assertTrue(stored.toString(), Float.parseFloat(stored.getString("process")) > 30);
			assertTrue(stored.toString(), Float.parseFloat(stored.getString("bookmark")) > 1.5);
		}
	}
}

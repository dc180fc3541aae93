package com.neusoft.mobilelearning.course;

import static com.neusoft.mobilelearning.course.CourseDetailsTest.openList;
import static com.neusoft.mobilelearning.course.CourseDetailsTest.row;
import static com.neusoft.mobilelearning.course.CourseDetailsTest.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.course.ui.activity.SectionVideoActivity;
import com.neusoft.mobilelearning.course.ui.activity.WebViewActivity;
import com.neusoft.mobilelearning.course.ui.customview.SectionWebView;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sections (issue 5, job 5): download, play a video and an HTML section, progress saved and shown. */
@Config(qualifiers = "w360dp-h800dp")
public class StudyTest extends AppTestBase {

	private CourseDetailsActivity details;

	private View sectionRow(int i) {
		return ((ListView) details.findViewById(R.id.content_fragment_listview)).getChildAt(i + 1);
	}

	/** The row's progress text once the list has redrawn with something other than 0%. */
	private String progress(final int i) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"0%".equals(((TextView) sectionRow(i).findViewById(R.id.content_list_item_schedule)).getText().toString());
			}
		});
		return ((TextView) sectionRow(i).findViewById(R.id.content_list_item_schedule)).getText().toString();
	}

	private static void confirmOffWifi() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(long ms) throws Exception {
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
		details.getFragmentManager().findFragmentById(R.id.course_details_frame)
				.onActivityResult(request.requestCode, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
	}

	/** The section's progress as the stand-in now returns it in the course list. */
	private static String stored(HomeActivity home, int i) throws Exception {
		CourseBean course = row(openList(home), "移动应用开发", false);
		return course.getCourseWareListBean().getCourseWareList().get(0).getSectionListBean().getSectionList().get(i).getProcess();
	}

	@Test
	public void downloadPlayAndSaveProgress() throws Exception {
		HomeActivity home = login("zhangsan", "zs123456");
		MyCourseActivity list = openList(home);
		row(list, "移动应用开发", true);
		details = next(list, CourseDetailsActivity.class);
		waitLoaded();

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
		IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
		SectionBean video = (SectionBean) request.intent.getSerializableExtra(SectionBean.class.getName());
		String file = Environment.getExternalStorageDirectory() + video.getFileNameWithPath();
		assertTrue(new File(file).isFile());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(4000, 0));
		final SectionVideoActivity player = Robolectric.buildActivity(SectionVideoActivity.class, request.intent).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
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

		assertEquals(shown, ((int) Float.parseFloat(stored(home, 0))) + "%");
		assertEquals("50.00", stored(home, 1));
	}
}

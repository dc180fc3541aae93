/*
 * Robolectric tests that download courseware and materials from course details, then open the
 * downloads screen from the home popup and check its two tabs. Each test logs in and sets the home
 * field that details and openDownloads navigate from. Rows are found by their visible texts, then
 * tapped or long-pressed. Every step waits on a polled Callable, such as those built by shown,
 * until the screen reflects the change.
 */
package com.neusoft.mobilelearning.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.neusoft.AppTestBase;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.course.ui.activity.SectionVideoActivity;
import com.neusoft.mobilelearning.course.ui.activity.WebViewActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.mine.ui.activity.MyDownloadActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My downloads, opened from the personal popup after downloads from the course details. */
public class MyDownloadTest extends AppTestBase {

	private HomeActivity home;

	/** With nothing downloaded each tab says so. */
	@Test
	public void emptyTabsShowNoData() throws Exception {
		home = login("lisi", "ls123456");
		MyDownloadActivity downloads = openDownloads();
		assertEquals(Arrays.asList("课件", "资料", "暂无已下载的课件"), texts(downloads.findViewById(android.R.id.content)));
		downloads.findViewById(R.id.my_downlaod_information).performClick();
		// Switching tabs is not immediate, so the materials no-data view is awaited before the
		// texts are read.
		waitFor(shown(downloads, R.id.download_material_fragment_nodata));
		assertEquals(Arrays.asList("课件", "资料", "暂无已下载的资料"), texts(downloads.findViewById(android.R.id.content)));
	}

	/** Sections of two courses listed; a video plays in the player, an HTML one in the web view; delete. */
	@Test
	public void coursewareListedPlayedAndDeleted() throws Exception {
		home = login("zhangsan", "zs123456");
		CourseDetailsActivity details = details("高效沟通技巧");
		download(details, R.id.content_fragment_listview, 1, R.id.content_list_item_download_btn);
		// HTML sections have no download button: its page is fetched into the place a download uses
		SectionBean page = (SectionBean) ((ListView) details.findViewById(R.id.content_fragment_listview)).getAdapter()
				.getItem(2);
		// The page goes to the same external-storage path a download would use, so the downloads
		// screen lists it. Parent folders are created first because Files.copy does not create
		// them, and the copy fails if the file already exists.
		File pageFile = new File(Environment.getExternalStorageDirectory() + page.getFileNameWithPath());
		pageFile.getParentFile().mkdirs();
		InputStream in = new URL("http://app.customer.example/files/courseware/lesson-page.html").openStream();
		Files.copy(in, pageFile.toPath());
		in.close();
		download(details("项目管理基础"), R.id.content_fragment_listview, 1, R.id.content_list_item_download_btn);

		MyDownloadActivity downloads = openDownloads();
		waitFor(shown(downloads, R.id.courseware_fragment_expandableListView));
		ExpandableListView list = (ExpandableListView) downloads.findViewById(R.id.courseware_fragment_expandableListView);
		List<String> shown = texts(list);
		// Only these texts must appear, in any order; the message shows the whole list when one is
		// missing.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("高效沟通技巧", "2", "项目管理基础", "1",
				"第一节 视频讲解", "第二节 网页阅读", "0KB")));
		assertEquals(SectionVideoActivity.class.getName(), screen(tap(downloads, list, "第一节 视频讲解")));
		assertEquals(WebViewActivity.class.getName(), screen(tap(downloads, list, "第二节 网页阅读")));

		delete(list, "第二节 网页阅读");
		assertFalse(pageFile.exists());
		assertFalse(texts(list).contains("第二节 网页阅读"));
		// Deleting both course group rows removes the rest, after which the empty view must
		// appear.
		delete(list, "高效沟通技巧");
		delete(list, "项目管理基础");
		waitFor(shown(downloads, R.id.courseware_fragment_nodata));
	}

	/** Materials of two courses under their names; tapping opens the file; delete. */
	@Test
	public void materialsListedOpenedAndDeleted() throws Exception {
		home = login("zhangsan", "zs123456");
		for (String course : new String[] { "高效沟通技巧", "项目管理基础" }) {
			CourseDetailsActivity details = details(course);
			details.findViewById(R.id.course_details_information).performClick();
			// Idling lets the switch to the materials tab take effect before its list is awaited.
			shadowOf(Looper.getMainLooper()).idle();
			waitLoaded();
			// Row 0 of each course's materials is downloaded, so the same file name later appears
			// under both courses.
			download(details, R.id.material_fragment_listview, 0, R.id.material_list_item_download_btn);
		}
		MyDownloadActivity downloads = openDownloads();
		downloads.findViewById(R.id.my_downlaod_information).performClick();
		waitFor(shown(downloads, R.id.material_fragment_expandableListView));
		ExpandableListView list = (ExpandableListView) downloads.findViewById(R.id.material_fragment_expandableListView);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("高效沟通技巧", "项目管理基础", "学习指南.doc", "0KB")));
		assertEquals(R.drawable.course_material_word, shadowOf(((ImageView) row(list, "学习指南.doc")
				.findViewById(R.id.downlaod_material_child_item_pic)).getDrawable()).getCreatedFromResId());

		// without the office app a prompt; with it, the file itself is opened read-only
		shadowOf(app()).checkActivities(true);
		// With activity checking on, an intent no installed activity handles is not started, so
		// nothing is recorded and the install prompt appears instead; with checking off, the
		// viewer intent is recorded.
		assertEquals(null, tap(downloads, list, "学习指南.doc"));
		waitForToast("哟，赶紧下载安装wps office吧");
		shadowOf(app()).checkActivities(false);
		Intent open = tap(downloads, list, "学习指南.doc");
		assertEquals("cn.wps.moffice_eng", open.getComponent().getPackageName());
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("ReadOnly", open.getStringExtra("OpenMode"));
		File file = new File(Uri.parse(open.getDataString()).getPath());
		assertEquals("学习指南.doc", file.getName());
		// The backreference makes the last two folders repeat the same digit: a path ending
		// /cm/2600083/1002/1002/学习指南.doc matches, while one ending /1001/1002/学习指南.doc does not.
		assertTrue(file.getPath(), file.getPath().matches(".*/cm/2600083/100([12])/100\\11/学习指南.doc"));
		assertTrue(file.isFile());

		delete(list, "学习指南.doc");
		// The other course's copy keeps the name listed once.
		assertEquals(1, Collections.frequency(texts(list), "学习指南.doc"));
		assertFalse(file.exists());
		// Deletes whatever text is listed first, which must leave the tab empty.
		delete(list, texts(list).get(0));
		waitFor(shown(downloads, R.id.download_material_fragment_nodata));
	}

	/** Home → course icon → the course's details, loaded. */
	private CourseDetailsActivity details(String name) throws Exception {
		MyCourseActivity courses = openCourses(home);
		courseRow(courses, name, true);
		CourseDetailsActivity details = next(courses, CourseDetailsActivity.class);
		waitLoaded();
		return details;
	}

	/** The row's download button, the off-Wi-Fi question confirmed, then the download awaited. */
	private static void download(CourseDetailsActivity details, int listId, int row, int button) throws Exception {
		// getChildAt counts laid-out child views, not adapter positions, so the row must be on
		// screen; the wait ends once the row's button is hidden.
		final View item = ((ListView) details.findViewById(listId)).getChildAt(row).findViewById(button);
		item.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !item.isShown();
			}
		});
		waitLoaded();
	}

	private MyDownloadActivity openDownloads() throws Exception {
		// title_left opens the personal popup, whose my_download entry starts the downloads
		// screen.
		home.findViewById(R.id.title_left).performClick();
		popupWindow().findViewById(R.id.my_download).performClick();
		MyDownloadActivity downloads = next(home, MyDownloadActivity.class);
		// Either the course list or its no-data view counts as loaded, so this works with or
		// without downloads.
		waitFor(shown(downloads, R.id.courseware_fragment_expandableListView, R.id.courseware_fragment_nodata));
		return downloads;
	}

	/** Taps the row (after the double-click guard's second) and returns the intent it starts, or null. */
	private static Intent tap(MyDownloadActivity downloads, ExpandableListView list, String text) throws Exception {
		later();
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
		return shadowOf(downloads).getNextStartedActivity();
	}

	private static String screen(Intent started) {
		return started.getComponent().getClassName();
	}

	/** Long press on the (first) row, then the dialog's delete; waits for the row to go. */
	private static void delete(final ExpandableListView list, final String text) throws Exception {
		// Counting occurrences first lets the wait end once one copy disappears, even when the
		// same text is listed under two courses.
		final int before = Collections.frequency(texts(list), text);
		View row = row(list, text);
		// The long-click listener is called directly with the row and its flattened position,
		// which opens the dialog holding the delete entry.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.my_download_delete).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Collections.frequency(texts(list), text) < before;
			}
		});
	}

	private static View row(ExpandableListView list, String text) {
		// Idling first applies pending list updates; only rows currently laid out are searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/**
	 * True as soon as any id names a view that exists and is shown, so one callable can wait for
	 * either of two outcomes.
	 */
	private static Callable<Boolean> shown(final MyDownloadActivity downloads, final int... ids) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int id : ids) {
					if (downloads.findViewById(id) != null && downloads.findViewById(id).isShown()) {
						return true;
					}
				}
				return false;
			}
		};
	}
}

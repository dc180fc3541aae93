/*
 * Opens a course's details screen as zhangsan and checks its header and its content, discussion
 * and material tabs. It also checks rating, praise, favourites, discussion posts and material
 * downloads against the server's data. The fields home, list and details hold the screens that the
 * helpers act on, so open must run before text, image, tab, rate or tapAndWait. offline switches
 * to an offline session with the server stopped and the server field set to null. One test then
 * restarts the server and logs in online to see the offline records arrive.
 */
package com.neusoft.mobilelearning.course;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.mine.ui.activity.MyCollectionActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Course details: header, tabs, rating, praise, favourite, discussion and materials. */
public class CourseDetailsTest extends AppTestBase {

	private HomeActivity home;
	private MyCourseActivity list;
	private CourseDetailsActivity details;

	/** Opens the course's details from the list, sections loaded. */
	private void open(String name) throws Exception {
		list = openCourses(home);
		courseRow(list, name, true);
		details = next(list, CourseDetailsActivity.class);
		waitLoaded();
	}

	/**
	 * Unlike the inherited text helper, this reads from the details screen kept in the field.
	 */
	private String text(int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	private int image(int id) {
		// The drawable's resource id lets tests compare an icon with an R.drawable constant.
		return shadowOf(((ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void tab(int id) throws Exception {
		details.findViewById(id).performClick();
		// Idling first runs the click's queued main-thread work, so a loading dialog the tab opens
		// is already showing when waitLoaded checks.
		shadowOf(Looper.getMainLooper()).idle();
		waitLoaded();
	}

	private void tapAndWait(int id, final int textId, final String text) throws Exception {
		// Polls until the text reads exactly the given value, since the new count arrives after
		// asynchronous work.
		details.findViewById(id).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(textId));
			}
		});
	}

	/** Stars in the open rating bar, confirmed; waits until the bar closes. */
	private void rate(int stars) throws Exception {
		((RatingBar) details.findViewById(R.id.content_fragment_evaluation_ratingBar)).setRating(stars);
		details.findViewById(R.id.content_fragment_evaluation_commit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !details.findViewById(R.id.content_fragment_evaluation_linear).isShown();
			}
		});
	}

	/** Offline login as zhangsan after an online session stored his data (the stand-in stopped). */
	static HomeActivity offline() throws Exception {
		OnLineLearningApplication.setUser(null);
		server.stop();
		// With the field null, the state helpers cannot be used until a test starts the server
		// again.
		server = null;
		LoginActivity login = start();
		// Only the password is typed; the user name comes prefilled from the stored login.
		login.findViewById(R.id.login_offline).performClick();
		((EditText) login.findViewById(R.id.login_password)).setText("zs123456");
		login.findViewById(R.id.login_btn).performClick();
		return next(login, HomeActivity.class);
	}

	@Test
	public void headerAndTabs() throws Exception {
		home = login("zhangsan", "zs123456");
		open("Java编程入门");
		assertEquals(Arrays.asList("Java编程入门", "4.0", "210"), Arrays.asList(text(R.id.course_details_name),
				text(R.id.course_details_xuefen), text(R.id.course_details_xueyuan)));
		// The header shows the course's rating of 5 stars before this test rates it.
		assertEquals(5f, ((RatingBar) details.findViewById(R.id.course_details_ratingBar)).getRating(), 0f);
		List<String> sections = texts(details.findViewById(R.id.content_fragment_listview));
		assertTrue(sections.contains("课程简介"));
		// Rows 2 to 6 of the content list are the first video's type, title, size, progress and
		// download label.
		assertEquals(Arrays.asList("[MP4]", "第一节 视频讲解", "0KB", "40%", "下载"), sections.subList(2, 7));

		tab(R.id.course_details_discussion);
		assertEquals(Arrays.asList("李四", "2016-06-10 10:20:00", "这门课讲得很清楚，收获很大。"),
				texts(details.findViewById(R.id.discussion_fragment_listview)));
		tab(R.id.course_details_information);
		ListView materials = (ListView) details.findViewById(R.id.material_fragment_listview);
		// The materials tab lists each file's name followed by its download button label.
		assertEquals(Arrays.asList("学习指南.doc", "下载", "课程讲义.pdf", "下载", "练习数据.xls", "下载"), texts(materials));
		// Row 1 is the PDF handout, which gets the PDF icon.
		assertEquals(R.drawable.course_material_pdf, shadowOf(((ImageView) materials.getChildAt(1)
				.findViewById(R.id.material_list_item_pic)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ratingIsStoredByTheStandIn() throws Exception {
		home = login("zhangsan", "zs123456");
		open("Java编程入门");
		details.findViewById(R.id.content_fragment_evaluation).performClick();
		assertTrue(details.findViewById(R.id.content_fragment_evaluation_linear).isShown());
		rate(1);
		// the course's ratings 5 and 4 plus this 1: 3 stars
		assertEquals(3f, ((RatingBar) details.findViewById(R.id.course_details_ratingBar)).getRating(), 0f);
		// The evaluation icon turns red once the user has rated.
		assertEquals(R.drawable.course_content_rededitstar, image(R.id.content_fragment_evaluation));
		// Reopening my courses reads the course's rating back from the server, which shows the
		// rating was stored.
		assertEquals(3, courseRow(openCourses(home), "Java编程入门", false).getEvaluation());
	}

	@Test
	public void praiseAndFavourite() throws Exception {
		home = login("zhangsan", "zs123456");
		open("Java编程入门");
		assertEquals("13", text(R.id.content_fragment_reputation_text));
		details.findViewById(R.id.content_fragment_reputation_liner).performClick();
		// a second tap while the first is sent is refused
		tapAndWait(R.id.content_fragment_reputation_liner, R.id.content_fragment_reputation_text, "14");
		assertTrue(ShadowToast.showedToast("正在提交点赞..."));
		assertEquals(R.drawable.course_content_redgood, image(R.id.content_fragment_reputation_img));
		// A third tap takes the praise back, returning the count to 13 and the icon to plain.
		tapAndWait(R.id.content_fragment_reputation_liner, R.id.content_fragment_reputation_text, "13");
		assertEquals(R.drawable.course_content_good, image(R.id.content_fragment_reputation_img));

		CheckBox favourite = (CheckBox) details.findViewById(R.id.content_fragment_collection);
		favourite.performClick();
		assertTrue(favourite.isChecked());
		// Reopening the course from the list shows the favourite still ticked.
		open("Java编程入门");
		assertTrue(((CheckBox) details.findViewById(R.id.content_fragment_collection)).isChecked());
	}

	/** Home title → personal popup → 我的收藏, kept running so that it can be resumed. */
	private ActivityController<MyCollectionActivity> openCollection() throws Exception {
		home.findViewById(R.id.title_left).performClick();
		popupWindow().findViewById(R.id.my_collection).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MyCollectionActivity.class.getName(), intent.getComponent().getClassName());
		// The controller is returned instead of the activity, so favourites can pause and resume
		// it.
		return Robolectric.buildActivity(MyCollectionActivity.class, intent).setup();
	}

	/** Comes back to the list until it holds n courses (a tick is stored on a worker thread). */
	private static ListView favourites(final ActivityController<MyCollectionActivity> collection, final int n)
			throws Exception {
		final ListView rows = (ListView) collection.get().findViewById(R.id.my_collection_listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The pause and resume repeat on every poll, since a single resume can run before
				// the worker has stored the change.
				collection.pause().resume();
				return rows.getAdapter().getCount() == n;
			}
		});
		// Idling lays out the rows so that getChildAt can return them.
		shadowOf(Looper.getMainLooper()).idle();
		return rows;
	}

	@Test
	public void myCollectionListsTheFavourites() throws Exception {
		home = login("zhangsan", "zs123456");
		// Before any tick, the no-data view shows.
		assertTrue(openCollection().get().findViewById(R.id.my_collection_nodata).isShown());
		open("Java编程入门");
		details.findViewById(R.id.content_fragment_collection).performClick();

		ActivityController<MyCollectionActivity> collection = openCollection();
		ListView rows = favourites(collection, 1);
		assertEquals(Arrays.asList("[必修]", "Java编程入门", "学分：", "4.0", "学员：", "210"), texts(rows.getChildAt(0)));
		assertFalse(collection.get().findViewById(R.id.my_collection_nodata).isShown());
		// Tapping the row opens that course's details, where the box is already ticked; unticking
		// it empties the list again.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		details = next(collection.get(), CourseDetailsActivity.class);
		waitLoaded();
		CheckBox favourite = (CheckBox) details.findViewById(R.id.content_fragment_collection);
		assertTrue(favourite.isChecked());
		favourite.performClick();
		favourites(collection, 0);
		assertTrue(collection.get().findViewById(R.id.my_collection_nodata).isShown());
	}

	/** What was done offline reaches the stand-in through the data daemon after an online login. */
	@Test
	public void offlineRecordsReachTheStandIn() throws Exception {
		home = login("zhangsan", "zs123456");
		// Opened while online, so the course list is loaded before the server stops.
		openCourses(home);
		home = offline();
		open("Java编程入门");
		// A praise, a rating of 4 and a discussion post are all made while the server is stopped.
		tapAndWait(R.id.content_fragment_reputation_liner, R.id.content_fragment_reputation_text, "14");
		details.findViewById(R.id.content_fragment_evaluation).performClick();
		rate(4);
		tab(R.id.course_details_discussion);
		((EditText) details.findViewById(R.id.discussion_fragment_relpy_edittext)).setText("离线时写的讨论");
		details.findViewById(R.id.discussion_fragment_send_btn).performClick();
		waitLoaded();

		// The server starts again and zhangsan logs in online, which starts the data daemon.
		server = learningserver.LearningServer.start(80);
		OnLineLearningApplication.setUser(null);
		home = login("zhangsan", "zs123456");
		// the daemon that the login started runs before what is queued after it
		OnLineLearningApplication.getThreadService().submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get();
		open("Java编程入门");
		// The offline praise reached the server: 13 before, 14 now.
		assertEquals("14", text(R.id.content_fragment_reputation_text));
		// ratings 5 and 4 plus the offline 4
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.course_details_ratingBar)).getRating(), 0f);
		tab(R.id.course_details_discussion);
		assertTrue(texts(details.findViewById(R.id.discussion_fragment_listview)).contains("离线时写的讨论"));
	}

	@Test
	public void discussionPostAndReply() throws Exception {
		home = login("zhangsan", "zs123456");
		open("Java编程入门");
		tab(R.id.course_details_discussion);
		EditText input = (EditText) details.findViewById(R.id.discussion_fragment_relpy_edittext);
		final ListView posts = (ListView) details.findViewById(R.id.discussion_fragment_listview);
		input.setText("视频讲得很好/值得一看");
		details.findViewById(R.id.discussion_fragment_send_btn).performClick();
		// Both the adapter count and the laid-out children must reach 2, the old post plus this
		// one, before getChildAt(1) can be read.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return posts.getAdapter().getCount() == 2 && posts.getChildCount() == 2;
			}
		});
		List<String> mine = texts(posts.getChildAt(1));
		assertEquals("张三", mine.get(0));
		// Index 1 holds the post's time, so the name is at 0 and the text at 2.
		assertEquals("视频讲得很好/值得一看", mine.get(2));

		// long press 李四's post → reply → the answer shows what it replies to
		posts.getOnItemLongClickListener().onItemLongClick(posts, posts.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.discussion_dialog_reply).performClick();
		// Choosing reply labels the input with the quoted author.
		assertEquals("回复\"李四\"", text(R.id.discussion_fragment_relpy_text));
		input.setText("同意");
		details.findViewById(R.id.discussion_fragment_send_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the adapter count is awaited, so the new row is built with getView rather
				// than read from the list's children.
				return posts.getAdapter().getCount() == 3;
			}
		});
		List<String> reply = texts(posts.getAdapter().getView(2, null, posts));
		// Index 1, the time, is skipped; items 3 and 4 quote the post that was replied to.
		assertEquals(Arrays.asList("张三", "同意", "李四：", "这门课讲得很清楚，收获很大。"),
				Arrays.asList(reply.get(0), reply.get(2), reply.get(3), reply.get(4)));

		// reply picked on one post, then @ on another: the answer replies to nothing
		posts.getOnItemLongClickListener().onItemLongClick(posts, posts.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.discussion_dialog_reply).performClick();
		posts.getOnItemLongClickListener().onItemLongClick(posts, posts.getChildAt(1), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.discussion_dialog_athe).performClick();
		details.findViewById(R.id.discussion_fragment_send_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return posts.getAdapter().getCount() == 4;
			}
		});
		// Three texts, namely name, time and content, mean the row quotes nothing.
		assertEquals(3, texts(posts.getAdapter().getView(3, null, posts)).size());
	}

	@Test
	public void materialsDownloadAndOpen() throws Exception {
		home = login("zhangsan", "zs123456");
		open("Java编程入门");
		tab(R.id.course_details_information);
		ListView materials = (ListView) details.findViewById(R.id.material_fragment_listview);
		final MaterialBean handout = (MaterialBean) materials.getAdapter().getItem(1);
		// The status is "0" before the download and "1" after it; the wait polls this same bean,
		// which the app updates.
		assertEquals("0", handout.getStatus());
		materials.getChildAt(1).findViewById(R.id.material_list_item_download_btn).performClick();
		// off Wi-Fi the app asks first
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button agrees to download anyway.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(handout.getStatus());
			}
		});
		waitLoaded();
		// Once the file is downloaded, the row's refresh button is hidden.
		assertFalse(materials.getChildAt(1).findViewById(R.id.material_list_item_refresh_btn).isShown());
		// the tap opens the downloaded file read-only; with no office app to open it, the install prompt
		shadowOf(app()).checkActivities(true);
		materials.performItemClick(materials.getChildAt(1), 1, 1);
		waitForToast("哟，赶紧下载安装wps office吧");
		// With it off, the start is merely recorded, so the intent can be checked.
		shadowOf(app()).checkActivities(false);
		materials.performItemClick(materials.getChildAt(1), 1, 1);
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The file's path is the external storage directory followed by the bean's path.
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + handout.getFileNameWithPath())), view.getData());
	}
}

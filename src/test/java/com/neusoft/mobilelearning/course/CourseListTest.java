/*
 * Drives the course list screen from a logged-in home screen and checks paging, pull-to-refresh,
 * the sort tabs, the filter popup and search, online and offline. open() stores the list activity
 * and its ListView in two fields that title, names, popup and the tests all read, so every test
 * calls it first and calls it again whenever it switches screens. names and footer read rows
 * through the adapter rather than the laid-out views, scrollToEnd and synthetic touch events start
 * the list's own loads, and waitLoaded or waitFor hold each assertion until a background load has
 * finished. The offline steps reopen the screen from CourseDetailsTest.offline() and compare
 * against rows captured online in the same test.
 */
package com.neusoft.mobilelearning.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.learning.view.AutoListView;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.course.ui.activity.MyCourseActivity;
import com.neusoft.mobilelearning.course.ui.activity.SearchCourseActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.train.ui.customview.MyDatePickerDialog;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import learningserver.CourseRoutes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My courses: list, sort tabs, filter popup and search, from the home course icon. */
public class CourseListTest extends AppTestBase {

	/**
	 * Replaced on every open call, so the helpers always act on the screen opened most recently.
	 */
	private MyCourseActivity list;
	private ListView view;

	/**
	 * Sets both fields together; a second call, as in the offline steps, rebinds every helper to
	 * the new screen.
	 */
	private void open(HomeActivity home) throws Exception {
		list = openCourses(home);
		view = (ListView) list.findViewById(R.id.my_course_listview);
	}

	private String title() {
		return ((TextView) list.findViewById(R.id.course_center)).getText().toString();
	}

	/** Course names in list order (header and footer rows left out). */
	private static List<String> names(ListView view) {
		// Reads the adapter rather than the child views, so rows scrolled off screen are counted
		// too.
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = view.getAdapter();
		// The null check makes an adapter that is not yet set give an empty list instead of
		// failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header and footer positions do not hold a CourseBean, so the instanceof test drops
			// them; a null item is dropped the same way.
			if (adapter.getItem(i) instanceof CourseBean) {
				names.add(((CourseBean) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	/** The footer row's text (HeaderViewListAdapter hands out the footer view itself). */
	private static String footer(ListView view) {
		// Takes the footer to be the last adapter position; a footer with no text gives "".
		int last = view.getAdapter().getCount() - 1;
		List<String> texts = texts(view.getAdapter().getView(last, null, view));
		return texts.isEmpty() ? "" : texts.get(0);
	}

	/** Scrolls down to the last row and lets the scroll stop there, as a fling to the end does. */
	private static void scrollToEnd(ListView view) throws Exception {
		// Scrolls half a list height at a time until the last adapter position is visible, footer
		// included.
		while (view.getLastVisiblePosition() < view.getAdapter().getCount() - 1) {
			// Reports the idle state straight to the list, the event a real fling ends with and
			// the point at which the list can ask for the next page.
			view.scrollListBy(view.getHeight() / 2);
		}
		((AutoListView) view).onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listPagesRefreshesAndWorksOffline() throws Exception {
		// Adds 13 copies of course 1008 on the server, taking the user from 12 courses to 25: a
		// first page of 20 rows and a second of 5.
		CourseRoutes.copyCourse(server, "1008", 13, "安全专题");
		open(login("zhangsan", "zs123456"));
		assertEquals("我的课程(25)", title());
		assertEquals(20, names(view).size());
		assertEquals("Java编程入门", names(view).get(0));
		// Child 0 is a header row, so child 1 is the first course and must match names index 0.
		List<String> row = texts(view.getChildAt(1));
		assertEquals(Arrays.asList("[必修]", "Java编程入门", "学分：", "4.0", "学员：", "210"), row);

		// Reaching the end loads the second page: 20 + 5 = 25 rows, and the footer switches to its
		// all-loaded text.
		scrollToEnd(view);
		waitLoaded();
		assertEquals(25, names(view).size());
		assertEquals("已加载全部", footer(view));

		// pull down from the top and let go: the first page again
		while (view.getFirstVisiblePosition() > 0) {
			// Pull-to-refresh only starts from the top, so the list is scrolled back until
			// position 0 is visible.
			view.scrollListBy(-view.getHeight() / 2);
		}
		// A drag from y=10 through 300 to 900 over 300 ms, then a release at 900, pulls far enough
		// to refresh; the refresh replaces all 25 rows with the first 20 and resets the footer.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 900, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 900, 0));
		waitLoaded();
		assertEquals(20, names(view).size());
		assertEquals("上拉加载更多", footer(view));

		// offline: the same rows from what the online load stored
		List<String> online = names(view);
		// This home screen has no server behind it, so the title count and the rows must come from
		// what the online load saved.
		open(CourseDetailsTest.offline());
		assertEquals("我的课程(25)", title());
		assertEquals(online, names(view));
		// the filter popup's catalogs come from the DB too
		assertEquals(3, ((ListView) popup().findViewById(R.id.screen_popupwindow_list)).getAdapter().getCount());
	}

	@Test
	public void userWithoutCoursesSeesNoData() throws Exception {
		// A user with no courses gets a count of 0 and the no-data view in place of the list.
		open(login("lisi", "ls123456"));
		assertEquals("我的课程(0)", title());
		assertTrue(list.findViewById(R.id.my_course_nodata).isShown());
	}

	@Test
	public void sortTabsReload() throws Exception {
		open(login("zhangsan", "zs123456"));
		// Each sort tab reloads the list from the first page, so the first three names change
		// order between the two taps.
		tap(list.findViewById(R.id.my_course_hottest_course_linear));
		waitLoaded();
		assertEquals(Arrays.asList("安全生产法规", "消防安全常识", "Java编程入门"), names(view).subList(0, 3));
		tap(list.findViewById(R.id.my_course_new_course_linear));
		waitLoaded();
		assertEquals(Arrays.asList("Java编程入门", "高效沟通技巧", "安全生产法规"), names(view).subList(0, 3));
	}

	/** Offline: 最热 orders by the stored student counts as numbers, and part of a name finds a course. */
	@Test
	public void offlineHottestAndSearchByPartOfName() throws Exception {
		open(login("zhangsan", "zs123456"));
		tap(list.findViewById(R.id.my_course_hottest_course_linear));
		waitLoaded();
		// The online hottest order is captured first so the offline sort over the saved rows can
		// be checked against it.
		List<String> hottest = names(view);
		open(CourseDetailsTest.offline());
		tap(list.findViewById(R.id.my_course_hottest_course_linear));
		waitLoaded();
		assertEquals(hottest, names(view));

		tap(list.findViewById(R.id.course_right));
		SearchCourseActivity search = next(list, SearchCourseActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search_course_search);
		box.setText("沟通");
		// IME_NULL stands for the enter key, which starts the search without a button tap.
		box.onEditorAction(EditorInfo.IME_NULL);
		waitLoaded();
		assertEquals(Arrays.asList("高效沟通技巧"), names((ListView) search.findViewById(R.id.search_course_list)));
	}

	/**
	 * Each call taps the filter bar again and returns the content of the newest popup window, so a
	 * view from an earlier call is stale.
	 */
	private View popup() throws Exception {
		tap(list.findViewById(R.id.my_course_screen_course_linear));
		PopupWindow window = shadowOf(app()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	/**
	 * Opens the year dialog from the popup, sets year-only date June 1 (month index 5 counts from
	 * 0), confirms it and runs pending main-thread work before checking the popup's year label.
	 */
	private void pickYear(View popup, int year) throws Exception {
		popup.findViewById(R.id.layout_popupwindow_year).performClick();
		MyDatePickerDialog dialog = (MyDatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = dialog.getDatePicker();
		// Only the first spinner is visible, so the dialog asks for a year alone.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), visibility(picker));
		picker.updateDate(year, 5, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(year), ((TextView) popup.findViewById(R.id.popuwindow_year)).getText().toString());
	}

	/** Visibility of the picker's three spinners, left to right. */
	private static List<Integer> visibility(DatePicker picker) {
		// Walks two levels into the DatePicker to the row of spinners; this depends on the
		// platform's spinner-mode layout of the picker.
		android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) picker.getChildAt(0)).getChildAt(0);
		return Arrays.asList(row.getChildAt(0).getVisibility(), row.getChildAt(1).getVisibility(),
				row.getChildAt(2).getVisibility());
	}

	@Test
	public void filterPopupFiltersAndCancelClears() throws Exception {
		open(login("zhangsan", "zs123456"));
		View popup = popup();
		final ListView catalogs = (ListView) popup.findViewById(R.id.screen_popupwindow_list);
		// The catalogs arrive after the popup opens, so the test waits until all 3 rows are laid
		// out before reading or clicking them.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return catalogs.getChildCount() == 3;
			}
		});
		assertEquals(Arrays.asList("管理能力", "专业技术", "安全生产"), texts(catalogs));
		((CheckBox) popup.findViewById(R.id.screen_popuwindow_required)).setChecked(true);
		((CheckBox) popup.findViewById(R.id.screen_popuwindow_nofinsh)).setChecked(true);
		// The third catalog, together with the required and unfinished boxes, narrows the list to
		// the 2 courses below.
		catalogs.getChildAt(2).findViewById(R.id.screen_list_item_redio).performClick();
		popup.findViewById(R.id.screen_popupwindow_confirm).performClick();
		waitLoaded();
		assertEquals("我的课程(2)", title());
		assertEquals(Arrays.asList("消防安全常识", "应急预案演练"), names(view));

		popup = popup();
		// Adding year 2015 gives the four names asserted next.
		pickYear(popup, 2015);
		popup.findViewById(R.id.screen_popupwindow_confirm).performClick();
		waitLoaded();
		assertEquals(Arrays.asList("团队建设与领导力", "数据库设计实践", "消防安全常识", "电气安全操作"), names(view));

		// a year picked and then cancelled is not sent with the next filter
		popup = popup();
		// A year is picked and then the popup is cancelled; the popup reopened after it must not
		// carry that year.
		pickYear(popup, 2014);
		popup.findViewById(R.id.screen_popupwindow_cancel).performClick();
		popup = popup();
		popup.findViewById(R.id.screen_popupwindow_confirm).performClick();
		waitLoaded();
		// 12 is the user's count with no filters applied: the 25 of the first test less its 13
		// copies.
		assertEquals("我的课程(12)", title());
	}

	@Test
	public void searchCountsLoadsMoreAndOpensTheCourse() throws Exception {
		// 17 copies are added so that the search result count comes to exactly 20, one full page.
		CourseRoutes.copyCourse(server, "1008", 17, "安全专题");
		open(login("zhangsan", "zs123456"));
		tap(list.findViewById(R.id.course_right));
		SearchCourseActivity search = next(list, SearchCourseActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search_course_search);
		box.setText("安全");
		box.onEditorAction(EditorInfo.IME_NULL);
		final ListView results = (ListView) search.findViewById(R.id.search_course_list);
		waitLoaded();
		assertEquals("20", ((TextView) search.findViewById(R.id.search_result)).getText().toString());
		assertEquals(20, names(results).size());

		// the second page holds nothing more: the 20 rows stay
		scrollToEnd(results);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已加载全部".equals(footer(results));
			}
		});
		assertTrue(results.isShown());
		assertEquals(20, names(results).size());

		later();
		// Position 1 matches names index 1, so this list has no header row shifting the positions.
		results.performItemClick(null, 1, 1);
		// The details screen receives the clicked course as a serializable extra keyed by the
		// CourseBean class name.
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(CourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(names(results).get(1),
				((CourseBean) intent.getSerializableExtra(CourseBean.class.getName())).getName());
	}
}

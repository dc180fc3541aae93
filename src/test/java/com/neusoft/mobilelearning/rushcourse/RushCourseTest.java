/*
 * Exercises the rush-course flow under Robolectric on a fixed 360×640 dp screen: each test logs
 * in, opens the rush list from home and waits for its rows. The list activity is kept in a field,
 * so helpers can switch between the open and taken tabs and open a row's introduction screen.
 * Tests change the server's state while an introduction is open, so enrolment is refused when
 * places run out or time is over. They also read that state back to check that enrolling adds the
 * course to the user's courses.
 */
package com.neusoft.mobilelearning.rushcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.neusoft.AppTestBase;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.rushcourse.ui.activity.RushCourseActivity;
import com.neusoft.mobilelearning.rushcourse.ui.activity.RushCourseInfoActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rush courses, from the home rush-course icon, as zhangsan against the stand-in. */
@Config(qualifiers = "w360dp-h640dp")
public class RushCourseTest extends AppTestBase {

	/**
	 * Set by open and read by rows and info, so open must run first in each test.
	 */
	private RushCourseActivity rush;

	/** Home → rush-course icon → the open list, loaded. */
	private ListView open() throws Exception {
		HomeActivity home = login("zhangsan", "zs123456");
		home.findViewById(R.id.homeRushCourseIconView).performClick();
		rush = next(home, RushCourseActivity.class);
		return rows(4);
	}

	/**
	 * Polls until the list shows exactly n rows, or for n of 0 until the no-data view is shown;
	 * the null check covers the time before the layout exists.
	 */
	private ListView rows(final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) rush.findViewById(R.id.rush_course_listView);
				View noData = rush.findViewById(R.id.rush_course_nodata);
				return list != null && (n == 0 ? noData.isShown() : list.isShown() && list.getChildCount() == n);
			}
		});
		return (ListView) rush.findViewById(R.id.rush_course_listView);
	}

	/** Clicks the row and returns the loaded introduction. */
	private RushCourseInfoActivity info(ListView list, int row) throws Exception {
		later();
		tapRow(list, row);
		final RushCourseInfoActivity info = next(rush, RushCourseInfoActivity.class);
		// The introduction counts as loaded once its introduction view exists.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.findViewById(R.id.rush_course_introduction_fragmentt) != null;
			}
		});
		return info;
	}

	@Test
	public void listsTabsAndRefusedRows() throws Exception {
		ListView list = open();
		// The title carries the count of the open tab: 4 here, and 0 on the empty taken tab below.
		assertEquals("抢课(4)", text(rush, R.id.rush_course_center));
		assertEquals(Arrays.asList("可抢", "已抢"),
				Arrays.asList(text(rush, R.id.rush_course_havenot_text), text(rush, R.id.rush_course_havegot_text)));
		assertEquals("已报名25人,剩余15人", texts(list.getChildAt(0)).get(2));
		// Row 2 is full and row 3 is expired; tapping either only gives a toast.
		assertTrue(list.getChildAt(2).findViewById(R.id.rush_course_havenot_item_state_full).isShown());
		assertTrue(list.getChildAt(3).findViewById(R.id.rush_course_havenot_item_state_expire).isShown());
		assertEquals("报名已截止", texts(list.getChildAt(3)).get(1));

		later();
		tapRow(list, 2);
		waitForToast("很抱歉，该课程名额已满");
		later();
		tapRow(list, 3);
		waitForToast("很抱歉，该课程已过期");
		// Neither refused tap started an activity.
		assertTrue(shadowOf(rush).peekNextStartedActivity() == null);

		rush.findViewById(R.id.rush_course_havegot_text).performClick();
		// The taken tab is empty before any enrolment.
		rows(0);
		assertEquals("暂无已抢课程数据", text(rush, R.id.rush_course_nodata));
		assertEquals("抢课(0)", text(rush, R.id.rush_course_center));
	}

	private static final String INTRODUCTION = "从数据整理、函数到数据透视表，手把手讲解Excel数据分析的常用方法。";

	@Test
	public void introductionAndTeacher() throws Exception {
		ListView list = open();
		// the cover that the list stored is gone, so the introduction fetches it before showing it
		final File cover = new File(Environment.getExternalStorageDirectory() + OnLineLearningApplication.getImgPath(),
				"rush-cover-2001.png");
		// Waits for the list's copy of the cover to reach the disk before deleting it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cover.isFile();
			}
		});
		cover.delete();
		RushCourseInfoActivity info = info(list, 0);
		assertEquals("Excel数据分析实战", text(info, R.id.rush_course_title));
		Drawable shown = ((ImageView) info.findViewById(R.id.rush_course_info_img)).getDrawable();
		// The cover is still displayed, as a 48-pixel-wide bitmap, after its file was deleted.
		assertEquals(48, ((BitmapDrawable) shown).getBitmap().getWidth());
		assertEquals(5f, ((RatingBar) info.findViewById(R.id.rush_course_info_ratingBar)).getRating(), 0f);
		assertEquals("2.0", text(info, R.id.rush_course_xuefen));
		assertEquals("25", text(info, R.id.rush_course_xueyuan));
		assertEquals(INTRODUCTION, text(info, R.id.rush_course_introduction_fragmentt));
		// turned: the screen is built again with its introduction
		final RushCourseInfoActivity turned = Robolectric.buildActivity(RushCourseInfoActivity.class, info.getIntent())
				.setup().recreate().get();
		// Searches the recreated screen's whole view tree by text, not by id.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return byText(turned.getWindow().getDecorView(), INTRODUCTION) != null;
			}
		});
		// The first screen still offers enrolment after the recreated copy was built.
		assertTrue(info.findViewById(R.id.rush_course_rush_now).isShown());
		info.findViewById(R.id.rush_course_teacher_linearlayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The teacher tab's first four texts are name, gender, title and department.
		assertEquals(Arrays.asList("孙丽", "(女)", "中级讲师", "信息技术部"),
				texts(info.findViewById(R.id.train_course_details_frame)).subList(0, 4));
	}

	@Test
	public void enrolThenLearnFromDetailAndTakenList() throws Exception {
		RushCourseInfoActivity info = info(open(), 0);
		info.findViewById(R.id.rush_course_rush_now).performClick();
		// Enrolling shows a dialog and hides the enrol button.
		Dialog enrolled = dialogWith(R.id.rush_course_know);
		assertFalse(info.findViewById(R.id.rush_course_rush_now).isShown());
		enrolled.findViewById(R.id.rush_course_know).performClick();
		info.findViewById(R.id.rush_course_learn).performClick();
		learning(next(info, CourseDetailsActivity.class));
		// one of the user's courses now
		JSONArray courses = new JSONArray(state("courses"));
		JSONObject course = courses.getJSONObject(courses.length() - 1);
		assertEquals("2001", course.getString("courseId"));
		// The enrolled user appears under the new course's users.
		assertNotNull(course.getJSONObject("users").optJSONObject("2600083"));

		rush.findViewById(R.id.rush_course_havegot_text).performClick();
		ListView taken = rows(1);
		later();
		// The taken tab's title now counts one.
		assertEquals("抢课(1)", text(rush, R.id.rush_course_center));
		assertEquals("Excel数据分析实战", texts(taken.getChildAt(0)).get(0));
		tapRow(taken, 0);
		// A taken row opens the course details directly.
		learning(next(rush, CourseDetailsActivity.class));
	}

	/** The course's details screen, opened with the enrolled course and showing it. */
	private static void learning(final CourseDetailsActivity details) throws Exception {
		// The course arrives in the intent extra keyed by the CourseBean class name.
		assertEquals("2001",
				((CourseBean) details.getIntent().getSerializableExtra(CourseBean.class.getName())).getCourseId());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(details.getWindow().getDecorView()).contains("Excel数据分析实战");
			}
		});
	}

	/** The last place goes to someone else, or the time runs out, while the introduction is open. */
	@Test
	public void enrolRefusedWhenFullOrOver() throws Exception {
		ListView list = open();
		RushCourseInfoActivity info = info(list, 1);
		assertEquals("暂无简介内容", text(info, R.id.rush_course_introduction_fragmentt));
		JSONArray rushCourses = new JSONArray(state("rushCourses"));
		// Adds one more user to row 1 in the server's state after its screen loaded; this takes
		// the last place, so the enrol click is refused.
		rushCourses.getJSONObject(1).getJSONArray("users").put("2600084");
		state("rushCourses", rushCourses.toString());
		info.findViewById(R.id.rush_course_rush_now).performClick();
		waitForToast("很抱歉，该课程名额已满无法抢课");
		assertTrue(info.findViewById(R.id.rush_course_fill).isShown());
		assertFalse(info.findViewById(R.id.rush_course_rush_now).isShown());

		// Clears the toasts so the next wait cannot match the earlier one.
		ShadowToast.reset();
		info = info(list, 0);
		// Moves row 0's deadline into the past after its screen opened, so the enrol click is
		// refused on time.
		rushCourses.getJSONObject(0).put("deadline", "2016-01-01 00:00");
		state("rushCourses", rushCourses.toString());
		info.findViewById(R.id.rush_course_rush_now).performClick();
		waitForToast("很抱歉，该课程已过抢课时间无法抢课");
		assertTrue(info.findViewById(R.id.rush_course_end).isShown());
	}
}

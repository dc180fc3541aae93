/*
 * Covers the training screens under Robolectric on a 360×640 dp screen: the class list and its
 * year filter, registration, course details with its teacher tab, the course evaluation, QR
 * sign-in and the list of past sign-ins. Each test logs in through open, which keeps the home
 * activity so the list can be reopened, and waits for the title count. Tests then move from screen
 * to screen through next. Evaluation pages are searched through the pager's view tree for radio
 * groups and answer fields. QR sign-in feeds a generated preview frame to the camera callback, and
 * server state is changed between steps to force empty lists and failed replies.
 */
package com.neusoft.mobilelearning.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.neusoft.AppTestBase;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.train.ui.activity.EvaluateActivity;
import com.neusoft.mobilelearning.train.ui.activity.EvaluateRuseltActivity;
import com.neusoft.mobilelearning.train.ui.activity.EvaluateStartActivity;
import com.neusoft.mobilelearning.train.ui.activity.MipcaCaptureActivity;
import com.neusoft.mobilelearning.train.ui.activity.MySignActivity;
import com.neusoft.mobilelearning.train.ui.activity.TrainActivity;
import com.neusoft.mobilelearning.train.ui.activity.TrainClassDetailActivity;
import com.neusoft.mobilelearning.train.ui.activity.TrainCourseDetailaActivity;
import com.neusoft.mobilelearning.train.ui.customview.CustomRadioGroup;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Training classes, from the home training icon, as zhangsan against the stand-in. */
@Config(qualifiers = "w360dp-h640dp")
public class TrainTest extends AppTestBase {

	private static final String ANSWER = "课程内容非常实用，讲解清楚，对今后的工作很有帮助。";

	/**
	 * Set by open; registrationAndDeadline clicks its training icon again to reopen the list.
	 */
	private HomeActivity home;

	/** Home → training icon → the class list, loaded. */
	private TrainActivity open(String user, String password, String title) throws Exception {
		home = login(user, password);
		home.findViewById(R.id.homeTrainIconView).performClick();
		TrainActivity train = next(home, TrainActivity.class);
		// The title shows the class count, so waiting for it also waits for the list to load.
		waitText(train.getWindow().getDecorView(), R.id.title_center, title);
		return train;
	}

	/**
	 * Polls until the view with this id under root exists, is shown and reads exactly the text.
	 */
	private static void waitText(final View root, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = root.findViewById(id);
				return view != null && view.isShown() && text.equals(((TextView) view).getText().toString());
			}
		});
	}

	private TrainClassDetailActivity openClass(TrainActivity train, int row, String name) throws Exception {
		ListView list = (ListView) train.findViewById(R.id.train_list);
		later();
		tapRow(list, row);
		TrainClassDetailActivity detail = next(train, TrainClassDetailActivity.class);
		// The detail screen counts as loaded once it shows the class name.
		waitText(detail.getWindow().getDecorView(), R.id.tvTrainClassName, name);
		return detail;
	}

	private TrainCourseDetailaActivity openCourse(TrainActivity train, int row) throws Exception {
		// Courses always come from class row 0, at the given course row.
		TrainClassDetailActivity detail = openClass(train, 0, "2016年新员工入职培训");
		ListView courses = (ListView) detail.findViewById(R.id.courseLvTrain);
		courses.getChildAt(row).performClick();
		final TrainCourseDetailaActivity course = next(detail, TrainCourseDetailaActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The course screen counts as loaded once its introduction view exists.
				return course.findViewById(R.id.train_course_introduction_content) != null;
			}
		});
		return course;
	}

	@Test
	public void classListYearFilterAndNoData() throws Exception {
		TrainActivity train = open("zhangsan", "zs123456", "培训班（5）");
		ListView list = (ListView) train.findViewById(R.id.train_list);
		// Row 0's three texts are the name, the attendee count and the closing time.
		assertEquals(Arrays.asList("2016年新员工入职培训", "1人参加", "截止于2099-12-31 23:59"), texts(list.getChildAt(0)));
		assertTrue(list.getChildAt(1).findViewById(R.id.train_list_item_state).isShown());
		// Row 3 is expired, so its expired mark shows in place of the state mark.
		assertTrue(list.getChildAt(3).findViewById(R.id.train_list_item_expire).isShown());
		assertFalse(list.getChildAt(3).findViewById(R.id.train_list_item_state).isShown());

		// year-only picker bounded by the newest and the oldest training year
		train.findViewById(R.id.title_right_btn).performClick();
		View popup = topWindow(train);
		popup.findViewById(R.id.layout_year).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialogWith(android.R.id.button1);
		// Looks up the year NumberPicker inside the DatePicker by the platform's own id, to read
		// its bounds.
		NumberPicker years = (NumberPicker) picker.getDatePicker().findViewById(
				Resources.getSystem().getIdentifier("year", "id", "android"));
		// The bounds are the oldest and newest training years.
		assertEquals(Arrays.asList(2015, 2016), Arrays.asList(years.getMinValue(), years.getMaxValue()));
		// Only the year is used; the popup shows nothing else.
		picker.getDatePicker().updateDate(2015, 5, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2015", ((TextView) popup.findViewById(R.id.screen_popuwindow_year)).getText().toString());
		popup.findViewById(R.id.train_screen_popupwindow_confirm).performClick();
		// The filtered title count drops from 5 to 2.
		waitText(train.getWindow().getDecorView(), R.id.title_center, "培训班（2）");
		assertEquals("2015年财务知识培训", texts(list.getChildAt(0)).get(0));

		// With the server's class list empty, confirming the filter again gives a count of 0 and
		// the no-data view.
		state("trainClasses", "[]");
		train.findViewById(R.id.title_right_btn).performClick();
		topWindow(train).findViewById(R.id.train_screen_popupwindow_confirm).performClick();
		waitText(train.getWindow().getDecorView(), R.id.title_center, "培训班（0）");
		assertTrue(train.findViewById(R.id.train_list_nodata).isShown());
		assertFalse(list.isShown());
	}

	@Test
	public void registrationAndDeadline() throws Exception {
		TrainActivity train = open("zhangsan", "zs123456", "培训班（5）");
		TrainClassDetailActivity detail = openClass(train, 1, "2016年安全生产管理培训");
		Button enrol = (Button) detail.findViewById(R.id.btnBottom);
		assertTrue(texts(detail.findViewById(R.id.rlTrainContent)).contains("培训地点：二号厂区会议室"));
		// The bottom button offers registration until the class is joined.
		assertEquals("报名", enrol.getText().toString());
		enrol.performClick();
		dialogWith(R.id.sign_statistics_know).findViewById(R.id.sign_statistics_know).performClick();
		// After the confirmation dialog is closed, the button hides.
		assertFalse(enrol.isShown());
		// the list shows the registration
		home.findViewById(R.id.homeTrainIconView).performClick();
		train = next(home, TrainActivity.class);
		final ListView list = (ListView) train.findViewById(R.id.train_list);
		// Waits for at least two rows in the reopened list before reading row 1.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() > 1;
			}
		});
		// Row 1 now counts two attendees, this user included.
		assertEquals("2人参加", texts(list.getChildAt(1)).get(1));

		detail = openClass(train, 3, "2015年项目管理培训");
		// Row 3's registration period is over: the click gives a toast and leaves the button in
		// place.
		detail.findViewById(R.id.btnBottom).performClick();
		waitForToast("该培训班的报名时间已过期！");
		assertTrue(detail.findViewById(R.id.btnBottom).isShown());
	}

	@Test
	public void courseDetailTabs() throws Exception {
		TrainCourseDetailaActivity course = openCourse(open("zhangsan", "zs123456", "培训班（5）"), 0);
		assertEquals(INTRODUCTION,
				((TextView) course.findViewById(R.id.train_course_introduction_content)).getText().toString());
		assertEquals("讲师：王强", ((TextView) course.findViewById(R.id.train_course_detail_name)).getText().toString());
		assertEquals("培训评估", ((Button) course.findViewById(R.id.train_course_detaila_evaluate)).getText().toString());
		course.findViewById(R.id.train_course_details_teacher_textview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("王强", "(男)", "中级讲师", "人力资源部"),
				texts(course.findViewById(R.id.train_course_details_frame)).subList(0, 4));

		// turned with the teacher tab open: the screen is built again and shows the course
		ActivityController<TrainCourseDetailaActivity> turned = Robolectric
				.buildActivity(TrainCourseDetailaActivity.class, course.getIntent()).setup();
		// A second instance is built from the same intent and must show the introduction before
		// its teacher tab is opened.
		waitText(turned.get().getWindow().getDecorView(), R.id.train_course_introduction_content, INTRODUCTION);
		turned.get().findViewById(R.id.train_course_details_teacher_textview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate rebuilds that instance while the teacher tab is open, and the rebuilt screen
		// must still show the introduction.
		waitText(turned.recreate().get().getWindow().getDecorView(), R.id.train_course_introduction_content,
				INTRODUCTION);
	}

	private static final String INTRODUCTION = "讲解公司发展历程、企业文化理念以及考勤、报销等主要规章制度。";

	/** The pager's pages: radio groups of the objective page, answer fields of the subjective pages. */
	private static void collect(View view, List<CustomRadioGroup> groups, List<EditText> answers) {
		// Depth-first walk: a CustomRadioGroup is taken whole and not searched inside, an EditText
		// is taken, and any other ViewGroup is searched through its children.
		if (view instanceof CustomRadioGroup) {
			groups.add((CustomRadioGroup) view);
		} else if (view instanceof EditText) {
			answers.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), groups, answers);
			}
		}
	}

	private static EvaluateActivity evaluation(final EvaluateActivity eva, final int groupCount, final int answerCount,
			final List<CustomRadioGroup> groups, final List<EditText> answers) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Cleared on each poll, so the sizes reflect only the current tree.
				groups.clear();
				answers.clear();
				collect(eva.findViewById(R.id.vpAssessment), groups, answers);
				// Ready when both counts match and, if there are groups, the first group's second
				// child holds its five options.
				return groups.size() == groupCount && answers.size() == answerCount
						&& (groupCount == 0 || ((ViewGroup) groups.get(0).getChildAt(1)).getChildCount() == 5);
			}
		});
		return eva;
	}

	/** 培训评估 on a course still to evaluate: the introduction, then 开始评估 opens the evaluation. */
	private static EvaluateActivity startEvaluation(TrainCourseDetailaActivity course) throws Exception {
		// Opens the evaluation introduction; its start button finishes that screen and opens the
		// evaluation.
		course.findViewById(R.id.train_course_detaila_evaluate).performClick();
		EvaluateStartActivity start = next(course, EvaluateStartActivity.class);
		start.findViewById(R.id.learning_assessment_btnStart).performClick();
		assertTrue(start.isFinishing());
		return next(start, EvaluateActivity.class);
	}

	@Test
	public void evaluationSubmitThenReadOnly() throws Exception {
		TrainCourseDetailaActivity course = openCourse(open("zhangsan", "zs123456", "培训班（5）"), 0);
		Intent courseIntent = course.getIntent();
		List<CustomRadioGroup> groups = new ArrayList<CustomRadioGroup>();
		List<EditText> answers = new ArrayList<EditText>();
		// The first course's paper has three objective groups and two answer fields.
		EvaluateActivity eva = evaluation(startEvaluation(course), 3, 2, groups, answers);

		// Submitting with nothing answered opens a notice dialog, which has to be dismissed.
		eva.findViewById(R.id.btnSubmitEvaluate).performClick();
		dialogWith(R.id.txt_submit_know).findViewById(R.id.txt_submit_know).performClick();
		assertEquals("非常同意", ((RadioButton) ((ViewGroup) groups.get(0).getChildAt(1)).getChildAt(0)).getText().toString());
		// Group i takes option i, so groups 0, 1 and 2 get the first, second and third options;
		// the read-only check below expects the same pattern.
		for (int i = 0; i < groups.size(); i++) {
			((ViewGroup) groups.get(i).getChildAt(1)).getChildAt(i).performClick();
		}
		for (EditText answer : answers) {
			answer.setText(ANSWER);
		}
		later();
		eva.findViewById(R.id.btnSubmitEvaluate).performClick();
		EvaluateRuseltActivity result = next(eva, EvaluateRuseltActivity.class);
		assertEquals("评估已完成！", ((TextView) result.findViewById(R.id.evaluate_result_text)).getText().toString());

		// the course now offers the stored answers, read-only
		final TrainCourseDetailaActivity again = Robolectric.buildActivity(TrainCourseDetailaActivity.class, courseIntent)
				.setup().get();
		// Once an evaluation is stored, the evaluate button offers to view the result.
		waitText(again.getWindow().getDecorView(), R.id.train_course_detaila_evaluate, "查看评估结果");
		again.findViewById(R.id.train_course_detaila_evaluate).performClick();
		eva = evaluation(next(again, EvaluateActivity.class), 3, 2, groups, answers);
		// In read-only mode the submit button is invisible, and each chosen option stays checked
		// but cannot be clicked.
		assertEquals(View.INVISIBLE, eva.findViewById(R.id.btnSubmitEvaluate).getVisibility());
		assertEquals(ANSWER, answers.get(0).getText().toString());
		for (int i = 0; i < groups.size(); i++) {
			RadioButton chosen = (RadioButton) ((ViewGroup) groups.get(i).getChildAt(1)).getChildAt(i);
			assertTrue(chosen.isChecked());
			assertFalse(chosen.isClickable());
		}
	}

	/** A paper of subjective questions only can be submitted; a reply without a result is a failure. */
	@Test
	public void subjectiveOnlyPaperAndEmptySubmitResult() throws Exception {
		TrainCourseDetailaActivity course = openCourse(open("zhangsan", "zs123456", "培训班（5）"), 1);
		assertEquals("暂无简介内容",
				((TextView) course.findViewById(R.id.train_course_introduction_content)).getText().toString());
		List<EditText> answers = new ArrayList<EditText>();
		// The second course's paper has no radio groups, only two answer fields.
		EvaluateActivity eva = evaluation(startEvaluation(course), 0, 2, new ArrayList<CustomRadioGroup>(),
				answers);
		for (EditText answer : answers) {
			answer.setText(ANSWER);
		}
		// the course is withdrawn meanwhile: the reply carries no result
		String classes = state("trainClasses");
		JSONArray changed = new JSONArray(classes);
		changed.getJSONObject(0).getJSONArray("courseList").remove(1);
		state("trainClasses", changed.toString());
		eva.findViewById(R.id.btnSubmitEvaluate).performClick();
		waitForToast("评估提交失败！");
		state("trainClasses", classes);
		later();
		eva.findViewById(R.id.btnSubmitEvaluate).performClick();
		EvaluateRuseltActivity result = next(eva, EvaluateRuseltActivity.class);
		assertEquals("评估已完成！", ((TextView) result.findViewById(R.id.evaluate_result_text)).getText().toString());
	}

	/** Feeds the camera one NV21 preview frame holding a QR code of the text. */
	private static void scan(MipcaCaptureActivity capture, String text) throws Exception {
		// Reads the activity's private camera field by reflection to get the preview size.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is square and as tall as the preview, so it fills the left part of each row.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// An NV21 frame is a full-size luma plane followed by interleaved chroma at a quarter size
		// per channel, so it takes width×height×3/2 bytes: a 4×2 preview needs 8 luma and 4 chroma
		// bytes, 12 in all.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 0x80 is neutral chroma, so the frame has no colour; the luma bytes are overwritten
		// below.
		Arrays.fill(frame, (byte) 0x80);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules get luma 0, and every other pixel gets 0xff, including columns to
				// the right of the code.
				frame[y * size.width + x] = x < matrix.getWidth() && matrix.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
	}

	/** 扫码签到 → the capture screen, its camera preview surface created. */
	private static MipcaCaptureActivity openCapture(TrainActivity train) throws Exception {
		train.findViewById(R.id.train_enroll).performClick();
		MipcaCaptureActivity capture = next(train, MipcaCaptureActivity.class);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// Calls surfaceCreated on each callback registered on Robolectric's fake holder, iterating
		// over a copy so callbacks that change the list do not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		return capture;
	}

	@Test
	public void qrSignIn() throws Exception {
		TrainActivity train = open("zhangsan", "zs123456", "培训班（5）");
		MipcaCaptureActivity capture = openCapture(train);
		// This user is not registered for class 102, so sign-in fails with a dialog.
		scan(capture, "102");
		Dialog fail = dialogWith(R.id.sign_fail_know);
		assertEquals("您未报名该培训班，不能签到", ((TextView) fail.findViewById(R.id.sign_fail_hint)).getText().toString());
		fail.findViewById(R.id.sign_fail_know).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Class 101 succeeds and names the class; confirming finishes the capture screen.
		scan(capture, "101");
		Dialog ok = dialogWith(R.id.sign_know);
		assertEquals("2016年新员工入职培训", ((TextView) ok.findViewById(R.id.sign_sucess_course)).getText().toString());
		ok.findViewById(R.id.sign_know).performClick();
		assertTrue(capture.isFinishing());

		// the same class again today
		scan(openCapture(train), "101");
		assertEquals("您今天已经签到过了",
				((TextView) dialogWith(R.id.sign_fail_know).findViewById(R.id.sign_fail_hint)).getText().toString());
	}

	@Test
	public void mySignIns() throws Exception {
		TrainActivity train = open("zhangsan", "zs123456", "培训班（5）");
		train.findViewById(R.id.train_my_enroll).performClick();
		final MySignActivity mine = next(train, MySignActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.sign_listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This user has two sign-in records.
				return list.isShown() && list.getChildCount() == 2;
			}
		});
		assertEquals(Arrays.asList("2015年财务知识培训", "2015-05-02 08:47"), texts(list.getChildAt(0)));

		// The other account has no sign-ins, so its screen shows the no-data text.
		train = open("lisi", "ls123456", "培训班（5）");
		train.findViewById(R.id.train_my_enroll).performClick();
		MySignActivity none = next(train, MySignActivity.class);
		waitText(none.getWindow().getDecorView(), R.id.sign_nodata, "暂无签到记录");
	}
}

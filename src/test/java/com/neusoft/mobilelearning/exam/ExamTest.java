/*
 * Walks the exam screens from the two home icons: the list and its status filter, the rules for
 * opening an exam, drafting and handing in a paper, and then the result, review, wrong-answer
 * practice and score lists. openList logs in on its first call and keeps home and list in fields,
 * so later calls reuse that session and openPaper taps rows of the list opened last. Helpers from
 * the base class wait for rows, views, dialogs and toasts, since data loads off the main thread.
 * The tall screen keeps every list row laid out, so child indexes equal row positions.
 */
package com.neusoft.mobilelearning.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.mobilelearning.exam.ui.activity.ExamDetailActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExamListActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExamResultActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExamScoreActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExamStartActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExamTextActivity;
import com.neusoft.mobilelearning.exam.ui.activity.ExerciseDetailActivity;
import com.neusoft.mobilelearning.exam.ui.customview.AutoNextLineLinearlayout;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Exams, as zhangsan against the stand-in. Group exams (type 1): 101 to take, 102 with
 * password 123456, 103 not begun, 104 over (taken: 50). Company exams (type 2): 105 (one a day),
 * 106 taken (60), 107 forced to be handed in. A tall screen shows every list row.
 */
@Config(qualifiers = "h1600dp")
public class ExamTest extends AppTestBase {

	/**
	 * Null until the first openList call; after that every list is opened from the same home
	 * screen.
	 */
	private HomeActivity home;
	private ExamListActivity list;

	/** Home → exam icon → the list with n rows. */
	private ListView openList(int icon, int n) throws Exception {
		if (home == null) {
			home = login("zhangsan", "zs123456");
		}
		home.findViewById(icon).performClick();
		list = next(home, ExamListActivity.class);
		// Waits until the list holds exactly n rows before the tests read it.
		return rows(list, R.id.exam_listview, n);
	}

	/**
	 * Waits until the group has exactly n children; a count that never matches keeps it waiting.
	 */
	private static <T extends ViewGroup> T children(final T view, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getChildCount() == n;
			}
		});
		return view;
	}

	/** The question cells of the picker popup, section after section. */
	private static List<View> pickerCells(View root, List<View> out) {
		// Each AutoNextLineLinearlayout is one section of cells, so its children are collected and
		// the search then descends depth-first, keeping sections in order.
		if (root instanceof AutoNextLineLinearlayout) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.add(((ViewGroup) root).getChildAt(i));
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			pickerCells(((ViewGroup) root).getChildAt(i), out);
		}
		return out;
	}

	private static int color(View view) {
		// The background must be a ColorDrawable; any other drawable makes the cast fail.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static int color(int id) {
		return app().getResources().getColor(id);
	}

	/** Confirms the "unanswered questions" dialog after checking its text. */
	private static void confirmUnanswered(String info) throws Exception {
		// Finds the open dialog that contains the info view and checks its unanswered count before
		// confirming.
		Dialog dialog = dialogWith(R.id.info);
		assertEquals(info, ((TextView) dialog.findViewById(R.id.info)).getText().toString());
		dialog.findViewById(R.id.text_ok).performClick();
	}

	/** List row → the exam's introduction → 开始考试 → its paper, open for taking. */
	private ExamDetailActivity openPaper(int row, String number) throws Exception {
		// Taps a row of the list field, so the list must have been opened just before.
		tapRow((ListView) list.findViewById(R.id.exam_listview), row);
		ExamStartActivity intro = next(list, ExamStartActivity.class);
		intro.findViewById(R.id.exam_start_btn).performClick();
		ExamDetailActivity paper = next(intro, ExamDetailActivity.class);
		waitShown(paper, R.id.rlExamContent);
		// The number label reads current/total, e.g. "1/5" for the first of five questions.
		assertEquals(number, text(paper, R.id.tvNumber));
		return paper;
	}

	@Test
	public void listShowsUserAndRowsAndFiltersByStatus() throws Exception {
		// 4 rows are the group exams; row 2 has not begun and shows its start time.
		ListView rows = openList(R.id.homeGroupTextIconView, 4);
		assertEquals("张三", text(list, R.id.name));
		assertEquals("zhangsan", text(list, R.id.numberStr));
		List<String> first = texts(rows.getChildAt(0));
		assertEquals("安全生产知识考试", first.get(0));
		assertTrue(first.contains("有效答题次数：3次"));
		assertTrue(first.contains("时长：60分钟"));
		assertTrue(texts(rows.getChildAt(2)).contains("2099-01-01 08:00:00 开始"));

		list.findViewById(R.id.exam_list_screen).performClick();
		View popup = popupWindow();
		// The status popup has 5 rows; index 3 keeps only the ended exam, one row.
		ListView statuses = children((ListView) popup.findViewById(R.id.exam_popupwindow_list), 5);
		assertEquals("已结束", texts(statuses.getChildAt(3)).get(0));
		statuses.getChildAt(3).findViewById(R.id.screen_list_item_redio).performClick();
		popup.findViewById(R.id.exam_popupwindow_ok).performClick();
		assertEquals("季度考核考试", texts(rows(list, R.id.exam_listview, 1).getChildAt(0)).get(0));

		list.findViewById(R.id.exam_list_screen).performClick();
		popup = popupWindow();
		ListView again = children((ListView) popup.findViewById(R.id.exam_popupwindow_list), 5);
		// Index 2 matches no exam, so the no-data view replaces the list.
		again.getChildAt(2).findViewById(R.id.screen_list_item_redio).performClick(); // 考试中
		popup.findViewById(R.id.exam_popupwindow_ok).performClick();
		waitShown(list, R.id.exam_list_nodata);
		assertFalse(list.findViewById(R.id.exam_listview).isShown());
	}

	@Test
	public void openingRefusesByStatusAndDailyLimitAndAsksThePassword() throws Exception {
		ListView rows = openList(R.id.homeGroupTextIconView, 4);
		// Neither the not-begun nor the ended row opens a screen, so nothing is waiting to start.
		tapRow(rows, 2); // 未开始
		tapRow(rows, 3); // 已结束
		assertNull(shadowOf(list).peekNextStartedActivity());

		tapRow(rows, 1);
		ExamTextActivity password = next(list, ExamTextActivity.class);
		assertEquals("张三", text(password, R.id.name));
		((EditText) password.findViewById(R.id.editText1)).setText("654321");
		password.findViewById(R.id.button).performClick();
		waitForToast("您输入的密码不正确，请重新输入！");
		((EditText) password.findViewById(R.id.editText1)).setText("123456");
		password.findViewById(R.id.button).performClick();
		ExamDetailActivity paper = next(password, ExamDetailActivity.class);
		waitShown(paper, R.id.rlExamContent);
		assertEquals("1/2", text(paper, R.id.tvNumber));

		// 105 allows one attempt a day: opening its paper uses it
		openList(R.id.homeCompanyTextIconView, 3);
		openPaper(0, "1/2");
		tapRow(openList(R.id.homeCompanyTextIconView, 3), 0);
		waitForToast("当天考试次数已达上限");
		assertNull(shadowOf(list).peekNextStartedActivity());
	}

	@Test
	public void introductionThenPaperSavesDraftAndSubmitsForTheScore() throws Exception {
		tapRow(openList(R.id.homeGroupTextIconView, 4), 0);
		ExamStartActivity intro = next(list, ExamStartActivity.class);
		assertEquals("时长：60分钟", text(intro, R.id.exam_start_long));
		assertEquals("说明：共5题，60分及格。", text(intro, R.id.exam_start_explanation));
		intro.findViewById(R.id.exam_start_btn).performClick();
		ExamDetailActivity paper = next(intro, ExamDetailActivity.class);
		waitShown(paper, R.id.rlExamContent);
		assertTrue(paper.findViewById(R.id.exam_time_img).isShown());
		// Starting the exam finishes the introduction screen.
		assertTrue(intro.isFinishing());
		assertEquals("第1部分:单选题(共2题)", text(paper, R.id.tvSubTitleName));
		View pages = paper.findViewById(R.id.vpContent);
		byText(pages, "A  拨打119报警").performClick();
		paper.findViewById(R.id.ivRight).performClick();
		// After answering question 1, the right arrow moves to 2/5.
		assertEquals("2/5", text(paper, R.id.tvNumber));
		// multiple choice A, B, D; A taken back and picked again
		byText(pages, "A  安全帽").performClick();
		byText(pages, "B  防护手套").performClick();
		byText(pages, "D  护目镜").performClick();
		// The third tap on A selects it again, leaving A, B and D chosen.
		byText(pages, "A  安全帽").performClick();
		byText(pages, "A  安全帽").performClick();
		byText(pages, "B  错误").performClick();
		byClass(pages, EditText.class).setText("119");

		paper.findViewById(R.id.btnSave).performClick();
		waitForToast("保存成功");

		// the draft comes back when the attempt is opened again
		openList(R.id.homeGroupTextIconView, 4);
		// Reopening the same attempt loads the saved draft: the checked options and the fill-in
		// text come back and C stays unchecked.
		paper = openPaper(0, "1/5");
		pages = paper.findViewById(R.id.vpContent);
		assertTrue(((Checkable) byText(pages, "A  拨打119报警")).isChecked());
		assertTrue(((Checkable) byText(pages, "A  安全帽")).isChecked());
		assertTrue(((Checkable) byText(pages, "B  防护手套")).isChecked());
		assertFalse(((Checkable) byText(pages, "C  手机")).isChecked());
		assertEquals("119", byClass(pages, EditText.class).getText().toString());
		paper.findViewById(R.id.btnSubmit).performClick();
		// Four of the five questions have answers, so the dialog counts 1 unanswered; the result
		// screen shows 80.0.
		confirmUnanswered("您有1道题未答，是否确认提交?");
		ExamResultActivity result = next(paper, ExamResultActivity.class);
		assertEquals("80.0", text(result, R.id.tvScore));
	}

	/** An answer saved and then cleared is handed in blank. */
	@Test
	public void clearedAnswerIsHandedInBlank() throws Exception {
		openList(R.id.homeGroupTextIconView, 4);
		ExamDetailActivity paper = openPaper(0, "1/5");
		EditText answer = byClass(paper.findViewById(R.id.vpContent), EditText.class);
		answer.setText("119");
		paper.findViewById(R.id.btnSave).performClick();
		waitForToast("保存成功");
		// The cleared text, not the saved "119", is what is handed in: all 5 count as unanswered
		// and the score is 0.0.
		answer.setText("");
		paper.findViewById(R.id.btnSubmit).performClick();
		confirmUnanswered("您有5道题未答，是否确认提交?");
		assertEquals("0.0", text(next(paper, ExamResultActivity.class), R.id.tvScore));
	}

	@Test
	public void forcedSubmissionAsksAndSubmitsTheAttempt() throws Exception {
		openList(R.id.homeCompanyTextIconView, 3);
		ExamDetailActivity paper = openPaper(2, "1/2");
		// Exam 107 opens with a dialog that must be confirmed; confirming hands the empty attempt
		// in for 0.0.
		dialogWith(R.id.sheat_connect).findViewById(R.id.sheat_connect).performClick();
		assertEquals("0.0", text(next(paper, ExamResultActivity.class), R.id.tvScore));
	}

	@Test
	public void resultOpensReviewAndWrongAnswerPracticeAndCloses() throws Exception {
		openList(R.id.homeCompanyTextIconView, 3);
		ExamDetailActivity paper = openPaper(1, "1/5");
		View pages = paper.findViewById(R.id.vpContent);
		byText(pages, "A  拨打119报警").performClick();
		byText(pages, "A  装饰").performClick();
		paper.findViewById(R.id.btnSubmit).performClick();
		// Two answers on exam 106 leave 3 of 5 unanswered and score 20.0.
		confirmUnanswered("您有3道题未答，是否确认提交?");
		ExamResultActivity result = next(paper, ExamResultActivity.class);
		assertEquals("20.0", text(result, R.id.tvScore));

		result.findViewById(R.id.rl_looknumber).performClick();
		ExamDetailActivity review = next(result, ExamDetailActivity.class);
		waitShown(review, R.id.rlExamContent);
		// The review is read-only: the submit button is hidden, options are disabled and the
		// correct answers are shown.
		assertFalse(review.findViewById(R.id.btnSubmit).isShown());
		View reviewPages = review.findViewById(R.id.vpContent);
		assertFalse(byText(reviewPages, "A  拨打119报警").isEnabled());
		assertTrue(texts(reviewPages).contains("正确答案：A,B,D"));
		List<View> cells = pickerCells(popupWindow(), new ArrayList<View>());
		// The picker has one cell per question, 5 in all; cell 0 is green, cell 1 red and the
		// unanswered cell 2 white.
		assertEquals(5, cells.size());
		assertEquals(color(R.color.green1), color(cells.get(0)));
		assertEquals(color(R.color.red), color(cells.get(1)));
		assertEquals(color(R.color.white), color(cells.get(2)));

		result.findViewById(R.id.rl_execise).performClick();
		ExerciseDetailActivity exercise = next(result, ExerciseDetailActivity.class);
		waitShown(exercise, R.id.rlExamContent);
		// Practice holds 4 questions, the 5 less the one scored right.
		assertEquals("1/4", text(exercise, R.id.tvNumber));
		byText(exercise.findViewById(R.id.vpContent), "B  防止头部受伤").performClick();
		exercise.findViewById(R.id.title_right_text).performClick();
		confirmUnanswered("您有3道题未答，是否确认提交?");
		// Handing the practice in shows its answers and the picker button, where the answered
		// first cell is green.
		waitShown(exercise, R.id.title_right_img);
		assertTrue(texts(exercise.findViewById(R.id.vpContent)).contains("正确答案：B"));
		exercise.findViewById(R.id.title_right_img).performClick();
		cells = pickerCells(popupWindow(), new ArrayList<View>());
		assertEquals(color(R.color.green1), color(cells.get(0)));

		result.findViewById(R.id.rl_close).performClick();
		// Close finishes the result screen.
		assertTrue(result.isFinishing());
	}

	@Test
	public void scoreListsFromTheExamListAndThePersonalPopup() throws Exception {
		openList(R.id.homeGroupTextIconView, 4);
		list.findViewById(R.id.exam_list_bar_right_text).performClick();
		ExamScoreActivity group = next(list, ExamScoreActivity.class);
		List<String> row = texts(rows(group, R.id.exam_score_listview, 1).getChildAt(0));
		assertEquals("季度考核考试", row.get(0));
		assertEquals("2020-06-01 09:20:00", row.get(1));
		// The score is the text that follows the total-score label in the row, 50 for the exam
		// already taken.
		assertEquals("50", row.get(row.indexOf("总分：") + 1));

		home.findViewById(R.id.title_left).performClick();
		// The home title's left button opens a personal popup whose score entry lists 2 rows
		// across both exam types.
		popupWindow().findViewById(R.id.my_score).performClick();
		ExamScoreActivity all = next(home, ExamScoreActivity.class);
		ListView scores = rows(all, R.id.exam_score_listview, 2);
		// Row 1 opens wrong-answer practice and row 0 opens the paper review, both on 2-question
		// papers.
		scores.getChildAt(1).findViewById(R.id.exercise).performClick();
		ExerciseDetailActivity exercise = next(all, ExerciseDetailActivity.class);
		waitShown(exercise, R.id.rlExamContent);
		assertEquals("1/2", text(exercise, R.id.tvNumber));
		scores.getChildAt(0).findViewById(R.id.detail).performClick();
		ExamDetailActivity review = next(all, ExamDetailActivity.class);
		waitShown(review, R.id.rlExamContent);
		assertEquals("1/2", text(review, R.id.tvNumber));
	}
}

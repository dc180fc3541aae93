/*
 * Drives the survey screens end to end under Robolectric: each test logs in, opens the survey list
 * from the home screen and works from that list. The list activity is kept in a field, so helpers
 * and later steps can click its tabs, rows and filter popup. The shared server field is read to
 * check the submitted answers, and is emptied or stopped to force the no-data and failed-fetch
 * paths. Opening a row follows the survey's status: it shows a toast, a start screen or the
 * question screen. Answers are checked in the local SurveyDB as they are chosen, and in the
 * server's data after submitting.
 */
package com.neusoft.mobilelearning.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.db.SurveyDB;
import com.neusoft.mobilelearning.questionnaire.ui.activity.QuestionnaireActivity;
import com.neusoft.mobilelearning.questionnaire.ui.activity.QuestionnaireStartActivity;
import com.neusoft.mobilelearning.questionnaire.ui.activity.SurveyInfoActivity;
import com.neusoft.mobilelearning.questionnaire.ui.controlview.SurveyCustomRadioButton;
import com.neusoft.mobilelearning.questionnaire.ui.controlview.SurveySubjective;
import com.neusoft.onlinelearning.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Surveys, from the home survey icon, as zhangsan against the stand-in. */
public class SurveyTest extends AppTestBase {

	/**
	 * Set by openList and read by later steps and by pickYear, so openList must run before
	 * anything else in each test.
	 */
	private QuestionnaireActivity list;

	/** Home → survey icon → the list (全部: 101 open, 102 answered, 103 expired, 104 open). */
	private ListView openList() throws Exception {
		HomeActivity home = login("zhangsan", "zs123456");
		home.findViewById(R.id.homeSurveyIconView).performClick();
		list = next(home, QuestionnaireActivity.class);
		// Four rows is the count for the all tab, and the indexed assertions on rows 0 to 3 depend
		// on it.
		return rows(list, R.id.questionnaire_list, 4);
	}

	/** Waits for the questions of an info screen. */
	private static SurveyInfoActivity waitQuestions(SurveyInfoActivity info) throws Exception {
		waitShown(info, R.id.survey_scroll);
		// Runs the pending main-looper tasks after the scroll view appears, so question views
		// built after it exist before callers look them up by id.
		shadowOf(Looper.getMainLooper()).idle();
		return info;
	}

	@Test
	public void listShowsAllAndMineTabsWithRowsAndNoData() throws Exception {
		ListView rows = openList();
		List<String> first = texts(rows.getChildAt(0));
		assertEquals("2016年度培训需求调查", first.get(0));
		assertTrue(first.contains("12人参加"));
		// The remaining-days text changes with the current date, so only its pattern is checked.
		assertTrue(first.get(2).matches("剩余\\d+天"));
		assertEquals(Arrays.asList("2015年度课程满意度调查", "20人参加", "报名已截止", "已过期"), texts(rows.getChildAt(2)));
		// Row 1 is the answered survey, so its result marker is visible.
		assertTrue(rows.getChildAt(1).findViewById(R.id.questionnaire_list_item_result).isShown());

		tap(list.findViewById(R.id.survey_my_linear));
		assertEquals("新员工入职培训满意度调查", texts(rows(list, R.id.questionnaire_list, 2).getChildAt(1)).get(0));

		synchronized (server) {
			// Without the surveys entry, the next fetch returns nothing, so the all tab shows the
			// no-data view and hides the list.
			server.data().remove("surveys");
		}
		tap(list.findViewById(R.id.survey_all_linear));
		waitShown(list, R.id.questionnaire_nodata);
		assertFalse(list.findViewById(R.id.questionnaire_list).isShown());
	}

	/** Opens the filter popup, picks the year in the year-only picker; returns the popup. */
	private View pickYear(int year) throws Exception {
		list.findViewById(R.id.survey_screen_linear).performClick();
		View popup = popupWindow();
		Thread.sleep(500); // the picker's bounds come from getSurveyYears
		shadowOf(Looper.getMainLooper()).idle();
		popup.findViewById(R.id.survey_layout_year).performClick();
		// The year tap opens a DatePickerDialog whose max and min dates carry the survey-year
		// bounds; only their years are compared.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar bound = Calendar.getInstance();
		bound.setTimeInMillis(dialog.getDatePicker().getMaxDate());
		assertEquals(2016, bound.get(Calendar.YEAR));
		bound.setTimeInMillis(dialog.getDatePicker().getMinDate());
		assertEquals(2015, bound.get(Calendar.YEAR));
		// Only the year is shown and checked afterwards, so month 0 and day 1 are just valid
		// filler values.
		dialog.getDatePicker().updateDate(year, 0, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(year), ((TextView) popup.findViewById(R.id.survey_year)).getText().toString());
		return popup;
	}

	@Test
	public void yearFilterConfirmFiltersAndCancelClears() throws Exception {
		openList();
		// Confirming the chosen year fetches the list again, and it narrows from four rows to the
		// two surveys of that year.
		pickYear(2015).findViewById(R.id.survey_screen_popupwindow_confirm).performClick();
		ListView rows = rows(list, R.id.questionnaire_list, 2);
		assertEquals("2015年度课程满意度调查", texts(rows.getChildAt(0)).get(0));
		assertEquals("讲师授课情况调查", texts(rows.getChildAt(1)).get(0));

		// Cancelling clears the filter, so tapping the all tab brings back all four rows.
		pickYear(2016).findViewById(R.id.survey_screen_popupwindow_cancel).performClick();
		tap(list.findViewById(R.id.survey_all_linear));
		rows(list, R.id.questionnaire_list, 4);
	}

	/** With the stand-in gone, each list fetch says so and closes its loading dialog. */
	@Test
	public void failedFetchesCloseTheLoadingDialog() throws Exception {
		openList();
		View popup = pickYear(2015);
		// With the server stopped, the filter confirm, the my tab and the all tab each fetch and
		// fail in turn.
		server.stop();
		server = null;
		popup.findViewById(R.id.survey_screen_popupwindow_confirm).performClick();
		assertFailed();
		tap(list.findViewById(R.id.survey_my_linear));
		assertFailed();
		tap(list.findViewById(R.id.survey_all_linear));
		assertFailed();
	}

	private static void assertFailed() throws Exception {
		waitForToast("获取不到数据");
		// Clears the recorded toasts so the next assertFailed has to see a new failure toast, not
		// this one.
		ShadowToast.reset();
		waitLoaded();
	}

	@Test
	public void openingSurveyByStatus() throws Exception {
		ListView rows = openList();
		later();
		tapRow(rows, 2);
		// Row 2 is the expired survey, so tapping it gives the expired toast.
		waitForToast("很抱歉，该调查已过期");

		later();
		tapRow(rows, 3);
		QuestionnaireStartActivity start = next(list, QuestionnaireStartActivity.class);
		waitShown(start, R.id.layout_introduction);
		assertEquals("讲师授课情况调查，暂未开放作答。", text(start, R.id.C_SUMMARY));
		assertEquals("开放后方可作答。", text(start, R.id.C_RULES));
		// Row 3's start screen says answering is not open yet, and its start button cannot be
		// clicked.
		assertFalse(start.findViewById(R.id.questionnaire_start).isClickable());

		later();
		tapRow(rows, 1);
		// Row 1 is already answered, so it opens the question screen directly, without a submit
		// button.
		SurveyInfoActivity info = waitQuestions(next(list, SurveyInfoActivity.class));
		assertEquals("新员工入职培训满意度调查", text(info, R.id.question_info_name));
		assertFalse(info.findViewById(R.id.btncommint).isShown());
		// Options have numeric view ids; the stored choice is checked, the other is not, and
		// neither can be changed.
		assertTrue(((SurveyCustomRadioButton) info.findViewById(10212)).isChecked());
		assertFalse(((SurveyCustomRadioButton) info.findViewById(10211)).isChecked());
		assertFalse(info.findViewById(10211).isClickable());
		SurveySubjective text = byClass(info.findViewById(R.id.survey_scroll_linear), SurveySubjective.class);
		assertEquals("希望增加更多的实际操作练习，并提供课后的学习资料下载。", text.getText().toString());
		assertFalse(text.isEnabled());
	}

	@Test
	public void answeringEachTypeAndSubmitting() throws Exception {
		ListView rows = openList();
		later();
		// Row 0 is open and unanswered, so it goes through the start screen before the questions.
		tapRow(rows, 0);
		QuestionnaireStartActivity start = next(list, QuestionnaireStartActivity.class);
		waitShown(start, R.id.layout_introduction);
		start.findViewById(R.id.questionnaire_start).performClick();
		SurveyInfoActivity info = waitQuestions(next(start, SurveyInfoActivity.class));
		View questions = info.findViewById(R.id.survey_scroll_linear);

		info.findViewById(10112).performClick(); // B: 面授课程
		// the local store holds the user's options once, with the choice
		List<SurveyItemBean> stored = new SurveyDB().getSurveySectionList(101, 1011);
		// One item per option of section 1011 in survey 101: three in all, marked Y only for the
		// clicked 10112.
		assertEquals(3, stored.size());
		for (SurveyItemBean item : stored) {
			assertEquals("10112".equals(item.getiId()) ? "Y" : "N", item.getiAnswer());
		}
		info.findViewById(R.id.btncommint).performClick();
		// Submitting with questions still unanswered is refused with a toast.
		waitForToast("请答题完毕后再提交");

		byText(questions, "专业技术").performClick(); // C
		byText(questions, "沟通表达").performClick();
		info.findViewById(10133).performClick(); // F: 其他, with text
		((EditText) byClass(info.findViewById(10133), EditText.class)).setText("每周末集中学习");
		SurveySubjective text = byClass(questions, SurveySubjective.class); // H
		text.setText("太短了");
		info.findViewById(R.id.btncommint).performClick();
		// A subjective answer below the minimum length is refused; the toast gives the limit as 20
		// characters.
		waitForToast("主观题必须大于20字");

		text.setText("希望多安排一些线上直播课程，方便异地的同事一起参加学习和讨论。");
		info.findViewById(R.id.btncommint).performClick();
		// The result dialog, found by its submit-result view, appears only after a successful
		// submit.
		Dialog submitted = dialogWith(R.id.submit_result);
		// the list row turns answered through the broadcast
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.questionnaire_list)).getChildAt(0)
						.findViewById(R.id.questionnaire_list_item_result).isShown();
			}
		});
		// The server's data is read as text: each question maps to its chosen ids, comma-joined
		// for multiple choice, plus any typed text in iEnter.
		String stand = server.data().toString();
		assertTrue(stand.contains("\"1014\":{\"iIds\":\"10141\",\"iEnter\":\"希望多安排一些线上直播课程，方便异地的同事一起参加学习和讨论。\"}"));
		assertTrue(stand.contains("\"1012\":{\"iIds\":\"10121,10123\""));
		assertTrue(stand.contains("\"1013\":{\"iIds\":\"10133\",\"iEnter\":\"每周末集中学习\"}"));
		// Closing the result dialog finishes the question screen.
		submitted.findViewById(R.id.connect).performClick();
		assertTrue(info.isFinishing());
	}
}

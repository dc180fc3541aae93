/*
 * Tests the attendance screen under Robolectric. The monitor account opens its class list from
 * home, and the tests then search, switch classes, change a student's status through a picker
 * window and submit. The activity is kept in a field that open sets, and waitRows polls the
 * adapter's count until it reaches each expected size. Submitted statuses are checked in the
 * server's data and again by searching. A non-monitor account's home icon starts no activity.
 */
package com.neusoft.mobilelearning.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.AppTestBase;
import com.neusoft.mobilelearning.home.ui.activity.HomeActivity;
import com.neusoft.mobilelearning.sign.ui.activity.SignActivity;
import com.neusoft.onlinelearning.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Attendance, from the home sign icon, as the monitor zhangsan against the stand-in; the
 * non-monitor lisi's blank cell opens nothing.
 */
public class SignTest extends AppTestBase {

	/**
	 * Set by open; every helper here reads it.
	 */
	private SignActivity sign;

	/** Home → sign icon → the list of the class zhangsan monitors (9 students). */
	private ListView open() throws Exception {
		HomeActivity home = login("zhangsan", "zs123456");
		home.findViewById(R.id.homeSignIconView).performClick();
		sign = next(home, SignActivity.class);
		return waitRows(9);
	}

	private ListView waitRows(final int n) throws Exception {
		final ListView rows = (ListView) sign.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts the adapter, not child views, because rows scrolled out of view are not
				// children; at least one child must exist so row can read the first row.
				return rows.isShown() && rows.getAdapter() != null && rows.getAdapter().getCount() == n
						&& rows.getChildCount() > 0;
			}
		});
		return rows;
	}

	/** Name and login name of a row, and its status button. */
	private static List<String> row(ListView rows, int i) {
		// Turns non-breaking spaces into plain ones and collapses runs of spaces, so name and
		// login name compare with one space between them.
		return Arrays.asList(((TextView) rows.getChildAt(i).findViewById(R.id.radio)).getText().toString()
				.replace('\u00a0', ' ').replaceAll(" +", " "),
				((Button) rows.getChildAt(i).findViewById(R.id.sign)).getText().toString());
	}

	private void search(String user, String name, int expected) throws Exception {
		((EditText) sign.findViewById(R.id.user)).setText(user);
		((EditText) sign.findViewById(R.id.username)).setText(name);
		sign.findViewById(R.id.search).performClick();
		waitRows(expected);
	}

	@Test
	public void cellOfNonMonitorOpensNothing() throws Exception {
		HomeActivity home = login("lisi", "ls123456");
		home.findViewById(R.id.homeSignIconView).performClick();
		// Nothing was started, so this account's home icon does not open attendance.
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void listOfMonitoredClassAndNoData() throws Exception {
		ListView rows = open();
		assertEquals("2016级新员工培训一班", text(sign, R.id.classlist));
		assertEquals(Arrays.asList("张三 zhangsan", "出勤"), row(rows, 0));
		assertEquals(Arrays.asList("赵六 zhaoliu", "弹休"), row(rows, 2));
		// Row 1 starts out selected.
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.radio)).isChecked());

		((EditText) sign.findViewById(R.id.user)).setText("nobody");
		sign.findViewById(R.id.search).performClick();
		waitShown(sign, R.id.nodata);
		assertFalse(rows.isShown());
	}

	@Test
	public void searchByLoginNameAndRealName() throws Exception {
		open();
		// Login-name search matches part of a name: two students contain the text.
		search("wang", "", 2);
		ListView rows = waitRows(2);
		assertEquals("王五 wangwu", row(rows, 0).get(0));
		assertEquals("王小明 wangxiaoming", row(rows, 1).get(0));
		// Real-name search also matches part of a name; the empty first argument clears the
		// login-name filter.
		search("", "小明", 1);
		assertEquals("王小明 wangxiaoming", row(rows, 0).get(0));
	}

	@Test
	public void classPickerOpensAnotherClass() throws Exception {
		open();
		sign.findViewById(R.id.classlist).performClick();
		// The class picker opens as the top window with its own list.
		ListView classes = (ListView) topWindow(sign).findViewById(R.id.listview);
		assertEquals(Arrays.asList("2016级新员工培训一班"), texts(classes.getChildAt(0)));
		assertEquals(Arrays.asList("2016级新员工培训二班"), texts(classes.getChildAt(1)));
		tapRow(classes, 1);
		ListView rows = waitRows(3);
		assertEquals("2016级新员工培训二班", text(sign, R.id.classlist));
		assertEquals(Arrays.asList("刘二 liuer", "休假"), row(rows, 2));
		// Rows of the second class start out unselected.
		assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.radio)).isChecked());
	}

	@Test
	public void statusPickerChangesTheButton() throws Exception {
		ListView rows = open();
		rows.getChildAt(1).findViewById(R.id.sign).performClick();
		View picker = topWindow(sign);
		assertEquals("选择签到状态", ((TextView) picker.findViewById(R.id.text)).getText().toString());
		ListView statuses = (ListView) picker.findViewById(R.id.listview);
		assertEquals(Arrays.asList("出勤", "弹休", "休假", "事假"), Arrays.asList(texts(statuses.getChildAt(0)).get(0),
				texts(statuses.getChildAt(1)).get(0), texts(statuses.getChildAt(2)).get(0), texts(statuses.getChildAt(3)).get(0)));
		// Index 3 is the fourth status, which row 1's button then shows.
		tapRow(statuses, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("王五 wangwu", "事假"), row(rows, 1));
	}

	@Test
	public void selectAllThenSubmitStoresStatuses() throws Exception {
		ListView rows = open();
		// select all toggles off every student, scrolled-out rows included
		sign.findViewById(R.id.allRadioLayout).performClick();
		sign.findViewById(R.id.ok).performClick();
		// With nobody selected, submitting is refused.
		waitForToast("请选择学员!");

		sign.findViewById(R.id.allRadioLayout).performClick();
		rows.getChildAt(1).findViewById(R.id.sign).performClick();
		ListView statuses = (ListView) topWindow(sign).findViewById(R.id.listview);
		// Index 2 picks the third status for row 1.
		tapRow(statuses, 2);
		sign.findViewById(R.id.ok).performClick();
		waitForToast("提交成功!");
		String stand = server.data().toString();
		// Each submitted student carries a status code equal to the picker position plus one: the
		// third entry gives 3, and a student left on the second gives 2.
		assertTrue(stand.contains("\"userId\":\"2600101\",\"userName\":\"wangwu\",\"realName\":\"王五\",\"signStatu\":\"3\""));
		assertTrue(stand.contains("\"realName\":\"赵六\",\"signStatu\":\"2\""));
		search("wangwu", "", 1);
		// Searching again shows the submitted status read back from the server.
		assertEquals(Arrays.asList("王五 wangwu", "休假"), row(waitRows(1), 0));
	}
}

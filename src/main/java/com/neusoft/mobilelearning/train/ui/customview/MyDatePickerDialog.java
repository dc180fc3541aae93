/*
 * Turns the platform date dialog into a year-only picker: the constructor reorders and hides the
 * picker's internal spinner columns, and both the constructor and each date change title the
 * dialog with the chosen year followed by 年.
 */
package com.neusoft.mobilelearning.train.ui.customview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * 只选年份的日期选择框<br>
 * 滚轮样式，年份排在第一列，月、日两列隐藏；标题显示所选年份。
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, dayOfMonth);
		// Runs after the super constructor, so getDatePicker already returns the built picker.
		yearOnly();
		setTitle(year + "年");
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
		setTitle(year + "年");
	}

	/** 年份滚轮移到第一列，隐藏月、日 */
	private void yearOnly() {
		DatePicker datePicker = getDatePicker();
		datePicker.setCalendarViewShown(false);
		Resources system = Resources.getSystem();
		// The spinners are platform-internal views found by their names in the system resources;
		// if any of them is missing, the method leaves the picker as it is.
		ViewGroup pickers = (ViewGroup) datePicker.findViewById(system.getIdentifier("pickers", "id", "android"));
		View year = datePicker.findViewById(system.getIdentifier("year", "id", "android"));
		View month = datePicker.findViewById(system.getIdentifier("month", "id", "android"));
		View day = datePicker.findViewById(system.getIdentifier("day", "id", "android"));
		if (pickers == null || year == null || month == null || day == null) {
			return;
		}
		// A view still attached to a parent cannot be added again, so it is removed first and then
		// reinserted at index 0.
		pickers.removeView(year);
		pickers.addView(year, 0);
		month.setVisibility(View.GONE);
		day.setVisibility(View.GONE);
	}
}

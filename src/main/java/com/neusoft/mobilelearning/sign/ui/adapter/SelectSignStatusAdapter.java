/*
 * Feeds a list of attendance statuses into a list view, one text row per status inflated from
 * select_sign_list_item. The adapter keeps the caller's list itself rather than a copy, so later
 * changes to that list appear once the view is told the data changed.
 */
package com.neusoft.mobilelearning.sign.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.mobilelearning.sign.bean.SignStatusBean;
import com.neusoft.onlinelearning.R;

import java.util.List;

/** 签到状态选择列表 */
public class SelectSignStatusAdapter extends BaseAdapter {
	private List<SignStatusBean> statusList;
	private LayoutInflater layoutInflater;

	public SelectSignStatusAdapter(Context context, List<SignStatusBean> statusList) {
		this.statusList = statusList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is reported as empty, so the view does not call getItem or getView on it.
		return statusList == null ? 0 : statusList.size();
	}

	@Override
	public Object getItem(int position) {
		return statusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when offered, and only its name text is rebound.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_sign_list_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(statusList.get(position).getName());
		return convertView;
	}
}

/*
 * Feeds a ListView of people to sign in: each row shows a checkable name box and a button labelled
 * with that person's sign status. The constructor builds a fixed table of four statuses and a map
 * from user id to the matching status, so rows only look labels up. Tapping a status button shows
 * a SelectSignStatusView in the shared PopMenu, which reports the pick through SelectCallBack.
 * update(position) re-resolves one person's label from the bean and redraws.
 */
package com.neusoft.mobilelearning.sign.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.neusoft.mobilelearning.sign.bean.SignBean;
import com.neusoft.mobilelearning.sign.bean.SignStatusBean;
import com.neusoft.mobilelearning.sign.ui.callback.SelectCallBack;
import com.neusoft.mobilelearning.sign.ui.customview.PopMenu;
import com.neusoft.mobilelearning.sign.ui.customview.SelectSignStatusView;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 签到人员列表 */
public class SignListAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/**
	 * Kept by reference, so row data and checked flags are read from the caller's list on each
	 * redraw.
	 */
	private List<SignBean> signList;
	private List<SignStatusBean> statusList = new ArrayList<SignStatusBean>();
	/**
	 * One label per user id; two rows with the same user id share one entry, and the last one put
	 * wins.
	 */
	private Map<String, SignStatusBean> mMapSignStatus = new HashMap<String, SignStatusBean>();
	private LayoutInflater layoutInflater;
	private PopMenu popMenu;
	private SelectCallBack onSelect;
	
	public SignListAdapter(Context context, List<SignBean> signList, PopMenu popMenu, SelectCallBack onSelect){
		this.context = context;
		this.signList = signList;
		this.popMenu = popMenu;
		this.onSelect = onSelect;
		initData();
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Only replaces an entry whose user id is already in the map; other positions just trigger a
	 * redraw. Example: the bean's status now "2" gives id "2" and name 弹休.
	 */
	public void update(int position) {
		SignBean bean = signList.get(position);
		if(mMapSignStatus.containsKey(bean.getUserId())) {
			SignStatusBean statuBean = new SignStatusBean();
			statuBean.setId("0");
			statuBean.setName("");
			
			for(SignStatusBean statusBean : statusList) {
				if(statusBean.getId().equals(bean.getSignStatu())) {
					statuBean.setId(statusBean.getId());
					statuBean.setName(statusBean.getName());
					break;
				}
			}
			
			mMapSignStatus.remove(position);
			mMapSignStatus.put(bean.getUserId(), statuBean);
		} 
		
		notifyDataSetChanged();
	}
	
	/**
	 * The statuses must be built before the map, because the map lookup searches statusList.
	 */
	private void initData() {
		initSignStatus();
		initMapSignStatus();
	}
	
	private void initSignStatus() {
		SignStatusBean bean = new SignStatusBean();
		bean.setId("1");
		bean.setName("出勤");
		statusList.add(bean);
		
		bean = new SignStatusBean();
		bean.setId("2");
		bean.setName("弹休");
		statusList.add(bean);
		
		bean = new SignStatusBean();
		bean.setId("3");
		bean.setName("休假");
		statusList.add(bean);
		
		bean = new SignStatusBean();
		bean.setId("4");
		bean.setName("事假");
		statusList.add(bean);
	}
	
	/**
	 * A status with no match, such as "5" or null, falls back to id "0" and an empty name, so the
	 * row's button shows no text.
	 */
	private void initMapSignStatus() {
		for(int i = 0; i < signList.size(); i++){
			SignStatusBean statuBean = new SignStatusBean();
			statuBean.setId("0");
			statuBean.setName("");
			
			for(SignStatusBean bean : statusList) {
				if(bean.getId().equals(signList.get(i).getSignStatu())) {
					statuBean.setId(bean.getId());
					statuBean.setName(bean.getName());
					break;
				}
			}
			mMapSignStatus.put(signList.get(i).getUserId(), statuBean);
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return signList == null ? 0 : signList.size();
	}

	@Override
	public Object getItem(int position) {
		return signList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignBean signBean = signList.get(position);
		SignView view = null;
		// Reuses a recycled row's holder when it has one, so views are only looked up once per
		// inflated row.
		if(convertView == null || convertView.getTag() == null){
			view = new SignView();  
			convertView = layoutInflater.inflate(R.layout.sign_radio_list_item, null);
			view.radioBtn = (CheckBox)convertView.findViewById(R.id.radio);
			view.signBtn = (Button)convertView.findViewById(R.id.sign);
			convertView.setTag(view);
		} else {
			view = (SignView) convertView.getTag();
		}
		
		// Real name in black, four non-breaking spaces, then user name in grey.
		String content = "<html><font color=\"#000000\">" + signBean.getRealName() 
				+ "</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#959595\">" + signBean.getUserName() + "</font></html>";
		view.radioBtn.setText(Html.fromHtml(content));
		
		SignStatusBean statuBean = mMapSignStatus.get(signBean.getUserId());
		view.signBtn.setText(statuBean.getName());
		// The listener is set on every bind so it captures this row's position, which the picker
		// hands back to the callback.
		view.signBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SelectSignStatusView selectTypeView = new SelectSignStatusView(
						context, popMenu, signList.get(position).getSignStatu(), position, statusList, onSelect);
				// createPopMenu does nothing while the menu still holds a view, so a new picker
				// only attaches after the previous one was hidden.
				popMenu.createPopMenu(((Activity)context), selectTypeView, 650, Gravity.CENTER);
				popMenu.show();
			}
		});
		
		// view is assigned in two branches, so the inner class needs this final copy.
		final SignView view1 = view;
		view.radioBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(signBean.isChecked()) {
					view1.radioBtn.setChecked(false);
					signBean.setChecked(false);
				} else {
					view1.radioBtn.setChecked(true);
					signBean.setChecked(true);
				}
				
			}
		});

		view.radioBtn.setChecked(signBean.isChecked());
		// Even rows white, odd rows grey2.
		if(position % 2 == 0){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.grey2));
		}
		
		
		return convertView;
	}
	
	class SignView {
		CheckBox radioBtn;
		Button signBtn;
	}
	
}

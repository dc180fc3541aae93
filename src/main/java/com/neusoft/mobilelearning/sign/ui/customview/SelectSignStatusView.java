/*
 * Sign-status picker content for the PopMenu, built on the same list layout as the class picker
 * but with its own title. It lists the given statuses, and a tap reports the list row it was
 * opened for together with the chosen status, then hides the menu. Cancel and the back key only
 * hide it.
 */
package com.neusoft.mobilelearning.sign.ui.customview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.mobilelearning.sign.bean.SignStatusBean;
import com.neusoft.mobilelearning.sign.ui.adapter.SelectSignStatusAdapter;
import com.neusoft.mobilelearning.sign.ui.callback.SelectCallBack;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSignStatusView extends LinearLayout {
	/** 上下文 */
	private Context context;
	
	private PopMenu popMenu;
	
	private SelectCallBack onSelect;
	
	private String id = "1";
	
	/**
	 * The SignListAdapter row being edited; it is passed back unchanged with the chosen status.
	 */
	private int itemPosition = -1;
	
	private List<SignStatusBean> statusList = new ArrayList<SignStatusBean>();
	
	@SuppressWarnings("deprecation")
	public SelectSignStatusView(Context context, PopMenu popMenu, 
			String id, int position, List<SignStatusBean> statusList, SelectCallBack onSelect){
		super(context);
		this.context = context;
		this.popMenu = popMenu;
		this.onSelect = onSelect;
		this.id = id;
		this.itemPosition = position;
		this.statusList = statusList;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_sign_listview, SelectSignStatusView.this);
		
		initView();
		
	}
	
	private void initView() {
		TextView text = (TextView) findViewById(R.id.text);
		// The layout is shared with the class picker, so the title is set here.
		text.setText("选择签到状态");
		
		ListView listView = (ListView) findViewById(R.id.listview);
		SelectSignStatusAdapter adapter = new SelectSignStatusAdapter(context, statusList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if(null != onSelect) {
					// position is the tapped status within the pop-up; itemPosition says which
					// person it applies to.
					onSelect.onSelectSignStatus(itemPosition, statusList.get(position));
				}
				
				if(null != popMenu){
					popMenu.hide();
				}
			}

		});
		
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(null != popMenu) {
					popMenu.hide();
				}
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Hides on both key down and key up of Back; hide() removes the view only once, and the
		// event still reaches the superclass.
		switch(event.getKeyCode()) {
			//捕捉返回按键
			case KeyEvent.KEYCODE_BACK:{
				if(null != popMenu) {
					popMenu.hide();
				}
				break;
			}
		}
 
		return super.dispatchKeyEvent(event);
	}

}

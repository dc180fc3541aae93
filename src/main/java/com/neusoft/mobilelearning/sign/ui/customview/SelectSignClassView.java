/*
 * Class picker content for the PopMenu: it inflates the shared list layout into itself and lists
 * the given classes. A tap reports the class to SelectCallBack and then hides the menu; the cancel
 * text and the back key only hide it.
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

import com.neusoft.mobilelearning.sign.bean.SignClassBean;
import com.neusoft.mobilelearning.sign.ui.adapter.SelectSignClassAdapter;
import com.neusoft.mobilelearning.sign.ui.callback.SelectCallBack;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSignClassView extends LinearLayout {
	/** 上下文 */
	private Context context;
	
	private PopMenu popMenu;
	
	private SelectCallBack onSelect;
	
	private String classId = "";
	
	private List<SignClassBean> classList = new ArrayList<SignClassBean>();
	
	@SuppressWarnings("deprecation")
	public SelectSignClassView(Context context, PopMenu popMenu, 
			String classId, List<SignClassBean> classList, SelectCallBack onSelect){
		super(context);
		this.context = context;
		this.popMenu = popMenu;
		this.onSelect = onSelect;
		this.classId = classId;
		this.classList = classList;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this view as the root attaches the layout's children here, so initView can find
		// them; it must run before initView.
		inflater.inflate(R.layout.select_sign_listview, SelectSignClassView.this);
		
		initView();
		
	}
	
	private void initView() {
		ListView listView = (ListView) findViewById(R.id.listview);
		SelectSignClassAdapter adapter = new SelectSignClassAdapter(context, classList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Callback first, then hide; both are null-checked so either may be absent.
				if(null != onSelect) {
					onSelect.onSelectClass(classList.get(position));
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
		// Back hides the menu on both key down and key up; the second hide() finds no view and
		// removes nothing. The event still goes on to the superclass.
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

package com.neusoft.mobilelearning.mine.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.onlinelearning.R;

@ContentView(R.layout.my_collection)
public class MyCollectionActivity extends TitleBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the layout named in @ContentView to this activity.
		ViewUtils.inject(this);
	}

	@Override
	public void setTitleLayout() {
		setTitleName("我的收藏");
		// The back icon in the title bar closes this screen.
		setleftOnClickListener(R.drawable.list_icon_return,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	@Override
	public void initWidget(Object object) {

	}

}

/*
 * Lists the courses the user has marked as favourites and opens a course's details when one is
 * tapped. onResume reads favourite ids from MineDB, keeps the ones CourseDB can find, and gives
 * the resulting CourseBean list to a CourseListAdapter. The click handler passes the tapped bean
 * on to CourseDetailsActivity.
 */
package com.neusoft.mobilelearning.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.course.ui.adapter.CourseListAdapter;
import com.neusoft.mobilelearning.mine.bean.MineBean;
import com.neusoft.mobilelearning.mine.db.MineDB;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.my_collection)
public class MyCollectionActivity extends TitleBaseActivity {

	// 收藏的课程列表
	@ViewInject(R.id.my_collection_listview)
	private ListView collectionListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before setEmptyView, because collectionListView stays null until
		// ViewUtils fills the @ViewInject fields.
		ViewUtils.inject(this);
		// 暂无收藏 shows only while the list is empty.
		collectionListView.setEmptyView(findViewById(R.id.my_collection_nodata));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each return, so a course unticked on its details leaves the list.
		List<CourseBean> courseList = new ArrayList<CourseBean>();
		List<MineBean> favoriteList = new MineDB().getFavoriteList();
		CourseDB courseDB = new CourseDB();
		// A null favourites list gives an empty course list, so the empty view shows instead of
		// the code failing.
		for (int i = 0; favoriteList != null && i < favoriteList.size(); i++) {
			String courseId = favoriteList.get(i).getCourseId();
			// A course stored for this user comes as the mode's course, with its courseware.
			if (courseDB.getCourseBeanById(courseId) != null) {
				courseList.add(CourseFactory.getCourseBean(courseId));
			}
		}
		// A new adapter is built on each resume instead of refreshing the old one.
		collectionListView.setAdapter(new CourseListAdapter(this, courseList));
	}

	/**
	 * 跳转至课程详情页面
	 */
	@OnItemClick(R.id.my_collection_listview)
	public void onCollectionItemClicked(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, CourseDetailsActivity.class);
		// The bean travels under its class's full name as the key, so the receiving activity has
		// to read that same key.
		intent.putExtra(CourseBean.class.getName(), (CourseBean) parent.getItemAtPosition(position));
		startActivity(intent);
	}

	@Override
	public void setTitleLayout() {
		setTitleName("我的收藏");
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

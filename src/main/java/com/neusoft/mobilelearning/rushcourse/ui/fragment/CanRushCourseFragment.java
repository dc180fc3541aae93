/*
 * Shows the grabbable-course list in a ListView or, when the list is null or empty, a no-data
 * message in its place. onCreateView inflates the layout, injects the annotated views and then
 * calls initData. Item clicks are debounced, and the course status decides between a toast and
 * opening RushCourseInfoActivity.
 */
package com.neusoft.mobilelearning.rushcourse.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseBean;
import com.neusoft.mobilelearning.rushcourse.ui.activity.RushCourseInfoActivity;
import com.neusoft.mobilelearning.rushcourse.ui.adapter.CanRushCourseAdapter;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 抢课程Activity中可以抢课程fragment <br>
 * 
 *
 */
@SuppressLint("ValidFragment")
public class CanRushCourseFragment extends Fragment{
	private CanRushCourseAdapter rushCourseListAdapter;
	@ViewInject(R.id.rush_course_listView)
    private ListView rushCourseListView;
	private View rushCourseNotFragmentView;
	private List<RushCourseBean> rushCourseBeanList;
	// 展示无数据TextView
	@ViewInject(R.id.rush_course_nodata)
	private TextView txtNoData;

	/**
	 * The list stays null with this constructor, for example when the system recreates the
	 * fragment, so initData shows the no-data message.
	 */
	public CanRushCourseFragment() {
	}

	@SuppressLint("ValidFragment")
	public CanRushCourseFragment(Context context,List<RushCourseBean> rushCourseBeanList) {
		this.rushCourseBeanList=rushCourseBeanList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rushCourseNotFragmentView = inflater.inflate(R.layout.rush_course_fragment, null); 
		// Injection must come before initData, since the list view and text view fields stay null
		// until it runs.
		ViewUtils.inject(this,rushCourseNotFragmentView);
		initData();
		return rushCourseNotFragmentView;
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		if(rushCourseBeanList==null||rushCourseBeanList.size()==0){
			rushCourseListView.setVisibility(View.GONE);
			txtNoData.setText("暂无未抢课程数据");
			txtNoData.setVisibility(View.VISIBLE);
		}else{
			rushCourseListAdapter=new CanRushCourseAdapter(getActivity(), rushCourseBeanList);
			rushCourseListView.setAdapter(rushCourseListAdapter);
			rushCourseListAdapter.notifyDataSetChanged();
		}
	}

	// 跳转课程详细
	@OnItemClick(R.id.rush_course_listView)
	public void onRushCourseItemClicked(AdapterView<?> parent, View view,
			int position, long id) {
		if (!Utils.isFastDoubleClick()) {
			RushCourseBean rcBean = rushCourseBeanList.get(position);
	    	// Integer.parseInt throws on a non-numeric status; status 0 and any value other than 1
	    	// or 2 fall through to default and open the detail screen.
	    	switch (Integer.parseInt(rcBean.getCourseStatus())) {
			case 1:
				Toast.makeText(getActivity(), "很抱歉，该课程已过期", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "很抱歉，该课程名额已满", Toast.LENGTH_SHORT).show();
				break;
			default:
				RushCourseBean rushCourseBean = rushCourseBeanList.get(position);
		    	Intent intent = new Intent(getActivity(), RushCourseInfoActivity.class);
		    	// Both extras carry the same bean at this position; the key ending in "position"
		    	// holds the bean, not an index.
		    	intent.putExtra(RushCourseBean.class.getName(), rcBean);
		    	intent.putExtra(RushCourseBean.class.getName()+"position", rushCourseBeanList.get(position));
				startActivity(intent);
				break;
			}
		}
	}
}

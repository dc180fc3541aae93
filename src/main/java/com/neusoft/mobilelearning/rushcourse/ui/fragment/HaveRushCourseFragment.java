/*
 * Shows the list of grabbed courses, or a no-data message when the list is null or empty.
 * onCreateView inflates the layout, injects the annotated views and calls initData to choose
 * between list and message. A debounced item click opens CourseDetailsActivity with the chosen
 * CourseBean.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.neusoft.learning.utils.Utils;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.rushcourse.ui.adapter.HaveRushCourseAdapter;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 已经抢课程Fragment<br>
 * 
 *
 */
@SuppressLint("ValidFragment")
public class HaveRushCourseFragment extends Fragment {
	private View rushCourseGotFragmentView;
	private List<CourseBean> haveCourseBeanList;
	
	private HaveRushCourseAdapter rushCourseListAdapter;
	@ViewInject(R.id.rush_course_listView)
    private ListView rushCourseListView;
	// 展示无数据TextView
	@ViewInject(R.id.rush_course_nodata)
	private TextView txtNoData;
	
	/**
	 * With this constructor the list stays null, so initData shows the no-data message.
	 */
	public HaveRushCourseFragment() {
	}

	@SuppressLint("ValidFragment")
	public HaveRushCourseFragment(Context context,List<CourseBean> haveCourseBeanList) {
		this.haveCourseBeanList=haveCourseBeanList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rushCourseGotFragmentView = inflater.inflate(R.layout.rush_course_fragment, null);
		// Must run before initData, because the injected view fields are null until then.
		ViewUtils.inject(this,rushCourseGotFragmentView);
	    initData();
		return rushCourseGotFragmentView;
	}
	
	// 跳转课程详细
	@OnItemClick(R.id.rush_course_listView) 
    public void onHaveCourseItemClicked(AdapterView<?> parent,View view,int position, long id) {
    	// The bean is put under the CourseBean class name as key, and the click is ignored when
    	// Utils reports a fast double click.
    	if(!Utils.isFastDoubleClick()){
    		Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
    		intent.putExtra(CourseBean.class.getName(), haveCourseBeanList.get(position));
    		startActivity(intent);
    	}
    }
	
	private void initData() {
		// A null or empty list hides the list view; a non-empty one gets a new adapter over the
		// same list.
		if(haveCourseBeanList==null||haveCourseBeanList.size()==0){
			rushCourseListView.setVisibility(View.GONE);
			txtNoData.setText("暂无已抢课程数据");
			txtNoData.setVisibility(View.VISIBLE);
		}else{
			rushCourseListAdapter=new HaveRushCourseAdapter(getActivity(), haveCourseBeanList);
			rushCourseListView.setAdapter(rushCourseListAdapter);
			rushCourseListAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows a course introduction in a single TextView, or placeholder text when there is none.
 * onCreateView inflates the layout, injects the text view and then calls initData, so the bean
 * must be set through the constructor before the view is created.
 */
package com.neusoft.mobilelearning.rushcourse.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseIntroduceBean;
import com.neusoft.onlinelearning.R;

/**
 * 抢课程Activity中课程简介fragment <br>
 * 
 *
 */
@SuppressLint("ValidFragment")
public class RushCourseFragment extends Fragment {
	// 课程简介
	@ViewInject(R.id.rush_course_introduction_fragmentt)
	private TextView rushCourseIntroductionFragment;
    private View rushCourseFragmentView;
    private RushCourseIntroduceBean rushCourseIntroduceBean;
     
    /**
     * Leaves the bean null, which makes initData show the placeholder.
     */
    public RushCourseFragment() {
    }

    /**
     * The bean is kept as given. A null bean shows the placeholder text.
     */
    public RushCourseFragment(Context context, RushCourseIntroduceBean rushCourseIntroduceBean) {
			this.rushCourseIntroduceBean = rushCourseIntroduceBean;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rushCourseFragmentView = inflater.inflate(R.layout.rush_course_introduction_fragment, null);
		ViewUtils.inject(this,rushCourseFragmentView);
		initData();
		return rushCourseFragmentView;
	}
	
	private void initData(){
		// "".equals(null) is false, so a null introduction passes the empty test and is caught by
		// the null test after it; an empty or null introduction both show 暂无简介内容.
		if(rushCourseIntroduceBean!=null&&!"".equals(rushCourseIntroduceBean.getCourseIntroduce())&&rushCourseIntroduceBean.getCourseIntroduce()!=null){
			rushCourseIntroductionFragment.setText(rushCourseIntroduceBean.getCourseIntroduce().toString());
		}else{
			rushCourseIntroductionFragment.setText("暂无简介内容");
		}
	}
}

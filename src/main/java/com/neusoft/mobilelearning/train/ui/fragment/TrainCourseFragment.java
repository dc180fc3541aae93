/*
 * Shows a training class's course introduction: the detail bean passed at construction is read
 * once when the view is built, and its course info text, or a placeholder when it is absent, is
 * put into an injected text view.
 */
package com.neusoft.mobilelearning.train.ui.fragment;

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
import com.neusoft.mobilelearning.train.bean.TrainClassDetailBean;
import com.neusoft.onlinelearning.R;

/**
 * 简介
 *
 */
@SuppressLint("ValidFragment")
public class TrainCourseFragment extends Fragment {
	/*简介内容*/
	@ViewInject(R.id.train_course_introduction_content)
	private TextView introductionContent;
	/*布局*/
	private View trainCourseFragmentView;
	/*培训班详情*/
	private TrainClassDetailBean trainClassDetailBean;

	/**
	 * Created this way the fragment holds no bean, so initData falls back to the placeholder text.
	 */
	public TrainCourseFragment() {
	}

	public TrainCourseFragment(Context context,
			TrainClassDetailBean trainClassDetailBean) {
		this.trainClassDetailBean = trainClassDetailBean;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		trainCourseFragmentView = inflater.inflate(
				R.layout.train_course_introduction_fragment, null);

		// Fills the @ViewInject fields from the inflated layout; initData writes to
		// introductionContent, so it must come after this call.
		ViewUtils.inject(this, trainCourseFragmentView);

		initData();

		return trainCourseFragmentView;
	}

	/**
	 * 课程简介加载数据
	 */
	private void initData() {
		
		// A missing bean or null or empty course info shows placeholder text instead of a blank area.
		if (trainClassDetailBean == null
				|| "".equals(trainClassDetailBean.getCourseInfo())
				|| trainClassDetailBean.getCourseInfo() == null) {
			introductionContent.setText("暂无简介内容");

		} else {
			introductionContent.setText(trainClassDetailBean.getCourseInfo());
		}
	}
}

/*
 * Shows the teacher of a training class from the detail bean given at construction. When the view
 * is built, the teacher photo is fetched as a bitmap through the application's thread service and
 * posted back through a Handler to the image view, while name, sex, type, level, department and
 * introduction are written straight away from the bean. Coded string fields are parsed as integers
 * and mapped to fixed Chinese labels. Without a bean or teacher, the layout's own content stays
 * unchanged.
 */
package com.neusoft.mobilelearning.train.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.ImageLoader;
import com.neusoft.mobilelearning.train.bean.TrainClassDetailBean;
import com.neusoft.onlinelearning.R;

/**
 * 讲师介绍
 *
 */
@SuppressLint("ValidFragment")
public class TrainTeacherFragment extends Fragment {
	/*老师姓名*/
	@ViewInject(R.id.train_teacher_name)
	private TextView teacherName;

	/*老师头像*/
	@ViewInject(R.id.train_teacher_image)
	private ImageView teacherImage;

	/*老师性别*/
	@ViewInject(R.id.train_teacher_sex)
	private TextView teacherSex;

	/*老师类别*/
	@ViewInject(R.id.train_teacher_type)
	private TextView teacherType;

	/*老师级别*/
	@ViewInject(R.id.train_teacher_Level)
	private TextView teacherLevel;

	/*老师科室*/
	@ViewInject(R.id.train_teacher_department)
	private TextView teacherDepartment;
	/*老师简介*/
	@ViewInject(R.id.train_teacher_info)
	private TextView teacherInfo;

	/* 头像 */
	private Bitmap bm;

	/*Fragment布局*/
	private View trainTeacherFragmentView;

	/*主线程*/
	private Handler handler = new Handler();

	/*培训班详情*/
	private TrainClassDetailBean trainClassDetailBean;

	/**
	 * Leaves trainClassDetailBean null, so initData returns at once and no field of the layout is
	 * filled.
	 */
	public TrainTeacherFragment() {
	}

	public TrainTeacherFragment(Context context,
			TrainClassDetailBean teacherTrainClassDetailBean) {
		super();

		this.trainClassDetailBean = teacherTrainClassDetailBean;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		trainTeacherFragmentView = inflater.inflate(
				R.layout.train_teacher_introduction_fragment, null);

		// The labels and image view are filled in here from the layout; initData uses them, so
		// injection must come first.
		ViewUtils.inject(this, trainTeacherFragmentView);

		initData();

		return trainTeacherFragmentView;
	}

	/**
	 * 老师介绍加载数据
	 */
	private void initData() {

		if (trainClassDetailBean == null
				|| "".equals(trainClassDetailBean.getTeacherBean())
				|| trainClassDetailBean.getTeacherBean() == null) {
			return;
		} else {
			// The photo download is handed off to the thread service, and the text fields below
			// are set without waiting for it, so the image may appear later than the rest.
			OnLineLearningApplication.getThreadService().execute(
					new Thread(new Runnable() {
						@Override
						public void run() {

							/*加载老师头像*/
							if ("".equals(trainClassDetailBean.getTeacherBean()
									.getPhotoPath())
									|| trainClassDetailBean.getTeacherBean()
											.getPhotoPath() == null) {
							} else {
								ImageLoader il = new ImageLoader(
										trainClassDetailBean.getTeacherBean()
												.getPhotoPath());
								try {
									// bm is a shared field written here and read in the posted
									// block; a failed load throws BaseException, which is only
									// printed, leaving the image view as it was.
									bm = il.getBitmap();
									// The Handler was created together with the fragment, so the
									// posted block runs on that thread's looper, where the
									// ImageView may be touched.
									handler.post(new Runnable() {

										@Override
										public void run() {
											if (bm != null) {
												/// 显示老师头像
												teacherImage.setImageBitmap(bm);
											}
										}
									});

								} catch (BaseException e) {
									e.printStackTrace();
								}
							}
						}
					}));

			/// 获取老师姓名
			teacherName.setText(trainClassDetailBean.getTeacherBean()
					.getTeacherName());
			/// 获取老师性别
			if (trainClassDetailBean.getTeacherBean().getTeacherSex() == null||"".equals(trainClassDetailBean.getTeacherBean()
					.getTeacherSex())) {
				teacherSex.setText("(未知)");

			} else {

				// Sex code "1" reads as unknown, "2" as male and any other number as female, so
				// "3" shows "(女)".
				if (1 == Integer.valueOf(trainClassDetailBean.getTeacherBean()
						.getTeacherSex())) {
					teacherSex.setText("(未知)");
				} else if (2 == Integer.valueOf(trainClassDetailBean
						.getTeacherBean().getTeacherSex())) {
					teacherSex.setText("(男)");
				} else {
					teacherSex.setText("(女)");
				}
			}
            /// 获取老师类别
			if (trainClassDetailBean.getTeacherBean().getTeacherType() == null||"".equals(trainClassDetailBean.getTeacherBean().getTeacherType())) {

			} else {
				// Type code 2 marks an external lecturer and shows only the type label; any other
				// number hides the type and shows level and department instead.
				if (2 == Integer.valueOf(trainClassDetailBean.getTeacherBean()
						.getTeacherType())) {
					teacherType.setVisibility(View.VISIBLE);
					teacherLevel.setVisibility(View.GONE);
					teacherDepartment.setVisibility(View.GONE);
					teacherType.setText("外部讲师");
				} else {
					teacherType.setVisibility(View.GONE);
					teacherLevel.setVisibility(View.VISIBLE);
					teacherDepartment.setVisibility(View.VISIBLE);
					teacherDepartment.setText(trainClassDetailBean
							.getTeacherBean().getDepartment());
				}
			}
       /// 获取老师级别
			if (trainClassDetailBean.getTeacherBean().getTeacherLevel() == null||"".equals(trainClassDetailBean.getTeacherBean().getTeacherLevel())) {

			} else {
				// Levels 1 to 5 map to the five lecturer grades; any other number leaves the level
				// text as it was.
				if (1 == Integer.valueOf(trainClassDetailBean.getTeacherBean()
						.getTeacherLevel())) {
					teacherLevel.setText("储备讲师");
				} else if (2 == Integer.valueOf(trainClassDetailBean
						.getTeacherBean().getTeacherLevel())) {
					teacherLevel.setText("初级讲师");
				} else if (3 == Integer.valueOf(trainClassDetailBean
						.getTeacherBean().getTeacherLevel())) {
					teacherLevel.setText("中级讲师");
				} else if (4 == Integer.valueOf(trainClassDetailBean
						.getTeacherBean().getTeacherLevel())) {
					teacherLevel.setText("高级讲师");
				} else if (5 == Integer.valueOf(trainClassDetailBean
						.getTeacherBean().getTeacherLevel())) {
					teacherLevel.setText("特邀讲师");
				}
			}

			///获取老师简介
			teacherInfo.setText(trainClassDetailBean.getTeacherBean()
					.getTeacherInfo());
		}
	}
}

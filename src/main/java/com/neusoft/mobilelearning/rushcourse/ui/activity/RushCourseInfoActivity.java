/*
 * Shows the details of one rush-course offer and lets the user try to claim a seat. onCreate
 * injects the views, then initData fills the header from the Intent's course beans and loads the
 * course introduction on the app's thread service. The result is posted back through a Handler on
 * the main thread, which sets the status view, shows the selected tab and closes the progress
 * dialog. Tapping the rush button runs the claim on the same thread service. A successful claim
 * reveals the direct-learn button, which opens the course details screen.
 */
package com.neusoft.mobilelearning.rushcourse.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseOnClickListener;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.ImageLoader;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.ui.activity.CourseDetailsActivity;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseIntroduceBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseResultBean;
import com.neusoft.mobilelearning.rushcourse.ui.fragment.RushCourseFragment;
import com.neusoft.mobilelearning.rushcourse.ui.fragment.RushCourseTeacherFragment;
import com.neusoft.onlinelearning.R;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields are filled by
 * ViewUtils.inject in onCreate, so the views can only be used after that call.
 */
@ContentView(R.layout.rush_course_info)
@SuppressLint("CommitTransaction")
public class RushCourseInfoActivity extends BaseActivity {
	private CustomProgressDialog progressDialog;

	@ViewInject(R.id.rush_course_info)
	private RelativeLayout rushCourseInfo;
	/**
	 * 抢课详情列表
	 */
	@ViewInject(R.id.rush_course_info_img)
	private ImageView rushCourseInfoImg;// 图片
	@ViewInject(R.id.rush_course_info_ratingBar)
	private RatingBar rushCourseInfoRatingBar;// 打分
	@ViewInject(R.id.rush_course_xueyuan)
	private TextView rushCourseXueyuan;// 学员人数
	@ViewInject(R.id.rush_course_xuefen)
	private TextView rushCourseXuefen;// 学分
	@ViewInject(R.id.rush_course_title)
	private TextView rushCourseTitle;// 课程标题
	@ViewInject(R.id.rush_course_course_textview)
	private TextView rushCourseCourseTextview;
	@ViewInject(R.id.rush_course_teacher_textview)
	private TextView rushCourseTeacherTextview;
	@ViewInject(R.id.rush_course_rush_now)
	private TextView rushCourseRushNow;// 立即抢课
	@ViewInject(R.id.rush_course_end)
	private TextView rushCourseInfoEnd;// 抢课结束
	@ViewInject(R.id.rush_course_fill)
	private TextView rushCourseFill;// 课程名额已满
	@ViewInject(R.id.rush_course_learn)
	private TextView rushCourseLearn;// 直接学习
	/**
	 * Created anew on each successful claim and dismissed by its own "know" button.
	 */
	private AlertDialog myDialog = null;

	/**
	 * 抢课碎片
	 */
	private RushCourseFragment rushCourseFragment;
	private RushCourseTeacherFragment teacherFragment;

	/**
	 * Fragment管理器
	 */
	private FragmentManager fragmentManager;

	private Bitmap bm;

	private RushCourseBean rushCourseBean;

	/**
	 * Stays null until a claim returns, and is replaced by each later claim.
	 */
	private RushCourseResultBean rushCourseResultBean;
	/**
	 * Filled by the background load in initData, and read by the claim request and by both tab
	 * fragments.
	 */
	private RushCourseIntroduceBean rushCourseIntroduceBean;

	/**
	 * Index of the tab last picked, 0 for course and 1 for teacher; initData shows this tab once
	 * loading ends, so the course tab shows first.
	 */
	private int i = 0;

	/**
	 * Built while the activity is constructed on the main thread, so the runnables posted to it
	 * from worker threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	private CourseBean courseBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// initData must run before onClick, because it starts the load whose result the rush
		// button depends on.
		initData();
		onClick();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initData() {
		// The dialog cannot be cancelled by the user. The load below dismisses it when it finishes.
		progressDialog = Utils.getProgressDialog(this, "正在获取课程详情...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		fragmentManager = getFragmentManager();

		rushCourseInfoRatingBar.setEnabled(false);
		// The title comes from the extra keyed by the bean's class name alone.
		rushCourseBean = (RushCourseBean) getIntent().getSerializableExtra(
				RushCourseBean.class.getName());
		rushCourseTitle.setText(rushCourseBean.getCourseName().toString());

		// The field is then replaced by the extra keyed with the "position" suffix, and this bean
		// supplies the photo, stars, credit and course id used below.
		rushCourseBean = (RushCourseBean) getIntent().getSerializableExtra(
				RushCourseBean.class.getName() + "position");

		// The photo is loaded only when the URL is neither empty nor null; a failed load is logged
		// and the image view keeps its layout default.
		if (!"".equals(rushCourseBean.getCoursePhoto())
				&& rushCourseBean.getCoursePhoto() != null) {
			final ImageLoader il = new ImageLoader(
					rushCourseBean.getCoursePhoto());
			try {
				bm = il.getBitmap();
				if (bm != null) {
					rushCourseInfoImg.setImageBitmap(bm);
				}
			} catch (BaseException e1) {
				e1.printStackTrace();
			}
		}

		if (rushCourseBean.getStarNum() != null
				&& !"".equals(rushCourseBean.getStarNum())) {
			// The star count is kept as a string and parsed here, so "3" gives a rating of 3; a
			// null or empty value gives 0.
			rushCourseInfoRatingBar.setRating(Integer.valueOf(rushCourseBean
					.getStarNum()));
		} else {
			rushCourseInfoRatingBar.setRating(0);
		}

		if (rushCourseBean.getCredit() != null
				&& !"".equals(rushCourseBean.getCredit())) {
			rushCourseXuefen.setText(rushCourseBean.getCredit().toString());
		} else {
			rushCourseXuefen.setText("0");
		}
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Network call made off the main thread; a BaseException skips the
							// success branch and goes to the catch below.
							rushCourseIntroduceBean = rushCourseBean.getrushCourseIntroduce();
							handler.post(new Runnable() {
										@Override
										public void run() {
											rushCourseXueyuan.setText(rushCourseIntroduceBean
															.getHavePerson().toString());
											// Status 0 shows the rush-now view, 1 the ended view
											// and 2 the full view. Any other value shows none of
											// them, so the user cannot start a claim.
											switch (Integer
													.valueOf(rushCourseIntroduceBean
															.getCourseStatus())) {
											case 0:
												rushCourseRushNow
														.setVisibility(View.VISIBLE);
												break;
											case 1:
												rushCourseInfoEnd
														.setVisibility(View.VISIBLE);
												break;
											case 2:
												rushCourseFill
														.setVisibility(View.VISIBLE);
												break;
											}
											// 显示当前选中的tab页，并关闭加载对话框
											setTabSelection(i);
											if (progressDialog != null && progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});
						} catch (BaseException e) {
							// On failure the dialog is closed and no tab is shown, because the
							// fragments need the introduction bean.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									Toast.makeText(RushCourseInfoActivity.this,
											"获取不到数据", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}));
	}
	private void goBack() {
		finish();
	}

	/**
	 * 重写title 左击事件
	 * 
	 * @param paramView
	 */
	@OnClick(R.id.title_linearlayout)
	public void onbackLinearClicked(View paramView) {
		goBack();
	}

	/**
	 * 点击课程事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.rush_course_course_linearlayout)
	public void onRushCourseCourseClicked(View view) {
		clearSelection();
		setTabSelection(0);
		i = 0;
	}

	/**
	 * 点击讲师事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.rush_course_teacher_linearlayout)
	public void onRushCourseTeacherClicked(View view) {
		clearSelection();
		setTabSelection(1);
		i = 1;
	}

	/**
	 * 直接学习事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.rush_course_learn)
	public void onRushCourseLearnClicked(View view) {
		// This view only becomes visible after a successful claim's dialog is dismissed, so
		// rushCourseResultBean is set by the time this runs.
		courseBean = rushCourseResultBean.getCourse();
		Intent intent = new Intent(this, CourseDetailsActivity.class);
		intent.putExtra(CourseBean.class.getName(),
				courseBean);
		startActivity(intent);
	}

	/**
	 * 立即抢课监听
	 */
	public void onClick() {
		// The rush view is shown only after the introduction has loaded with status 0, so the bean
		// used by getRushCourseInfo is present when this fires.
		rushCourseRushNow.setOnClickListener(new BaseOnClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				getRushCourseInfo();

			}
		});
	}

	/**
	 * 获取抢课信息
	 */
	public void getRushCourseInfo() {
		OnLineLearningApplication.getThreadService().execute(new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							// The claim is sent with the id from the Intent bean rather than from
							// the loaded introduction.
							rushCourseIntroduceBean.setCourseId(rushCourseBean
									.getCourseId());
							rushCourseResultBean = rushCourseIntroduceBean
									.rushCourse();
							handler.post(new Runnable() {
										@Override
										public void run() {
											// Result 0 means the claim failed and getFailReason
											// says why. Reason 1 swaps the rush view for the ended
											// view, reason 2 swaps it for the full view, and any
											// other reason leaves the views as they are.
											switch (Integer
													.valueOf(rushCourseResultBean
															.getResult())) {
											case 0:
												if (1 == Integer
														.valueOf(rushCourseResultBean
																.getFailReason())) {
													rushCourseRushNow
															.setVisibility(View.GONE);
													rushCourseInfoEnd
															.setVisibility(View.VISIBLE);
													Toast.makeText(
															RushCourseInfoActivity.this,
															"很抱歉，该课程已过抢课时间无法抢课",
															Toast.LENGTH_LONG).show();
													Log.e("很抱歉，该课程已过抢课时间无法抢课",
																	"----------------------------");
												} else if (2 == Integer
														.valueOf(rushCourseResultBean
																.getFailReason())) {
													rushCourseRushNow
															.setVisibility(View.GONE);
													rushCourseFill
															.setVisibility(View.VISIBLE);
													Toast.makeText(
															RushCourseInfoActivity.this,
															"很抱歉，该课程名额已满无法抢课",
															Toast.LENGTH_LONG).show();
													Log.e("很抱歉，该课程名额已满无法抢课",
																	"----------------------------");
												}
												break;
											case 1:
												rushCourseRushNow
														.setVisibility(View.GONE);
												rushCourseInfoEnd
														.setVisibility(View.GONE);
												rushCourseFill
														.setVisibility(View.GONE);
												// Result 1 hides all three status views; the
												// direct-learn view appears only when the user taps
												// the dialog's "know" button.
												myDialog = new AlertDialog.Builder(
														RushCourseInfoActivity.this)
														.create();
												// The window content is set after show(), because
												// the dialog's window has its views only once it is
												// showing; touching outside does not close it.
												myDialog.setCanceledOnTouchOutside(false);
												myDialog.show();
												myDialog.getWindow()
														.setContentView(
																R.layout.rush_course_succeed_dialog);
												myDialog.getWindow()
														.findViewById(
																R.id.rush_course_know)
														.setOnClickListener(
																new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View v) {
																		myDialog.dismiss();
																		rushCourseLearn
																				.setVisibility(View.VISIBLE);
																	}
																});
												Log.e("直接学习",
																"----------------------------");
												break;
											}
										}

									});
						} catch (BaseException e) {
							// A failed claim request changes no views, so the rush button stays
							// visible and can be tapped again.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(RushCourseInfoActivity.this,
											"获取不到数据", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}));
	}

	/**
	 * 根据传入的索引参数设置显示哪一个tab页
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示课程，1表示讲师。
	 */
	private void setTabSelection(int index) {
		// An index other than 0 or 1 leaves the transaction null, so nothing is committed.
		FragmentTransaction fragmentTransaction = null;
		// 开启一个Fragment事务
		switch (index) {
		case 0:
			// The chosen tab's label gets the highlight color and underline; callers reset both
			// tabs first with clearSelection.
			rushCourseCourseTextview.setTextColor(0xFF2FA9E6);
			rushCourseCourseTextview.setBackgroundResource(R.drawable.course_discuss_line);
			// Replace swaps out whatever fragment the frame holds, and the new fragment gets the
			// introduction bean, so this must run after the load in initData has finished.
			fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.train_course_details_frame,
							(rushCourseFragment == null ? new RushCourseFragment(this, rushCourseIntroduceBean) : rushCourseFragment));
			break;
		case 1:
			rushCourseTeacherTextview.setTextColor(0xFF2FA9E6);
			rushCourseTeacherTextview.setBackgroundResource(R.drawable.course_discuss_line);
			fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.train_course_details_frame,
							(teacherFragment == null ? new RushCourseTeacherFragment(this, rushCourseIntroduceBean) : teacherFragment));
			break;
		}
		// 事务提交
		if (this != null && fragmentTransaction != null) {
			fragmentTransaction.commit();
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Both tabs go back to the plain line and black text before setTabSelection highlights one
		// of them.
		rushCourseCourseTextview.setBackgroundResource(R.drawable.course_line);
		rushCourseTeacherTextview.setBackgroundResource(R.drawable.course_line);
		rushCourseCourseTextview.setTextColor(0xFF000000);
		rushCourseTeacherTextview.setTextColor(0xFF000000);
	}

}

/*
 * Shows two tabs of course lists, one for courses open for rushing and one for courses already
 * rushed, in a single frame that holds one fragment. Each load locks the navigation controls and
 * runs the list fetch on the application's thread service. It then posts back through the handler
 * to put in the fragment, update the count in the title, stop the loading view and unlock the
 * controls. index records the tab shown so onRestart reloads it. fragmentManager is nulled in
 * onDestroy so that callbacks posted late skip the fragment work.
 */
package com.neusoft.mobilelearning.rushcourse.ui.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.rushcourse.bean.HaveRushCourseListBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseListBean;
import com.neusoft.mobilelearning.rushcourse.ui.fragment.CanRushCourseFragment;
import com.neusoft.mobilelearning.rushcourse.ui.fragment.HaveRushCourseFragment;
import com.neusoft.onlinelearning.R;

import java.util.List;

@ContentView(R.layout.rush_course_layout)
@SuppressLint("ResourceAsColor")
public class RushCourseActivity extends TitleBaseActivity {

	@ViewInject(R.id.rush_course_title_ll)
	private LinearLayout llFragTitle;
	@ViewInject(R.id.rush_course_list_frame)
	private FrameLayout flRushCourse;
	@ViewInject(R.id.rush_course_rl)
	private RelativeLayout rlRushCourse;
	@ViewInject(R.id.rush_course_loadingView)
	private LoadingView loadingView;
	@ViewInject(R.id.rush_course_havenot_text)
	private TextView txtTitleNot;
	@ViewInject(R.id.rush_course_havegot_text)
	private TextView txtTitleGot;
	@ViewInject(R.id.rush_course_left_img)
	private ImageView imgLeft;
	@ViewInject(R.id.rush_course_center)
	private TextView txtTitle;

	/**
	 * Set again before every load and cleared in onDestroy; the posted callbacks test it for null
	 * before starting a transaction.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Written on the worker thread and read by the runnable it posts through handler, so each read
	 * follows the fetch that set it.
	 */
	private List<RushCourseBean> rushCourseBeanList;
	private List<CourseBean> haveRushCourseBeanList;
	private Handler handler = new Handler();
	/**
	 * RUSH or HAVE: the tab that onRestart reloads. It is reset to RUSH when the screen is left
	 * with the back image or the back key.
	 */
	private int index = 0;
	private static final boolean CLICK_ON = true;
	private static final boolean CLICK_OFF = false;
	private static final int RUSH = 0;
	private static final int HAVE = 1;
	/**
	 * False while a load is running, so the back key is consumed without finishing until the
	 * posted callback sets it true again.
	 */
	private boolean flagCanClick = CLICK_OFF;
	/**
	 * Starts as CanRushCourseFragment, so a first tap on the rush tab, whose list initData already
	 * loads, does nothing. Each tab handler sets it back to null after starting a load, so every
	 * later tap passes the guard.
	 */
	private Class nowLoadFragment = CanRushCourseFragment.class;

	@Override
	public void initWidget(Object obj) {

	}

	@Override
	public void setTitleLayout() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before initData, which uses the injected views.
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * Refreshes whichever tab was last selected when the activity comes back to the foreground.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		switch (index) {
		case RUSH: {
			setFragmentTitle(RUSH);
			getRushList();
			break;
		}
		case HAVE: {
			setFragmentTitle(HAVE);
			getHaveList();
			break;
		}
		}
	}

	/**
	 * First load of the rush list. It adds rather than replaces, because the frame starts empty,
	 * and on success it selects the rush tab. Its loading view releases rlRushCourse, whereas the
	 * later loads release flRushCourse.
	 */
	private void initData() {

		fragmentManager = getFragmentManager();
		imgLeft.setClickable(false);
		txtTitleGot.setClickable(false);
		flagCanClick = false;
		// The fetch runs on the thread service; only the posted runnables touch views.
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
			@Override
			public void run() {

				RushCourseListBean rushCourseListBean = new RushCourseListBean();
				try {
					rushCourseBeanList = rushCourseListBean.rushCourseList();
					// Posted when the fetch succeeds; on BaseException only the loading state is cleared.
					handler.post(new Runnable() {
						@Override
						public void run() {

							setFragmentTitle(RUSH);

							// Null here means onDestroy has run, so the callback returns before
							// the fragment transaction and the title update.
							if (fragmentManager == null) {
								return;
							}
							FragmentTransaction fragmentTransaction = fragmentManager
									.beginTransaction()
									.add(R.id.rush_course_list_frame,
											new CanRushCourseFragment(RushCourseActivity.this,
													rushCourseBeanList));
							if (RushCourseActivity.this != null && fragmentTransaction != null) {
								fragmentTransaction.commit();
							}
							// A null result shows a count of 0 instead of throwing on size().
							if (rushCourseBeanList == null) {
								setTitleNum(0);
							} else {
								setTitleNum((rushCourseBeanList.size()));
							}
							loadingView.stopAndShowView(rlRushCourse);
							imgLeft.setClickable(true);
							txtTitleGot.setClickable(true);
							flagCanClick = true;

						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadingView.stopAndShowView(rlRushCourse);
							imgLeft.setClickable(true);
							txtTitleGot.setClickable(true);
							flagCanClick = true;
						}
					});
				}
			}
		}));
	}

	/**
	 * 可抢课按钮
	 */
	@OnClick(R.id.rush_course_havenot_text)
	public void onTxtNotClicked(View v) {
		// The tab stays disabled until getRushList's callback re-enables it.
		txtTitleNot.setClickable(false);
		if (nowLoadFragment == null || nowLoadFragment != CanRushCourseFragment.class) {
			nowLoadFragment = CanRushCourseFragment.class;
			setFragmentTitle(RUSH);
			getRushList();
			index = RUSH;
			nowLoadFragment = null;
		}
	}

	/**
	 * 已抢课按钮
	 */
	@OnClick(R.id.rush_course_havegot_text)
	public void onTxtGotClicked(View v) {
		// The tab stays disabled until getHaveList's callback re-enables it.
		txtTitleGot.setClickable(false);
		if (nowLoadFragment == null || nowLoadFragment != HaveRushCourseFragment.class) {
			nowLoadFragment = HaveRushCourseFragment.class;
			setFragmentTitle(HAVE);
			getHaveList();
			index = HAVE;
			nowLoadFragment = null;
		}
	}

	@OnClick(R.id.rush_course_left_img)
	public void onimgLeftClicked(View v) {
		// Utils.isFastDoubleClick filters a second tap that comes too soon, so finish is not
		// called twice.
		if (!Utils.isFastDoubleClick()) {
			finish();
			index = RUSH;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for the back key, so a first back press is always consumed, even when the
		// load lock or the double-click filter keeps finish from running; every other key goes to
		// super.
		boolean firstClick = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (flagCanClick && !Utils.isFastDoubleClick()) {
				index = RUSH;
				finish();
			}
		} else {
			firstClick = super.onKeyDown(keyCode, event);
		}
		return firstClick;
	}

	/**
	 * 可抢课list
	 */
	private void getRushList() {
		// Hides the list frame behind the loading view and locks back navigation and the other
		// tab; the rush tab itself is locked by its click handler.
		loadingView.startAndHideView(flRushCourse);
		imgLeft.setClickable(false);
		txtTitleGot.setClickable(false);
		flagCanClick = false;
		fragmentManager = getFragmentManager();
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
			@Override
			public void run() {
				RushCourseListBean rushCourseListBean = new RushCourseListBean();
				try {
					rushCourseBeanList = rushCourseListBean.rushCourseList();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (fragmentManager == null) {
								return;
							}
							FragmentTransaction fragmentTransaction = fragmentManager
									.beginTransaction()
									.replace(R.id.rush_course_list_frame,
											new CanRushCourseFragment(RushCourseActivity.this,
													rushCourseBeanList));
							if (RushCourseActivity.this != null && fragmentTransaction != null) {
								fragmentTransaction.commit();
							}
							if (rushCourseBeanList == null) {
								setTitleNum(0);
							} else {
								setTitleNum((rushCourseBeanList.size()));
							}
							// Both the success and the failure callbacks unlock all three
							// controls, so a failed fetch cannot leave the tabs stuck.
							loadingView.stopAndShowView(flRushCourse);
							imgLeft.setClickable(true);
							txtTitleGot.setClickable(true);
							txtTitleNot.setClickable(true);
							flagCanClick = true;
						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadingView.stopAndShowView(flRushCourse);
							imgLeft.setClickable(true);
							txtTitleGot.setClickable(true);
							txtTitleNot.setClickable(true);
							flagCanClick = true;
						}
					});
				}
			}
		}));
	}

	/**
	 * 已抢课list
	 */
	private void getHaveList() {
		// Unlike getRushList, a failed fetch here does not skip the fragment swap.
		loadingView.startAndHideView(flRushCourse);
		imgLeft.setClickable(false);
		txtTitleNot.setClickable(false);
		flagCanClick = false;
		fragmentManager = getFragmentManager();

		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
			@Override
			public void run() {
				HaveRushCourseListBean haveRushCourseListBean = new HaveRushCourseListBean();
				try {
					// On failure the field keeps its previous value. If the first fetch fails it
					// stays null, so the posted callback builds the fragment with null and the
					// title shows 0.
					haveRushCourseBeanList = haveRushCourseListBean.gethasRushCourselist();
				} catch (BaseException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fragmentManager == null) {
							return;
						}
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction()
								.replace(R.id.rush_course_list_frame,
										new HaveRushCourseFragment(RushCourseActivity.this,
												haveRushCourseBeanList));
						if (RushCourseActivity.this != null && fragmentTransaction != null) {
							fragmentTransaction.commit();
						}
						if (haveRushCourseBeanList == null) {
							setTitleNum(0);
						} else {
							setTitleNum((haveRushCourseBeanList.size()));
						}
						loadingView.stopAndShowView(flRushCourse);
						imgLeft.setClickable(true);
						txtTitleNot.setClickable(true);
						txtTitleGot.setClickable(true);
						flagCanClick = true;
					}
				});
			}
		}));
	}

	/**
	 * The parameter shadows the field index, so this method only restyles the tabs and never
	 * changes which tab onRestart reloads.
	 */
	private void setFragmentTitle(int index) {
		// Both tabs are reset to grey first, so only the chosen one ends up blue, with the
		// matching underline drawable.
		clearSelection();
		switch (index) {
		case RUSH:
			txtTitleNot.setTextColor(getResources().getColor(R.color.course_text_blue));
			llFragTitle.setBackgroundResource(R.drawable.mine_kj_line);
			break;
		case HAVE:
			txtTitleGot.setTextColor(getResources().getColor(R.color.course_text_blue));
			llFragTitle.setBackgroundResource(R.drawable.mine_zl_line);
			break;
		default:
			break;
		}
	}

	private void setTitleNum(int listSize) {
		// For example, a list of 3 courses sets the title to 抢课(3).
		txtTitle.setText("抢课" + "(" + Integer.toString(listSize) + ")");
	}

	/**
	 * 清除标签的选中状态
	 */
	private void clearSelection() {
		llFragTitle.setBackgroundResource(R.drawable.course_line);
		txtTitleNot.setTextColor(getResources().getColor(R.color.home_grey));
		txtTitleGot.setTextColor(getResources().getColor(R.color.home_grey));
	}

	@Override
	protected void onDestroy() {
		Log.i(RushCourseActivity.class.getName(), "[onDestroy-->]");
		// Nulled before super.onDestroy so that any callback still queued on handler returns at
		// its null check.
		fragmentManager = null;
		super.onDestroy();
	}
}

/*
 * Shows a training class's evaluation as swipeable pages and submits the answers. onCreate injects
 * the views, then initData loads the evaluation paper on the application's thread service. Back on
 * the main thread, through handler, it sets the submit button's state and calls initViewPager.
 * initViewPager builds two index-aligned lists, one page view and one data object per page, and
 * hands both to EvaluatePagerAdapter, whose canSubmit callback switches flagCanSubmit and the
 * button background. The submit click, registered in onCreate, reads flagCanSubmit and
 * evaluatePagerBean, runs the submission on the thread service, and on success opens
 * EvaluateRuseltActivity and finishes.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseOnClickListener;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.train.bean.EvaluatePagerBean;
import com.neusoft.mobilelearning.train.bean.EvaluatePartBean;
import com.neusoft.mobilelearning.train.bean.EvaluateSectionBean;
import com.neusoft.mobilelearning.train.bean.TrainClassDetailBean;
import com.neusoft.mobilelearning.train.ui.adapter.EvaluatePagerAdapter;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学员评估界面
 */
@ContentView(R.layout.evaluate_viewpager)
public class EvaluateActivity extends TitleBaseActivity {
	/** 评估进度条 */
	private CustomProgressDialog progressDialog;
	@ViewInject(R.id.vpAssessment)
	private ViewPager vpAssessment;
	/**
	 * One inflated page view per pager page, kept index-aligned with dataList so that pager
	 * position p shows the data in dataList.get(p).
	 */
	private List<View> viewList = new ArrayList<View>();
	private EvaluatePagerAdapter asmPagerAdapter;
	/**
	 * Reused for each "cannot submit" dialog; the dismiss listener reads this field, so it closes
	 * the most recently created dialog.
	 */
	private AlertDialog submitDialog = null;
	/**
	 * Pager position last handled by onPageSelected; the left and right arrow clicks step from
	 * this value.
	 */
	private int index = 0;
	/**
	 * Incremented together with each viewList.add in initViewPager, so it equals the number of
	 * pages; the arrow logic uses it as the page count.
	 */
	private int countPager = 0;
	/** 是否能提交答案 */
	private boolean flagCanSubmit = false;
	@ViewInject(R.id.btnSubmitEvaluate)
	private Button btnSubmitEvaluate;

	@ViewInject(R.id.ivAssessmentLeft)
	private ImageView ivLeft;

	@ViewInject(R.id.ivAssessmentRight)
	private ImageView ivRight;
	@ViewInject(R.id.txtAssessmentTitle)
	private TextView txtAssessmentTitle;
	private TrainClassDetailBean trainClassDetailBean;
	/** 评估整体对象，包括主观与客观两大部分 */
	private EvaluatePagerBean evaluatePagerBean;
	/**
	 * Created during field initialisation on the main thread, so runnables that worker threads
	 * post here run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Page data parallel to viewList: an EvaluatePartBean for a part's objective page, or one
	 * question object for each subjective page.
	 */
	private List<Object> dataList;;

	@Override
	public void setTitleLayout() {
		setleftOnClickListener(R.drawable.list_icon_return,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EvaluateActivity.this.finish();
					}
				});
	}

	@Override
	public void initWidget(Object obj) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields; this must come before initData and
		// onSubmitEvaluateClicked, which both use btnSubmitEvaluate.
		ViewUtils.inject(this);
		initData();
		// Only registers the click listener here; evaluatePagerBean is read later, when the button
		// is clicked.
		onSubmitEvaluateClicked();
	}

	private void initData() {
		// The dialog cannot be cancelled, so the user waits until loading either succeeds or
		// fails.
		progressDialog = Utils.getProgressDialog(this, "正在获取评估试题，请等待...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The class detail arrives in the intent under its class name, the key
		// EvaluateStartActivity uses.
		trainClassDetailBean = (TrainClassDetailBean) getIntent()
				.getSerializableExtra(TrainClassDetailBean.class.getName());

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getEvaluatePager runs off the main thread; if it throws BaseException, only
					// the progress dialog is dismissed and no pages are built.
					evaluatePagerBean = trainClassDetailBean.getEvaluatePager();
					handler.post(new Runnable() {
						@Override
						public void run() {

							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// The visible status is parsed as an integer. A value of 2 hides the
							// submit button; any other value keeps it shown with the
							// not-yet-submittable background, which canSubmit(true) later changes.
							int evaluateBtnVisibiStatus = Integer
									.valueOf(evaluatePagerBean
											.getVisibleStatus());
							// 状态为2时隐藏提交按钮
							switch (evaluateBtnVisibiStatus) {
							case 2:
								btnSubmitEvaluate
										.setVisibility(View.INVISIBLE);
								break;

							default:
								btnSubmitEvaluate
										.setBackgroundResource(R.drawable.trainingclass_button_beforerefer);
								flagCanSubmit = false;
								break;
							}
							// Runs here on the main thread because it inflates views and sets the
							// pager adapter.
							initViewPager();
						}

					});
				} catch (BaseException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
				}

			}

		});
		OnLineLearningApplication.getThreadService().execute(thread);
	}

	/**
	 * 初始化信息控件，与中间ViewPager
	 */
	@SuppressLint("InflateParams")
	private void initViewPager() {
		List<EvaluatePartBean> ePartBeanList = evaluatePagerBean
				.getEvaPartBeanList();
		dataList = new ArrayList<Object>();
		// A null part list, like a null section list below, counts as zero entries and adds no
		// pages.
		int size_part = ePartBeanList == null ? 0 : ePartBeanList.size();
		for (int i_part = 0; i_part < size_part; i_part++) {
			EvaluatePartBean ePartBean = ePartBeanList.get(i_part);
			List<EvaluateSectionBean> esbList = ePartBean
					.getEvaluateSectionBeanList();
			LayoutInflater mInflater = getLayoutInflater();
			int size = esbList == null ? 0 : esbList.size();
			for (int i = 0; i < size; i++) {

				Log.d("EvaluateActivity", "sectionList = " + esbList.size());
				Log.d("EvaluateActivity", "i = " + i);
				EvaluateSectionBean sectionBean = esbList.get(i);
				// Only sections of the first part set the title, and always from that part's first
				// section.
				if(i_part == 0) {
					setTitleName(esbList.get(0).getTitleName() + "评估");
				}

				// Section types below 3 are objective: a part gets one shared page carrying the
				// whole part bean, added only when its first section (i == 0) is objective. Types
				// 3 and up get one page per question. Example: a part whose sections have types 1,
				// 2 and 3, with four questions in the third, yields 1 + 4 = 5 pages.
				if (Integer.valueOf(sectionBean.getSectionType()) < 3) {
					if (i == 0) {
						dataList.add(ePartBeanList.get(i_part));
						viewList.add(mInflater.inflate(
								R.layout.eva_obj_base_layout, null));
						Log.d("EvaluateActivity", "添加客观题页面");
						countPager += 1;
					}

				} else {
					int count = sectionBean.getEvaluateQuestionsBeanList()
							.size();
					for (int j = 0; j < count; j++) {
						// 加载主观题页面
						dataList.add(sectionBean.getEvaluateQuestionsBeanList()
								.get(j));
						viewList.add(mInflater.inflate(
								R.layout.item_evaluate_pager, null));
						Log.d("EvaluateActivity", "添加主观题页面");
						countPager += 1;
					}
				}
				Log.d("EvaluateActity", "datalist = " + dataList.size());

			}
			Log.d("EvaluateActivity", "countPager = " + countPager);
		}

		// Sets the arrows for the first page; onPageSelected updates them only when the position
		// differs from index, which starts at 0.
		setLeftRightButton(0);
		// 设置对外接口
		vpAssessment.setOffscreenPageLimit(10);
		// The adapter receives the same viewList and dataList and reports through canSubmit
		// whether the answers can be submitted.
		asmPagerAdapter = new EvaluatePagerAdapter(this, viewList,
				dataList, evaluatePagerBean, trainClassDetailBean,
				new EvaluatePagerInterface() {
					@Override
					public void canSubmit(boolean isSubmit) {
						if (isSubmit) {
							btnSubmitEvaluate
									.setBackgroundResource(R.drawable.trainingclass_button_begin);
							flagCanSubmit = true;
							// 如果所有都为客观题，直接设为可提交
							if (!evaluatePagerBean.isExistSubjective()) {
								btnSubmitEvaluate
										.setBackgroundResource(R.drawable.trainingclass_button_begin);
								flagCanSubmit = true;
							}
						} else {
							// A false report restores the not-yet-submittable background, and the
							// submit click then shows the cannot-submit dialog.
							btnSubmitEvaluate
									.setBackgroundResource(R.drawable.trainingclass_button_beforerefer);
							flagCanSubmit = false;
						}
					}
				});
		vpAssessment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Skips repeated reports of the page that is already current.
				if (index != position) {
					// Only objective part pages hold an EvaluatePartBean, so the title changes
					// only on reaching one; subjective question pages keep the last title.
					if (dataList.get(position) instanceof EvaluatePartBean) {
						EvaluatePartBean pBean = (EvaluatePartBean) dataList.get(position);
						EvaluateSectionBean bean = pBean.getEvaluateSectionBeanList().get(0);
						setTitleName(bean.getTitleName() + "评估");
					}
					setLeftRightButton(position);
					index = position;
				}
			}
		});
		vpAssessment.setAdapter(asmPagerAdapter);
	}

	/**
	 * 设置左右按钮样式
	 */
	private void setLeftRightButton(int position) {
		// Hides whichever arrow would point past an end. Example with 3 pages: position 0 shows
		// only the right arrow, 1 shows both, 2 shows only the left; with a single page both are
		// hidden.
		if (position == 0) {
			if (countPager == 1) {
				ivLeft.setVisibility(View.INVISIBLE);
				ivRight.setVisibility(View.INVISIBLE);
			} else {
				ivLeft.setVisibility(View.INVISIBLE);
				ivRight.setVisibility(View.VISIBLE);
			}

		} else if (position == viewList.size() - 1) {
			ivLeft.setVisibility(View.VISIBLE);
			ivRight.setVisibility(View.INVISIBLE);

		} else {
			ivLeft.setVisibility(View.VISIBLE);
			ivRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 左右点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.ivAssessmentLeft)
	public void onEvaLeftClick(View view) {
		// index is not changed here; setCurrentItem triggers onPageSelected, which updates index
		// and the arrows.
		if (index > 0) {
			vpAssessment.setCurrentItem(index - 1);
		}
	}

	@OnClick(R.id.ivAssessmentRight)
	public void onEvaRightClick(View view) {
		// Stops at the last page, which has position countPager - 1.
		if (index < countPager - 1) {
			vpAssessment.setCurrentItem(index + 1);
		}
	}

	/**
	 * 提交客观题目结果
	 */
	private void onSubmitEvaluateClicked() {
		btnSubmitEvaluate.setOnClickListener(new BaseOnClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// 检查评估，跳转到结束页面
				// 判断按钮是否可见
				int evaluateBtnVisibiStatus = Integer
						.valueOf(evaluatePagerBean.getVisibleStatus());
				// With status 2 the button is hidden, and a click does nothing.
				if (!(2 == evaluateBtnVisibiStatus)) {
					// 判断按钮是否可以点击
					if (!flagCanSubmit) {
						// Answers are not yet submittable, so a dialog is shown instead. Its
						// layout is set after show(), and its txt_submit_know view closes it.
						submitDialog = new AlertDialog.Builder(
								EvaluateActivity.this).create();
						submitDialog.show();
						submitDialog.getWindow().setContentView(
								R.layout.cannot_submit_dialog);
						submitDialog.getWindow()
								.findViewById(R.id.txt_submit_know)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										submitDialog.dismiss();
									}
								});
					} else {
						Thread thread = new Thread(new Runnable() {
							// The commit dialog is built when this runnable is constructed, inside
							// the click handler on the main thread; it is shown and dismissed only
							// through handler posts.
							CustomProgressDialog commitDialog = Utils
									.getProgressDialog(EvaluateActivity.this,
											"提交答案中...");

							@Override
							public void run() {
								try {
									handler.post(new Runnable() {
										@Override
										public void run() {
											commitDialog.show();
										}
									});

									// The submission runs on the worker thread. A result of "1"
									// counts as success. Any other value, "" included, shows the
									// failure toast and keeps the form open.
									String success = evaluatePagerBean
											.Evaluate();
									evaluatePagerBean.isExistSubjective();

									handler.post(new Runnable() {
										@Override
										public void run() {
											commitDialog.dismiss();
											// The result string is compared with
											// EvaluatePagerBean.SUCCEED converted to a string.
											if (String.valueOf(EvaluatePagerBean.SUCCEED)
													.equals(success)) {
												Intent intent = new Intent();
												// isResult carries isExistSubjective, which
												// EvaluateRuseltActivity reads to choose its
												// message.
												intent.putExtra(
														"isResult",
														evaluatePagerBean
																.isExistSubjective());
												intent.setClass(
														EvaluateActivity.this,
														EvaluateRuseltActivity.class);
												EvaluateActivity.this
														.startActivity(intent);
												// Finishing removes the submitted form from the back
												// stack.
												EvaluateActivity.this.finish();
											} else {
												Toast.makeText(
														EvaluateActivity.this,
														"评估提交失败！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
								} catch (BaseException e) {
									e.printStackTrace();
									// A BaseException from Evaluate shows the same failure toast
									// as an unsuccessful result.
									handler.post(new Runnable() {
										@Override
										public void run() {
											commitDialog.dismiss();
											Toast.makeText(
													EvaluateActivity.this,
													"评估提交失败！",
													Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							}
						});
						OnLineLearningApplication.getThreadService().execute(
								thread);
					}
				}
			}
		});
	}
}

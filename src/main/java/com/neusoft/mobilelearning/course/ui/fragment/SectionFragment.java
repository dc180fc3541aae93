/*
 * Shows a course's sections in a list under a collapsible summary header, and lets the user rate,
 * praise or unpraise, and favorite the course. After inflation, xUtils injects the annotated views
 * and click handlers, then initData fills them from the CourseBean passed to the constructor, and
 * a broadcast receiver is registered on the activity until onDestroy. Rating, praise and favorite
 * calls on the CourseBean run on the application's thread service, and their view changes are
 * posted back through the shared handler. Section screens are opened for a result, and the
 * returned SectionBean is merged into the matching section of the first courseware.
 */
package com.neusoft.mobilelearning.course.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CollapsibleTextView;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.ui.activity.SectionVideoActivity;
import com.neusoft.mobilelearning.course.ui.activity.WebViewActivity;
import com.neusoft.mobilelearning.course.ui.adapter.SectionAdapter;
import com.neusoft.mobilelearning.course.ui.callback.CourseSectionCallback;
import com.neusoft.mobilelearning.course.ui.callback.SectionAdapterCallback;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 章节Fragment
 * 
 */
@SuppressLint({ "NewApi", "HandlerLeak", "ValidFragment" })
public class SectionFragment extends Fragment {
	private CourseBean courseBean;
	//线程句柄
	private Handler handler = new Handler();
	private CourseSectionCallback courseSectionCallback;
	private SectionAdapter contentAdapter;
	private View sectionFragmentView;
	private CustomProgressDialog progressDialog;
	
	//升星,点赞布局
	@ViewInject(R.id.content_fragment_evaluation_linear)
	private LinearLayout evaluationLinear;
	//升星ImageView
	@ViewInject(R.id.content_fragment_evaluation)
	private ImageView evaluationImg; 
	//点赞ReputationLinear
	@ViewInject(R.id.content_fragment_reputation_liner)
	private LinearLayout reputationLiner;
	//点赞ImageView
	@ViewInject(R.id.content_fragment_reputation_img)
	private ImageView reputationImg;
	//点赞TextView
	@ViewInject(R.id.content_fragment_reputation_text)
	private TextView reputationTextview;
	//星级评分
	@ViewInject(R.id.content_fragment_evaluation_ratingBar)
	private RatingBar evaluationRatingBar;
	//收藏复选框
	@ViewInject(R.id.content_fragment_collection)
	private CheckBox collectionCheckBox;
	//ListView
	@ViewInject(R.id.content_fragment_listview)
	private ListView contentListview;
	//没有数据提示TextView
	@ViewInject(R.id.content_fragment_nodata)
	private TextView noDataTextView;
	
	//学习时间只记录一次的标志
	private int flag = 0;
	// Action this fragment listens for, carrying an int "studyTime" extra to add to the course's
	// stored study time.
	public final static String COURSE_STUDY_UPDATE_RECEIVER = "com.cn.mobilelearning.course_study_update_receiver";
	/** 课程更新Receiver */
	private BroadcastReceiver courseStudyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// flag only ever grows from 0, so only the first broadcast this fragment receives adds
			// time, and later ones are ignored.
			if (flag == 0) {
				flag++;
				// A missing extra counts as 1; with 30 stored and an extra of 12, 42 is saved.
				int studyTime = intent.getIntExtra("studyTime", 1);
				courseBean.saveStudyTime(courseBean.getStudyTimes() + studyTime);
			}
		}
	};

	@SuppressLint("ValidFragment")
	public SectionFragment(Context applicationContext, CourseBean courseBean,
			CourseSectionCallback courseSectionCallback) {
		super();
		this.courseBean = courseBean;
		this.courseSectionCallback = courseSectionCallback;

	}

	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout attributes from XML are not applied against the
		// container.
		sectionFragmentView = inflater.inflate(R.layout.section_fragment, null);
		// Injection has to happen before initData, which reads every injected view field and would
		// otherwise hit null.
		ViewUtils.inject(this, sectionFragmentView);

		initData();
		// 注册课程状态更新广播接收器
		registerCourseUpdateReceiver();
		return sectionFragmentView;
	}

	/** 注册课程状态更新广播接收器 */
	private void registerCourseUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter(COURSE_STUDY_UPDATE_RECEIVER);
		// Registered on the activity, which is why onDestroy unregisters on getActivity() as well.
		getActivity().registerReceiver(courseStudyReceiver, intentFilter);
	}

	/** 初始化数据 */
	@SuppressLint("InflateParams")
	private void initData() {
		// The dialog is shown and dismissed within this same synchronous call on the UI thread.
		progressDialog = Utils.getProgressDialog(getActivity(), "获取数据，请等待...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// This list decides between the section list and the no-data text; the tag set just after
		// stores the praised state as a Boolean, which evaluationOnClick reads and flips.
		List<CourseWareBean> courseWareList = courseBean.getCourseWareListBean().getCourseWareList();
		
		// 是否已点赞标志
		reputationLiner.setTag((Boolean) courseBean.isPraise());
		
		// With a null or empty list, the praise icon, count, favorite box and rating keep their
		// layout defaults, and contentAdapter stays null.
		if (courseWareList == null || courseWareList.size() == 0) {
			contentListview.setVisibility(ListView.GONE);
			noDataTextView.setVisibility(TextView.VISIBLE);
		} else {
			//ListView适配器
			if (getActivity() != null) {
				// Both callbacks start the section screen with request code 1, and the result
				// comes back through onActivityResult.
				contentAdapter = new SectionAdapter(getActivity(), courseBean, new SectionAdapterCallback() {

					@Override
					public void onSectionFromWeb(SectionBean sectionBean) {
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra(SectionBean.class.getName(), sectionBean);
						startActivityForResult(intent, 1);
					}

					@Override
					public void onSectionFromVideo(SectionBean sectionBean) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), SectionVideoActivity.class);
						intent.putExtra(SectionBean.class.getName(), sectionBean);
						startActivityForResult(intent, 1);
					}
				});
				//课程简介
				View header = LayoutInflater.from(
						OnLineLearningApplication.getInstance().getApplicationContext()).inflate(
						R.layout.content_list_header, null);
				// The header is added before setAdapter, which older ListView versions require for
				// header views.
				CollapsibleTextView descText = (CollapsibleTextView) header.findViewById(R.id.content_list_header_text);
				descText.setDesc( courseBean.getSummary() ,TextView.BufferType.NORMAL);
				contentListview.addHeaderView(header);
				contentListview.setAdapter(contentAdapter);
			}
			//点赞
			if (courseBean.isPraise()){
				reputationImg.setImageResource(R.drawable.course_content_redgood);
			}else{
				reputationImg.setImageResource(R.drawable.course_content_good);
			}
			
			//点赞数
			reputationTextview.setText(String.valueOf(courseBean.getPraise()));
			//收藏
			collectionCheckBox.setChecked((courseBean.getFavorite() == 1 ? true : false));
			//星级评分
			if (courseBean.getStar() > -1) {
				// A star of 0 or more is shown as is; below that the bar shows 5, so star -1 gives
				// 5 and star 3 gives 3.
				evaluationRatingBar.setProgress(courseBean.getStar());
			} else {
				evaluationRatingBar.setProgress(5);
			}
			//用户已经评分
			if (courseBean.getStar() > 0 ) {
				// Only a positive star marks the course as already rated, so star 0 keeps the
				// default icon.
				evaluationImg.setImageResource(R.drawable.course_content_rededitstar);
			}
		}
		progressDialog.dismiss();
	}

	/** 点击升星按钮 */
	@OnClick(R.id.content_fragment_evaluation)
	public void onEvaluationImgClicked(View v) {
		// The panel stays open until a commit hides it in onCommitTextClicked.
		evaluationLinear.setVisibility(LinearLayout.VISIBLE);
	}

	/** 确认评价 */
	@OnClick(R.id.content_fragment_evaluation_commit)
	public void onCommitTextClicked(View v) {

		// The rating call runs on the thread service, and every view change after it is posted to
		// the handler.
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {

			@Override
			public void run() {
				// The cast drops the fraction, so a rating of 3.5 is sent as 3; the returned value
				// becomes the evaluation, the callback argument and the broadcast star.
				final int startResult = courseBean.setStar((int)evaluationRatingBar.getRating());
				courseBean.setEvaluation(startResult);

				handler.post(new Runnable() {

					@Override
					public void run() {
						evaluationLinear.setVisibility(LinearLayout.GONE);
						evaluationImg.setImageResource(R.drawable.course_content_rededitstar);
						courseSectionCallback.updateRatingBar(startResult);
						
						//发送更新广播
						CourseStatusUpdateBean courseStatusUpdateBean = new CourseStatusUpdateBean(courseBean.getCourseId(),
								null,startResult, null);
						// Only the star field is set here; praise broadcasts set only the praise
						// count.
						sendUpdateBroadcast(courseStatusUpdateBean);
						
						//移除提示框
						dissmsDialog();
					}
				});
			}
		}));
	}
	
	/**
	 * 发送课程更新广播
	 * @param tempBean
	 */
	private void sendUpdateBroadcast(CourseStatusUpdateBean tempBean) {
		// This action differs from COURSE_STUDY_UPDATE_RECEIVER, so courseStudyReceiver does not
		// get it.
		Intent intent = new Intent("com.cn.mobilelearning.course_status_update_receiver");
		intent.putExtra(CourseStatusUpdateBean.class.getName(), tempBean);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * 点赞线程标志
	 */
	private boolean isPraiseThreadRunning = false;

	/**
	 * 点赞
	 * 
	 * @param view
	 */
	@OnClick(R.id.content_fragment_reputation_liner)
	public void evaluationOnClick(View view) {
		// The flag is set before the task starts and cleared only in the posted UI runnable, so
		// taps during a submission just show a toast.
		if (isPraiseThreadRunning){
			Toast.makeText(
					OnLineLearningApplication.getInstance().getApplicationContext(),
					"正在提交点赞...", Toast.LENGTH_SHORT).show();
			
		}else{
			isPraiseThreadRunning = true;
			OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
				// Holds the count returned by the server call, and is read later by the posted
				// runnable.
				String praiseNumber = "0";
	
				@Override
				public void run() {
					//已点赞则取消点赞
					if ((Boolean)reputationLiner.getTag()) {
						// Both calls return the new count as a string, parsed for the reputation,
						// so "12" stores 12.
						praiseNumber = courseBean.unPraise(); 
						courseBean.setReputation(Integer.valueOf(praiseNumber));
					} else {
						praiseNumber = courseBean.setPraise();
						courseBean.setReputation(Integer.valueOf(praiseNumber));
					}
	
					handler.post(new Runnable() {
	
						@Override
						public void run() {
							// The tag flips only after the call returns, so it keeps matching the
							// state the server reported.
							reputationLiner.setTag(!(Boolean)reputationLiner.getTag());
							if ((Boolean)reputationLiner.getTag()) {
								reputationImg.setImageResource(R.drawable.course_content_redgood);
							} else {
								reputationImg.setImageResource(R.drawable.course_content_good);
							}
							reputationTextview.setText(praiseNumber);

							//发送更新广播
							CourseStatusUpdateBean courseStatusUpdateBean = new CourseStatusUpdateBean(courseBean.getCourseId(),
									null,null, Integer.valueOf(praiseNumber));
							sendUpdateBroadcast(courseStatusUpdateBean);
							isPraiseThreadRunning = false;
						}
					});
				}
	
			}));
		}
	}

	/**
	 * 收藏
	 * 
	 * @param view
	 */
	@OnClick(R.id.content_fragment_collection)
	public void onCollectionCheckedChanged(View view) {
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {

			@Override
			public void run() {
				// The click fires after the box has toggled, so isChecked already gives the new
				// state.
				courseBean.setCollection(((CheckBox) view).isChecked());
				courseBean.setFavorite();
				handler.post(new Runnable() {

					@Override
					public void run() {
						//移除提示框
						dissmsDialog();
					}
				});
			}
		}));
	}

	/**
	 * 移除提示框
	 */
	private void dissmsDialog() {
		// The dialog may never have been created or may already be closed, so both cases are
		// skipped.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取章节数（包括资源文件）
	 */
	public int getSectionCount() {
		// Returns 0 when no adapter was built, that is, with no courseware or no attached activity
		// at init time.
		return contentAdapter == null ? 0 : contentAdapter.getCount();
	}

	/**
	 * 更新章节信息（学习情况等）
	 * 
	 * @param sectionBean
	 */
	public void updateSection(SectionBean sectionBean) {
		// Any exception is swallowed, so an empty courseware list, which makes get(0) throw,
		// leaves everything unchanged.
		try {
			if (sectionBean != null) {
				// Only the first courseware's sections are searched, matched by sectionId; the
				// first match gets five progress fields copied and the list refreshed.
				List<SectionBean> sectionList = courseBean.getCourseWareListBean().getCourseWareList().get(0)
						.getSectionListBean().getSectionList();
				for (SectionBean sectionBean2 : sectionList) {
					if (sectionBean2.getSectionId().equals(sectionBean.getSectionId())) {
						sectionBean2.setBookmark(sectionBean.getBookmark());
						sectionBean2.setVideoTotalDuration(sectionBean.getVideoTotalDuration());
						sectionBean2.setFileSize(sectionBean.getFileSize());
						sectionBean2.setSuspendDatas(sectionBean.getSuspendDatas());
						sectionBean2.setProcess(sectionBean.getProcess());
						contentAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreateView.
		getActivity().unregisterReceiver(courseStudyReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any result carrying a SectionBean is merged, and
		// super runs only when data is present.
		if (data != null) {
			SectionBean sectionBean = (SectionBean) data.getSerializableExtra(SectionBean.class.getName());
			if (sectionBean != null) {
				updateSection(sectionBean);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

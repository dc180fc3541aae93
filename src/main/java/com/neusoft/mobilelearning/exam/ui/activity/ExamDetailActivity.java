/*
 * Runs one exam attempt: a pool thread fetches the exam, retrying once after seven seconds, then
 * initWidget on the main thread flattens its sections into one ViewPager page per question and
 * seeds a blank answer for every question. Answers reported by the page adapter's callback collect
 * in examAnswerMap and are merged over the blank set in tmpExamAnswerMap whenever submitAnswer
 * saves (type 0) or submits for grading (type 1) on a pool thread. When fType is "0" the attempt
 * is timed: a per-second countdown submits at zero, and a five-minute Timer polls the paper and
 * can open a forced-submit dialog. Other fType values open without save, submit or timer, and with
 * the question picker already showing.
 */
package com.neusoft.mobilelearning.exam.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.learning.view.LoadingView;
import com.neusoft.learning.view.MyDialog;
import com.neusoft.mobilelearning.exam.bean.ExamFactory;
import com.neusoft.mobilelearning.exam.bean.exam.ExamAnswerBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamPaperBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionItemBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamSectionBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamSorceBean;
import com.neusoft.mobilelearning.exam.ui.adapter.ExamPagerAdapter;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSelectWindowCallback;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSubmitAnswerCallback;
import com.neusoft.mobilelearning.exam.ui.customview.SelectQuestionView;
import com.neusoft.onlinelearning.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.layout_eaxm_detail)
public class ExamDetailActivity extends TitleBaseActivity {
	@ViewInject(R.id.btnSave)
	private TextView btnSave;
	@ViewInject(R.id.btnSubmit)
	private TextView btnSubmit;
	@ViewInject(R.id.rlExamContent)
	private RelativeLayout rlExamContent;
	@ViewInject(R.id.tvNumber)
	private TextView tvNumber;
	@ViewInject(R.id.tvTileName)
	private TextView tvTileName;
	@ViewInject(R.id.tvSubTitleName)
	private TextView tvSubTitleName;
	@ViewInject(R.id.tvTime)
	private TextView tvTime;
	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.ivRight)
	private ImageView ivRight;
	@ViewInject(R.id.incldeLayout)
	private RelativeLayout incldeLayout;
	@ViewInject(R.id.loadingView)
	private LoadingView loadingView;
	@ViewInject(R.id.vpContent)
	private ViewPager vpContent;
	@ViewInject(R.id.exam_time_img)
	private ImageView timeImg;
	/**
	 * One inflated page per question, built from the paper's stated total; it must end up the same
	 * length as dataList, since page i shows question i.
	 */
	private List<View> viewList = new ArrayList<View>();
	private List<ExamQuestionBean> dataList = new ArrayList<ExamQuestionBean>();
	private ExamBean examBean;
	private PopupWindow popupWindow;
	private SelectQuestionView selectQuestionView;
	private ExamPagerAdapter eaxmPagerAdapter;
	private AlertDialog dialog = null;
	private AlertDialog sheatDialog = null;
	private MyDialog myDialog = null;
	private MyDialog errorDialog = null;
	/**
	 * Index of the current question as tracked by the arrow buttons, swipes and the picker;
	 * controlView reads it to decide which arrows show.
	 */
	private int pageIndex = 0;
	private int examQuestionCount = 0;
	/**
	 * True while the question-picker popup is not showing; the title's right button and the
	 * popup's dismiss listener keep it in step.
	 */
	private boolean flage = true;
	/**
	 * Complete answer set sent on save or submit: one blank answer per question seeded in
	 * initWidget, overlaid with entries from examAnswerMap just before each submission.
	 */
	private Map<String, ExamAnswerBean> tmpExamAnswerMap = new HashMap<String, ExamAnswerBean>();
	private ExamPaperBean examPaperBean;
	private CustomProgressDialog progressDialog;
	private MyCountDownTimer countDownTimer = null;
	/**
	 * Allowed exam length in minutes as passed in the intent; read only when fType is "0".
	 */
	private String ContinueTime;
	/**
	 * Remaining exam time in milliseconds, handed to the countdown.
	 */
	private long time;
	@ViewInject(R.id.exam_detail_relative)
	private RelativeLayout examDetailRelateive;
	private Timer timer;
	private TimerSubmit timerTask;
	/**
	 * Created on the main thread, so runnables posted to it from pool threads run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Formats the countdown's remaining milliseconds as if they were a time of day, so the zone
	 * set on it before the countdown starts shifts the hours shown.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = Utils.getSimpleDateFormat("HH:mm:ss");
	private String fType = "";
	private String examId = "";
	private String instanceId = "";
	/**
	 * Only the questions the candidate has answered, keyed by question id; its size is the
	 * answered count used by onSubmitClicked.
	 */
	private Map<String, ExamAnswerBean> examAnswerMap = new HashMap<String, ExamAnswerBean>();
	/**
	 * Set by the arrow buttons before they move the pager, so onPageSelected does not step
	 * pageIndex a second time; controlView clears it.
	 */
	boolean isOnClickedControlView = false;
	private String answerNumber;
	private String userAnswerNumber;
	private String titleName;
	private String severTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnLineLearningApplication.getInstance().addActivity(this);
		// Binds the @ViewInject fields and @OnClick methods; initData needs them, as it touches
		// loadingView at once.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		OnLineLearningApplication.WriteStringToFile("获取考试实例页！");
		loadingView.setTag(false);
		myDialog = new MyDialog(this, R.style.MyDialog);
		errorDialog = new MyDialog(this, R.style.MyDialog);
		this.answerNumber = getIntent().getStringExtra("answerNumber");
		this.userAnswerNumber = getIntent().getStringExtra("userAnswerNumber");
		this.fType = getIntent().getStringExtra("fType");
		this.instanceId = getIntent().getStringExtra("instanceId");
		this.examId = getIntent().getStringExtra("examId");
		this.titleName = getIntent().getStringExtra("examName");
		// The exam is fetched off the main thread; the three fType branches differ only in the
		// mode arguments: "1" and "2" pass themselves with "0", anything else passes "0" and
		// "none".
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
			@Override
			public void run() {
				if ("1".equals(fType)) {
					examBean = ExamFactory.getExamBeanNew(examId, instanceId, "1", "0", false);
				} else if ("2".equals(fType)) {
					examBean = ExamFactory.getExamBeanNew(examId, instanceId, "2", "0", false);
				} else {
					examBean = ExamFactory.getExamBeanNew(examId, instanceId, "0", "none", false);
				}
				if (examBean == null) {
					try {
						// 获取失败时等待后重试一次
						Thread.sleep(7000);
						if ("1".equals(fType)) {
							examBean = ExamFactory.getExamBeanNew(examId, instanceId, "1", "0", false);
						} else if ("2".equals(fType)) {
							examBean = ExamFactory.getExamBeanNew(examId, instanceId, "2", "0", false);
						} else {
							examBean = ExamFactory.getExamBeanNew(examId, instanceId, "0", "none", false);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Still null after the retry: message 1 asks errorHandler for the busy dialog,
				// whose confirm button closes the activity.
				if (examBean == null) {
					Message msg = errorHandler.obtainMessage(1);
					errorHandler.sendMessage(msg);
				} else {
					// initWidget changes views, so it is posted to the main-thread handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dateFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
							initWidget(examBean);
						}
					});
				}
			}
		}));
	}

	/**
	 * Built on the main thread, so the error dialogs show there even when the message comes from a
	 * pool thread; what 1 is a failed fetch, 2 a page and question count mismatch.
	 */
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showErrorDialog("提示", "系统忙，请重新获得试卷！");
				break;
			case 2:
				showErrorDialog("提示", "试题数量不匹配，少题或者多题！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds pages and questions, wires the adapter callback and pager, seeds blank answers and
	 * starts timing for fType "0"; it ends by swapping the loading view for the content and
	 * setting loadingView's tag true, which the title's picker button waits for.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void initWidget(Object examBean) {
		// Records the user's answer count on a pool thread, independently of the view setup below.
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
			@Override
			public void run() {
				((ExamBean) examBean).updateExamUserAnswerNumber();
			}
		}));
		LayoutInflater layoutInflater = LayoutInflater.from(OnLineLearningApplication.getInstance()
				.getApplicationContext());
		if (examBean != null) {
			examPaperBean = ((ExamBean) examBean).getExamPaperBean();
			examPaperBean.setInstanceId(((ExamBean) examBean).getExamInstanceId());
			tvTileName.setText(this.titleName);
			// 加入View用于页面滑动切换
			int size = Integer.valueOf(examPaperBean.getTotal());
			// Pages come from the paper's declared total and questions from its sections; the two
			// counts are compared below.
			for (int i = 0; i < size; i++) {
				View view = layoutInflater.inflate(R.layout.layout_eaxm_page, null);
				viewList.add(view);
			}
			Log.i(ExamDetailActivity.class.getName(), viewList == null ? "0" : viewList.size() + "");
			// 获取考试厅数据
			List<ExamQuestionBean> mExamQuestionList = null;
			// 获取考试部分数据
			int tmp = 0;
			// k holds the last section id seen and tmp the part number; the number rises only when
			// the id changes between consecutive questions, so a section with no questions takes
			// no number. Example: sections 3 (two questions) and 8 (one) label the questions part
			// 1, part 1, part 2.
			int k = -1;
			for (ExamSectionBean examSectionBean : examPaperBean.getExamSectionList()) {
				mExamQuestionList = examSectionBean.getExamQuestionList();
				for (ExamQuestionBean examQuestionBean : mExamQuestionList) {
					if (k != examSectionBean.getSectionId()) {
						tmp++;
						k = examSectionBean.getSectionId();
					}
					examQuestionBean.setSection("第" + tmp + "部分" + ":" + examSectionBean.getTitle() + "(共"
							+ examSectionBean.getSqTotal() + "题)");
					dataList.add(examQuestionBean);
				}
			}
			// 考试厅试题不对
			if (viewList.size() != dataList.size()) {
				// On a mismatch setup stops here, leaving the loading view up with its tag false,
				// and message 2 shows a dialog that closes the activity.
				Message msg = errorHandler.obtainMessage(2);
				errorHandler.sendMessage(msg);
				return;
			}
			examQuestionCount = dataList == null ? 0 : dataList.size();
			tvNumber.setText("1" + "/" + examQuestionCount);
			tvSubTitleName.setText(dataList.get(0).getSection());

			// The adapter reports every answer change through this callback, which keeps
			// examAnswerMap current.
			eaxmPagerAdapter = new ExamPagerAdapter(this, fType, (ExamBean) examBean, viewList, dataList,
					new ExamSubmitAnswerCallback() {
						@Override
						public void saveAnswer(ExamAnswerBean examAnswerBean) {
                            Log.i("答案添加", examAnswerBean.content);
							// Multiple-choice picks are appended with commas to the stored answer,
							// e.g. picking 12 after "1" gives "1,12"; subjective answers replace
							// any stored one.
							switch (examAnswerBean.getQuestionTypeCode()) {
							case ExamQuestionBean.SINGLE_SELECTION:// 单选
							case ExamQuestionBean.ESTIMATE_QUESTION:// 判断
								// 单选与判断直接存放在map
								examAnswerMap.put(examAnswerBean.getQuestionId(), examAnswerBean);
								break;
							case ExamQuestionBean.MULTIPLE_CHOICE:// 多选
								ExamAnswerBean ea = examAnswerMap.get(examAnswerBean.getQuestionId());
								if (ea == null) {
									examAnswerMap.put(examAnswerBean.getQuestionId(), examAnswerBean);
								} else {
									ea.setAnswer(ea.getAnswer() + "," + examAnswerBean.getAnswer());
								}
								break;
							case ExamQuestionBean.SUBJECTIVE_ITEM:// 简答
								ExamAnswerBean ea2 = examAnswerMap.get(examAnswerBean.getQuestionId());
								if (ea2 != null) {
									examAnswerMap.put(examAnswerBean.getQuestionId(), examAnswerBean);
								} else {
									examAnswerMap.put(examAnswerBean.getQuestionId(), examAnswerBean);
								}
								break;
							default:
								break;
							}
							Log.i("添加答案后保存Map数量为", examAnswerMap.size() + "");
						}

						@Override
						public void removeAnswer(ExamAnswerBean examAnswerBean) {
							Log.i("答案移除", examAnswerBean.content);
							// Only multiple-choice and subjective removals change the map;
							// single-choice and true/false answers stay stored.
							ExamAnswerBean ea = examAnswerMap.get(examAnswerBean.getQuestionId());
							switch (examAnswerBean.getQuestionTypeCode()) {
							case ExamQuestionBean.MULTIPLE_CHOICE:// 多选，需要去掉指定答案
								// 按逗号分隔的选项Id整项去除，如从"1,12,13"去掉"1"得到"12,13"
								String left = ("," + ea.getAnswer() + ",").replace("," + examAnswerBean.getAnswer() + ",", ",");
								// Wrapping in commas lets the first and last ids match the same
								// pattern; removing "12" from "12" leaves ",", whose length of 1
								// yields "".
								ea.setAnswer(left.length() > 1 ? left.substring(1, left.length() - 1) : "");
								// An answer emptied by the removal counts as unanswered.
								if ("".equals(ea.getAnswer())) {
									examAnswerMap.remove(examAnswerBean.getQuestionId());
								}
								break;
							case ExamQuestionBean.SUBJECTIVE_ITEM:// 简答，直接去掉指定答案
								examAnswerMap.remove(examAnswerBean.getQuestionId());
								break;
							default:
								break;
							}
							Log.i("移除答案后保存Map数量为", examAnswerMap.size() + "");
						}
					});
			// 显示与保存试卷
			vpContent.setOffscreenPageLimit(200);
			// With the offscreen limit of 200 just set, up to 200 pages on each side of the
			// current one stay built while the candidate moves between them.
			vpContent.setAdapter(eaxmPagerAdapter);
			// The tag holds the previously selected position so onPageSelected can tell which way
			// a swipe went.
			vpContent.setTag(0);
			vpContent.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					Log.i("考试题滑动选择", "第" + arg0 + "题");
					tvSubTitleName.setText(dataList.get(arg0).getSection());
					tvNumber.setText((arg0 + 1) + "/" + examQuestionCount);
					// A swipe moves pageIndex one step toward the new page; arrow-button moves
					// already changed pageIndex, so the flag skips them here.
					if (arg0 < (Integer) vpContent.getTag() && pageIndex > 0 && !isOnClickedControlView) {
						--pageIndex;
						controlView();
					} else if (arg0 > (Integer) vpContent.getTag() && pageIndex < examQuestionCount - 1
							&& !isOnClickedControlView) {
						++pageIndex;
						controlView();
					}
					vpContent.setTag(arg0);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			// 为每道题预置空答案
			for (int i = 0; i < dataList.size(); i++) {
				ExamQuestionBean examQuestionBean = dataList.get(i);
				List<ExamQuestionItemBean> examQuestionItemList = examQuestionBean.getExamQuestionItemList();
				ExamQuestionItemBean examQuestionItemBean = null;
				ExamAnswerBean examAnswerBean = null;
				// Each question of the four known types gets a blank answer so it is still
				// submitted when left unanswered.
				switch (examQuestionBean.getqType()) {
				case ExamQuestionBean.SINGLE_SELECTION:// 单选
				case ExamQuestionBean.MULTIPLE_CHOICE:// 多选
				case ExamQuestionBean.ESTIMATE_QUESTION:// 判断
				case ExamQuestionBean.SUBJECTIVE_ITEM:// 简答
					examQuestionItemBean = examQuestionItemList.get(0);
					examAnswerBean = getExamAnswerBean(examQuestionBean, examQuestionItemBean);
					tmpExamAnswerMap.put(examAnswerBean.getQuestionId(), examAnswerBean);
					break;
				default:
					break;
				}

			}

			// Timed mode: remaining time is the intent's end time minus the server time when both
			// are present, otherwise the full ContinueTime; timepiece may then replace it, and the
			// result is capped at ContinueTime minutes.
			if ("0".equals(fType)) {
				this.ContinueTime = getIntent().getStringExtra("ContinueTime");
				String endTiemStr = getIntent().getStringExtra("endTime");
				String serverTimeStr = ((ExamBean) examBean).getServerTime();
				if ((endTiemStr == null) || (endTiemStr.equals("")) || (serverTimeStr == null) || (serverTimeStr.equals(""))) {
					// Example: ContinueTime "90" gives 90 × 60 × 1000 = 5,400,000 ms.
					time = Long.valueOf(this.ContinueTime) * 60 * 1000;
					timepiece();
				} else {
					SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date endTime;
					Date serverTime;
					try {
						endTime = temp.parse(endTiemStr);
						serverTime = temp.parse(((ExamBean) examBean).getServerTime());
						// Example: end 10:30:00 and server 10:00:00 give 1,800,000 ms; a parse
						// failure leaves 0 unless timepiece replaces it, so the countdown would
						// finish at once and submit.
						time = endTime.getTime() - serverTime.getTime();
					} catch (ParseException e1) {
						e1.printStackTrace();
						time = 0;
					}
					timepiece();
					
				}
				// The cap uses long arithmetic; e.g. 100 minutes left with ContinueTime "90" is
				// cut to 5,400,000 ms.
				if (time > Integer.valueOf(this.ContinueTime) * 60L * 1000L) {
					time = Integer.valueOf(this.ContinueTime) * 60L * 1000L;
				}
				// Silent save right after loading, with no progress dialog or toast; examAnswerMap
				// is still empty, so every answer sent is blank. Offline, the retry dialog still
				// opens.
				submitAnswer(0, false, false, false);
				// 设置倒计时，每秒刷新
				countDownTimer = new MyCountDownTimer(time, 1 * 1000);
				countDownTimer.start();
				timer = new Timer();
				timerTask = new TimerSubmit();
				// Runs at once and then every 300,000 ms (five minutes), checking the paper
				// through TimerSubmit.
				timer.schedule(timerTask, 0, 300000);
			} else {
				// Untimed modes hide saving, submitting and the clock, and open the picker
				// immediately, so flage starts false.
				btnSave.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.GONE);
				timeImg.setVisibility(View.INVISIBLE);
				tvTime.setVisibility(View.INVISIBLE);
				this.initPopupWindow();
				flage = false;
			}
			// Only now does loadingView's tag become true, enabling the title's picker button.
			loadingView.stopAndShowView(rlExamContent);
			loadingView.setTag(true);
		}
	}

	@OnClick(R.id.btnSave)
	public void onSaveClicked(View v) {
		submitAnswer(0, false, true, true);
	}

	@OnClick(R.id.btnSubmit)
	public void onSubmitClicked(View v) {
		// Unanswered count is the paper total minus answered questions; e.g. 20 with 17 answered
		// asks to confirm 3 open questions, while 0 submits directly. A multiple-choice question
		// emptied by removal no longer counts as answered.
		int number = getSqtotal() - examAnswerMap.size();
		if (number > 0) {
			showConfirmDialog(number);
		} else {
			submitAnswer(1, false, true, true);
		}
	}

	/**
	 * Parses the paper's total on each call; examPaperBean is only set once initWidget has run.
	 */
	public int getSqtotal() {
		int qNumber = 0;
		qNumber = Integer.valueOf(examPaperBean.getTotal());
		return qNumber;
	}

	// 提交考试实例答案
	private void submitAnswer(final int submitType, final boolean timeOver, final boolean isShowProgressDialog,
			final boolean isShowToast) {
		// submitType 0 saves and 1 submits for grading; timeOver marks a time-driven or forced
		// submit, isShowProgressDialog shows a blocking dialog and the save toast, and isShowToast
		// controls failure toasts. Offline, nothing is sent: the kind of attempt is logged and the
		// retry dialog opens.
		if (!Utils.isNetworkConnected()) {
			// 没有网络时记录日志并提示重试
			if (submitType == 0 && !isShowToast) {
				OnLineLearningApplication.WriteStringToFile("获取试卷后自动保存时，网络中断！");
			} else if (submitType == 0 && isShowToast) {
				OnLineLearningApplication.WriteStringToFile("手动保存试卷时，网络中断！");
			} else if (submitType == 1) {
				OnLineLearningApplication.WriteStringToFile("手动提交试卷时，网络中断！");
			}
			showFailDialog(submitType);
		} else {
			if (timeOver || examPaperBean != null) {
				// 将有答案的map重新赋值到示例需要提交答案的map
				// 未作答或已清空的题目恢复为空答案
				for (ExamQuestionBean examQuestionBean : dataList) {
					// A question answered earlier but since cleared is absent from examAnswerMap
					// yet still holds its old entry in tmpExamAnswerMap, so it is reset to a blank
					// answer here.
					String qId = String.valueOf(examQuestionBean.getQuestionId());
					if (tmpExamAnswerMap.containsKey(qId) && !examAnswerMap.containsKey(qId)) {
						tmpExamAnswerMap.put(qId, getExamAnswerBean(examQuestionBean, null));
					}
				}
				// 重新组装map
				Set<Entry<String, ExamAnswerBean>> examAnswerMapSet = examAnswerMap.entrySet();
				for (Iterator<Entry<String, ExamAnswerBean>> iterator = examAnswerMapSet.iterator(); iterator
						.hasNext();) {
					Entry<String, ExamAnswerBean> examAnswerMapEntity = iterator.next();
					String qId = examAnswerMapEntity.getKey();
					// Only ids seeded in initWidget are overlaid, so an answer for a question
					// outside the four seeded types is not sent.
					if (tmpExamAnswerMap.containsKey(qId)) {
						tmpExamAnswerMap.remove(qId);
						tmpExamAnswerMap.put(qId, examAnswerMap.get(qId));
					}
				}
				if (isShowProgressDialog) {
					// 实例化ProgressDialog，并显示
					progressDialog = Utils.getProgressDialog(
							ExamDetailActivity.this,
							submitType == 1 ? "正在提交，请稍后..." : "正在保存，请稍后...");
					progressDialog.show();
				}
				// The submit type is set on the main thread before the pool thread hands over the
				// merged map and calls submitAnswer on the paper.
				examPaperBean.setSubmitType(submitType);
				OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
					@Override
					public void run() {
						examPaperBean.setExamAnswerMap(tmpExamAnswerMap);
						// 提交
						final ExamSorceBean examSorceBean = examPaperBean.submitAnswer();
						// On success the score is stored locally, then the main thread dismisses
						// the dialog and acts on the returned type: 0 toasts only for a save that
						// showed the dialog, 1 opens ExamResultActivity in fType "2" and closes
						// this screen.
						if (examSorceBean != null && examSorceBean.isSuccess()) {
							// 成绩本地更新
							examSorceBean.updateScore();
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									switch (examSorceBean.getType()) {
									case 0:
										if (isShowProgressDialog) {
											Toast.makeText(ExamDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
										}
										break;
									case 1:
										Intent intent = new Intent(ExamDetailActivity.this, ExamResultActivity.class);
										intent.putExtra("examScore", examSorceBean.getScore());
										intent.putExtra("instanceId", String.valueOf(examSorceBean.getInstanceId()));
										intent.putExtra("examId", String.valueOf(examSorceBean.getExamId()));
										intent.putExtra("continueTime","");
										intent.putExtra("examName",titleName);
										intent.putExtra("endTime","");
										intent.putExtra("answerNumber","");
										intent.putExtra("userAnswerNumber","");
										intent.putExtra("fType", "2");
										startActivity(intent);
										finish();
										overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										break;
									default:
										break;
									}
								}
							});
						} else {
							// 提交失败
							handler.post(new Runnable() {
								// A failed or empty result only dismisses the dialog and, when
								// isShowToast is set, shows a save or submit failure toast; a
								// silent save fails without notice.
								@Override
								public void run() {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									if (isShowToast) {
										switch (submitType) {
										case 0:
											Toast.makeText(ExamDetailActivity.this, "保存未成功，请联系现场技术人员！", Toast.LENGTH_SHORT)
													.show();
											break;
										case 1:
											Toast.makeText(ExamDetailActivity.this, "提交未成功，请联系现场技术人员！",
													Toast.LENGTH_LONG).show();
											break;
										default:
											break;
										}

									}
								}
							});
						}
					}
				}));
			} else {
				Toast.makeText(this, "不能提交答案", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and the five-minute Timer so neither submits nor polls after the
		// screen closes, and closes the popup and confirm dialog.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Reuses the start time stored for this attempt: the preferences name joins user id, exam id,
	 * answerNumber and userAnswerNumber, so each attempt keeps its own "Time" entry. On first open
	 * the server time is stored and time is left as is; later opens set time to the full length
	 * minus elapsed time. Example: ContinueTime "90", stored 10:00:00, server 10:20:00 give
	 * 5,400,000 − 1,200,000 = 4,200,000 ms. A null server time skips all of this.
	 */
	public void timepiece() {
		try {
			severTime = examBean.getServerTime();
			if (severTime == null) {
				return;
			}
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SharedPreferences preferences = getSharedPreferences(
					String.valueOf(OnLineLearningApplication.getUser_2().getUserId()) + examBean.getExamId() + answerNumber
							+ userAnswerNumber, 0);
			if (preferences.getLong("Time", 0) == 0) {
				Editor edito = preferences.edit();
				edito.putLong("Time", simpledateformat.parse(severTime).getTime());
				edito.commit();
			} else {
				time = Integer.valueOf(this.ContinueTime) * 60L * 1000L
						- (simpledateformat.parse(severTime).getTime() - preferences.getLong("Time", 0));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The right title button toggles the picker popup, but only once loadingView's tag is true
	 * after loading; each opening builds a new popup.
	 */
	@Override
	public void setTitleLayout() {
		setTitleName("考试试卷");
		setleftOnClickListener(R.drawable.list_icon_return, null);
		setRightOnClickListener(true, R.drawable.exam_icon_navigation, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) (loadingView.getTag())) {
					if (flage) {
						initPopupWindow();
						flage = false;
					} else {
						popupWindow.dismiss();
						flage = true;
					}
				}
			}
		});
	}

	/**
	 * Builds the question-picker popup over the screen; picking a question finds its index in
	 * dataList by id, moves the pager there and closes the popup.
	 */
	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_exam_select_q, null);
		selectQuestionView = (SelectQuestionView) view.findViewById(R.id.selectQuestionView);
		selectQuestionView.setData(this.fType, examPaperBean.getExamQuestionList(examPaperBean.getInstanceId()),
				new ExamSelectWindowCallback() {
					@Override
					public void onExamClicked(int qid) {
						for (int i = 0, j = dataList.size(); i < j; i++) {
							ExamQuestionBean examQuestionBean = dataList.get(i);
							if (qid == examQuestionBean.getQuestionId()) {
								vpContent.setCurrentItem(i);
								// Assigned after setCurrentItem, so it overrides any one-step
								// change onPageSelected made for the jump.
								pageIndex = i;
								controlView();
								popupWindow.dismiss();
								flage = true;
								break;
							}
						}
					}
				});
		popupWindow = new PopupWindow(findViewById(R.id.exam_detail_relative), android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		popupWindow.setContentView(view);
		// Not focusable, so the back key reaches onKeyDown, which closes the popup.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// Resets the toggle whenever the popup closes by an outside touch, the back key or a pick,
		// so the next title tap opens it again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				flage = true;
			}
		});
		popupWindow.showAsDropDown(incldeLayout);
	}

	@OnClick(R.id.ivLeft)
	public void onIvLeftClicked(View v) {
		// Set before moving so onPageSelected leaves pageIndex alone for this move.
		isOnClickedControlView = true;
		previousQuestion();
	}

	// 向左翻页
	private void previousQuestion() {
		Log.i("考试题向左翻页", String.valueOf(pageIndex - 1));
		// On the first question pageIndex stays 0 and the pager does not move, though controlView
		// still runs and clears the flag.
		if (pageIndex > 0) {
			vpContent.setCurrentItem(--pageIndex);
		}
		Log.i("向左滑动选题", pageIndex + "");
		controlView();
	}

	@OnClick(R.id.ivRight)
	public void onIvRightClicked(View v) {
		isOnClickedControlView = true;
		nextQuestion();
	}

	// 向后翻页
	private void nextQuestion() {
		Log.i("考试题向右翻页", String.valueOf(pageIndex + 1));
		if (pageIndex < examQuestionCount - 1) {
			vpContent.setCurrentItem(++pageIndex);
		}
		Log.i("向右滑动选题", pageIndex + "");
		controlView();
	}

	/**
	 * Both arrows show on middle pages; the first page hides only the left arrow and the last
	 * hides only the right, leaving the other arrow as it was. With a single question, index 0
	 * takes the first-page case.
	 */
	private void controlView() {
		if (pageIndex > 0 && pageIndex < examQuestionCount - 1) {
			ivLeft.setVisibility(View.VISIBLE);
			ivRight.setVisibility(View.VISIBLE);
		} else if (pageIndex == 0) {
			ivLeft.setVisibility(View.INVISIBLE);
		} else if (pageIndex == examQuestionCount - 1) {
			ivRight.setVisibility(View.INVISIBLE);
		}
		// 设置控件操作为false
		isOnClickedControlView = false;
	}

	// 网络中断，提交失败
	private void showFailDialog(final int submitType) {
		// Cannot be dismissed by back or outside touch. Retry resends with dialog and toasts
		// whenever the network is back or the countdown text is not "00:00:00"; offline with the
		// clock at zero, the button closes the screen instead.
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.exam_network_dailog);
		dialog.getWindow().findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isNetworkConnected() || !"00:00:00".equals(tvTime.getText().toString())) {
					dialog.dismiss();
					submitAnswer(submitType, false, true, true);
				} else {
					finish();
				}
			}
		});
	}

	// 考试作弊提交试卷
	private void showSheatDialog() {
		// Opened when TimerSubmit's paper check returns true; it cannot be cancelled, and its only
		// button forces a final submit with timeOver set.
		sheatDialog = new AlertDialog.Builder(this).create();
		sheatDialog.setCancelable(false);
		sheatDialog.setCanceledOnTouchOutside(false);
		sheatDialog.show();
		sheatDialog.getWindow().setContentView(R.layout.exam_sheat_dailog);
		sheatDialog.getWindow().findViewById(R.id.sheat_connect).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitAnswer(1, true, true, true);
			}
		});
	}

	// 未完成提交提示
	private void showConfirmDialog(int number) {
		// Confirming closes the dialog and submits for grading; cancelling leaves the exam open.
		myDialog.showDialog();
		myDialog.setInfo("您有" + number + "道题未答，是否确认提交?");
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setSubmitListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.cancel();
				submitAnswer(1, false, true, true);
			}
		});
	}

	/**
	 * Builds a blank answer carrying the question's section, id, order, score and type; the item
	 * argument is not read, so submitAnswer passes null.
	 */
	private ExamAnswerBean getExamAnswerBean(ExamQuestionBean examQuestionBean, ExamQuestionItemBean examQuestionItemBean) {
		ExamAnswerBean examAnswerBean = new ExamAnswerBean();
		examAnswerBean.setSectionId((String.valueOf(examQuestionBean.getSectionId())));
		examAnswerBean.setQuestionId((String.valueOf(examQuestionBean.getQuestionId())));
		examAnswerBean.setOrder(String.valueOf(examQuestionBean.getcOrder()));
		examAnswerBean.setScore(String.valueOf(examQuestionBean.getScore()));
		examAnswerBean.setAnswer("");
		examAnswerBean.setQuestionType(examQuestionBean.getqType());
		examAnswerBean.content = "";
		return examAnswerBean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back closes an open picker popup instead of leaving; other keys, and back without a
		// popup, go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	private void showErrorDialog(String title, String msg) {
		// Confirming closes the screen; an outside touch or back cancels only the dialog, leaving
		// the loading view in place.
		errorDialog.setInfo(msg);
		errorDialog.setText(title);
		errorDialog.setMCancleShow(false);
		errorDialog.setCancelable(true);
		errorDialog.setCanceledOnTouchOutside(true);
		errorDialog.showDialog();
		errorDialog.setSubmitListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Runs on the main thread once per second; this text is what showFailDialog compares
			// with "00:00:00".
			tvTime.setText(dateFormat.format(new Date(millisUntilFinished)));
			Log.e("tvTime", millisUntilFinished + "");
			Log.e("显示时间", dateFormat.format(new Date(millisUntilFinished)) + "");
		}

		@Override
		public void onFinish() {
			// Sets the text showFailDialog checks, then forces a final submit.
			tvTime.setText("00:00:00");
			// 考试结束提交试卷
			submitAnswer(1, true, true, true);
		}
	}

	/**
	 * Runs on the Timer's thread and hands the server check to the thread pool; a true result from
	 * getExamEnfor posts the forced-submit dialog to the main thread.
	 */
	class TimerSubmit extends TimerTask {
		@Override
		public void run() {
			OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
				@Override
				public void run() {
					boolean result = examPaperBean.getExamEnfor();
					if (result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showSheatDialog();
							}
						});
					}
				}
			}));
		}
	}

}

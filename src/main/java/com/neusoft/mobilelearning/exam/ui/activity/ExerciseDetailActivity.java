/*
 * Runs a mistake-practice session: it loads an exam paper off the main thread, pages its questions
 * with arrows, swipes or a question-picker popup, records answers, and then shows the results.
 * Once loaded, initWidget flattens the paper's sections into two lists kept index-aligned: the
 * questions and one inflated page view per question. The pager adapter reports each answer change
 * through a callback into examAnswerMap, while tmpExamAnswerMap holds one blank placeholder per
 * question. On submit, the placeholders are overwritten with the given answers and each question
 * is marked right or wrong. The pager is then rebuilt in mode "2" with callbacks that ignore
 * further changes.
 */
package com.neusoft.mobilelearning.exam.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.OnLineLearningApplication;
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
import com.neusoft.mobilelearning.exam.ui.adapter.ExercisePagerAdapter;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSelectWindowCallback;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSubmitAnswerCallback;
import com.neusoft.mobilelearning.exam.ui.customview.SelectQuestionView;
import com.neusoft.onlinelearning.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: ExerciseDetailActivity
 * @Description: 练习详情
 */

@ContentView(R.layout.layout_exercise_detail)
public class ExerciseDetailActivity extends BaseActivity {

    /**
     * Every view field below is filled by ViewUtils.inject in onCreate, so none of them may be
     * used before that call.
     */
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;

    @ViewInject(R.id.ivRight)
    private ImageView ivRight;

    @ViewInject(R.id.vpContent)
    private ViewPager vpContent;

    @ViewInject(R.id.tvNumber)
    private TextView tvNumber;

    @ViewInject(R.id.titleLayout)
    private RelativeLayout incldeLayout;

    @ViewInject(R.id.tvSubTitleName)
    private TextView tvSubTitleName;

    @ViewInject(R.id.tvTileName)
    private TextView tvTileName;

    @ViewInject(R.id.loadingView)
    private LoadingView loadingView;

    @ViewInject(R.id.exam_detail_relative)
    private RelativeLayout examDetailRelateive;

    @ViewInject(R.id.title_center)
    private TextView titleCenter;

    @ViewInject(R.id.title_left_img)
    private ImageView titleLeftImg;

    @ViewInject(R.id.title_right_img)
    private ImageView titleRightImg;

    @ViewInject(R.id.title_right_text)
    private TextView titleRightText;

    @ViewInject(R.id.rlExamContent)
    private RelativeLayout rlExamContent;

    /**
     * Replaced by a read-only adapter after submission, so it must not be cached elsewhere as the
     * live answering adapter.
     */
    private ExercisePagerAdapter eaxmPagerAdapter;
    /**
     * Holds one inflated page per question in dataList, at the same index; its size is the total
     * question count used by getSqtotal.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Written on a pool thread in getExamData and read on the main thread only after handler.post,
     * which orders the write before initWidget runs.
     */
    private ExamBean examBean;
    private PopupWindow popupWindow;

    /**
     * Keyed by question id as a string, with one entry per question of the four handled types;
     * entries start blank and are overwritten with real answers in submitAnswer.
     */
    private Map<String, ExamAnswerBean> tmpExamAnswerMap = new HashMap<String, ExamAnswerBean>();

    /**
     * Questions flattened across all sections in paper order, so a pager position is also an index
     * into this list.
     */
    private List<ExamQuestionBean> dataList = new ArrayList<ExamQuestionBean>();

    private MyDialog myDialog = null;

    private MyDialog errorDialog = null;

    private CustomProgressDialog progressDialog;

    /**
     * Index of the current question as tracked by the arrows, swipes and popup; controlView reads
     * it to decide which arrows show.
     */
    private int pageIndex = 0;

    private int examQuestionCount = 0;

    /**
     * True while the question-picker popup is not shown; the popup's dismiss listener sets it back
     * to true however the popup closes.
     */
    private boolean flage = true;

    private SelectQuestionView selectQuestionView;

    private ExamPaperBean examPaperBean;

    /**
     * Built with the activity on the main thread, so runnables posted from pool threads run on the
     * UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Taken from the intent and passed to the adapter and picker; submitAnswer switches it to "2"
     * so a picker opened later shows result mode.
     */
    private String fType = "";

    private String examId = "";

    private String instanceId = "";

    private String titleName;

    /**
     * Answers actually given, keyed by question id; its size is taken as the number of answered
     * questions when counting unanswered ones before submit.
     */
    private Map<String, ExamAnswerBean> examAnswerMap = new HashMap<String, ExamAnswerBean>();

    /**
     * Set by the arrow buttons and cleared at the end of controlView, so the page-change listener
     * does not move pageIndex a second time for a change the arrows already counted.
     */
    boolean isOnClickedControlView = false;// 是否点击左右按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the application before anything else runs.
        OnLineLearningApplication.getInstance().addActivity(this);
        // Must run before initData, which writes to injected views such as titleCenter.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        OnLineLearningApplication.WriteStringToFile("获取考试实例页！");
        titleCenter.setText("错题练习");
        // The tag gates the title-right toggle: false until initWidget finishes, so the picker
        // cannot open on a paper that has not loaded.
        loadingView.setTag(false);
        myDialog = new MyDialog(this, R.style.MyDialog);
        errorDialog = new MyDialog(this, R.style.MyDialog);
        // All four extras may be null if the caller omitted them; they are passed on unchecked to
        // the fetch and the title.
        fType = getIntent().getStringExtra("fType");
        instanceId = getIntent().getStringExtra("instanceId");
        examId = getIntent().getStringExtra("examId");
        titleName = getIntent().getStringExtra("examName");// 专项训练名称
        // The fetch runs off the main thread; nothing below it may assume examBean is set.
        getExamData();
    }

    private void getExamData() {
        // Loads the paper on the application's thread pool; the Thread object is only used as a
        // Runnable here and is never started itself.
        OnLineLearningApplication.getThreadService().execute(
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 获取试卷
                        examBean = ExamFactory.getExamBeanNew(examId,
                                instanceId, "2", "0", true);
                        // A failed first fetch is retried once after a seven-second pause, so the
                        // worst case waits for two fetches plus the delay.
                        if (examBean == null) {
                            try {
                                Thread.sleep(7000);
                                examBean = ExamFactory.getExamBeanNew(examId,
                                        instanceId, "2", "0", true);
                            } catch (InterruptedException e) {
                                // An interrupted sleep skips the retry and leaves examBean null,
                                // which then takes the error path below.
                                e.printStackTrace();
                            }
                        }
                        if (examBean == null) {
                            // Message 1 goes to errorHandler, which was created on the main
                            // thread, so the error dialog is shown from the UI thread.
                            Message msg = errorHandler.obtainMessage(1);
                            errorHandler.sendMessage(msg);
                        } else {
                            // initWidget touches views, so it is posted to the main-thread handler
                            // instead of being called from the pool thread.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    initWidget(examBean);
                                }
                            });
                        }
                    }
                }));
    }

    /**
     * Builds the question and page lists from the fetched paper, installs the answering adapter
     * and page listener, seeds the blank answers, and finally reveals the content. It is a no-op
     * for null input.
     */
    public void initWidget(final Object obj) {
        LayoutInflater inflater = LayoutInflater
                .from(OnLineLearningApplication.getInstance()
                        .getApplicationContext());
        if (obj != null) {
            examPaperBean = ((ExamBean) obj).getExamPaperBean();
            // Copies the instance id onto the paper so initPopupWindow can later ask it for the
            // question list of this instance.
            examPaperBean.setInstanceId(((ExamBean) obj).getExamInstanceId());
            // 考试名称
            tvTileName.setText(titleName);
            // 这里是对题题型进行处理，将后台返回的题服进行重新组装和处理
            int sectionNumber = 0;
            // The part number rises only when a question's section id differs from the previous
            // one, so sections without questions get no number. For example, questions in sections
            // 5, 5 and 8 are labelled parts 1, 1 and 2.
            int sectionId = -1;
            for (ExamSectionBean examSectionBean : examPaperBean
                    .getExamSectionList()) {
                for (ExamQuestionBean examQuestionBean : examSectionBean
                        .getExamQuestionList()) {
                    if (sectionId != examSectionBean.getSectionId()) {
                        sectionNumber++;
                        sectionId = examSectionBean.getSectionId();
                    }
                    examQuestionBean.setSection("第" + sectionNumber + "部分:"
                            + examSectionBean.getTitle() + "(共"
                            + examSectionBean.getSqTotal() + "题)");
                    for (ExamQuestionItemBean itemBean : examQuestionBean
                            .getExamQuestionItemList()) {
                        // Clears any selection state carried in from the server so every question
                        // starts unanswered; subjective items also lose their stored text.
                        switch (examQuestionBean.getqType()) {
                            case ExamQuestionBean.SINGLE_SELECTION:
                            case ExamQuestionBean.MULTIPLE_CHOICE:
                            case ExamQuestionBean.ESTIMATE_QUESTION:
                                itemBean.setSelectStateCode(0);
                                break;
                            case ExamQuestionBean.SUBJECTIVE_ITEM:
                                itemBean.setSelectStateCode(0);
                                itemBean.setContent("");
                                break;

                            default:
                                break;
                        }
                    }
                    // Adding to both lists in one step keeps question i and page view i aligned
                    // for the adapter.
                    dataList.add(examQuestionBean);
                    View view = inflater.inflate(R.layout.layout_eaxm_page, null);
                    viewList.add(view);
                }
            }
            // A paper with no questions raises message 2 and stops here, so the loading view stays
            // up and the picker stays disabled.
            if (viewList.size() == 0) {
                Message msg = errorHandler.obtainMessage(2);
                errorHandler.sendMessage(msg);
                return;
            }
            // dataList is never null here, so this is simply the number of questions; for 12
            // questions the counter starts at "1/12".
            examQuestionCount = dataList == null ? 0 : dataList.size();
            tvNumber.setText("1/" + examQuestionCount);
            tvSubTitleName.setText(dataList.get(0).getSection());
            eaxmPagerAdapter = new ExercisePagerAdapter(this, fType,
                    ((ExamBean) obj), viewList, dataList,
                    new ExamSubmitAnswerCallback() {

                        @Override
                        public void saveAnswer(ExamAnswerBean examAnswerBean) {
                            // Single-choice and true/false answers replace the stored one, while
                            // multiple-choice answers accumulate: with "3" stored, adding "5"
                            // gives "3,5".
                            Log.i("答案添加", examAnswerBean.content);
                            switch (examAnswerBean.getQuestionTypeCode()) {
                                case ExamQuestionBean.SINGLE_SELECTION:
                                case ExamQuestionBean.ESTIMATE_QUESTION:
                                    examAnswerMap.put(examAnswerBean.getQuestionId(), examAnswerBean);
                                    break;
                                case ExamQuestionBean.MULTIPLE_CHOICE:
                                    ExamAnswerBean mapExamAnswerBean = examAnswerMap.get(examAnswerBean.getQuestionId());
                                    if (mapExamAnswerBean == null) {
                                        examAnswerMap.put(examAnswerBean.getQuestionId(), examAnswerBean);
                                    } else {
                                        // The later answer is appended to the bean already in the
                                        // map, so the map keeps the first bean object for that
                                        // question.
                                        mapExamAnswerBean.setAnswer(mapExamAnswerBean.getAnswer() + "," + examAnswerBean.getAnswer());
                                    }
                                    break;

                                case ExamQuestionBean.SUBJECTIVE_ITEM:
                                    ExamAnswerBean answerBean = examAnswerMap.get(examAnswerBean.getQuestionId());
                                    // Both branches store the new bean, so a subjective answer
                                    // always replaces whatever was kept before.
                                    if (answerBean != null) {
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
                            // Looked up before the switch because the multiple-choice branch edits
                            // this stored bean in place.
                            ExamAnswerBean mapExamAnswerBean = examAnswerMap.get(examAnswerBean.getQuestionId());
                            switch (examAnswerBean.getQuestionTypeCode()) {
                                case ExamQuestionBean.MULTIPLE_CHOICE:
                                    // Type 2 removes the whole comma-separated item id, so
                                    // removing "1" from "1,12,13" leaves "12,13".
                                    String left = ("," + mapExamAnswerBean.getAnswer() + ",").replace("," + examAnswerBean.getAnswer() + ",", ",");
                                    mapExamAnswerBean.setAnswer(left.length() > 1 ? left.substring(1, left.length() - 1) : "");
                                    // A multi-choice answer emptied by the removal above is
                                    // dropped. This keeps the map size equal to the count of
                                    // answered questions.
                                    if ("".equals(mapExamAnswerBean.getAnswer())) {
                                        examAnswerMap.remove(examAnswerBean.getQuestionId());
                                    }
                                    break;
                                case ExamQuestionBean.SUBJECTIVE_ITEM:
                                    // A cleared subjective answer removes the whole entry, so the
                                    // question counts as unanswered again.
                                    examAnswerMap.remove(examAnswerBean.getQuestionId());
                                    break;

                                default:
                                    break;
                            }
                            Log.i("移除答案后保存Map数量为", examAnswerMap.size() + "");
                        }
                    });
            // Keeps up to 200 pages on either side alive, so page views for papers of that size
            // are not rebuilt and keep their on-screen input while paging.
            vpContent.setOffscreenPageLimit(200);
            vpContent.setAdapter(eaxmPagerAdapter);
            // The tag stores the previously selected position, which onPageSelected compares with
            // the new one to tell the swipe direction.
            vpContent.setTag(0);
            // 翻页下一页和上一页
            vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    Log.i("考试题滑动选择", "第" + position + "题");
                    tvSubTitleName.setText(dataList.get(position).getSection());
                    tvNumber.setText((position + 1) + "/" + examQuestionCount);
                    // A swipe moves pageIndex by one step toward the new page and refreshes the
                    // arrows; changes started by the arrows skip this because they already moved
                    // pageIndex themselves.
                    if (position < (Integer) vpContent.getTag()
                            && pageIndex > 0 && !isOnClickedControlView) {
                        pageIndex = pageIndex - 1;
                        controlView();
                    } else if (position > (Integer) vpContent.getTag()
                            && pageIndex < examQuestionCount - 1
                            && !isOnClickedControlView) {
                        pageIndex = pageIndex + 1;
                        controlView();
                    }
                    // Recorded after the comparison so the next selection is compared against this
                    // one.
                    vpContent.setTag(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // Seeds a blank placeholder answer for each question from its first item; a question
            // of these types must have at least one item, or get(0) throws.
            for (int i = 0; i < dataList.size(); i++) {
                ExamQuestionBean examQuestionBean = dataList.get(i);
                List<ExamQuestionItemBean> itemList = examQuestionBean
                        .getExamQuestionItemList();
                switch (examQuestionBean.getqType()) {
                    case ExamQuestionBean.SINGLE_SELECTION:
                    case ExamQuestionBean.MULTIPLE_CHOICE:
                    case ExamQuestionBean.ESTIMATE_QUESTION:
                    case ExamQuestionBean.SUBJECTIVE_ITEM:
                        ExamQuestionItemBean exanQuestionItemBean = itemList
                                .get(0);
                        ExamAnswerBean examAnswerBean = getExamAnswerBean(
                                examQuestionBean, exanQuestionItemBean);
                        tmpExamAnswerMap.put(examAnswerBean.getQuestionId(),
                                examAnswerBean);
                        break;

                    default:
                        break;
                }
            }
            // Shows the question content in place of the loading view and then enables the picker
            // toggle through the tag.
            loadingView.stopAndShowView(rlExamContent);
            loadingView.setTag(true);
        }
    }

    @OnClick(R.id.title_right_img)
    public void onRightImgClicked(View event) {
        // Ignored until loading has finished; the flag then alternates between opening and
        // dismissing the picker.
        if ((Boolean) loadingView.getTag()) {
            if (flage) {
                initPopupWindow();
                flage = false;
            } else {
                popupWindow.dismiss();
                flage = true;
            }
        }
    }

    @OnClick(R.id.title_left_img)
    public void onLeftImgClicked(View event) {
        finish();
    }

    @OnClick(R.id.title_right_text)
    public void onRightTextClicked(View event) {
        // Unanswered count is total pages minus answered entries; for example, 10 questions with 7
        // answered gives 3 and asks for confirmation, while 0 or less submits directly.
        int size = getSqtotal() - examAnswerMap.size();
        if (size > 0) {
            showConfirmDialog(size);
        } else {
            submitAnswer();
        }
    }

    public int getSqtotal() {
        // The page count equals the question count because initWidget adds exactly one view per
        // question.
        return Integer.valueOf(viewList.size());
    }

    /**
     * Merges the given answers into the placeholders, then on the main thread grades every
     * question and switches the pager to a read-only result view.
     */
    private void submitAnswer() {
        progressDialog = Utils.getProgressDialog(this, "正在提交，请稍后...");
        progressDialog.show();
        Set<Map.Entry<String, ExamAnswerBean>> set = examAnswerMap.entrySet();
        Iterator<Map.Entry<String, ExamAnswerBean>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, ExamAnswerBean> entry = (Map.Entry<String, ExamAnswerBean>) it
                    .next();
            String qId = entry.getKey();
            // Only questions that already have a placeholder take the user's answer, so ids absent
            // from tmpExamAnswerMap are not graded.
            if (tmpExamAnswerMap.containsKey(qId)) {
                tmpExamAnswerMap.remove(qId);
                tmpExamAnswerMap.put(qId, examAnswerMap.get(qId));
            }
        }
        // The pool task only posts back to the main thread; all grading and view changes happen
        // inside the posted runnable.
        OnLineLearningApplication.getThreadService().execute(
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // 显示正确答案并标识对错
                                pageIndex = 0;
                                controlView();
                                titleRightText.setVisibility(View.GONE);
                                titleRightImg.setVisibility(View.VISIBLE);
                                // Result mode, so a picker opened after submit shows the question
                                // list in the same mode as the rebuilt adapter.
                                fType = "2";
                                for (ExamQuestionBean bean : dataList) {
                                    // This local map shadows the field of the same name inside the
                                    // loop and is not the answer map being graded.
                                    Map<String, List<ExamAnswerBean>> examAnswerMap = new HashMap<String, List<ExamAnswerBean>>();
                                    Set<Map.Entry<String, List<ExamAnswerBean>>> entry_set = examAnswerMap
                                            .entrySet();
                                    Set<Map.Entry<String, ExamAnswerBean>> set = tmpExamAnswerMap
                                            .entrySet();
                                    Iterator<Map.Entry<String, ExamAnswerBean>> it = set
                                            .iterator();
                                    while (it.hasNext()) {
                                        Map.Entry<String, ExamAnswerBean> entry = (Map.Entry<String, ExamAnswerBean>) it
                                                .next();
                                        ExamAnswerBean examAnswerBean = entry
                                                .getValue();
                                        // Matches by both section id and question id as strings,
                                        // because the placeholders store those ids as strings.
                                        if (String.valueOf(bean.getSectionId())
                                                .equals(examAnswerBean
                                                        .getSectionId())
                                                && String
                                                .valueOf(
                                                        bean.getQuestionId())
                                                .equals(examAnswerBean
                                                        .getQuestionId())) {
                                            switch (bean.getqType()) {
                                                case ExamQuestionBean.SINGLE_SELECTION:
                                                case ExamQuestionBean.MULTIPLE_CHOICE:
                                                case ExamQuestionBean.ESTIMATE_QUESTION:
                                                    bean.setUseranswer(examAnswerBean
                                                            .getAnswer());
                                                    break;
                                                case ExamQuestionBean.SUBJECTIVE_ITEM:
                                                    bean.setUseranswer(examAnswerBean
                                                            .getContent());
                                                    break;

                                                default:
                                                    break;
                                            }

                                            // isRight is judged after setUseranswer, so it sees
                                            // the answer just copied in; the loop then stops at
                                            // the first match for this question.
                                            if (bean.isRight()) {
                                                bean.setYesOrNo(true);
                                            } else {
                                                bean.setYesOrNo(false);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The rebuilt adapter gets empty callbacks, so changes made on
                                // result pages never reach examAnswerMap again.
                                eaxmPagerAdapter = new ExercisePagerAdapter(
                                        ExerciseDetailActivity.this, "2",
                                        examBean, viewList, dataList,
                                        new ExamSubmitAnswerCallback() {

                                            @Override
                                            public void saveAnswer(
                                                    ExamAnswerBean examAnswerBean) {

                                            }

                                            @Override
                                            public void removeAnswer(
                                                    ExamAnswerBean examAnswerBean) {

                                            }
                                        });
                                vpContent.setAdapter(eaxmPagerAdapter);
                                vpContent.setTag(0);
                            }
                        });
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog and popup windows from outliving the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (myDialog != null) {
            myDialog.dismiss();
            // Only myDialog is cleared; the popup and error dialog fields keep their references
            // after dismissal.
            myDialog = null;
        }
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        View popupWindowFolder = LayoutInflater.from(this).inflate(
                R.layout.popuwindow_exam_select_q, null);
        selectQuestionView = (SelectQuestionView) popupWindowFolder
                .findViewById(R.id.selectQuestionView);
        selectQuestionView.setData(fType,
                examPaperBean.getExamQuestionList(examPaperBean.getInstanceId()),
                new ExamSelectWindowCallback() {

                    @Override
                    public void onExamClicked(int examId) {
                        // Finds the pager position of the picked question id by scanning dataList;
                        // an id with no match leaves the page and popup unchanged.
                        for (int i = 0, size = dataList.size(); i < size; i++) {
                            ExamQuestionBean examQuestionBean = dataList.get(i);
                            if (examId == examQuestionBean.getQuestionId()) {
                                // 直接设置当前页
                                vpContent.setCurrentItem(i);
                                // Assigned after setCurrentItem so it overrides the single step
                                // the page listener may apply for a jump of several pages.
                                pageIndex = i;
                                controlView();
                                popupWindow.dismiss();
                                flage = true;
                                break;
                            }
                        }
                    }
                });
        // The view passed here is replaced by setContentView below, so only the full-screen size
        // from this constructor takes effect.
        popupWindow = new PopupWindow(
                findViewById(R.id.exam_detail_relative),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to normal popup handling.
                return false;
            }
        });
        popupWindow.setContentView(popupWindowFolder);
        // A non-focusable popup leaves key events with the activity, which is why onKeyDown can
        // close it on back.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                flage = true;
            }
        });

        // Anchored under the title layout so the picker opens just below the title bar.
        popupWindow.showAsDropDown(incldeLayout);
    }

    @OnClick(R.id.ivLeft)
    public void onIvLeftClicked(View event) {
        // Set before paging so the page-change listener does not count this move a second time.
        isOnClickedControlView = true;
        previousQuestion();
    }

    private void previousQuestion() {
        Log.i("考试题向左翻页", String.valueOf(pageIndex - 1));
        // At the first question nothing moves, but controlView still runs and clears the click
        // flag.
        if (pageIndex > 0) {
            pageIndex--;
            vpContent.setCurrentItem(pageIndex);
        }
        Log.i("向左滑动选题", pageIndex + "");
        controlView();
    }

    @OnClick(R.id.ivRight)
    public void onIvRightClicked(View event) {
        isOnClickedControlView = true;
        nextQuestion();
    }

    private void nextQuestion() {
        Log.i("考试题向右翻页", String.valueOf(pageIndex + 1));
        // The upper bound is the last index, examQuestionCount - 1, so the pager is never asked
        // for a page past the end.
        if (pageIndex < examQuestionCount - 1) {
            pageIndex++;
            vpContent.setCurrentItem(pageIndex);
        }
        Log.i("向右滑动选题", pageIndex + "");
        controlView();
    }

    /**
     * Shows or hides the arrows from pageIndex; with 5 questions, index 0 hides the left arrow, 4
     * hides the right arrow, and 1 to 3 show both. INVISIBLE keeps their layout space.
     */
    private void controlView() {
        if (pageIndex > 0 && pageIndex < examQuestionCount - 1) {
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        } else if (pageIndex == 0) {
            ivLeft.setVisibility(View.INVISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        } else if (pageIndex == examQuestionCount - 1) {
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.INVISIBLE);
        }
        // Cleared here, after setCurrentItem has been handled, so later swipes are again tracked
        // by the page listener.
        isOnClickedControlView = false;
    }

    /**
     * The confirm button cancels the dialog and submits; dismissing the dialog any other way
     * leaves the answers unsent.
     */
    private void showConfirmDialog(int size) {
        myDialog.showDialog();
        myDialog.setInfo("您有" + size + "道题未答，是否确认提交?");
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.setSubmitListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myDialog.cancel();
                submitAnswer();
            }
        });
    }

    /**
     * Builds a blank answer carrying the question's ids, order, score and type as strings,
     * matching the string keys used by both answer maps.
     */
    private ExamAnswerBean getExamAnswerBean(ExamQuestionBean examQuestionBean,
                                             ExamQuestionItemBean examQuestionItemBean) {
        ExamAnswerBean examAnswerBean = new ExamAnswerBean();
        examAnswerBean.setSectionId(String.valueOf(examQuestionBean
                .getSectionId()));
        examAnswerBean.setQuestionId(String.valueOf(examQuestionBean
                .getQuestionId()));
        examAnswerBean.setOrder(String.valueOf(examQuestionBean.getcOrder()));
        examAnswerBean.setScore(String.valueOf(examQuestionBean.getScore()));
        examAnswerBean.setAnswer("");
        examAnswerBean.setQuestionType(examQuestionBean.getqType());
        examAnswerBean.content = "";
        return examAnswerBean;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open picker first and is consumed; otherwise it falls through to the
        // normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a one-button dialog whose button closes it and finishes the activity; the cancel
     * button is hidden.
     */
    private void showErrorDialog(String title, String info) {
        errorDialog.setInfo(info);
        errorDialog.setText(title);
        errorDialog.setMCancleShow(false);
        errorDialog.setCancelable(true);
        errorDialog.setCanceledOnTouchOutside(true);
        errorDialog.showDialog();
        errorDialog.setSubmitListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                errorDialog.dismiss();
                ExerciseDetailActivity.this.finish();
            }
        });
    }

    /**
     * Created with the activity on the main thread, so messages sent from the loading thread are
     * handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    showErrorDialog("提示", "系统忙，请重新获得试卷！");
                    break;
                // Shows the empty-practice dialog and finishes the activity right after.
                case 2:
                    showErrorDialog("提示", "没有错误练习！");
                    finish();
                    break;

                default:
                    break;
            }
        }

        ;
    };
}

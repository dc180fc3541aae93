/*
 * Pages through exam questions, where each page is a pre-built ScrollView from viewList. Its
 * content area is refilled from the matching ExamQuestionBean in dataList whenever the page is
 * instantiated. Single-choice and true/false questions become a RadioGroup, multiple-choice
 * questions a set of CheckBoxes, and subjective questions one EditText. Every checked-state or
 * text change builds a fresh ExamAnswerBean, passes it to the callback's saveAnswer or
 * removeAnswer, and updates the item's select-state code. When fType is not "0", the inputs are
 * disabled and the page shows the question's correct answer.
 */
package com.neusoft.mobilelearning.exam.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.neusoft.mobilelearning.exam.bean.exam.ExamAnswerBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionItemBean;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSubmitAnswerCallback;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * Exercise viewpager的适配器
 */
public class ExercisePagerAdapter extends PagerAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 考试试卷信息bean
     */
    private ExamBean examBean;
    /**
     * 考试中的每一题的View集合
     */
    private List<View> viewList;
    /**
     * 考试中的每一题的数据集合
     */
    private List<ExamQuestionBean> dataList;
    /**
     * 保存、移除答案的回调接口
     */
    private ExamSubmitAnswerCallback examSubmitAnswerCallback;
    /**
     * 试题试卷动态添加的控件的layoutParam
     */
    private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Mode flag: only the exact string "0" lets the user answer; any other value makes pages
     * read-only and shows the correct answer.
     */
    private String fType = "";

    /**
     * 构造函数
     * @param context 上下文
     * @param fType   fType为"0"时可作答；否则只读并显示正确答案
     * @param examBean 试卷信息bean
     * @param viewList 考试中的每一题的View集合
     * @param dataList 考试中的每一题的数据集合
     * @param examSubmitAnswerCallback 保存、移除答案的回调接口
     */
    public ExercisePagerAdapter(Context context, String fType, ExamBean examBean,
                                List<View> viewList, List<ExamQuestionBean> dataList,
                                ExamSubmitAnswerCallback examSubmitAnswerCallback) {
        this.context = context;
        this.fType = fType;
        this.examBean = examBean;
        this.viewList = viewList;
        this.dataList = dataList;
        this.examSubmitAnswerCallback = examSubmitAnswerCallback;
    }

    @Override
    public int getCount() {
        // Page count follows viewList; dataList is indexed by the same positions and must be at
        // least as long.
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the very view it added to the container.
        return view == object;
    }


    /**
     * Uses the View-based PagerAdapter overload; the container is cast to ViewGroup to add the
     * page.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewGroup) container).addView(allocationView(position));
        // This is the same view allocationView filled and returned, so isViewFromObject's identity
        // check matches it.
        return viewList.get(position);
    }


    /**
     * 分配试题的view
     *
     * @param position 试题位置
     * @return 填充好内容的试题view
     */
    @SuppressWarnings("deprecation")
    private View allocationView(int position) {
        // Pages are reused, not created. Each viewList entry must be a ScrollView holding the
        // llContent layout and the child ids looked up below.
        ScrollView scrollView = (ScrollView) viewList.get(position);
        LinearLayout linearLayout = (LinearLayout) scrollView.findViewById(R.id
                .llContent);
        //题序、题干
        TextView tvEaxm = (TextView) linearLayout
                .findViewById(R.id.tvEaxm);
        TextView tvFraction = (TextView) linearLayout
                .findViewById(R.id.tvFraction);

        // 添加各项内容
        LinearLayout contentLayout = (LinearLayout) linearLayout
                .findViewById(R.id.content_layout);
        //清空所有view
        contentLayout.removeAllViews();
        // 获取数据对象
        final ExamQuestionBean examQuestionBean = dataList.get(position);
        Log.i("题干", examQuestionBean.getBody());
        //设置题序和题干
        tvEaxm.setText(String.valueOf(examQuestionBean.getcOrder())
                + "." + examQuestionBean.getBody());
        // INVISIBLE hides the score text but keeps its space in the layout.
        tvFraction.setVisibility(View.INVISIBLE);
        // 获取题目选项
        List<ExamQuestionItemBean> itemList = examQuestionBean
                .getExamQuestionItemList();

        // Each case rebuilds the answer controls from scratch and restores the current choice from
        // each item's select state, which the listeners keep in step.
        switch (examQuestionBean.getqType()) {
            // No break here, so single-choice falls through to the true/false case and both build
            // the same RadioGroup.
            case ExamQuestionBean.SINGLE_SELECTION:
                	/*单选的动态添加*/
            case ExamQuestionBean.ESTIMATE_QUESTION:
                	/*判断题动态添加*/
                final RadioGroup radioGroup = new RadioGroup(context);
                // The one shared lp instance is set on the group and on every option view.
                radioGroup.setLayoutParams(lp);
                // 循环添加单选按钮
                for (int i = 0, size = itemList.size(); i < size; i++) {
                    // 获取选择题的每一个选项
                    final ExamQuestionItemBean examQuestionItemBean = itemList.get(i);

                    // Each button's id is set to its item id so radioGroup.check below can select
                    // it by that id.
                    final RadioButton radioButton = new RadioButton(context);
                    // 给radioButton设置ID
                    radioButton.setId(examQuestionItemBean.getItemId());
                    radioButton.setLayoutParams(lp);
                    radioButton.setPadding(16, 10, 0, 10);
                    radioButton
                            .setButtonDrawable(R.drawable.radio_button_selector);
                    radioButton.setTextSize(14);
                    // Options are lettered from code 65, which is 'A': i = 0 gives "A  " and i = 2
                    // gives "C  ", followed by the option text.
                    radioButton.setText(((char) (i + 65)) + "  "
                            + examQuestionItemBean.getContent());
                    radioButton.setTextColor(Color.BLACK);

                    // Fires in both directions. When another option is checked, the previously
                    // checked one in the group is unchecked, and its listener calls removeAnswer
                    // while the new one calls saveAnswer.
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            ExamAnswerBean examAnswerBean = getExamAnswerBean(
                                    examQuestionBean, examQuestionItemBean);
                            updateExamQuestionItemSelectState(isChecked,
                                    examQuestionItemBean, examAnswerBean);
                        }
                    });
                    // 添加radioButton
                    radioGroup.addView(radioButton);
                    // 回显数据
                    if (examQuestionItemBean.getSelectState()) {
                        // The listener is already attached, so restoring a saved choice here fires
                        // it and saves that answer again through the callback.
                        radioGroup.check(radioButton.getId());
                    }

                    // 禁止答案改变
                    if (!"0".equals(fType)) {
                        // Disabling comes after restoring, so read-only pages still show the saved
                        // choice.
                        radioButton.setEnabled(false);
                    }
                }
                contentLayout.addView(radioGroup);
                break;
            case ExamQuestionBean.MULTIPLE_CHOICE:
                	/*复选的动态添加*/
                // 循环添加多选按钮
                for (int i = 0, size = itemList.size(); i < size; i++) {
                    // 获取选择题的每一个选项
                    final ExamQuestionItemBean examQuestionItemBean = itemList.get(i);

                    final CheckBox checkBox = new CheckBox(context);
                    // The item is also kept as the checkbox tag.
                    checkBox.setTag(examQuestionItemBean);
                    checkBox.setLayoutParams(lp);
                    checkBox.setPadding(16, 10, 0, 10);
                    checkBox.setButtonDrawable(R.drawable.check_box_selector);
                    checkBox.setTextSize(14);
                    checkBox.setText(((char) (i + 65)) + "  "
                            + examQuestionItemBean.getContent());
                    checkBox.setTextColor(Color.BLACK);

                    // Each checkbox saves or removes its own answer on its own, so several answers
                    // for one question can be held at once.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            ExamAnswerBean examAnswerBean = getExamAnswerBean(
                                    examQuestionBean, examQuestionItemBean);
                            updateExamQuestionItemSelectState(isChecked,
                                    examQuestionItemBean, examAnswerBean);
                        }
                    });
                    // 回显数据
                    checkBox.setChecked(examQuestionItemBean.getSelectState());

                    //禁止答案改变
                    if (!"0".equals(fType)) {
                        // Read-only mode is applied after the checked state is restored. Because
                        // the listener is already set, restoring a selected item also re-saves its
                        // answer.
                        checkBox.setEnabled(false);
                    }

                    // 添加checkBox
                    contentLayout.addView(checkBox);

                }
                break;
            // Subjective questions use only the first item, so the item list needs at least one
            // entry; that item's content holds the typed answer.
            case ExamQuestionBean.SUBJECTIVE_ITEM:
                /*主观题动态添加*/
                final ExamQuestionItemBean examQuestionItemBean = itemList
                        .get(0);

                final EditText editText = new EditText(context);
                // 调整内容显示位置
                editText.setGravity(Gravity.LEFT | Gravity.TOP);
                // Full width and 500 pixels high, since LayoutParams sizes are in pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 500);
                editText.setLayoutParams(layoutParams);
                editText.setPadding(15, 15, 15, 15);
                editText.setTextSize(15);

                // 编辑内容变化监听事件
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    // The item's content is updated before getExamAnswerBean runs, so the bean it
                    // builds carries the new text as both answer and content.
                    @Override
                    public void afterTextChanged(Editable s) {
                        // 将编辑内容更新
                        examQuestionItemBean.setContent(s.toString());

                        // 初始化填空题答案考试对象
                        ExamAnswerBean examAnswerBean = getExamAnswerBean(
                                examQuestionBean, examQuestionItemBean);
                        // 设置填空题答案
                        examAnswerBean.setContent(s.toString());
                        // 设置填空题答案类型
                        examAnswerBean.setQuestionType(6);

                        // The question type is overwritten to 6 after getExamAnswerBean set it
                        // from the question. Empty text removes the answer and sets code 0, and
                        // any text saves it with code 1; for example, deleting the last character
                        // of "a" calls removeAnswer.
                        if (s.length() > 0) {
                            // 如果输入文字
                            updateExamQuestionItemContent(examAnswerBean,
                                    examQuestionItemBean, true);
                        } else {
                            // 输入文字类容为为空
                            updateExamQuestionItemContent(examAnswerBean,
                                    examQuestionItemBean, false);
                        }

                    }
                });
                // 设置编辑框默认内容
                editText.setText(itemList.get(0).getContent());
                // The default text was set after the watcher was attached, so afterTextChanged has
                // already run once with it, saving non-empty stored text or removing an empty
                // answer; disabling comes after that.
                if (!"0".equals(fType)) {
                    editText.setEnabled(false);
                }
                // 添加edittext
                contentLayout.addView(editText);
                break;
            default:
                break;
        }
        // The answer row holding answer_textview is shown only in read-only mode, with
        // getIsranswer's text after a fixed label.
        LinearLayout layout1 = (LinearLayout) linearLayout.findViewById(R.id
                .layout1);
        TextView tvAnswer = (TextView) layout1.findViewById(R.id
                .answer_textview);
        //非练习显示正确答案
        if (!"0".equals(fType)) {
            layout1.setVisibility(View.VISIBLE);
            tvAnswer.setText("正确答案："+examQuestionBean.getIsranswer());
        }
        //练习不显示正确答案
        else {
            layout1.setVisibility(View.GONE);
        }
        return scrollView;
    }

    /**
     * 修改填空题答案
     *
     * @param examAnswerBean      答案考试对象
     * @param examQuestionItemBean 题的选项bean
     * @param isChecked            是否有输入内容
     */
    private void updateExamQuestionItemContent(
            ExamAnswerBean examAnswerBean,
            ExamQuestionItemBean examQuestionItemBean, boolean isChecked) {
        // Here the flag means the box holds text. Both update helpers pair saveAnswer with code 1
        // and removeAnswer with code 0, which keeps the select state used for restoring on redraw
        // in step with the saved answers.
        if (isChecked) {
            // 修改题目答案保存的答案
            examSubmitAnswerCallback.saveAnswer(examAnswerBean);
            // 更改选中状态
            examQuestionItemBean.setSelectStateCode(1);
        } else {
            // 修改题目答案保存的答案
            examSubmitAnswerCallback.removeAnswer(examAnswerBean);
            // 更改选中状态
            examQuestionItemBean.setSelectStateCode(0);
        }
    }

    /**
     * 修改选项答案选中状态
     *
     * @param isChecked            当前选项是否选中
     * @param examQuestionItemBean 选中项
     * @param examAnswerBean       考试答案对象
     */
    private void updateExamQuestionItemSelectState(boolean isChecked,
                                                   ExamQuestionItemBean examQuestionItemBean,
                                                   ExamAnswerBean examAnswerBean) {
        // Same pairing as the text helper, driven by the option's checked state.
        if (isChecked) {
            // 选中
            // 修改题目答案保存的答案
            examSubmitAnswerCallback.saveAnswer(examAnswerBean);
            // 更改选中状态
            examQuestionItemBean.setSelectStateCode(1);
        } else {
            // 未选中

            // 修改题目答案保存的答案
            examSubmitAnswerCallback.removeAnswer(examAnswerBean);
            // 更改选中状态
            examQuestionItemBean.setSelectStateCode(0);
        }
    }

    /**
     * 初始化答案考试对象
     *
     * @param examQuestionBean     选项对应的试题对象
     * @param examQuestionItemBean 答案对象
     * @return 考试答案对象
     */
    private ExamAnswerBean getExamAnswerBean(ExamQuestionBean examQuestionBean,
                                             ExamQuestionItemBean examQuestionItemBean) {
        // A new bean is built on every call; nothing is cached between changes.
        ExamAnswerBean examAnswerBean = new ExamAnswerBean();
        // 设置sectionId
        examAnswerBean.setSectionId(String.valueOf(examQuestionBean.getSectionId()));
        // 设置题ID
        examAnswerBean.setQuestionId(String.valueOf(examQuestionBean.getQuestionId()));
        // 获取答案
        String answer = String.valueOf(examQuestionItemBean.getItemId());

        // Choice answers carry the item id as text, so item id 42 gives "42"; subjective answers
        // carry the typed text instead.
        if (examQuestionBean.getqType() == ExamQuestionBean.SUBJECTIVE_ITEM) {
            // 解析填空题量答案
            answer = examQuestionItemBean.getContent();
        }
        // 答案
        examAnswerBean.setAnswer(answer);
        // 设置题的序号
        examAnswerBean.setOrder(String.valueOf(examQuestionBean.getcOrder()));
        // 设置选项的序号
        examAnswerBean.setItemOrder(examQuestionItemBean.getcOrder());
        // 设置题分数
        examAnswerBean.setScore(String.valueOf(examQuestionBean.getScore()));
        // 设置题的类型
        examAnswerBean.setQuestionType(examQuestionBean.getqType());
        // The content field is set to the item's content for every question type, not only
        // subjective ones.
        examAnswerBean.content = examQuestionItemBean.getContent();
        return examAnswerBean;
    }

    /**
     * Only detaches the page. The view stays in viewList and is refilled when it returns, which is
     * why allocationView clears content_layout first.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewList.get(position));
    }
}

/*
 * Feeds the evaluation ViewPager from two lists kept in step by position. viewList holds one
 * pre-built page view, and dataList the matching bean: either an EvaluatePartBean of rated
 * sections or an EvaluateQuestionsBean with a free-text question. Each time a page is
 * instantiated, allocationView fills its stored view, and that same view is both added and
 * returned as the page key. Radio choices and text answers report to
 * EvaluatePagerInterface.canSubmit, combining their own state with the paper's isCanSubmit flag.
 * Destroyed pages stay in viewList, so filling must cope with a view that was filled before.
 */
package com.neusoft.mobilelearning.train.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.neusoft.mobilelearning.train.bean.EvaluatePagerBean;
import com.neusoft.mobilelearning.train.bean.EvaluatePartBean;
import com.neusoft.mobilelearning.train.bean.EvaluateQuestionsBean;
import com.neusoft.mobilelearning.train.bean.EvaluateSectionBean;
import com.neusoft.mobilelearning.train.bean.TrainClassDetailBean;
import com.neusoft.mobilelearning.train.ui.activity.EvaluatePagerInterface;
import com.neusoft.mobilelearning.train.ui.code.view.GroupRadioCallBack;
import com.neusoft.mobilelearning.train.ui.customview.CustomRadioGroup;
import com.neusoft.mobilelearning.train.ui.customview.EvaObjectLayout;
import com.neusoft.onlinelearning.R;

import java.util.List;

/**
 * 培训评估主页面的适配器
 */
public class EvaluatePagerAdapter extends PagerAdapter {

    // 上下文
    private Context context;

    // 页卡列表
    private List<View> viewList;

    // 页卡对应的数据列表
    private List<Object> dataList;

    // 评估试卷
    private EvaluatePagerBean evaluatePagerBean;

    //接口
    private EvaluatePagerInterface evaluatePagerInterface;

    // 培训班课程信息
    private TrainClassDetailBean trainClassDetailBean;

    /**
     * viewList and dataList must line up by position, and dataList must be at least as long, since
     * allocationView indexes both with the same position.
     */
    public EvaluatePagerAdapter(Context context, List<View> viewList,
            List<Object> dataList, EvaluatePagerBean evaluatePagerBean,TrainClassDetailBean trainClassDetailBean,
            EvaluatePagerInterface evaluatePagerInterface) {
        this.context = context;
        this.viewList = viewList;
        this.dataList = dataList;
        this.evaluatePagerBean = evaluatePagerBean;
        this.evaluatePagerInterface = evaluatePagerInterface;
        this.trainClassDetailBean = trainClassDetailBean;
    }

    @Override
    public int getCount() {
        // The page count follows viewList alone; a null list gives zero pages.
        return viewList == null ? 0 : viewList.size();
    }

    // 初始化position位置的界面
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(allocationView(position));

        // The key is the page view itself, which isViewFromObject compares by identity.
        return viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewList.get(position));
    }

    /**
     * 根据不同类型的数据进行动态addView
     */
    private View allocationView(final int position) {
        Log.d("EvaluatePagerAdapter", "position = " + position);
        Log.d("EvaluatePagerAdapter", "datalistsize" + dataList.size());
        // The bean's type decides the page: a rating part builds section and radio-group views,
        // and anything else is cast to EvaluateQuestionsBean, so any other type here fails the
        // cast.
        if (dataList.get(position) instanceof EvaluatePartBean) {
            //评价单元
            EvaluatePartBean evaPartBean = (EvaluatePartBean) dataList.get(position);

            //评价部分
            List<EvaluateSectionBean> sectionBeanList = evaPartBean.getEvaluateSectionBeanList();

            //页卡
            ScrollView scrollView = (ScrollView) viewList.get(position);

            //子视图容器
            LinearLayout baselinearLayout = (LinearLayout) scrollView.findViewById(R.id.ll_base_eva_obj);

            // A null section or question list yields no children rather than failing.
            // A page that already holds its section layouts is reused as it is.
            int size = sectionBeanList == null || baselinearLayout.getChildCount() > 0 ? 0 : sectionBeanList.size();
            // Example: a part with two sections of three questions each adds two EvaObjectLayouts,
            // each titled with its section and holding three CustomRadioGroups.
            for (int i = 0; i < size; i++) {
                //评价对象动态布局
                EvaObjectLayout evaObjectLayout = new EvaObjectLayout(context);

                //评价单元实例
                EvaluateSectionBean evaluateSectionBean = sectionBeanList.get(i);

                //评价题集合
                List<EvaluateQuestionsBean> eqbList = evaluateSectionBean.getEvaluateQuestionsBeanList();

                //添加子布局
                LinearLayout lLayout = evaObjectLayout.getLinearLayout();

                //对应父布局的textview
                TextView txtTitle = evaObjectLayout.getTextView();
                txtTitle.setText(evaluateSectionBean.getTitle());

                int qbSize = eqbList == null ? 0 : eqbList.size();
                for (int j = 0; j < qbSize; j++) {
                    //评价题集合-评价题
                    CustomRadioGroup crg = new CustomRadioGroup(context,
                            eqbList.get(j), new GroupRadioCallBack() {

                                @Override
                                public void isChecked(boolean isChecked) {
                                    // Unchecking any question blocks submission at once. A check
                                    // allows it only when the paper's isCanSubmit is true, so the
                                    // paper's flag has the final say.
                                    if (isChecked == false) {
                                        //不能提交
                                        evaluatePagerInterface
                                                .canSubmit(false);
                                    } else {
                                        if (evaluatePagerBean.isCanSubmit()) {
                                            //能提交
                                            evaluatePagerInterface
                                                    .canSubmit(true);
                                        } else {
                                            //不能提交
                                            evaluatePagerInterface
                                                    .canSubmit(false);
                                        }
                                    }
                                }
                            });
                    lLayout.addView(crg);
                }
                baselinearLayout.addView(evaObjectLayout);
            }
        } else {
            //评价单元实例
            final EvaluateQuestionsBean evaluateQuestionsBean = (EvaluateQuestionsBean) dataList
                    .get(position);

            View view = viewList.get(position);
            TextView txtSectionTitle = (TextView) view
                    .findViewById(R.id.item_eva_txt_title);
            TextView textView = (TextView) view
                    .findViewById(R.id.txtEvaQuestion);
            final EditText eText = (EditText) view
                    .findViewById(R.id.etxtEvaAnswer);

            // The page view is reused across fills, so the watcher from the last fill is taken
            // from the view's tag and removed. Without this, each visit would stack another
            // watcher that writes into an earlier bean.
            TextWatcher oldWatcher = (TextWatcher) eText.getTag(R.id.etxtEvaAnswer);
            if (oldWatcher != null) {
                eText.removeTextChangedListener(oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //设置答案setAnswe
                    evaluateQuestionsBean.setAnswer(s.toString().trim());

                    // Every edit first stores the trimmed text as the answer. Other pages then
                    // need at least 20 trimmed characters and the last page at least one, both
                    // together with isCanSubmit. Example: "  short answer  " trims to 12
                    // characters, enough on the last page but not on the others.
                    if (position != dataList.size() - 1) {
                        if (evaluatePagerBean.isCanSubmit()
                                && s.toString().trim().length() >= 20) {
                            //能提交
                            evaluatePagerInterface.canSubmit(true);

                        } else {
                            //不能提交
                            evaluatePagerInterface.canSubmit(false);

                        }
                    } else if (position == dataList.size() - 1) {
                        // The last page gets this hint only once its text has changed at least
                        // once.
                        eText.setHint("请输入答案（不能为空）");
                        if (evaluatePagerBean.isCanSubmit()
                                && s.toString().trim().length() >= 1) {
                            //能提交
                            evaluatePagerInterface.canSubmit(true);

                        } else {
                            //不能提交
                            evaluatePagerInterface.canSubmit(false);

                        }
                    }
                }
            };
            eText.addTextChangedListener(watcher);
            eText.setTag(R.id.etxtEvaAnswer, watcher);
            txtSectionTitle.setText(evaluateQuestionsBean.getSectionTitle());
            textView.setText(evaluateQuestionsBean.getqTitle());
            // The watcher is already attached, so this setText fires afterTextChanged as well. An
            // answer of "-1" is shown empty and stored back as an empty string, and canSubmit is
            // reported for the restored text.
            eText.setText("-1".equals(evaluateQuestionsBean.getAnswer()
                    .toString()) ? "" : evaluateQuestionsBean.getAnswer()
                    .toString());

            //可查看状态下edittext不可编辑，空答案以空格占位
            if (trainClassDetailBean.isCheck()) {
                //屏蔽编辑
                eText.setInputType(InputType.TYPE_NULL);
                // Setting the spaces fires the watcher too, which trims them, so the bean's answer
                // stays empty.
                if(eText.getText().length() == 0){
                    eText.setText("    ");
                }
            }
            //允许多行显示
            eText.setSingleLine(false);
            eText.setHorizontallyScrolling(false);

        }
        return viewList.get(position);
    }
}

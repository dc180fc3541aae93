/*
 * Draws the question picker as numbered cells, one new TextView per question, and highlights the
 * question whose isChecked flag is set. Cell text is the position plus one. A tap passes the
 * question's id to ExamSelectWindowCallback.onExamClicked, which handles the navigation.
 */
package com.neusoft.mobilelearning.exam.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;
import com.neusoft.mobilelearning.exam.ui.callback.ExamSelectWindowCallback;
import com.neusoft.onlinelearning.R;

import java.util.List;

public class SelectQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<ExamQuestionBean> dataList;

    // 选题面板点击试题的回调接口
    private ExamSelectWindowCallback examSelectWindowCallback;

    /**
     * 构造函数
     *
     * @param context                  上下文
     * @param dataList                 试题数据集合
     * @param examSelectWindowCallback 选题面板点击试题的回调接口
     */
    public SelectQuestionAdapter(Context context, List<ExamQuestionBean> dataList,
                                 ExamSelectWindowCallback examSelectWindowCallback) {
        this.context = context;
        this.dataList = dataList;
        this.examSelectWindowCallback = examSelectWindowCallback;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor", "InlinedApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //定义变量
        final TextView textView;
        final ExamQuestionBean  examQuestionBean;

        //初始化变量
        textView = new TextView(context);
        // A fresh cell is created on every call and convertView is not used, so each bind styles
        // the cell fully here.
        examQuestionBean = dataList.get(position);

        //选择面板每个试题选项
        System.out.println("我进到选择框适配器里了");
        // The current question is drawn on a blue background with white text; every other question
        // uses the reverse.
        if (examQuestionBean.isChecked()) {
            //当前题
            textView.setBackgroundColor(context.getResources().getColor(R.color.blue));
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            //非当前题
            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
            textView.setTextColor(context.getResources().getColor(R.color.blue));
        }
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The question id is reported, not the position, so the callback locates the
                // question itself.
                examSelectWindowCallback.onExamClicked(examQuestionBean.getQuestionId());
            }
        });

        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 20, 20, 20);
        Log.i("SelectQuestionAdapter",String.valueOf(dataList.get(position).getQuestionId()));
        // 试题顺序
        textView.setText(String.valueOf(position + 1));
        // The cell shows position + 1: position 0 reads "1", whatever the question's own order
        // value is.
        return textView;
    }

}

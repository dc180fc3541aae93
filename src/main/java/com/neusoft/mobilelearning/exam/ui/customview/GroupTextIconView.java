/*
 * Home icon that, when clicked in online mode, opens ExamListActivity with the extra examType set
 * to "1". Layout and the local-versus-online dispatch come from BaseTypeIconView, whose local
 * handler throws, so a local-mode click only shows a toast.
 */
package com.neusoft.mobilelearning.exam.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.neusoft.learning.exception.UnsupportException;
import com.neusoft.mobilelearning.exam.ui.activity.ExamListActivity;
import com.neusoft.mobilelearning.home.customview.BaseTypeIconView;

/**
 * “院校考试”类型显示图标类
 */
public class GroupTextIconView extends BaseTypeIconView {

    public GroupTextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 执行点击事件
     */
    private void click(){
        Intent intent = new Intent(context,ExamListActivity.class);
        Bundle bun = new Bundle();
        // CompanyTextIconView sends "2" under the same key.
        bun.putString("examType","1");
        intent.putExtras(bun);
        context.startActivity(intent);
    }

    /**
     * 在线状态下点击
     *
     * @throws UnsupportException
     */
    @Override
    protected void doClickForRemote() throws UnsupportException {
        click();
    }
}

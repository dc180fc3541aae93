/*
 * Horizontal row of a spinning ring and a fixed loading message, built in code rather than from a
 * layout. startAndHideView swaps another view out for this one and starts the spin, and
 * stopAndShowView does the reverse, so the two are used as a pair around a load.
 */
package com.neusoft.learning.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载页面时候的转圈提示
 * 
 */
public class LoadingView extends LinearLayout {

    private Context context;
    /** 转圈的控件 */
    private RotationProgress rotationProgress;
    /** 文案提示 */
    private TextView tvMessage;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        initWidget();
    }

    /**
     * 动态加载子控件
     */
    @SuppressLint("InlinedApi")
    private void initWidget() {
        rotationProgress = new RotationProgress(context);
        // The ring is fixed at 50 by 50 raw pixels; LayoutParams sizes given as numbers are not
        // scaled by screen density.
        LayoutParams layout = new LayoutParams(50, 50);
        rotationProgress.setLayoutParams(layout);
        addView(rotationProgress);

        tvMessage = new TextView(context);
        LayoutParams layout2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvMessage.setLayoutParams(layout2);
        // The 8 px left padding separates the text from the ring.
        tvMessage.setPadding(8, 6, 6, 6);
        tvMessage.setText("正在加载中，请稍后...");
        // This framework color needs a newer API level, which the InlinedApi suppression covers.
        tvMessage.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        addView(tvMessage);
    }

    /**
     * 开始转动进度条并且隐藏指定视图
     * 
     * @param hideView
     *            要隐藏的视图
     */
    public void startAndHideView(View hideView) {
        // A null view is allowed, in which case only the loading row appears.
        if (hideView != null) {
            hideView.setVisibility(View.GONE);
        }
        rotationProgress.start();
        setVisibility(View.VISIBLE);
    }

    /**
     * 停止转动进度条并且将指定控件显示出来
     * 
     * @param showView
     *            要显示出来的视图
     */
    public void stopAndShowView(View showView) {
        setVisibility(View.GONE);
        rotationProgress.stop();
        // Null is allowed and just skips restoring a view.
        if (showView != null) {
            showView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates to LinearLayout, so measuring is unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

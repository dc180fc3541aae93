/*
 * Adds no click handlers, so clicking an open icon only shows the mode toast.
 */
package com.neusoft.mobilelearning.home.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * “参会问答”类型显示图标类（切换本地和在线）
 */
public class PartakeTypeIconView extends BaseTypeIconView {

    public PartakeTypeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

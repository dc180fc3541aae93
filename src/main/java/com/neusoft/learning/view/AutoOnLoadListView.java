/*
 * A list view that builds its AutoListView base with false as the third constructor argument.
 */
package com.neusoft.learning.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有上拉加载更多的列表（没有刷新头，第0行就是数据第一行）
 */
public class AutoOnLoadListView extends AutoListView {

	public AutoOnLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}

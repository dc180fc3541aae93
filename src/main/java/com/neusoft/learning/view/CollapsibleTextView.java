/*
 * Inflates a layout with a description text and a toggle text, and shows the description cut to
 * three lines until the toggle is clicked. setDesc resets to the collapsed state and, once layout
 * has run, shows the toggle only when the text needs more than three lines. onClick flips the
 * spread flag and switches both the line limit and the toggle label between the two states.
 */
package com.neusoft.learning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.neusoft.onlinelearning.R;

/**
 * 可展开/收起的文本（课程简介）<br>
 * 超过 MAX_LINES 行时只显示前几行，点击“展开”显示全部，再点“收起”。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	/** 收起时显示的行数 */
	private static final int MAX_LINES = 3;

	private TextView descText;
	private TextView optionText;
	/** 是否已展开 */
	private boolean spread = false;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.collapsible_textview, this);
		descText = (TextView) view.findViewById(R.id.collapsible_desc);
		optionText = (TextView) view.findViewById(R.id.collapsible_option);
		optionText.setOnClickListener(this);
	}

	/**
	 * 设置文本，收起显示
	 */
	public void setDesc(CharSequence desc, BufferType bufferType) {
		descText.setText(desc, bufferType);
		// Each new text starts collapsed, even if the previous one was expanded.
		spread = false;
		descText.setMaxLines(MAX_LINES);
		optionText.setText("展开");
		// 行数在布局后才知道
		descText.post(new Runnable() {
			@Override
			public void run() {
				optionText.setVisibility(descText.getLineCount() > MAX_LINES ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		spread = !spread;
		// Integer.MAX_VALUE lifts the line limit so the whole text shows.
		descText.setMaxLines(spread ? Integer.MAX_VALUE : MAX_LINES);
		optionText.setText(spread ? "收起" : "展开");
	}
}

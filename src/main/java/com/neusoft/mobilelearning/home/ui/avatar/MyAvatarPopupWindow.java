/*
 * Popup menu with photograph, album and cancel entries, inflated from my_popupwindow_view. The
 * caller's listener handles both photograph and album, so it must tell them apart by the clicked
 * view. Cancel only dismisses the popup.
 */
package com.neusoft.mobilelearning.home.ui.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.mobilelearning.course.ui.callback.ImageSelectedCallback;
import com.neusoft.onlinelearning.R;

/**
 * 自定义弹出框
 *
 */
@SuppressLint("ViewConstructor")
public class MyAvatarPopupWindow extends PopupWindow {
	
	/**
	 * Public so callers can reuse the same dismiss action on their own views.
	 */
	public View.OnClickListener setCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};

	private View mView;
	private TextView photoView;
	private TextView ablumView;
	private TextView cancelView;
	private ImageSelectedCallback imageSelectedCallback;

	public MyAvatarPopupWindow(Context context, View.OnClickListener item, ImageSelectedCallback imageSelectedCallback) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.my_popupwindow_view, null);
		photoView = (TextView) mView.findViewById(R.id.photograph);
		ablumView = (TextView) mView.findViewById(R.id.photoalbum);
		cancelView = (TextView) mView.findViewById(R.id.cancel);
		cancelView.setOnClickListener(setCancelListener);
		// Photograph and album share the caller's listener; it receives the clicked TextView.
		photoView.setOnClickListener(item);
		ablumView.setOnClickListener(item);

		// 设置弹出窗体的View
		setContentView(mView);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体外部可点击
		setOutsideTouchable(true);

		setBackgroundDrawable(null);
		this.imageSelectedCallback = imageSelectedCallback;
	}

}

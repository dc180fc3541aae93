/*
 * Shows one view as a dimmed, floating window over an activity through its WindowManager. A
 * createPopMenu overload must run first to store the window manager, layout parameters and view;
 * show() then adds the view, and hide() removes it and clears it. Each overload returns at once
 * while a view is still held, so calling it again before hide() keeps the old menu and its
 * settings.
 */
package com.neusoft.mobilelearning.sign.ui.customview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.neusoft.onlinelearning.R;

public class PopMenu {

	// 窗口管理器
	private WindowManager wm;
	// 窗口的布局样式
	private WindowManager.LayoutParams lp;
	// 创建出来的Menu
	private View mMenuView;

	/**
	 * True from show() until hide(); stops the same view being added twice.
	 */
	private boolean showStatus = false;

	public void createPopMenu(Activity mainActivity, View menuView, int menuWidth) {

		if (mainActivity == null || mMenuView != null) {
			return;
		}

		wm = mainActivity.getWindowManager();

		// Given width, height wrapped to content, dimming what lies behind.
		lp = new WindowManager.LayoutParams(
				menuWidth, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT);
		lp.windowAnimations = android.R.style.Animation_Dialog;
		 // Half-strength dim behind the menu.
		 lp.dimAmount = .5f;

		mMenuView = menuView;

		lp.gravity = Gravity.CENTER;
	}
	
	/**
	 * 创建在初始化中带有底部动画的PopWindow
	 * @param mainActivity
	 * @param menuView PopWindow弹出的view
	 * @param menuWidth PopWindow的宽度
	 * @param gravity PopWindow对齐方式
	 */
	public void createPopMenu(Activity mainActivity, View menuView, int menuWidth, int gravity){
		if (mainActivity == null || mMenuView != null) {
			return;
		}
		
		wm = mainActivity.getWindowManager();
		lp = new WindowManager.LayoutParams(
				menuWidth, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT);
		lp.windowAnimations = R.style.bottom_animation_style;;
		lp.dimAmount = .5f;
		
		mMenuView = menuView;
		// Horizontal centring is always added; for example Gravity.BOTTOM gives a bottom-centred
		// menu.
		lp.gravity = gravity | Gravity.CENTER_HORIZONTAL;
	}

	public void createPopMenu(Activity mainActivity, View menuView,
			int menuWidth, int xpos, int ypos) {

		if (mainActivity == null || mMenuView != null) {
			return;
		}

		wm = mainActivity.getWindowManager();

		// Also asks for touches outside the window; xpos and ypos are offsets from the top-left
		// corner set below.
		lp = new WindowManager.LayoutParams(
				menuWidth, WindowManager.LayoutParams.WRAP_CONTENT, xpos, ypos,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				PixelFormat.TRANSLUCENT);
		lp.windowAnimations = android.R.style.Animation_Dialog;
		lp.dimAmount = .5f;

		lp.gravity = Gravity.TOP | Gravity.LEFT;

		mMenuView = menuView;
	}

	// 实现显示菜单的方法
	public void show() {
		if (showStatus) {
			return;
		}
		showStatus = true;
		// 传入菜单的布局参数
		wm.addView(mMenuView, lp);
	}

	// 隐藏菜单的方法
	public void hide() {
		// Clears the flag first, so hide() can run again after the view is gone without removing
		// it twice.
		showStatus = false;
		if (null != mMenuView) {
			// 移除菜单
			wm.removeView(mMenuView);
			// 防止按键多次分发,出现多次remove View导致的错误
			mMenuView = null;
		}
	}

	public boolean isShow() {
		return showStatus;
	}
	
	/**
	 * Null until a createPopMenu call has got past its early return.
	 */
	public WindowManager getWM() {
		return wm;
	}

}

/*
 * Static helpers for dialogs, hashing, formatting and reflection. Only the fast-click guard keeps
 * state: its last-click time is one static value shared by every caller in the process, so a click
 * on one screen can mark a click on another screen within 800 ms as a repeat.
 */
package com.neusoft.learning.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.view.CustomProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 通用工具类
 */
public class Utils {

	/** 上一次点击的时间，0为还没有点击过 */
	private static long lastClickTime = 0;

	/** 两次点击的最小间隔（毫秒） */
	private static final long DOUBLE_CLICK_TIME = 800;

	private Utils() {
	}

	/**
	 * 获取转圈提示框（未显示，由调用者show）
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            提示内容
	 */
	public static CustomProgressDialog getProgressDialog(Context context, String message) {
		CustomProgressDialog progressDialog = new CustomProgressDialog(context);
		progressDialog.setContent(message);
		return progressDialog;
	}

	/**
	 * 字符串的MD5值（32位小写十六进制）
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The input is encoded as UTF-8 before hashing. A null str throws
			// NullPointerException.
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes a negative byte print as two hex digits, so (byte)-1
				// becomes "ff". The 16 digest bytes therefore always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are wrapped as unchecked ones. MD5 and UTF-8 are required to
			// exist on every Java platform.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 是否为快速的重复点击：距上一次点击不足DOUBLE_CLICK_TIME时返回true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Only a gap strictly between 0 and 800 ms counts as a repeat, and a repeat does not
		// update the time. For example, after a click at 1000, a click at 1500 returns true, and a
		// click at 1900 returns false and records 1900. A zero or negative gap, such as after the
		// clock is set back, counts as a new click.
		if (lastClickTime != 0 && 0 < interval && interval < DOUBLE_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkConnected() {
		return Network.isNetworkAvailable(OnLineLearningApplication.getInstance());
	}

	/**
	 * 收起软键盘
	 */
	public static void collapseSoftInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest integer. For example,
		// 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按指定格式获取日期格式化对象
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat getSimpleDateFormat(String pattern) {
		// Each call returns a new instance in the default locale, so callers never share a
		// formatter.
		return new SimpleDateFormat(pattern);
	}

	/**
	 * 把秒数（如"125.3"）格式化为时长文字，如"00:02:05"
	 */
	public static String formatDuring(String seconds) {
		// The fraction is truncated, not rounded, and non-numeric text throws
		// NumberFormatException. "3725.9" becomes 3725 s = 1 h, 2 min, 5 s, giving "01:02:05".
		// Hours are not capped, so 100 hours prints "100:00:00".
		long total = (long) Double.parseDouble(seconds);
		long hours = total / 3600;
		long minutes = (total % 3600) / 60;
		long secs = total % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, secs);
	}

	/**
	 * 把source中不为null的字段值复制到同类的target上，ignoreProperties中的字段不复制
	 */
	public static void beanCopy(Object target, Object source, String[] ignoreProperties) {
		List<String> ignoreList = ignoreProperties == null ? null : Arrays.asList(ignoreProperties);
		// Walks up the hierarchy from the source's class and copies only levels the target is also
		// an instance of. A target of a superclass therefore receives just the inherited fields
		// the two share.
		for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			if (!c.isInstance(target)) {
				continue;
			}
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Static and final fields are skipped. Names in ignoreProperties are skipped at
				// every level of the hierarchy.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)
						|| (ignoreList != null && ignoreList.contains(field.getName()))) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(source);
					// A null source value leaves the target's value untouched, so the copy works
					// as a merge. Primitive fields are boxed and never null, so they are always
					// copied.
					if (value != null) {
						field.set(target, value);
					}
				} catch (IllegalAccessException e) {
					// An access failure skips only that field; copying continues with the next
					// one.
					e.printStackTrace();
				}
			}
		}
	}
}

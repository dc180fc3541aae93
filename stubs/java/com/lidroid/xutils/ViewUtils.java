/*
 * Replacement of the xUtils 2 library, written for this project (only the members the app calls).
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入：@ContentView 布局、@ViewInject 控件、@OnClick / @OnItemClick 事件。
 * 字段与方法可以是私有的，沿父类向上处理，直到 Android / Java 的框架类。
 */
public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/**
	 * 先按 @ContentView 调用 activity.setContentView，再在 activity 中查找控件
	 */
	public static void inject(Activity activity) {
		ContentView contentView = findContentView(activity.getClass());
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectObject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * 在给出的 view 中查找控件，结果写入 handler（Fragment、ViewHolder 等）
	 */
	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	private static ContentView findContentView(Class<?> type) {
		for (Class<?> c = type; c != null && !isFramework(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				return contentView;
			}
		}
		return null;
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	/**
	 * 控件都在 root 中查找（activity 的 findViewById 也是在其 decor view 中查找）
	 */
	private static void injectObject(final Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view == null) {
					Log.w(TAG, "view not found for field " + c.getName() + "." + field.getName());
					continue;
				}
				// A type mismatch throws here, while xUtils 2 catches the failure from setting the
				// field and only logs it.
				if (!field.getType().isInstance(view)) {
					throw new IllegalStateException("field " + c.getName() + "." + field.getName() + " is "
							+ field.getType().getName() + " but the view is " + view.getClass().getName());
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					method.setAccessible(true);
					for (int id : onClick.value()) {
						View view = root.findViewById(id);
						if (view == null) {
							Log.w(TAG, "view not found for @OnClick " + c.getName() + "." + method.getName());
							continue;
						}
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(method, handler, v);
							}
						});
					}
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					method.setAccessible(true);
					for (int id : onItemClick.value()) {
						View view = root.findViewById(id);
						if (!(view instanceof AdapterView)) {
							Log.w(TAG, "no AdapterView for @OnItemClick " + c.getName() + "." + method.getName());
							continue;
						}
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
								invoke(method, handler, parent, v, position, rowId);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 事件方法抛出的异常原样抛出
	 */
	private static void invoke(Method method, Object handler, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Drives the app from launch to the login screen and dumps that screen. show lists the screen's
 * visible texts, then lays out the window and draws it into a PNG. The single test also asserts
 * that the login label is among those texts.
 */
package com.neusoft;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host for the README's start command: launches MainActivity, follows the screens it
 * starts, prints the screen it reaches (activity and visible texts) and saves it as
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void startReachesLogin() throws Exception {
		Activity screen = start();
		List<String> texts = show(screen, "start.png");
		assertTrue(texts.toString(), texts.contains("登录"));
	}

	static List<String> show(Activity screen, String png) throws Exception {
		View root = screen.getWindow().getDecorView();
		List<String> texts = texts(root);
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Texts: " + texts);
		// The decor view is measured and laid out at a fixed 480 by 800 before drawing, so the
		// picture always has that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Written under the build.dir system property, or under target when that property is
		// unset.
		File file = new File(System.getProperty("build.dir", "target"), png);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved: " + file.getAbsolutePath());
		return texts;
	}
}

/*
 * Bitmap helpers for an avatar. They read a stream fully into bytes, decode bytes, scale to a
 * target size, crop the centred square into a circle, and decode a file with power-of-two
 * sampling. The methods are independent and can be chained, for example decode, then scale, then
 * round.
 */
package com.neusoft.mobilelearning.home.ui.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像处理：读取字节流、解码、缩放、裁成圆形
 */
public class AvatarModify {

	/**
	 * 把输入流读成字节数组，读完后关闭流
	 */
	public byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			// The stream is closed even if a read fails, and the exception is still thrown.
			inStream.close();
		}
		return outStream.toByteArray();
	}

	/**
	 * 字节数组解码成图片，opts为null时按原图解码；没有数据时返回null
	 */
	public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	/**
	 * 把图片缩放到头像控件的大小；控件还没有测量（宽或高为0）时保持原图
	 */
	public Bitmap getImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// Scaling ignores the aspect ratio and stretches the image to exactly width by height.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 取图片中间的正方形，裁成圆形
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// Centres the square: a 300x200 image gives side 200, left 50 and top 0.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF dst = new RectF(0, 0, side, side);
		canvas.drawARGB(0, 0, 0, 0);
		// The oval is drawn first as a mask. SRC_IN then keeps the bitmap's pixels only where the
		// oval is opaque, which leaves the corners transparent.
		canvas.drawOval(dst, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), dst, paint);
		return output;
	}

	/**
	 * 按目标大小采样读取本地图片，文件不存在时返回null
	 */
	public Bitmap readBitmapAutoSize(String filePath, int outWidth, int outHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// decoded. For a missing file the sizes stay too small for the loop, and the second decode
		// returns null.
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		if (outWidth > 0 && outHeight > 0) {
			// Doubles the sample while the image divided by the next sample still covers the
			// target. A 2000x1500 file with a 400x300 target goes to 2 (1000x750), then 4
			// (500x375); 8 would give a width of 250, so the sample stays 4.
			while (options.outWidth / (sample * 2) >= outWidth
					&& options.outHeight / (sample * 2) >= outHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}
}

/*
 * Scans a QR code with the camera and uses its text as a training class id to sign in. The camera
 * delivers one preview frame at a time to a background HandlerThread, which runs the zxing QR
 * reader and reports success or failure to the main handler. Each failure requests the next frame.
 * On success, previewing is cleared so frame and focus requests stop, and sign-in runs on the
 * shared thread pool. The result dialog then either closes the screen or restarts scanning.
 * onResume builds the decode thread, camera and beep player, and onPause releases them.
 */
package com.neusoft.mobilelearning.train.ui.activity;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.train.bean.SignBean;
import com.neusoft.onlinelearning.R;

/**
 * 扫描二维码签到：相机预览帧在解码线程中用zxing识别，二维码内容为培训班ID，识别后签到并弹出结果
 */
@ContentView(R.layout.capture)
public class MipcaCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	// 自动对焦间隔
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	@ViewInject(R.id.preview_view)
	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * Set once the preview surface exists, so onResume can open the camera at once instead of
	 * waiting for surfaceCreated.
	 */
	private boolean hasSurface = false;
	/**
	 * True while frames should be decoded and focusing repeated. requestPreviewFrame and
	 * requestAutoFocus do nothing while it is false, which is how a successful scan pauses the
	 * loop.
	 */
	private boolean previewing = false;
	// 解码线程
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private MediaPlayer mediaPlayer;
	/**
	 * Kept in a field so the dialog's button listeners can dismiss it.
	 */
	private AlertDialog myDialog = null;

	/**
	 * 主线程消息：解码成功、解码失败（取下一帧）、重新预览、自动对焦
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			// Clearing previewing first stops frame and focus requests while the sign-in request
			// is in flight.
			if (message.what == R.id.decode_succeeded) {
				previewing = false;
				playBeepSoundAndVibrate();
				sign(((Result) message.obj).getText().trim());
			} else if (message.what == R.id.decode_failed
					|| message.what == R.id.restart_preview) {
				// Failure and restart both ask for one more frame. Only a restart also restarts
				// focusing, because the focus loop ended while previewing was false. Removing any
				// queued auto_focus first keeps a single loop running.
				previewing = true;
				requestPreviewFrame();
				if (message.what == R.id.restart_preview) {
					removeMessages(R.id.auto_focus);
					requestAutoFocus();
				}
			} else if (message.what == R.id.auto_focus) {
				requestAutoFocus();
			}
		}
	};

	// 预览帧交给解码线程
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The size comes from the camera's preview settings, because setDisplayOrientation
			// does not rotate the frame bytes.
			Camera.Size size = camera.getParameters().getPreviewSize();
			// Frames arriving after onPause has nulled decodeHandler, or after a success has
			// cleared previewing, are dropped.
			if (decodeHandler != null && previewing) {
				decodeHandler.obtainMessage(R.id.decode, size.width, size.height,
						data).sendToTarget();
			}
		}
	};

	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Each focus completion schedules the next attempt 1.5 s later. The loop ends once
			// requestAutoFocus finds previewing false or no camera.
			handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The decode thread starts before the camera, so the first frame has a handler to go to.
		startDecodeThread();
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		// MediaPlayer.create returns null on failure, and playBeepSoundAndVibrate checks for that.
		mediaPlayer = MediaPlayer.create(this, R.raw.beep);
	}

	@Override
	protected void onPause() {
		handler.removeMessages(R.id.auto_focus);
		if (decodeHandler != null) {
			// The quit message is queued behind any pending decode messages, so those finish
			// first. Nulling the handler stops new frames from being posted.
			decodeHandler.obtainMessage(R.id.quit).sendToTarget();
			decodeHandler = null;
		}
		if (camera != null) {
			// The frame callback is cleared before stopping and releasing the camera, so no frame
			// arrives after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onPause();
	}

	private void startDecodeThread() {
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
	}

	/**
	 * 在解码线程中识别一帧（NV21格式，前width*height字节为亮度）
	 */
	private void decode(byte[] data, int width, int height) {
		try {
			// The whole frame is the scan area, and false means the image is not flipped
			// horizontally.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
					width, height, 0, 0, width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(
					new HybridBinarizer(source)));
			handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} catch (ReaderException e) {
			// Any ReaderException, such as no code found or an unreadable code, counts as a
			// failure and leads to the next frame request.
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			// Rotates only the on-screen preview for portrait use; frame data keeps the sensor
			// orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			// 相机不可用（被占用或无权限）
			e.printStackTrace();
			Toast.makeText(this, "相机打开失败，请检查相机权限", Toast.LENGTH_SHORT).show();
			// If the camera cannot be opened, the screen closes without starting the frame or
			// focus loop.
			finish();
			return;
		}
		// Set only after the preview has started, so frame and focus requests find a running
		// camera.
		previewing = true;
		requestPreviewFrame();
		requestAutoFocus();
	}

	private void requestPreviewFrame() {
		if (camera != null && previewing) {
			// A one-shot callback delivers a single frame and then unregisters, so at most one
			// frame is being decoded at a time.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private void requestAutoFocus() {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 定焦相机不支持自动对焦
				e.printStackTrace();
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(200L);
		}
	}

	/**
	 * 用二维码中的培训班ID签到，并显示签到结果
	 */
	private void sign(String trainClassId) {
		final SignBean signBean = new SignBean();
		signBean.setTrainClassId(trainClassId);
		// The sign-in request runs off the main thread, and both outcomes are posted to handler so
		// the UI work happens on the main thread.
		OnLineLearningApplication.getThreadService().execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final SignBean result = signBean.sign();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showSignResult(result);
						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MipcaCaptureActivity.this, "签到失败，请重新扫描",
									Toast.LENGTH_SHORT).show();
							// After a failed request, scanning resumes exactly as a restart would.
							handler.sendEmptyMessage(R.id.restart_preview);
						}
					});
				}
			}
		}));
	}

	private void showSignResult(SignBean result) {
		// Sign-in can finish after the user has left the screen, so no dialog is shown for a
		// finishing activity.
		if (isFinishing()) {
			return;
		}
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch closes the dialog, so the user leaves only through its
		// button, which either finishes the screen or resumes scanning.
		myDialog.setCancelable(false);
		// show comes before setContentView because AlertDialog installs its own layout when first
		// shown, which would replace content set earlier.
		myDialog.show();
		if (SignBean.WIN == Integer.valueOf(result.getSignResult())) {
			myDialog.getWindow().setContentView(R.layout.sign_sucess_dialog);
			((TextView) myDialog.getWindow().findViewById(R.id.sign_sucess_course))
					.setText(result.getTrainClassName());
			((TextView) myDialog.getWindow().findViewById(R.id.sign_sucess_time))
					.setText(result.getSignTime());
			myDialog.getWindow().findViewById(R.id.sign_know)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							finish();
						}
					});
		} else {
			myDialog.getWindow().setContentView(R.layout.sign_fail_dialog);
			((TextView) myDialog.getWindow().findViewById(R.id.sign_fail_hint))
					.setText(failReason(Integer.valueOf(result.getSignResult())));
			myDialog.getWindow().findViewById(R.id.sign_fail_know)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							// 继续扫描
							handler.sendEmptyMessage(R.id.restart_preview);
						}
					});
		}
	}

	private String failReason(int signResult) {
		switch (signResult) {
		case SignBean.LOSE_NOT_TIME:
			return "未到签到时间，请稍后再签到";
		case SignBean.LOSE_NOT_APPLY:
			return "您未报名该培训班，不能签到";
		case SignBean.LOSE_ALREADY_SING:
			return "您今天已经签到过了";
		case SignBean.LOSE_SCAN_QR_CODE:
		// LOSE_SCAN_QR_CODE and any unlisted code share this message.
		default:
			return "请扫描培训班签到二维码";
		}
	}

	@OnClick(R.id.title_left)
	public void backOnClick(View view) {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated instead of reusing a destroyed
		// surface.
		hasSurface = false;
	}
}

/*
 * Runs the home screen and a full-screen personal popup that shows the user's name, avatar and
 * course progress, and links to downloads, settings, exam scores and collections. Opening the
 * popup loads the avatar through the handler on a worker thread and loads course status through
 * GetCourseStatusThread, which posts its results back to the UI thread. Tapping the avatar opens a
 * camera/album chooser, and onActivityResult reads the chosen image, scales it, uploads it and
 * shows it rounded. The handler, the fields myBitmap, mContent and curseStatus, and
 * imageSelectedCallback are shared between these paths, and the callback must exist before any of
 * them reads it.
 */
package com.neusoft.mobilelearning.home.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.base.TitleBaseActivity;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.cache.AvatarLoader;
import com.neusoft.learning.utils.BitmapUtil;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.ui.callback.ImageSelectedCallback;
import com.neusoft.mobilelearning.course.ui.customview.CourseTypeIconView;
import com.neusoft.mobilelearning.exam.ui.activity.ExamScoreActivity;
import com.neusoft.mobilelearning.home.ui.avatar.AvatarModify;
import com.neusoft.mobilelearning.home.ui.avatar.MyAvatar;
import com.neusoft.mobilelearning.home.ui.avatar.MyAvatarPopupWindow;
import com.neusoft.mobilelearning.home.ui.avatar.UrlPictureName;
import com.neusoft.mobilelearning.home.ui.customview.RoundProgressBar;
import com.neusoft.mobilelearning.mine.bean.status.CourseStatusBean;
import com.neusoft.mobilelearning.mine.ui.activity.MyCollectionActivity;
import com.neusoft.mobilelearning.mine.ui.activity.MyDownloadActivity;
import com.neusoft.mobilelearning.mine.ui.activity.SetActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The layout comes from this annotation, and the annotated view fields are filled by
 * ViewUtils.inject in onCreate.
 */
@ContentView(R.layout.layout_home)
public class HomeActivity extends TitleBaseActivity {

    /**
     * Also serves as the anchor view for both popups, which are shown relative to it.
     */
    @ViewInject(R.id.homeCourseIconView)
    private CourseTypeIconView courseTypeIconView;

    /**
     * True only during the two seconds after a first back press, while a second back press would
     * exit the app.
     */
    private boolean isLogout = false;
    private PopupWindow myPopupWindow;
    private UserBean userBean;
    /**
     * Written by GetCourseStatusThread on its worker thread and read inside the runnable it posts
     * to the UI thread.
     */
    private CourseStatusBean curseStatus;

    // 自定义头像相关属性
    private CustomProgressDialog progressDialog;
    /**
     * Set at the end of initPopupwindow, so it stays null until the popup has been opened once;
     * the handler and the upload threads call it to size and display the avatar.
     */
    private ImageSelectedCallback imageSelectedCallback;
    /**
     * Holds the raw bytes of the last picked or captured image, filled on the upload worker thread
     * before decoding.
     */
    private byte[] mContent;// 头像对应的字节流
    /**
     * Built once when the class loads, from the external storage root plus the application's
     * avatar subpath; setCacheImg adds the user id and file name to it.
     */
    public final static String AVATAR_PATH = Environment.getExternalStorageDirectory()
            + OnLineLearningApplication.getAvatarPath();// 手机用户头像存放位置
    /**
     * Request codes 1 and 2 are matched in onActivityResult, next to the request code 3 used by
     * the settings listener.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final String PHOTO_FILE_NAME = "headImg.png";
    private File tempFile;
    private ImageView picImg;
    private String uesrId;

    /**
     * Set in initPopupwindow from picImg; the upload and download paths read fresh sizes from
     * imageSelectedCallback instead.
     */
    private int AVATAR_WIDTH;
    private int AVATAR_HIGHT;
    private MyAvatarPopupWindow mWindow;
    private AvatarModify avatarModify = new AvatarModify();// 对头像进行处理
    private UrlPictureName urlPictureName = new UrlPictureName();

    /**
     * The avatar bitmap most recently decoded or rounded; several threads write it, as the handler
     * and both upload branches reuse it.
     */
    Bitmap myBitmap;// 头像

    private MyAvatar myAvatar;
    /**
     * Message codes for the handler: GETPHOTO starts the download, and the worker then sends SUCC
     * or FAIL. FAIL has no case, so on failure the default image stays.
     */
    private final static int GETPHOTO = 0;
    private final static int GETPHOTO_SUCC = 1;
    private final static int GETPHOTO_FAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // permitAll turns off StrictMode's thread checks, so disk and network calls made on the UI
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ViewUtils.inject(this);
        initData();
    }

    @Override
    public void initWidget(Object object) {

    }

    /**
     * Caches the logged-in user; uesrId is later part of the local avatar path that setCacheImg
     * reads.
     */
    public void initData() {
        OnLineLearningApplication.WriteStringToFile("home页，开始选择功能模块！");
        userBean = OnLineLearningApplication.getUser_2();
        uesrId = userBean.getUserId();
    }

    @Override
    public void setTitleLayout() {
        setTitleName("首页");
        // The left title button shows the default avatar icon, and every tap inflates and shows a
        // new popup.
        setleftOnClickListener(R.drawable.home_icon_defaultavatar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示弹出框
                initPopupwindow();
            }
        });
    }

    /**
     * Builds a new full-screen popup on each call and connects it to the avatar loaders and menu
     * listeners, then stores a fresh imageSelectedCallback bound to this popup's picImg.
     */
    @SuppressLint("InflateParams") private void initPopupwindow() {
        View myView = LayoutInflater.from(this).inflate(R.layout.my_popupwindow, null);
        // Width and height of MATCH_PARENT make the popup cover the whole window;
        // setFocusable(true) lets it take key and touch input.
        myPopupWindow = new PopupWindow(findViewById(R.id.homeCourseIconView),
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        myPopupWindow.setContentView(myView);
        myPopupWindow.setFocusable(true);
        myPopupWindow.setOutsideTouchable(false);
        myPopupWindow.showAtLocation(courseTypeIconView, Gravity.CENTER, 0, 0);
        // 获取控件并设置监听事件
        TextView userName = (TextView) myView.findViewById(R.id.my_popupwindow_name);
        picImg = (ImageView) myView.findViewById(R.id.my_popupwindow_pic);
        LinearLayout download = (LinearLayout) myView.findViewById(R.id.my_download);
        LinearLayout set = (LinearLayout) myView.findViewById(R.id.my_set);
        LinearLayout score = (LinearLayout) myView.findViewById(R.id.my_score);
        LinearLayout collection = (LinearLayout) myView.findViewById(R.id.my_collection);
        LinearLayout linear = (LinearLayout) myView.findViewById(R.id.my_popupwindow_dismiss);

        AVATAR_WIDTH = picImg.getWidth();
        AVATAR_HIGHT = picImg.getHeight();

        userName.setText(userBean.getName());

        // The default image is set first, so it remains visible if the remote fetch below fails or
        // is skipped.
        setDefaultImg();// 设置默认值
        // Fetches the avatar only in non-local mode and only when the user has a non-empty photo
        // URL. The message is handled after this method returns, so by then imageSelectedCallback
        // has been assigned.
        if (!OnLineLearningApplication.isLocal()
                && userBean.getPhotoUrl() != null
                && !"".equals(userBean.getPhotoUrl())) {
            Message msg = handler.obtainMessage(GETPHOTO);
            handler.sendMessage(msg);
        }

        // Loads course status off the UI thread; its results are written into myView, this popup's
        // content.
        GetCourseStatusThread getCourseStatusThread = new GetCourseStatusThread(myView);
        getCourseStatusThread.start();

        download.setOnClickListener(downloadOnClickListener);
        set.setOnClickListener(setOnClickListener);
        score.setOnClickListener(scoreOnClickListener);
        collection.setOnClickListener(collectionOnClickListener);
        picImg.setOnClickListener(imgClickListener);
        linear.setOnClickListener(linearOnClickListener);

        // 图片选择回调
        ImageSelectedCallback imageSelectedCallback = new ImageSelectedCallback() {

            @Override
            public void imageSelected(Bitmap bitmap) {
                if (bitmap != null) {
                    picImg.setImageBitmap(bitmap);
                }
            }

            @Override
            public int getWith() {
                return picImg.getWidth();
            }

            @Override
            public int getHigh() {
                return picImg.getHeight();
            }
        };
        // Kept in a field so the handler and onActivityResult, which run after this method has
        // returned, can still reach this popup's picImg.
        this.imageSelectedCallback = imageSelectedCallback;
    }

    /**
     * Each menu listener starts its screen and then dismisses the popup, so returning lands on the
     * home screen.
     */
    private View.OnClickListener downloadOnClickListener = (new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(HomeActivity.this, MyDownloadActivity.class);
            startActivity(intent);
            myPopupWindow.dismiss();
        }
    });

    private View.OnClickListener scoreOnClickListener = (new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HomeActivity.this, ExamScoreActivity.class);
            Bundle bun = new Bundle();
            bun.putString("examType", "");
            intent.putExtras(bun);
            startActivity(intent);
            myPopupWindow.dismiss();
        }
    });

    private View.OnClickListener setOnClickListener = (new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(HomeActivity.this, SetActivity.class);
            // Request code 3 lets onActivityResult recognise a return from settings and go to
            // login when it reports RESULT_OK.
            startActivityForResult(intent, 3);
            myPopupWindow.dismiss();
        }
    });

    private View.OnClickListener collectionOnClickListener = (new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            startActivity(new Intent(HomeActivity.this, MyCollectionActivity.class));
            myPopupWindow.dismiss();
        }
    });

    private View.OnClickListener linearOnClickListener = (new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            myPopupWindow.dismiss();
        }
    });

    // 点击头像更换图片
    private View.OnClickListener imgClickListener = new View.OnClickListener() {

        // The avatar can be changed only in non-local mode; in local mode a tap does nothing.
        @Override
        public void onClick(View v) {
            if (!OnLineLearningApplication.isLocal()) {
                // The outer popup gives up focus so that the chooser window, made focusable next,
                // gets the input.
                myPopupWindow.setFocusable(false);
                // 实例化popupWindow
                mWindow = new MyAvatarPopupWindow(HomeActivity.this, itemOnClick,
                        imageSelectedCallback);
                // 设置触摸点击外部时窗口消失
                mWindow.setFocusable(true);
                // 设置窗口显示的效果
                Display display = getWindowManager().getDefaultDisplay();
                // The display width in pixels becomes the chooser's width, so it spans the screen
                // at the bottom.
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                mWindow.setWidth(width);
                // 显示窗口
                mWindow.showAtLocation(courseTypeIconView, Gravity.BOTTOM, 0, 0);
            }
        }
    };
    // 弹出框的“拍照”或“相册”按钮监听事件
    private View.OnClickListener itemOnClick = new View.OnClickListener() {

        // Picks the image source. The camera result is read back from a fixed file, and the album
        // result comes back as a content Uri in the result Intent.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photograph:// 拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可用，存储照片文件
                    if (hasSdcard()) {
                        // The camera writes the photo to external storage/headImg.png only if
                        // storage is mounted; onActivityResult reads that same path and returns
                        // early if the file is missing.
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        PHOTO_FILE_NAME)));
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                    mWindow.dismiss();
                    break;
                case R.id.photoalbum:// 相册
                    Intent intentAblum = new Intent(Intent.ACTION_PICK,
                            null);
                    intentAblum.setType("image/*");
                    startActivityForResult(intentAblum,
                            PHOTO_REQUEST_GALLERY);
                    mWindow.dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Runs on the UI thread. GETPHOTO starts a worker thread for the network download, and
     * GETPHOTO_SUCC scales and rounds the result before showing it through the callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETPHOTO:
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage(GETPHOTO_SUCC);
                            try {
                                // getImageStream returns null on a non-200 reply, so a failed
                                // request becomes a null bitmap or an exception, and both are
                                // turned into GETPHOTO_FAIL.
                                myBitmap = BitmapFactory.decodeStream(getImageStream(userBean.getPhotoUrl()));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                msg.what = GETPHOTO_FAIL;
                            }
                            // myBitmap is a shared field, so this also catches the case where
                            // decoding gave nothing.
                            if (myBitmap == null) {
                                msg.what = GETPHOTO_FAIL;
                            }
                            handler.sendMessage(msg);
                        }
                    });
                    thread.start();
                    break;
                // Sizes come from the callback, which reads picImg's current size, so the bitmap
                // is scaled to the view as laid out now.
                case GETPHOTO_SUCC:
                    int AVATAR_WIDTH = imageSelectedCallback.getWith();
                    int AVATAR_HIGHT = imageSelectedCallback.getHigh();

                    // Scaled to the view size first and rounded after, so the round crop matches
                    // the size shown.
                    Bitmap bitmap = avatarModify.getImage(myBitmap, AVATAR_WIDTH,
                            AVATAR_HIGHT);
                    myBitmap = avatarModify.toRoundBitmap(bitmap);
                    imageSelectedCallback.imageSelected(myBitmap);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads the locally saved avatar at AVATAR_PATH + userId + "/headImg.png", scaled to the given
     * size, then rounds it and shows it in picImg.
     */
    public void setCacheImg(int width, int height) {
        myBitmap = avatarModify.readBitmapAutoSize(AVATAR_PATH + uesrId + "/"
                + PHOTO_FILE_NAME, width, height);

        Bitmap bitmap = avatarModify.toRoundBitmap(myBitmap);
        picImg.setImageBitmap(bitmap);
    }

    /**
     * Picks a placeholder from the user's sex code: 3 gives the female image and every other value
     * gives the generic one. For example, "3" gives female, while "2", "7" or "x" give generic.
     */
    public void setDefaultImg() {
        Integer flag = 1;
        try {
            // A null or non-numeric code throws NumberFormatException, which is caught and set to
            // 1, so the generic avatar is used.
            flag = Integer.valueOf(userBean.getSex());
        } catch (Exception e) {
            flag = 1;
            e.printStackTrace();
        }
        switch (flag) {
            case 1:
            case 2:
            {
                picImg.setImageResource(R.drawable.mine_pic_defaultavatar);
                break;
            }
            case 3:
            {
                picImg.setImageResource(R.drawable.mine_pic_defaultfemale);
                break;
            }
            default:
            {
                picImg.setImageResource(R.drawable.mine_pic_defaultavatar);
                break;
            }
        }
    }

    /**
     * Opens a GET with a 5-second connect timeout and returns the body stream only on HTTP 200, or
     * null for any other status; the caller must close the stream.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available; read-only or removed storage returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED) ? true : false;
    }

    // 结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: -1 is Activity.RESULT_OK. On cancel nothing happens, and the file written
        // by an earlier capture is not read.
        if (requestCode == PHOTO_REQUEST_CAMERA) {// 拍照
            if (resultCode == -1) {
                // Must match the file given to the camera as EXTRA_OUTPUT in itemOnClick.
                String path = Environment.getExternalStorageDirectory() + "/" + "headImg.png";
                final File file = new File(path);
                // If the photo file is missing, any progress dialog still open from a previous
                // upload is dismissed and the method returns without uploading.
                if ( file == null || !(file.isFile())) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                // A non-cancelable dialog blocks input until the worker posts a success or
                // failure.
                progressDialog = Utils.getProgressDialog(HomeActivity.this, "正在上传，请稍后");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Decoding, scaling and upload run on a new thread; every UI change is posted back
                // through the handler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("HomeActivity", "[onActivityResult]--->");
                        myAvatar = new MyAvatar();
                        final AvatarLoader al = new AvatarLoader(path, PHOTO_FILE_NAME);
                        InputStream in = null;
                        try {
                            in = BitmapUtil.File2InputStream(file);
                            if (in != null) {
                                // If the file stream is null, mContent keeps the bytes from an
                                // earlier pick, and those are decoded instead.
                                mContent = avatarModify.readStream(in);
                            }
                            myBitmap = avatarModify.getPicFromBytes(mContent, null);
                            int AVATAR_WIDTH = imageSelectedCallback.getWith();
                            int AVATAR_HIGHT = imageSelectedCallback.getHigh();
                            final Bitmap bitmap = avatarModify.getImage(myBitmap,
                                    AVATAR_WIDTH, AVATAR_HIGHT);
                            // Uploading runs on this worker thread. The outcome is then read from
                            // userBean's result on the UI thread, cleared first so that an earlier
                            // upload's result doesn't count.
                            userBean.setResult(null);
                            myAvatar.getUpload(bitmap);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // A result of "1" counts as success; the scaled bitmap is then
                                    // saved locally through AvatarLoader, rounded and shown. Any
                                    // other value, or null, shows the failure toast.
                                    if (userBean.getResult() != null && Integer.valueOf(userBean.getResult()) == 1) {
                                        al.saveBitmap(bitmap);
                                        myBitmap = avatarModify
                                                .toRoundBitmap(bitmap);
                                        imageSelectedCallback
                                                .imageSelected(myBitmap);
                                        progressDialog.dismiss();// 上传头像成功后，取消等待框
                                    } else {
                                        progressDialog.dismiss();// 上传头像失败后，取消等待框
                                        Toast.makeText(HomeActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (FileNotFoundException e) {
                            // Read failures dismiss the dialog and show the same toast as a failed
                            // upload, through uploadFailed.
                            e.printStackTrace();
                            uploadFailed();
                        } catch (IOException e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                }).start();
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {// 从相册中选择
            // A null data Intent means nothing came back from the picker, so no dialog is shown
            // and nothing is uploaded.
            if (data != null) {
                progressDialog = Utils.getProgressDialog(HomeActivity.this, "正在上传头像，请稍后...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("HomeActivity", "[onActivityResult]--->");
                        ContentResolver resolver = getContentResolver();
                        myAvatar = new MyAvatar();
                        // The picked image is identified by its Uri. A null Uri goes straight to
                        // uploadFailed, so the dialog opened above is still closed.
                        Uri uri = data.getData();
                        Log.i("HomeActivity", "[onActivityResult]--->uri is " + uri);
                        if (uri != null) {
                            // The Uri's path becomes the AvatarLoader source; the bytes themselves
                            // are read through the ContentResolver below.
                            final AvatarLoader al = new AvatarLoader(uri.getPath(), PHOTO_FILE_NAME);
                            try {
                                // openInputStream resolves content and file Uris. It throws
                                // FileNotFoundException if the item cannot be opened, which the
                                // handler below turns into uploadFailed.
                                mContent = avatarModify.readStream(resolver.openInputStream(Uri.parse(uri.toString())));
                                myBitmap = avatarModify.getPicFromBytes(mContent, null);
                                int AVATAR_WIDTH = imageSelectedCallback.getWith();
                                int AVATAR_HIGHT = imageSelectedCallback.getHigh();
                                final Bitmap bitmap = avatarModify.getImage(myBitmap, AVATAR_WIDTH, AVATAR_HIGHT);
                                userBean.setResult(null);
                                myAvatar.getUpload(bitmap);
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Same success test as the camera branch: only a result of
                                        // "1" saves, rounds and shows the new avatar.
                                        if (userBean.getResult() != null && Integer.valueOf(userBean.getResult()) == 1) {
                                            al.saveBitmap(bitmap);
                                            myBitmap = avatarModify.toRoundBitmap(bitmap);
                                            imageSelectedCallback.imageSelected(myBitmap);
                                            progressDialog.dismiss();// 上传头像成功后，取消等待框
                                        } else {
                                            progressDialog.dismiss();// 上传头像失败后，取消等待框
                                            Toast.makeText(HomeActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                uploadFailed();
                            } catch (IOException e) {
                                e.printStackTrace();
                                uploadFailed();
                            }
                        } else {
                            uploadFailed();
                        }
                    }
                }).start();
            }
        } else {
            // Request code 3 (settings) with RESULT_OK (logout) leads back to the login screen and
            // closes this activity.
            if (requestCode == 3 && resultCode == RESULT_OK) {
                // Starts login and then finishes this activity, so back from login does not return
                // here.
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 头像读取失败时，取消等待框并提示
     */
    private void uploadFailed() {
        // Can be called from worker threads, because the dismiss and toast are posted to the UI
        // thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(HomeActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts; auto-repeats from holding the key are
        // ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // The second back press within the window hands app teardown to the shared thread
            // service, finishes this activity and ends the process.
            if (isLogout) {
                OnLineLearningApplication.getThreadService().execute(
                        new Thread() {

                            @Override
                            public void run() {
                                OnLineLearningApplication.destroyApp();
                            }
                        });
                finish();
                System.exit(0);
            } else {
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                isLogout = true;
                // The window is 2000 ms: a pooled task sleeps and then clears isLogout, so a later
                // press counts as a first press again.
                OnLineLearningApplication.getThreadService().execute(
                        new Thread() {

                            @Override
                            public void run() {
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {

                                }
                                isLogout = false;
                            }
                        });
            }
        }
        return false;
    }

    /**
     * Fetches the learner's course statistics on its own thread, then fills the given popup view
     * on the UI thread. The view is passed in because each opening of the popup inflates a new
     * one.
     */
    class GetCourseStatusThread extends Thread {
        private View newView;

        public GetCourseStatusThread(View view) {
            newView = view;
        }

        @Override
        public void run() {
            // 获得学员课程学习情况信息
            curseStatus = CourseFactory.getCourseStatusBean();
            // Widgets may only be touched on the UI thread, so the lookups and updates are posted
            // through the handler.
            handler.post(new Runnable() {

                @Override
                public void run() {

                    RoundProgressBar requiredRoundProgressBar = (RoundProgressBar) newView.findViewById(R.id.required_round_progressbar);
                    TextView requiredPcNumPCTv = (TextView) newView.findViewById(R.id.required_number_pc_tx);
                    TextView requiredAppNumPCTv = (TextView) newView.findViewById(R.id.required_number_app_tx);
                    ProgressBar requiredPcNumPCPr = (ProgressBar) newView.findViewById(R.id.required_number_pc_pr);
                    ProgressBar requiredPcNumAppPr = (ProgressBar) newView.findViewById(R.id.required_number_app_pr);
                    RoundProgressBar electiveRoundProgressBar = (RoundProgressBar) newView.findViewById(R.id.elective_round_progressbar);
                    TextView electivePcNumPCTv = (TextView) newView.findViewById(R.id.elective_number_pc_tx);
                    TextView electiveAppNumPCTv = (TextView) newView.findViewById(R.id.elective_number_app_tx);
                    ProgressBar electivePcNumPr = (ProgressBar) newView.findViewById(R.id.elective_number_pc_pr);
                    ProgressBar electiveAppNumPr = (ProgressBar) newView.findViewById(R.id.elective_number_app_pr);

                    // Each bar shows finished over total: the round bars use the overall required
                    // and elective counts, the linear bars the PC and mobile counts.
                    requiredRoundProgressBar.setProgress(curseStatus.getRequiredCourseFinishNum());
                    requiredRoundProgressBar.setMax(curseStatus.getRequiredCourseNum());
                    electiveRoundProgressBar.setProgress(curseStatus.getElectiveCourseFinishNum());
                    electiveRoundProgressBar.setMax(curseStatus.getElectiveCourseNum());

                    requiredRoundProgressBar.setProgress(curseStatus.getRequiredCourseFinishNum());
                    requiredRoundProgressBar.setMax(curseStatus.getRequiredCourseNum());
                    // Text labels read finished/total, for example 3 of 5 PC courses shows "3/5".
                    requiredPcNumPCTv.setText(curseStatus.getRequiredCourseNumFinishPC() + "/"
                            + curseStatus.getRequiredCourseNumPC());
                    requiredAppNumPCTv
                            .setText(curseStatus.getRequiredCourseNumFinishMobil() + "/"
                                    + curseStatus.getRequiredCourseNumMobile());
                    requiredPcNumPCPr.setProgress(curseStatus
                            .getRequiredCourseNumFinishPC());
                    requiredPcNumPCPr.setMax(curseStatus.getRequiredCourseNumPC());
                    requiredPcNumAppPr.setProgress(curseStatus
                            .getRequiredCourseNumFinishMobil());
                    requiredPcNumAppPr.setMax(curseStatus.getRequiredCourseNumMobile());

                    electiveRoundProgressBar.setProgress(curseStatus
                            .getElectiveCourseFinishNum());
                    electiveRoundProgressBar
                            .setMax(curseStatus.getElectiveCourseNum());
                    electivePcNumPCTv.setText(curseStatus
                            .getElectiveCourseNumFinishPC()
                            + "/"
                            + curseStatus.getElectiveCourseNumPC());
                    electiveAppNumPCTv.setText(curseStatus
                            .getElectiveCourseNumFinishMobile()
                            + "/"
                            + curseStatus.getElectiveCourseNumMobile());
                    electivePcNumPr.setProgress(curseStatus
                            .getElectiveCourseNumFinishPC());
                    electivePcNumPr.setMax(curseStatus.getElectiveCourseNumPC());
                    electiveAppNumPr.setProgress(curseStatus
                            .getElectiveCourseNumFinishMobile());
                    electiveAppNumPr.setMax(curseStatus.getElectiveCourseNumMobile());
                }
            });

        }
    }
}

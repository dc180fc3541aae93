/*
 * Installs a process-wide handler for exceptions that no thread caught. After init has stored a
 * context, a crash either goes to a held earlier handler or is reported through MobclickAgent. In
 * the second case ErrorActivity opens in a new task, the tracked activities are finished and the
 * process exits.
 */
package com.neusoft.learning.base.error;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.neusoft.learning.base.OnLineLearningApplication;
import com.umeng.analytics.MobclickAgent;

public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Description:记录日志
     */
    private static final String TAG = "UncaughtHandler";


    private static UncaughtHandler INSTANCE;

    /**
     * Description:系统默认的UncaughtExceptionHandler 处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;


    private Context context;

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static UncaughtHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UncaughtHandler();
        }
        return INSTANCE;
    }

    private UncaughtHandler() {
    }


    /**
     * Description:初始化安全的处理异常的处理器
     */
    public void init(Context context) {
        this.context = context;
        // Replaces the default handler for every thread in the process, so init must run before
        // any crash for restartApp to have a context.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mDefaultHandler != null) {

            mDefaultHandler.uncaughtException(thread, ex);

        } else {

            Log.i(TAG, "检测到没有被捕获处理的异常信息");

            // 上报错误到友盟后跳转错误界面并退出进程
            MobclickAgent.reportError(OnLineLearningApplication.getInstance(), ex);

            restartApp();
        }
    }


    private void restartApp() {
        Intent intent = new Intent(context, ErrorActivity.class);
        // Needed because the stored context need not be an Activity, and starting an activity from
        // a non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);


        MobclickAgent.onKillProcess(OnLineLearningApplication.getInstance());
        //结束所有Activity(结束OnLineLearningApplication的所有List中记录的Activity)
        OnLineLearningApplication.getInstance().killAllActivity();

        System.exit(0);
    }
}

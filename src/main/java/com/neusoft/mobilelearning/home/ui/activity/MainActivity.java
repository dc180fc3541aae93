/*
 * Startup screen that checks for a newer app version before sending the user to login. onCreate
 * starts a background compatibility task and then update(), which runs on the application's thread
 * service. update() posts NOT_UPDATE or UPDATE to mUIHandler, so all UI work happens on the main
 * thread. UPDATE opens a dialog whose confirm button downloads the package through fl. The
 * download verifies the archive against the installed app, then posts UPDATE_SUCCESS to launch the
 * installer, or UPDATE_FAILE. The handler reads fl, so fl must be assigned in showDialog before
 * UPDATE_SUCCESS can be handled.
 */
package com.neusoft.mobilelearning.home.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.learning.base.BaseActivity;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.AppFactory;
import com.neusoft.learning.bean.app.PackageBean;
import com.neusoft.learning.cache.FileLoader;
import com.neusoft.learning.utils.Network;
import com.neusoft.learning.utils.Utils;
import com.neusoft.learning.view.CustomProgressDialog;
import com.neusoft.mobilelearning.auth.ui.activity.LoginActivity;
import com.neusoft.onlinelearning.R;

import java.io.File;
import java.util.Arrays;

/**
 * 应用主启动页面
 *
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity
{
    /**
     * 未检测到更新
     */
    private static final int NOT_UPDATE = 1;

    /**
     * 有更新
     */
    private static final int UPDATE = 2;

    /**
     * 更新包下载成功
     */
    private static final int UPDATE_SUCCESS = 3;

    /**
     * 更新失败
     */
    private static final int UPDATE_FAILE = 4;

    /**
     * checkNetType runs on this instance in update(). Only after that are the static
     * Network.isConnection() and Network.isWifi() read, because showDialog is reached only through
     * the UPDATE path.
     */
    private Network network = new Network();

    // 更新包对象
    private PackageBean packageBean;
    /**
     * Written from the background thread in update(); packInfo.versionCode is the value compared
     * against the server.
     */
    private PackageManager packageManager;
    private PackageInfo packInfo;
    /**
     * Null until the user confirms the update dialog; the UPDATE_SUCCESS branch reads it to build
     * the installer URI.
     */
    FileLoader fl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_rx);
        // 向下兼容
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on its own thread and is not awaited, so it runs alongside the update
                // check.
                DownwardCompatible.execute();
            }
        }).start();

        // Every outcome of the check ends in a message to mUIHandler, which either moves on to
        // login or shows the update dialog.
        update();
    }

    /**
     * 检查更新版本，在后台线程中执行
     */
    private void update()
    {
        OnLineLearningApplication.getThreadService().execute(new Thread()
        {
            @Override
            public void run()
            {
                // One message per check; each branch below sends it exactly once.
                Message msg = new Message();
                try
                {
                    network.checkNetType(MainActivity.this);

                    if (Network.isConnection())
                    {
                        packageManager = getPackageManager();
                        packInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        // AppFactory is given the installed versionCode, and the returned bean's
                        // isUpdate() chooses between UPDATE and NOT_UPDATE.
                        packageBean = AppFactory.getPackageBean(packInfo.versionCode);

                        if (packageBean.isUpdate())
                        {
                            msg.what = UPDATE;
                            // The bean travels in the message so the handler does not depend on
                            // the packageBean field.
                            msg.obj = packageBean;
                            mUIHandler.sendMessage(msg);
                        }
                        else
                        {
                            msg.what = NOT_UPDATE;
                            mUIHandler.sendMessage(msg);
                        }
                    }
                    else
                    {
                        // No connection is treated the same as no update, so an offline start
                        // still reaches login.
                        msg.what = NOT_UPDATE;
                        mUIHandler.sendMessage(msg);
                    }

                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // A failed lookup of this app's own package info also falls through to login
                    // instead of blocking startup.
                    msg.what = NOT_UPDATE;
                    mUIHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 处理更新检测与下载的结果
     */
    Handler mUIHandler = new Handler()
    {
        // The handler is created as a field of the activity, so these cases run on the main
        // thread.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case NOT_UPDATE: // 未检测到更新
                    // 跳转的界面
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    MainActivity.this.startActivity(intent);
                    // Finishing here keeps the back key from returning to this startup screen.
                    MainActivity.this.finish();
                    break;
                case UPDATE: // 有更新
                    PackageBean updateInfo = (PackageBean) msg.obj;
                    showDialog(updateInfo.getContent(), updateInfo.getUrl());
                    break;
                case UPDATE_SUCCESS: // 更新包下载成功，启动安装
                    Intent intentUpdate = new Intent(Intent.ACTION_VIEW);
                    intentUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentUpdate.setDataAndType(Uri.parse("file://" + fl.getFileNameWithPath()), "application/vnd.android.package-archive");
                    MainActivity.this.startActivity(intentUpdate);
                    MainActivity.this.finish();
                    break;
                case UPDATE_FAILE: // 更新失败
                    AlertDialog.Builder builer1 = new AlertDialog.Builder(MainActivity.this);
                    builer1.setTitle("更新失败");
                    builer1.setMessage("您的更新失败喽!");
                    builer1.setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Acknowledging the failure closes the activity without going on to
                            // login.
                            MainActivity.this.finish();
                        }
                    });
                    builer1.show();
                    break;
                default:
                    break;
            }
        }
    };

    private void showDialog(String msg, String url)
    {
        // Builds the update prompt; confirm downloads and installs, and cancel closes the
        // activity.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本更新");

        String message = "";
        // On a non-Wi-Fi network a data-usage warning is placed before the server's update text,
        // for example the warning followed by the content returned for the new version.
        if (!Network.isWifi())
        {
            message = message + "您当前使用的是供应商网络,请确定是否更新.";
        }
        message = message + msg;

        builer.setMessage(message);
        // Creates fl with a file name of url.substring(url.lastIndexOf("/")), which keeps the
        // leading slash: ".../pkg/app.apk" gives "/app.apk". It then shows a progress dialog and
        // downloads on the thread service.
        builer.setPositiveButton("更新", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // xutil实现
                fl = new FileLoader(OnLineLearningApplication.getAppPath(), url.substring(url.lastIndexOf("/")), url);

                final CustomProgressDialog pd = Utils.getProgressDialog(MainActivity.this, "正在下载更新...");
                pd.show();

                OnLineLearningApplication.getThreadService().execute(new Thread()
                {
                    // One message per download thread, sent at most once, from onSuccess or onFailure.
                    Message msg = new Message();

                    @Override
                    public void run()
                    {
                        try
                        {
                            // Removes any earlier file at the target path before the new download
                            // starts.
                            fl.delete();
                            // Waits three seconds before the download begins.
                            sleep(3000);
                            fl.download(new RequestCallBack<File>()
                            {
                                @Override
                                public void onSuccess(ResponseInfo<File> arg0)
                                {
                                    pd.dismiss();
                                    // The archive must parse, have this app's package name and be
                                    // signed with the same certificates. Otherwise it is deleted
                                    // and only a toast is shown; no message is sent, so the
                                    // activity stays open.
                                    if (!hasInstalledSignature(fl.getFileNameWithPath()))
                                    {
                                        fl.delete();
                                        Toast.makeText(MainActivity.this, "下载更新包失败", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    msg.what = UPDATE_SUCCESS;
                                    // Reaching UPDATE_SUCCESS means fl now points to a verified
                                    // package.
                                    mUIHandler.sendMessage(msg);
                                }

                                @Override
                                public void onFailure(HttpException arg0, String arg1)
                                {
                                    pd.dismiss();
                                    Toast.makeText(MainActivity.this, "下载更新包失败", Toast.LENGTH_LONG).show();
                                    // A failed download shows a toast and also the failure dialog,
                                    // which closes the activity.
                                    msg.what = UPDATE_FAILE;
                                    mUIHandler.sendMessage(msg);
                                }

                            });
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                });
            }
        });

        builer.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Declining the update closes the activity instead of continuing to login.
                MainActivity.this.finish();
            }
        });

        // The back key cannot dismiss the prompt, so the user must pick one of the two buttons.
        builer.setCancelable(false);
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * Returns false when the archive cannot be read, names another package, carries no signatures,
     * or the installed package cannot be looked up. Returns true only when both signature arrays
     * match element by element in order.
     */
    private boolean hasInstalledSignature(String apkPath)
    {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null)
        {
            return false;
        }
        try
        {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

}

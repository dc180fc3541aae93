/*
 * Renames old courseware files once so they carry a known video extension. execute reads a stored
 * version code, which defaults to 1 when absent. If that code is 15 or below, it walks the
 * courseware folder on external storage recursively. It then saves the installed app's version
 * code so later calls skip the scan.
 */
package com.neusoft.mobilelearning.home.ui.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.neusoft.learning.base.OnLineLearningApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 向下兼容类。
 * 
 */
public class DownwardCompatible {

    /** 课件文件夹 */
    private static File cwf = new File(Environment.getExternalStorageDirectory() + OnLineLearningApplication.getCourseWareFolder());

    /** 视频文件扩展名 */
    private static List<String> suffixList = new ArrayList<String>();

    static {

        // Entries are all lowercase because they are matched against the lowercased extension of
        // each file.
        suffixList.add(".mp4");
        suffixList.add(".mpg");
        suffixList.add(".mpeg");
        suffixList.add(".mpe");
        suffixList.add(".dat");
        suffixList.add(".divx");
        suffixList.add(".3gp");
        suffixList.add(".avi");
        suffixList.add(".ra");
        suffixList.add(".rmvb");
        suffixList.add(".rm");
        suffixList.add(".asf");
        suffixList.add(".wmv");
        suffixList.add(".mkv");
        suffixList.add(".vob");
        suffixList.add(".aiff");
        suffixList.add(".mov");
        suffixList.add(".qt");
        suffixList.add(".ram");
        suffixList.add(".viv");

    }

    /**
     * 兼容版本1。
     * 
     */
    @SuppressLint("DefaultLocale")
    private static void compatibleVersion1(File directory) {

        if (directory.exists()) {
            if (directory.isDirectory()) {
                // listFiles can return null, for example on an I/O error, so that directory is
                // skipped rather than iterated.
                File[] contents = directory.listFiles();
                if (contents != null) {
                    for (int i = 0; i < contents.length; i++) {
                        compatibleVersion1(contents[i]);
                    }
                }
            } else {
                Log.i("File name is", directory.getName());
                String fileName = directory.getName();
                // The extension starts at the last dot, so "a.b.mkv" yields ".mkv".
                int position = fileName.lastIndexOf(".");
                if (position < 0) {
                    // A name with no dot, such as "lesson", becomes "lesson.mp4"; the boolean
                    // result of renameTo is ignored.
                    directory.renameTo(new File(directory.getAbsolutePath() + ".mp4"));
                } else {
                    String suffix = fileName.substring(position);
                    // "clip.MP4" lowercases to ".mp4" and is kept, while "clip.tmp" becomes
                    // "clip.tmp.mp4".
                    if (!suffixList.contains(suffix.toLowerCase())) {
                        directory.renameTo(new File(directory.getAbsolutePath() + ".mp4"));
                    }
                }
            }
        }

    }

    /**
     * 执行向下兼容。
     * 
     */
    public static void execute() {

        SharedPreferences ref = OnLineLearningApplication.getInstance().getSharedPreferences("MobileLearning", 0);
        int versionCode = ref.getInt("VersionCode", 1);

        if (versionCode <= 15) {
            compatibleVersion1(cwf);
            try {
                // set the new version code
                ref.edit().putInt("VersionCode",
                        OnLineLearningApplication.getInstance().getPackageManager().getPackageInfo(OnLineLearningApplication.getInstance().getPackageName(), 0).versionCode).commit();
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the stored code stays unchanged, so a later call
                // scans the folder again.
                e.printStackTrace();
            }
        }

    }

}

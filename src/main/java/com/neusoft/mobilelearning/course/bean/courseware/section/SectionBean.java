/*
 * Models one courseware section as a row of SECTION_TABLE, with its progress, bookmark, study time
 * and a flag for whether the server accepted the progress. Progress comes from a comma-separated
 * list of point values: setSuspendData(String) splits it into suspendDatas, setSuspendData(int,
 * String) updates one point and recomputes process and finish, and getSuspendData joins the points
 * back. The local file lives in the application courseware directory under course, courseware and
 * section ids, and its name is the title plus the suffix of href. A FileLoader built from that
 * name and the remote URL gives status, download and delete.
 */
package com.neusoft.mobilelearning.course.bean.courseware.section;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.cache.FileLoader;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.db.SectionDB;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 课件小节类
 */
@Table(name = "SECTION_TABLE")
public class SectionBean implements Serializable {
    private static final long serialVersionUID = -4829674868286824099L;
    @Id
    private int id;
    @Column
    private String sectionId;
    @Column
    private String title;
    @Column
    private String href;
    @Column
    private String process;
    @Column
    private String bookmark;
    @Column
    private String resType;
    @Column
    private String finish;
    @Column
    private String courseId;
    @Column
    private String courseWareId;
    @Column
    private String[] suspendDatas;
    @Column
    private String suspendData;
    @Column
    private String userId;
    @Column
    private String videoTotalDuration = null; //视频播放的总时长
    @Column
    private String fileSize = "0KB";//非视频文件大小
    @Column
    private long studyTime;
    @Column
    private boolean isSectionProcessSendSuccess = true;//默认发送服务器成功


    /**
     * 获得课件路径前缀
     *
     * @return
     */
    public String getCoursewarePath() {
        return coursewarePath;
    }

    /**
     * 设置课件路径前缀
     *
     * @param coursewarePath
     */
    public void setCoursewarePath(String coursewarePath) {
        this.coursewarePath = coursewarePath;
    }

    /**
     * 获得课件小节URL
     *
     * @return
     */
    public String getSectionPath() {
        // No separator is inserted, and getFileLoader uses the same concatenation as the download
        // URL.
        return getCoursewarePath() + getHref();
    }

    @Column
    private String coursewarePath;

    public String getSuspendData() {
        // Rebuilds the string from suspendDatas on each call by appending a comma after every
        // entry and dropping the last one, so ["1","0.5"] gives "1,0.5".
        suspendData = "";
        for (String ts : suspendDatas) {
            suspendData += ts + ",";
        }
        return suspendData.substring(0, suspendData.length() - 1);
    }

    public void setSuspendData(String suspendData) {
        this.suspendData = suspendData;
        // The split array is what setSuspendData(int, String) and getSuspendData work on, so
        // "0,0.5,1" yields three points.
        suspendDatas = this.suspendData.split(",");
    }

    public void setSuspendData(int index, String supsendData) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        //根据课件当前所在位置来给挂起点赋值
        suspendDatas[index] = supsendData;
        // Sums all points and counts any entry that is not a number as 0. The average times 100
        // becomes process with two decimals: points 1, 0.5, x, 0.5 give 2.0 / 4 * 100 = "50.00".
        float suspendDataSum = 0;
        for (String suspendData : suspendDatas) {
            try {
                suspendDataSum = suspendDataSum + Float.parseFloat(suspendData);
            } catch (NumberFormatException e) {
                suspendDataSum = suspendDataSum + 0;
            }

        }
        process = String.valueOf(decimalFormat
                .format(suspendDataSum / suspendDatas.length * 100));


        // At 99 or more the section counts as complete, so process is forced to "100", the updated
        // point to "1" and finish to "1". For example, points 1, 1 and 0.99 average to 99.67.
        if (Double.parseDouble(process) >= 99) {

            process = "100";
            suspendDatas[index] = "1";
            finish = "1";

        }

    }


    public String getSize() {
        // Reports the video duration when one is set and non-empty, and otherwise the file size,
        // which defaults to "0KB".
        if (videoTotalDuration == null || "".equals(videoTotalDuration)) {
            return fileSize;
        }
        return videoTotalDuration;
    }

    public String getVideoTotalDuration() {
        return videoTotalDuration;
    }

    public void setVideoTotalDuration(String videoTotalDuration) {
        this.videoTotalDuration = videoTotalDuration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }


    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String[] getSuspendDatas() {
        return suspendDatas;
    }

    public void setSuspendDatas(String[] suspendDatas) {
        this.suspendDatas = suspendDatas;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getStatus() {
        FileLoader fl = getFileLoader();
        // Returns "1" when the local file that FileLoader points at exists, and "0" otherwise.
        return fl.exist() ? "1" : "0";

    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        // Only the exact string "1" counts as finished, which is what setSuspendData(int, String)
        // writes.
        return "1".equals(getFinish());
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }
    
	/* 一些操作 */

    /**
     * 保存
     */
    public CourseStatusUpdateBean save() {
        SectionDB sectionDB = new SectionDB();
        // The base save only updates the database row and has no server result, so it returns
        // null. Subclasses override it.
        sectionDB.updateSectionProcess(this);

        return null;
    }

    /**
     * 设置课件进度
     *
     * @param sectionBean
     */
    public void setSectionProcess(SectionBean sectionBean) {
        SectionDB sectionDB = new SectionDB();
        // Writes the progress of the given bean, not of this one.
        sectionDB.updateSectionProcess(sectionBean);
    }

    public HttpHandler<File> download(RequestCallBack<File> requestCallBack) {
        FileLoader fl = getFileLoader();
        return fl.download(requestCallBack);
    }

    /**
     * 获取带路径的文件名
     *
     * @return
     */
    public String getFileNameWithPath() {
        // Uses the same directory and name that getFileLoader hands to FileLoader, for example
        // base/c1/w1/s1/Intro.mp4.
        return getPath() + title + getSuffix();
    }

    private String getPath() {
        // Each section gets its own folder under courseId/courseWareId/sectionId, so equal titles
        // in different sections do not collide.
        return OnLineLearningApplication.getCourseWarePath() + "/" + courseId
                + "/" + courseWareId + "/" + sectionId + "/";
    }

    public boolean isSectionProcessSendSuccess() {
        return isSectionProcessSendSuccess;
    }

    public void setSectionProcessSendSuccess(boolean isSectionProcessSendSuccess) {
        this.isSectionProcessSendSuccess = isSectionProcessSendSuccess;
    }

    private FileLoader getFileLoader() {
        Log.i("下载路径", coursewarePath + href);
        // Passes the local folder, the local file name (title plus the href suffix) and the remote
        // URL coursewarePath + href. A new loader is made on each call.
        return new FileLoader(getPath(), title + getSuffix(), coursewarePath
                + href);
    }

    private String getSuffix() {
        String suffix = "";
        if (href == null) {
            return suffix;
        }

        // The suffix is taken only from the text after the last slash: "a/b/video.mp4" gives
        // ".mp4", "a/b/file" gives "", and an href with no slash gives "".
        int fni = href.lastIndexOf("/");
        if (fni >= 0) {
            String fn = href.substring(fni + 1);
            int si = fn.lastIndexOf(".");
            if (si >= 0) {
                suffix = fn.substring(si);
            }
        }

        return suffix;
    }

    public void delete() {
        FileLoader fl = getFileLoader();
        // Removes the local file through the same loader settings that download and status use.
        fl.delete();
    }

}

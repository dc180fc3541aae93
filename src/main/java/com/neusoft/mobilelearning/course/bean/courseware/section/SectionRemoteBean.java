/*
 * Online variant of a section, mapped to SECTION_TABLE. Its save stores the section and sends the
 * section list of the whole courseware, together with course study totals, to CourseServer. It
 * then records in the row whether that send succeeded.
 */
package com.neusoft.mobilelearning.course.bean.courseware.section;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.db.SectionDB;
import com.neusoft.mobilelearning.course.server.CourseServer;

import java.util.List;

@Table(name = "SECTION_TABLE")
public class SectionRemoteBean extends SectionBean {

    private static final long serialVersionUID = 8459468608437042594L;

    private int courseStudyTime;

    private long courseStudyLength;
    /**
     * 保存课件小节进度到数据库和服务器
     *
     * @return
     */
    @Override
    public CourseStatusUpdateBean save() {
        Log.i("SectionRemoteBean", "在线对象保存进度");
        CourseStatusUpdateBean courseStatusUpdateBean = null;
        SectionDB sectionDB = new SectionDB();
        CourseDB courseDB = new CourseDB();
        // Course totals come from CourseDB, and this section's studyTime is added to the stored
        // length before sending, so a stored 300 plus 60 gives 360.
        courseStudyTime = courseDB.getStudyTime(getCourseId());
        long length = courseDB.getStudyLength(getCourseId());
        courseStudyLength = length + getStudyTime();

        try {
            // The row is saved before the list is read, so the list sent to the server already
            // contains this section's latest progress.
            sectionDB.saveOrUpdateBean(this);
            List<SectionBean> sectionList = sectionDB.getSectionList(
                    getCourseId(), getCourseWareId());
            //服务器
            CourseServer courseServer = new CourseServer();
            courseStatusUpdateBean = courseServer.setSectionProcess(getCourseId(),
                    getCourseWareId(), courseStudyTime, courseStudyLength, sectionList);
            setSectionProcessSendSuccess(true);
            sectionDB.saveOrUpdateBean(this);
        } catch (BaseException e) {
            //发送失败
            setSectionProcessSendSuccess(false);
            // On a BaseException the flag is set to false and saved, and null is returned instead
            // of a server result.
            sectionDB.saveOrUpdateBean(this);
        }

        return courseStatusUpdateBean;
    }


}

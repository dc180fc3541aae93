/*
 * Offline variant of a section that maps to the same SECTION_TABLE as SectionBean and stores
 * progress both in the database and in CacheDB.
 */
package com.neusoft.mobilelearning.course.bean.courseware.section;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.bean.db.CacheDB;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.db.SectionDB;

@Table(name = "SECTION_TABLE")
public class SectionLocalBean extends SectionBean {

    private static final long serialVersionUID = -271646012132526146L;

    /**
     * 保存课件小节进度到数据库和缓存
     *
     * @return
     */
    @Override
    public CourseStatusUpdateBean save() {
        Log.i("SectionLocalBean", "离线对象保存进度");
        // The send flag is cleared before the row is written, so the stored row marks this
        // progress as not yet sent. There is no server result, so null is returned.
        SectionDB sectionDB = new SectionDB();
        //本地，标记为未发送，联网后上传
        setSectionProcessSendSuccess(false);
        sectionDB.updateSectionProcess(this);

        //缓存
        CacheDB cacheDB = new CacheDB();
        cacheDB.setSectionProcess(this);

        return null;
    }

    /**
     * 设置课件进度
     *
     * @param sectionBean
     */
    @Override
    public void setSectionProcess(SectionBean sectionBean) {
        // Writes the given bean to both stores without touching its send flag.
        SectionDB sectionDB = new SectionDB();
        //本地
        sectionDB.updateSectionProcess(sectionBean);
        //缓存
        CacheDB cacheDB = new CacheDB();
        cacheDB.setSectionProcess(sectionBean);
    }


}

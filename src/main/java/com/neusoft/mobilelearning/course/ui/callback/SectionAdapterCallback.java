/*
 * Lets a section adapter hand a chosen SectionBean to one of two handlers, depending on whether
 * the courseware plays as a web page or as media.
 */
package com.neusoft.mobilelearning.course.ui.callback;

import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;

public interface SectionAdapterCallback {
    /**
     * web类型的课件
     * 
     * @param section
     */
    void onSectionFromWeb(SectionBean section);

    /**
     * 多媒体类型的课件
     * 
     * @param section
     */
    void onSectionFromVideo(SectionBean section);

}

/*
 * Fetches a user's course catalogue and course actions from the MobileCourse service and turns the
 * JSON replies into beans. getCourseList builds a slash-separated path, sends it through the
 * inherited httpClient, and walks each reply from course to courseware to section, passing each
 * parent's ids down so that every section bean carries its course and courseware ids. The other
 * public methods each make one request and read one or two fields, except addData and
 * setSectionProcess. addData fills a ScreenBean with filter choices. setSectionProcess posts study
 * progress, stores any section state the server returns in the local SectionDB, and reports the
 * course's new status. JSONException is turned into DataException everywhere.
 */
package com.neusoft.mobilelearning.course.server;

import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.exception.DataException;
import com.neusoft.learning.exception.NoDataException;
import com.neusoft.mobilelearning.course.bean.CatalogBean;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.CourseListBean;
import com.neusoft.mobilelearning.course.bean.CourseStatusUpdateBean;
import com.neusoft.mobilelearning.course.bean.ScreenBean;
import com.neusoft.mobilelearning.course.bean.YearBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareListBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionListBean;
import com.neusoft.mobilelearning.course.db.SectionDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseServer extends BaseServer {

    /**
     * Returns one page of courses plus the server's total count. A courseTotal of zero or less
     * ends in NoDataException instead of an empty bean. Any missing or mistyped key in the reply
     * becomes a DataException that keeps the original JSONException as its cause.
     */
    public CourseListBean getCourseList(String sort, List<String> typeList, List<String> catalogIdList, String courseNameSub, int pageNum, int pageCnt, List<String> userStatusList, String year) throws BaseException {
        String paramStr = getQueryCourseParamStr(sort, typeList, catalogIdList, courseNameSub, pageNum, pageCnt, userStatusList, year);
        JSONObject json = httpClient.get(getHttpBaseUri(), getParams(paramStr));
        CourseListBean courseListBean = new CourseListBean();
        try {
            int total = json.getInt("courseTotal");
            if (total <= 0) {
                throw new NoDataException();
            }

            courseListBean.setTotal(total);

            JSONArray courseArray = json.getJSONArray("course");
            List<CourseBean> courseBeanList = getCourseBeanList(courseArray);
            courseListBean.setCourseBeanList(courseBeanList);

            return courseListBean;
        } catch (JSONException e) {
            throw new DataException(e);
        }
    }

    /**
     * Builds the request path as fixed positional segments: page number, page size, catalog ids,
     * sort, a constant "none", name filter, type, user status and year. An absent filter is sent
     * as "none" so the positions never shift. For example, pageNum 1, pageCnt 10, catalog ids [a,
     * b] and everything else null gives
     * /MobileCourse/myCoursePage/1/10/a,b/none/none/none/none/none/none.
     */
    private String getQueryCourseParamStr(String sort, List<String> typeList, List<String> catalogIdList, String courseNameSub, int pageNum, int pageCnt, List<String> userStatusList, String year) {
        StringBuffer paramSB = new StringBuffer();
        paramSB.append("/MobileCourse/myCoursePage");

        paramSB.append("/").append(pageNum);
        paramSB.append("/").append(pageCnt);

        if (catalogIdList != null && catalogIdList.size() > 0) {
            paramSB.append("/");
            Iterator<String> it = catalogIdList.iterator();
            while (it.hasNext()) {
                paramSB.append(it.next()).append(",");
            }

            // Every id is followed by a comma, so the last comma is always the trailing one
            // appended after the final id. Removing it turns "a,b," into "a,b".
            int index = paramSB.lastIndexOf(",");
            paramSB.delete(index, index + 1);
        } else {
            paramSB.append("/").append("none");
        }

        if (sort == null) {
            paramSB.append("/").append("none");
        } else {
            paramSB.append("/").append(sort);
        }

        // This position is always filled with "none"; no argument feeds it.
        paramSB.append("/").append("none");

        if (courseNameSub == null) {
            paramSB.append("/").append("none");
        } else {
            paramSB.append("/").append(courseNameSub);
        }

        // The type filter is sent only when exactly one type is given. A list with two or more
        // entries is sent as "none", the same as an empty or null list.
        if (typeList != null && typeList.size() == 1) {
            paramSB.append("/").append(typeList.get(0));
        } else {
            paramSB.append("/").append("none");
        }

        // The same one-entry rule applies here: several statuses fall back to "none".
        if (userStatusList != null && userStatusList.size() == 1) {
            paramSB.append("/").append(userStatusList.get(0));
        } else {
            paramSB.append("/").append("none");
        }

        if (year == null) {
            paramSB.append("/").append("none");
        } else {
            paramSB.append("/").append(year);
        }

        return paramSB.toString();
    }

    /**
     * Each course object must hold a "courseware-list" array, even if it is empty. Otherwise
     * getJSONArray throws and the whole page fails as a DataException.
     */
    private List<CourseBean> getCourseBeanList(JSONArray courseArray) throws JSONException {
        List<CourseBean> courseList = new ArrayList<CourseBean>();

        int size = courseArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject courseObject = courseArray.getJSONObject(i);

            CourseBean course = toCourseBean(courseObject);

            JSONArray wareArray = courseObject.getJSONArray("courseware-list");
            // The course id is read from the bean just filled by toCourseBean, so the courseware
            // and its sections are tied to the id the server sent.
            List<CourseWareBean> courseWareList = getCourseWareBeanList(course.getCourseId(), wareArray);

            CourseWareListBean courseWareListBean = CourseFactory.getCourseWareListBean();
            courseWareListBean.setCourseWareList(courseWareList);

            course.setCourseWareListBean(courseWareListBean);

            courseList.add(course);
        }

        return courseList;
    }

    /**
     * Every key read here must be present with a convertible value, or the JSONException aborts
     * the whole list. The user id comes from BaseServer rather than from the reply.
     */
    private CourseBean toCourseBean(JSONObject courseObject) throws JSONException {
        CourseBean course = CourseFactory.getCourseBean();
        course.setCourseId(courseObject.getString("courseId"));
        course.setName(courseObject.getString("courseName"));
        course.setImgUrl(courseObject.getString("coursePhoto"));
        course.setCatalog(courseObject.getString("courseSortCur"));
        course.setCredit(courseObject.getString("credit"));
        course.setStudent(courseObject.getString("studentNum"));
        course.setSummary(courseObject.getString("summary"));
        course.setUploadTime(courseObject.getString("uploadTime"));
        course.setCourseType(courseObject.getInt("courseType"));
        course.setType(courseObject.getInt("accessType"));
        course.setEvaluation(courseObject.getInt("starNum"));
        course.setStatus(courseObject.getInt("userStatus"));
        course.setReputation(courseObject.getInt("zanNum"));
        course.setUserId(getUserId());
        course.setStudyLength(courseObject.getLong("studyLength"));
        course.setStudyTimes(courseObject.getInt("studyTimes"));

        return course;
    }

    private List<CourseWareBean> getCourseWareBeanList(String courseId, JSONArray wareArray) throws JSONException {
        List<CourseWareBean> courseWareList = new ArrayList<CourseWareBean>();

        int size = wareArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject wareObject = wareArray.getJSONObject(i);
            CourseWareBean courseWareBean = toCourseWareBean(courseId, wareObject);
            JSONArray sectionArray = wareObject.getJSONArray("sections");
            // The courseware id and path are taken from the freshly built courseware bean and
            // copied onto each of its sections.
            List<SectionBean> sectionBeanList = getSectionBeanList(courseId, courseWareBean.getCoursewareId(), courseWareBean.getCoursewarePath(), sectionArray);

            SectionListBean sectionListBean = CourseFactory.getSectionListBean();
            sectionListBean.setSectionList(sectionBeanList);

            courseWareBean.setSectionListBean(sectionListBean);

            courseWareList.add(courseWareBean);
        }

        return courseWareList;
    }

    private CourseWareBean toCourseWareBean(String courseId, JSONObject courseWareObject) throws JSONException {
        CourseWareBean courseWareBean = CourseFactory.getCourseWareBean();
        courseWareBean.setCourseId(courseId);
        courseWareBean.setCoursewareId(courseWareObject.getString("coursewareId"));
        courseWareBean.setCoursewareTitle(courseWareObject.getString("coursewareTitle"));
        courseWareBean.setCoursewarePath(courseWareObject.getString("coursewarePath"));
        courseWareBean.setCwSize(courseWareObject.getString("cwSize"));
        courseWareBean.setStatus(courseWareObject.getString("status"));
        courseWareBean.setTechType(courseWareObject.getString("techType"));
        courseWareBean.setUserId(getUserId());

        return courseWareBean;
    }

    /**
     * Returns an empty list when the "sections" array is empty.
     */
    private List<SectionBean> getSectionBeanList(String courseId, String cwId, String cwPath, JSONArray sectionArray) throws JSONException {
        List<SectionBean> sectionList = new ArrayList<SectionBean>();

        int size = sectionArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject sectionObject = sectionArray.getJSONObject(i);
            SectionBean sectionBean = toSectionBean(courseId, cwId, cwPath, sectionObject);

            sectionList.add(sectionBean);
        }

        return sectionList;
    }

    private SectionBean toSectionBean(String courseId, String cwId, String cwPath, JSONObject sectionObject) throws JSONException {
        SectionBean sectionBean = CourseFactory.getSectionBean();
        sectionBean.setSectionId(sectionObject.getString("id"));
        sectionBean.setCourseId(courseId);
        sectionBean.setCourseWareId(cwId);
        sectionBean.setCoursewarePath(cwPath);
        sectionBean.setProcess(sectionObject.getString("process"));
        sectionBean.setTitle(sectionObject.getString("title"));
        sectionBean.setFinish(sectionObject.getString("finishTimes"));
        sectionBean.setBookmark(sectionObject.getString("bookmark"));
        sectionBean.setSuspendData(sectionObject.getString("suspendData"));
        sectionBean.setHref(sectionObject.getString("href"));
        sectionBean.setResType(sectionObject.getString("resType"));
        sectionBean.setUserId(getUserId());

        return sectionBean;
    }

    /**
     * Sends the star rating as a path segment and parses "commentResult" with Integer.valueOf. A
     * non-numeric string there raises NumberFormatException, which is not a JSONException and so
     * is not turned into DataException.
     */
    public int setStar(String courseId, int star) throws BaseException {
        String paramStr = "/MobileCourse/myCourseCommentSend" + "/" + courseId + "/" + star;
        try {
            return Integer.valueOf(httpClient.get(getHttpBaseUri(), getParams(paramStr)).getString("commentResult"));
        } catch (JSONException e) {
            throw new DataException();
        }
    }

    /**
     * Loads filter options into the given ScreenBean: catalogs from "catalogs" (treeId and
     * treeName) and years from the comma-separated "years" string. The catalog list is set before
     * the years are read, so a reply without "years" still leaves the catalogs on the bean when
     * DataException is thrown.
     */
    public void addData(ScreenBean screenBean) throws BaseException {
        String paramStr = "/MobileCourse/myCourseSort";
        JSONObject json = httpClient.get(getHttpBaseUri(), getParams(paramStr));
        try {
            JSONArray catalogArray = json.getJSONArray("catalogs");
            List<CatalogBean> catalogList = new ArrayList<CatalogBean>();
            int i = 0;
            for (int size = catalogArray.length(); i < size; i++) {
                JSONObject catalogObj = catalogArray.getJSONObject(i);
                CatalogBean catalog = new CatalogBean();
                catalog.setCatalogId(catalogObj.getString("treeId"));
                catalog.setName(catalogObj.getString("treeName"));
                catalogList.add(catalog);
            }
            screenBean.setCatalogBeanList(catalogList);

            String year = json.getString("years");
            List<YearBean> years = new ArrayList<YearBean>();

            final String separator = ",";
            // A value such as "2015,2016" yields two YearBeans, one for each part, in the same
            // order.
            final String[] yearArr = year.split(separator);

            i = 0;
            for (int size = yearArr.length; i < size; i++) {
                YearBean yearBean = new YearBean();
                yearBean.setYear(yearArr[i]);
                years.add(yearBean);
            }

            screenBean.setYearBeanList(years);
        } catch (JSONException e) {
            throw new DataException();
        }
    }

    /**
     * Posts progress for one courseware as a one-element JSON array built by hand. Every value is
     * written as a quoted string, and courseprocess is always "0". When the reply's hasNew is "1",
     * the section progress and bookmarks it returns are saved to SectionDB under the caller's
     * courseId and courseWareId. The result is built from the first entry of the reply's
     * "userStatus" array.
     */
    public CourseStatusUpdateBean setSectionProcess(String courseId, String courseWareId, int studyTime, long studyLength, List<SectionBean> sectionList) throws BaseException {

        CourseStatusUpdateBean courseStatusUpdateBean = null;

        SectionDB sectionDB = new SectionDB();
        StringBuilder sb = new StringBuilder();

        sb.append("[{\"courseId\":\"").append(courseId).append("\",");
        sb.append("\"studyTimes\":\"").append(String.valueOf(studyTime)).append("\",");
        sb.append("\"studyLength\":\"").append(String.valueOf(studyLength)).append("\",");
        sb.append("\"courseprocess\":\"").append("0").append("\",");
        sb.append("\"cwId\":\"").append(courseWareId).append("\",");

        sb.append("\"sections\":[");
        for (SectionBean section : sectionList) {
            // Each section becomes one object followed by a comma; the trailing comma after the
            // last one is removed below.
            sb.append("{\"sectionId\":\"").append(section.getSectionId()).append("\",");
            sb.append("\"sectionprocess\":\"").append(section.getProcess()).append("\",");
            sb.append("\"suspendData\":\"").append(section.getSuspendData()).append("\",");
            sb.append("\"bookmark\":\"").append(section.getBookmark()).append("\",");
            sb.append("\"resType\":\"").append(section.getResType()).append("\",");
            sb.append("\"finishTimes\":\"").append(section.getFinish()).append("\"},");
        }
        // drop the trailing comma after the last section
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        // With an empty sectionList the last character is '[', so nothing is removed and the
        // payload ends in "sections":[]}].
        sb.append("]}]");

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("courses", sb.toString());
        // The domain id is sent with the form fields next to the JSON payload, taken from the
        // application-wide environment config.
        paramMap.put("domainId", OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO.getDomainId());

        String paramStr = "/MobileCourse/myCWProcessSubmit/";
        JSONObject json = httpClient.post(getHttpBaseUri() + paramStr, paramMap);
        try {
            // A missing hasNew key throws JSONException here, so the call fails as a DataException
            // before any section is saved.
            if (json.getString("hasNew").equals("1")) {
                JSONArray courseArray = json.getJSONArray("courses");
                for (int i = 0, size = courseArray.length(); i < size; i++) {
                    JSONObject course = courseArray.getJSONObject(i);
                    CourseBean c = CourseFactory.getCourseBean();
                    c.setCourseId(course.getString("courseId"));
                    c.setStudyTimes(json.getInt("studyTimes"));
                    c.setStudyLength(json.getLong("studyLength"));
                    JSONArray sectionArray = course.getJSONArray("sections");
                    List<SectionBean> sl = new ArrayList<SectionBean>();
                    for (int j = 0, sj = sectionArray.length(); j < sj; j++) {
                        JSONObject jsection = sectionArray.getJSONObject(j);
                        SectionBean s = CourseFactory.getSectionBean();
                        s.setSectionId(jsection.getString("sectionId"));
                        s.setCourseId(courseId);
                        s.setCourseWareId(courseWareId);
                        s.setProcess(jsection.getString("sectionprocess"));
                        s.setBookmark(jsection.getString("bookmark"));

                        Log.i(CourseServer.class.getName(), "server back bookmark value is " + jsection.getString("bookmark"));

                        sl.add(s);
                    }
                    // Saving is done one course at a time, so sections of earlier courses are
                    // already stored if a later course in the reply fails to parse.
                    sectionDB.saveSectionList(sl);
                }
            }

            // An empty "userStatus" array makes getJSONObject(0) throw, which surfaces as a
            // DataException. Only the first status entry is used.
            JSONArray courseStatusArray = json.getJSONArray("userStatus");

            if(courseStatusArray != null){
                JSONObject courseStatusObject = courseStatusArray.getJSONObject(0);
                courseStatusUpdateBean = new CourseStatusUpdateBean(courseStatusObject.getString("courseId"),courseStatusObject.getInt("userStatus"),null,null);
            }

            return courseStatusUpdateBean;
        } catch (JSONException e) {
            throw new DataException();
        }
    }

    /**
     * Splits the comma-separated "courseIds" string into a list. Arrays.asList gives a fixed-size
     * list, so callers cannot add to it or remove from it.
     */
    public List<String> getCourseIds() throws BaseException {
        String paramStr = "/MobileCourse/getCourseIds";
        try {
            return Arrays.asList(httpClient.get(getHttpBaseUri(), getParams(paramStr)).getString("courseIds").split(","));
        } catch (JSONException e) {
            throw new DataException();
        }
    }

    /**
     * Returns the server's "praiseResult" string unchanged; its meaning is left to the caller.
     */
    public String setPraise(String courseId, int praise) throws BaseException {
        String paramStr = "/MobileCourse/sendHitZan" + "/" + courseId + "/" + praise;
        try {

            return httpClient.get(getHttpBaseUri(), getParams(paramStr)).getString("praiseResult");
        } catch (JSONException e) {
            throw new DataException();
        }
    }

    /**
     * Toggles or sets a favorite through a single path segment and returns the raw "result" string
     * from the reply.
     */
    public String favorite(String courseId) throws BaseException {
        String paramStr = "/MobileCourse/courseFavorite/" + courseId;
        JSONObject object = httpClient.get(getHttpBaseUri(), getParams(paramStr));

        try {
            return object.getString("result");
        } catch (JSONException e) {
            throw new DataException();
        }
    }

}

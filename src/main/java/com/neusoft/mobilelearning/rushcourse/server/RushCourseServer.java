/*
 * Sends the rush-course requests over the shared httpClient from BaseServer and turns the JSON
 * replies into beans. Any JSONException is rethrown as DataException. Each public method builds a
 * path, makes a GET request and reads the reply. The already-grabbed list and a successful grab go
 * further: they parse a nested course, then courseware, then section structure, and save it
 * through CourseDB, CourseWareDB and SectionDB while parsing. Every course, courseware and section
 * bean is stamped with getUserId(), so saved rows belong to the current user.
 */
package com.neusoft.mobilelearning.rushcourse.server;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.exception.DataException;
import com.neusoft.mobilelearning.course.bean.CourseBean;
import com.neusoft.mobilelearning.course.bean.CourseFactory;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareBean;
import com.neusoft.mobilelearning.course.bean.courseware.CourseWareListBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionListBean;
import com.neusoft.mobilelearning.course.db.CourseDB;
import com.neusoft.mobilelearning.course.db.CourseWareDB;
import com.neusoft.mobilelearning.course.db.SectionDB;
import com.neusoft.mobilelearning.rushcourse.bean.HaveRushCourseListBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseIntroduceBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseResultBean;
import com.neusoft.mobilelearning.rushcourse.bean.RushCourseTeacherBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RushCourseServer extends BaseServer {
	/**
	 * 获得抢课列表
	 * 
	 * @return
	 */
	public List<RushCourseBean> getRushCourseList() throws BaseException {

		// The path goes through getParams before the request is made, as it does for the list,
		// grabbed-list and grab calls.
		String paramStr = "/MobileCourse/rushCourseList";
		JSONObject json = httpClient.get(getHttpBaseUri(), getParams(paramStr));
		try {
			List<RushCourseBean> rcbl = new ArrayList<RushCourseBean>();
			// Every field below is read with getString. One missing key in any element throws
			// JSONException, and the whole list fails as a DataException.
			JSONArray rushCourseArray = json.getJSONArray("rushCourseList");
			for (int i = 0, size = rushCourseArray.length(); i < size; i++) {
				JSONObject rushCourseObject = rushCourseArray.getJSONObject(i);
				RushCourseBean rcb = new RushCourseBean();
				rcb.setSurplusPerson(rushCourseObject
						.getString("surplusPerson"));
				rcb.setCourseId(rushCourseObject.getString("courseId"));
				rcb.setCourseName(rushCourseObject.getString("courseName"));
				rcb.setCoursePhoto(rushCourseObject.getString("coursePhoto"));
				rcb.setHavePerson(rushCourseObject.getString("havePerson"));
				rcb.setSurplusTime(rushCourseObject.getString("surplusTime"));
				rcb.setCourseStatus(rushCourseObject.getString("courseStatus"));
				rcb.setCredit(rushCourseObject.getString("credit"));
				rcb.setStarNum(rushCourseObject.getString("starNum"));
				rcbl.add(rcb);
			}
			return rcbl;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 获得已抢到课程列表
	 * 
	 * @return
	 */
	public HaveRushCourseListBean getHaveRushCourse() throws BaseException {
		String paramStr = "/MobileCourse/haveRushedCourseList";
		JSONObject json = httpClient.get(getHttpBaseUri(), getParams(paramStr));
		HaveRushCourseListBean hcl = new HaveRushCourseListBean();
		try {
			JSONArray haveRushedCourseArray = json
					.getJSONArray("haveRushedcourseList");
			// Besides parsing, this call also saves the courses, their courseware and their
			// sections to the local database.
			List<CourseBean> courseBeanList = getCourseBeanList(haveRushedCourseArray);
			hcl.setRushCourseList(courseBeanList);
			return hcl;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 获得抢课课程介绍信息
	 * 
	 * @param courseId
	 *            抢课课程编号
	 * @return
	 */
	public RushCourseIntroduceBean getRushCourseIntroduce(String courseId)
			throws BaseException {
		String paramStr = "/MobileCourse/rushCourseIntroduce/" + courseId;
		// Unlike the other calls, this path is passed to get as it is, without getParams.
		JSONObject json = httpClient.get(getHttpBaseUri(), paramStr);
		RushCourseIntroduceBean rushCourseIntroduceBean = new RushCourseIntroduceBean();
		try {
			rushCourseIntroduceBean.setCourseId(courseId);
			rushCourseIntroduceBean.setCourseIntroduce(json
					.getString("courseIntroduce"));
			rushCourseIntroduceBean
					.setCourseStatus(json.getString("courseStatus"));
			rushCourseIntroduceBean.setHavePerson(json.getString("havePerson"));
			// A missing "teachers" key throws. An empty array returns the bean with no teacher
			// set.
			JSONArray jsonArray = json.getJSONArray("teachers");
			for (int i = 0, size = jsonArray.length(); i < size; i++) {
				RushCourseTeacherBean rushCourseTeacherBean = new RushCourseTeacherBean();
				JSONObject teacherObject = jsonArray.getJSONObject(i);
				rushCourseTeacherBean.setTeacherDepartment(teacherObject
						.getString("teacherDepartment"));
				rushCourseTeacherBean.setTeacherGender(teacherObject
						.getString("teacherGender"));
				rushCourseTeacherBean.setTeacherIntroduce(teacherObject
						.getString("teacherIntroduce"));
				rushCourseTeacherBean.setTeacherName(teacherObject
						.getString("teacherName"));
				rushCourseTeacherBean.setTeacherPhoto(teacherObject
						.getString("teacherPhoto"));
				rushCourseTeacherBean.setTeacherLevel(teacherObject
						.getString("teacherLevel"));
				rushCourseTeacherBean.setTeacherType(teacherObject
						.getString("teacherType"));
				rushCourseIntroduceBean
						.setRushCourseTeacherBean(rushCourseTeacherBean);
			}
			return rushCourseIntroduceBean;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 抢课
	 * 
	 * @param courseId
	 *            抢课课程编号
	 * @return
	 * @throws BaseException
	 */
	public RushCourseResultBean rushCourse(String courseId)
			throws BaseException {
		String paramStr = "/MobileCourse/rushCourse/" + courseId;
		JSONObject json = httpClient.get(getHttpBaseUri(), getParams(paramStr));
		RushCourseResultBean rcrb = new RushCourseResultBean();
		try {
			// The result code stays a string on the bean. It is parsed only to choose the branch
			// below, and a non-numeric value throws NumberFormatException, which the JSONException
			// catch does not handle.
			String result = json.getString("result");
			rcrb.setResult(result);
			// Example: "1" parses the "course" object, saves it and attaches it; "0" reads
			// "failReason"; any other value, such as "3", returns a bean that holds only the
			// result.
			switch (Integer.valueOf(result)) {

			case 1:// 抢课成功
				JSONObject courseObject = json.getJSONObject("course");
				CourseBean cb = this.saveCourseBean(courseObject);
				rcrb.setCourse(cb);
				break;
			case 0:// 抢课失败

				String failReason = json.getString("failReason");
				rcrb.setFailReason(failReason);
				break;
			default:
				break;
			}

			return rcrb;

		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * Courseware and sections are saved while each course is parsed, but the courses themselves
	 * are saved in one batch after the loop. If a later element throws, the earlier elements'
	 * courseware and sections are already stored, but none of the courses are.
	 */
	private List<CourseBean> getCourseBeanList(JSONArray courseArray)
			throws JSONException {
		CourseDB courseDB = new CourseDB();
		CourseWareDB courseWareDB = new CourseWareDB();
		List<CourseBean> courseList = new ArrayList<CourseBean>();
		for (int i = 0, size = courseArray.length(); i < size; i++) {
			JSONObject courseObject = courseArray.getJSONObject(i);

			CourseBean course = this.toCourseBean(courseObject);
			JSONArray wareArray = courseObject.getJSONArray("courseware-list");
			List<CourseWareBean> courseWareList = getCourseWareBeanList(
					course.getCourseId(), wareArray);
			courseWareDB.saveCourseWareList(courseWareList);

			CourseWareListBean courseWareListBean = CourseFactory
					.getCourseWareListBean();
			courseWareListBean.setCourseWareList(courseWareList);
			course.setCourseWareListBean(courseWareListBean);

			courseList.add(course);
		}
		courseDB.saveCourseList(courseList);
		return courseList;
	}

	/**
	 * Unlike getCourseBeanList, this saves the course row first, then parses and saves its
	 * courseware. Sections are saved during courseware parsing.
	 */
	private CourseBean saveCourseBean(JSONObject courseObject)
			throws JSONException {

		CourseDB courseDB = new CourseDB();
		CourseWareDB courseWareDB = new CourseWareDB();

		CourseBean course = this.toCourseBean(courseObject);

		courseDB.saveCourse(course);

		JSONArray wareArray = courseObject.getJSONArray("courseware-list");
		List<CourseWareBean> courseWareList = getCourseWareBeanList(
				course.getCourseId(), wareArray);

		courseWareDB.saveCourseWareList(courseWareList);
		CourseWareListBean courseWareListBean = CourseFactory
				.getCourseWareListBean();
		courseWareListBean.setCourseWareList(courseWareList);
		course.setCourseWareListBean(courseWareListBean);

		return course;
	}

	/**
	 * The eight string fields are required and throw JSONException when missing. The four int
	 * fields below are optional.
	 */
	private CourseBean toCourseBean(JSONObject courseObject)
			throws JSONException {
		CourseBean course = CourseFactory.getCourseBean();
		course.setCourseId(courseObject.getString("courseId"));
		course.setName(courseObject.getString("courseName"));
		course.setImgUrl(courseObject.getString("coursePhoto"));
		course.setCatalog(courseObject.getString("courseSortCur"));// sort
		course.setCredit(courseObject.getString("credit"));
		course.setStudent(courseObject.getString("studentNum"));
		course.setSummary(courseObject.getString("summary"));
		course.setUploadTime(courseObject.getString("uploadTime"));

		// A missing or non-integer value is caught by the broad catch and replaced with 0. For
		// example, an "accessType" of "abc" gives type 0. The same applies to starNum, userStatus
		// and zanNum.
		try {
			course.setType(courseObject.getInt("accessType"));
		} catch (Exception e) {
			course.setType(0);
		}

		try {
			course.setEvaluation(courseObject.getInt("starNum"));
		} catch (Exception e) {
			course.setEvaluation(0);
		}
		try {
			course.setStatus(courseObject.getInt("userStatus"));
		} catch (Exception e) {
			course.setStatus(0);
		}
		try {
			course.setReputation(courseObject.getInt("zanNum"));
		} catch (Exception e) {
			course.setReputation(0);
		}

		course.setUserId(getUserId());

		return course;
	}

	/**
	 * Each courseware's sections are parsed and saved before the courseware is added to the list.
	 * The caller then saves the courseware list itself.
	 */
	private List<CourseWareBean> getCourseWareBeanList(String courseId,
			JSONArray wareArray) throws JSONException {
		SectionDB sectionDB = new SectionDB();
		List<CourseWareBean> courseWareList = new ArrayList<CourseWareBean>();
		for (int i = 0, size = wareArray.length(); i < size; i++) {
			JSONObject wareObject = wareArray.getJSONObject(i);
			CourseWareBean courseWareBean = this.toCourseWareBean(courseId,
					wareObject);

			// The "sections" key is required. An empty array gives an empty section list, which is
			// still passed to saveSectionList.
			JSONArray sectionArray = wareObject.getJSONArray("sections");
			List<SectionBean> sectionBeanList = getSectionBeanList(courseId,
					courseWareBean.getCoursewareId(),
					courseWareBean.getCoursewarePath(), sectionArray);

			sectionDB.saveSectionList(sectionBeanList);// section

			SectionListBean sectionListBean = CourseFactory
					.getSectionListBean();
			sectionListBean.setSectionList(sectionBeanList);
			courseWareBean.setSectionListBean(sectionListBean);

			courseWareList.add(courseWareBean);
		}

		return courseWareList;
	}

	private CourseWareBean toCourseWareBean(String courseId,
			JSONObject courseWareObject) throws JSONException {
		CourseWareBean courseWareBean = CourseFactory.getCourseWareBean();
		// The course id comes from the parent course, not from the courseware JSON.
		courseWareBean.setCourseId(courseId);
		courseWareBean.setCoursewareId(courseWareObject
				.getString("coursewareId"));// id
		courseWareBean.setCoursewareTitle(courseWareObject
				.getString("coursewareTitle"));// title
		courseWareBean.setCoursewarePath(courseWareObject
				.getString("coursewarePath"));// path
		courseWareBean.setCwSize(courseWareObject.getString("cwSize"));// size
		courseWareBean.setStatus(courseWareObject.getString("status"));// status
		courseWareBean.setTechType(courseWareObject.getString("techType"));// tech

		courseWareBean.setUserId(getUserId());

		return courseWareBean;
	}

	private List<SectionBean> getSectionBeanList(String courseId, String cwId,
			String cwPath, JSONArray sectionArray) throws JSONException {
		List<SectionBean> sectionList = new ArrayList<SectionBean>();
		for (int i = 0, size = sectionArray.length(); i < size; i++) {
			JSONObject sectionObject = sectionArray.getJSONObject(i);
			SectionBean sectionBean = this.toSectionBean(courseId, cwId, cwPath,
					sectionObject);
			sectionList.add(sectionBean);
		}

		return sectionList;
	}

	/**
	 * Each section copies the course id, courseware id and courseware path from its parent. Every
	 * listed section key is required, and the JSON "finishTimes" value is stored through
	 * setFinish.
	 */
	private SectionBean toSectionBean(String courseId, String cwId,
			String cwPath, JSONObject sectionObject) throws JSONException {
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

}

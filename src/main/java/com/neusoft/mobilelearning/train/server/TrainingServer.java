/*
 * Talks to the training endpoints of the mobile learning backend and turns their JSON replies into
 * the training beans the app uses. Each method builds a path under /MobileTrainInfo, sends it
 * through the inherited httpClient against getHttpBaseUri(), and reads named fields out of the
 * reply. All but the evaluation submission use GET with getParams. Parsing failures are mostly
 * wrapped in DataException, but getYear, getTrainClassDetailBean and submitEvalute swallow them
 * and return an empty string or a partly filled bean. The methods keep no state of their own, and
 * getTrainingClassBean fills in a bean whose id the caller has already set, such as one from the
 * class list.
 */
package com.neusoft.mobilelearning.train.server;

import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.exception.DataException;
import com.neusoft.mobilelearning.train.bean.EvaluatePagerBean;
import com.neusoft.mobilelearning.train.bean.EvaluatePartBean;
import com.neusoft.mobilelearning.train.bean.EvaluateQuestionsBean;
import com.neusoft.mobilelearning.train.bean.EvaluateSectionBean;
import com.neusoft.mobilelearning.train.bean.SignBean;
import com.neusoft.mobilelearning.train.bean.TeacherBean;
import com.neusoft.mobilelearning.train.bean.TrainClassDetailBean;
import com.neusoft.mobilelearning.train.bean.TrainingClassBean;
import com.neusoft.mobilelearning.train.bean.TrainingClassListBean;
import com.neusoft.mobilelearning.train.bean.TrainingCourseBean;
import com.neusoft.mobilelearning.train.bean.TrainingFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训相关服务
 */
public class TrainingServer extends BaseServer {
	/**
	 * 获取培训班列表
	 * 
	 * @param startPage
	 *            起始页面
	 * @param pageCount
	 *            页面个数
	 * @param year
	 *            年度
	 * @return 培训班列表
	 * @throws BaseException
	 */
	public TrainingClassListBean getTrainingClassListBean(int startPage,
			int pageCount, String year) throws BaseException {
		// The year is appended to the path unchanged, so by Java string concatenation a null year
		// becomes the text "null" in the URL.
		String paramStr = "/MobileTrainInfo/getTrainList/" + year;
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		TrainingClassListBean trainingClassListBean = new TrainingClassListBean();
		try {
			// The stored total is the caller's pageCount argument rather than a number read from
			// the reply.
			trainingClassListBean.setTotal(pageCount);
			// 获取培训班列表
			JSONArray trainingClassArray = json.getJSONArray("trainClassList");
			List<TrainingClassBean> tcbl = new ArrayList<TrainingClassBean>();
			int size = trainingClassArray.length();
			// Every entry must carry all five keys, because one missing key makes getString throw
			// and the whole call fails with DataException instead of returning the entries parsed
			// so far; an empty trainClassList yields an empty list.
			for (int i = 0; i < size; i++) {
				JSONObject trainingClassObject = trainingClassArray
						.getJSONObject(i);
				TrainingClassBean tcb = TrainingFactory.getTrainingClassBean();
				tcb.setTcId(trainingClassObject.getString("trainClassId"));
				tcb.setName(trainingClassObject.getString("trainClassName"));
				tcb.setCount(trainingClassObject.getString("joinNum"));
				tcb.setEndTime(trainingClassObject.getString("endTime"));
				tcb.setStatus(trainingClassObject.getString("status"));
				tcbl.add(tcb);
			}
			trainingClassListBean.setTrainingClassBeanList(tcbl);
			return trainingClassListBean;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 获取培训班获取年度
	 * 
	 * @return 培训年度，解析失败时为空字符串
	 * @throws BaseException
	 */
	public String getYear() throws BaseException {
		String paramStr = "/MobileTrainInfo/getTrainYears/";
		JSONObject object = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		String string;
		try {
			// The "years" value is returned as whatever single string the server sends. Any JSON
			// error, including a missing key, is printed and turned into an empty string, while
			// anything thrown by httpClient.get is not caught here.
			string = object.getString("years");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return string;
	}

	/**
	 * 获取培训班详细信息
	 * 
	 * @param trainingClassBean
	 *            传入的培训班信息
	 * @return 获取详细信息后的培训班信息
	 * @throws BaseException
	 */
	public TrainingClassBean getTrainingClassBean(
			TrainingClassBean trainingClassBean) throws BaseException {
		// The caller's bean must already hold an id, which is used only to build the path; that
		// same bean is filled in and returned rather than a new one.
		String paramStr = "/MobileTrainInfo/getTrainClassDetail/"
				+ trainingClassBean.getTcId();
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		Log.e(TrainingServer.class.getName(), "json返回 " + json.toString());
		try {
			// The id is overwritten with the one in the reply before the course loop runs, so each
			// course below is tagged with the server's id.
			trainingClassBean.setTcId(json.getString("trainClassId"));
			trainingClassBean.setName(json.getString("trainClassName"));
			trainingClassBean.setStartTime(json.getString("beginTime"));
			trainingClassBean.setEndTime(json.getString("endTime"));
			trainingClassBean.setAddress(json.getString("trainPlace"));
			trainingClassBean.setDescription(json.getString("description"));
			trainingClassBean.setOptStatus(json.getString("visibleStatus"));
			// 获取课程列表
			JSONArray trainingCourseArray = json.getJSONArray("courseList");
			List<TrainingCourseBean> tcobl = new ArrayList<TrainingCourseBean>();
			int size = trainingCourseArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject trainingCourseObject = trainingCourseArray
						.getJSONObject(i);
				TrainingCourseBean tcob = TrainingFactory
						.getTrainingCourseBean();
				tcob.settID(trainingClassBean.getTcId());
				tcob.setTcoId(trainingCourseObject.getString("courseId"));
				tcob.setName(trainingCourseObject.getString("courseName"));
				tcob.setTeacher(trainingCourseObject.getString("teacher"));
				tcob.setCourseTime(trainingCourseObject.getString("courseTime"));
				tcob.setAssessmentStatus(trainingCourseObject
						.getString("assessmentStatus"));
				tcobl.add(tcob);
			}
			// The course list replaces any earlier one on the bean. If a field above is missing,
			// DataException is thrown after some setters have already run, leaving the caller's
			// bean partly updated.
			trainingClassBean.setTrainingCourseList(tcobl);
			return trainingClassBean;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 报名参加培训班
	 * 
	 * @param trainingClassId
	 *            培训班ID
	 * @return 报名结果
	 * @throws BaseException
	 */
	public String enroll(String trainingClassId) throws BaseException {
		String paramStr = "/MobileTrainInfo/trainRegist/" + trainingClassId;
		JSONObject object = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		try {
			// The registResult value is passed through as raw text and is not interpreted here.
			return object.getString("registResult");
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 获取课程讲解
	 * 
	 * @param trainingClassId
	 *            培训班
	 * @param trainingCourseId
	 *            培训课程
	 * @return TrainClassDetailBean
	 * @throws BaseException
	 */
	public TrainClassDetailBean getTrainClassDetailBean(
			String trainingClassId, String trainingCourseId)
			throws BaseException {

		TrainClassDetailBean trainClassDetailBean = TrainingFactory
				.getTrainClassDetailBea();
		TeacherBean teacherBean = TrainingFactory.getTeacherBean();

		String paramStr = "/MobileTrainInfo/getClassDetail/"
				+ trainingClassId + "/" + trainingCourseId;
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		try {
			// The course id comes from the argument, while the class id below is taken from the
			// reply, not from trainingClassId.
			trainClassDetailBean.setTrainCourseId(trainingCourseId);
			trainClassDetailBean.setCourseInfo(json.getString("courseInfo"));
			trainClassDetailBean.setTrainClassId(json
					.getString("trainClassId"));
			trainClassDetailBean.setVisibleStatus(json
					.getString("visibleStatus"));

			teacherBean.setTeacherId(json.getString("teacherId"));
			teacherBean.setTeacherName(json.getString("teacherName"));
			teacherBean.setTeacherSex(json.getString("teacherSex"));
			teacherBean.setPhotoPath(json.getString("photoPath"));
			teacherBean.setTeacherInfo(json.getString("teacherInfo"));
			teacherBean.setDepartment(json.getString("department"));
			teacherBean.setTeacherType(json.getString("teacherType"));
			teacherBean.setTeacherLevel(json.getString("teacherLevel"));
			// The teacher is attached only after all eight teacher fields parse. A missing key
			// skips the rest of the block, so the returned bean can lack a teacher and later
			// fields while no exception reaches the caller.
			trainClassDetailBean.setTeacherBean(teacherBean);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trainClassDetailBean;
	}

	/**
	 * 获取签到列表
	 * 
	 * @throws BaseException
	 */
	public List<SignBean> getSignList() throws BaseException {
		String paramStr = "/MobileTrainInfo/getMyTrainSign";
		JSONObject object = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		try {
			// An empty mySignList gives an empty list, while one malformed entry fails the whole
			// call.
			JSONArray mySignArray = object.getJSONArray("mySignList");
			List<SignBean> snbl = new ArrayList<SignBean>();
			int size = mySignArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject mySignObject = mySignArray.getJSONObject(i);
				SignBean snb = TrainingFactory.getSignBean();
				snb.setTrainClassId(mySignObject.getString("trainClassId"));
				snb.setTrainClassName(mySignObject.getString("trainClassName"));
				snb.setSignTime(mySignObject.getString("signTime"));
				snbl.add(snb);
			}
			return snbl;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 签到
	 * 
	 * @param trainClassId
	 *            培训班ID
	 * @return 签到信息
	 * @throws BaseException
	 */
	public SignBean sign(String trainClassId) throws BaseException {
		String paramStr = "/MobileTrainInfo/trainSign/" + trainClassId;
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		try {
			// The returned bean carries the result, the class name and the time, but no class id
			// is set on it.
			SignBean snb = TrainingFactory.getSignBean();
			snb.setSignResult(json.getString("signResult"));
			snb.setTrainClassName(json.getString("trainClassName"));
			snb.setSignTime(json.getString("signTime"));
			return snb;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 获取培训班课程评估
	 * 
	 * @param trainClassId
	 *            培训班ID
	 * @param trainCourseId
	 *            培训班课程ID
	 * @return 评估相关
	 * @throws BaseException
	 */
	public EvaluatePagerBean getEvalute(String trainClassId,
			String trainCourseId) throws BaseException {
		String paramStr = "/MobileTrainInfo/getAssessmentInfo/"
				+ trainClassId + "/" + trainCourseId;
		try {
			JSONObject json = httpClient.get(getHttpBaseUri(),
					getParams(paramStr));
			EvaluatePagerBean epbn = TrainingFactory.getEvaluatePagerBean();
			epbn.setTrainClassId(json.getString("trainClassId"));
			epbn.setTrainCourseId(json.getString("trainCourseId"));

			// 获取试卷列表
			JSONArray trainingPartArray = json.getJSONArray("paper");
			List<EvaluatePartBean> eptbl = new ArrayList<EvaluatePartBean>();
			List<EvaluateSectionBean> sectionListInPager = new ArrayList<EvaluateSectionBean>();
			int size_part = trainingPartArray.length();
			for (int i_part = 0; i_part < size_part; i_part++) {
				EvaluatePartBean eptbn = new EvaluatePartBean();
				JSONObject trainingPartObject = trainingPartArray
						.getJSONObject(i_part);
				eptbn.setPartId(trainingPartObject.getString("partId"));

				// 获取试卷中试题列表
				JSONArray trainingSectionArray = trainingPartObject
						.getJSONArray("sections");
				List<EvaluateSectionBean> esbnl = new ArrayList<EvaluateSectionBean>();
				int size = trainingSectionArray.length();
				for (int i = 0; i < size; i++) {
					EvaluateSectionBean esbn = new EvaluateSectionBean();
					JSONObject trainingSectionObject = trainingSectionArray
							.getJSONObject(i);
					esbn.setSectionId(trainingSectionObject
							.getString("sectionId"));
					esbn.setTitle(trainingSectionObject.getString("title"));
					esbn.setTitleName(trainingSectionObject
							.getString("titleName"));
					esbn.setSectionType(trainingSectionObject
							.getString("sectionType"));
					// A section type of "3" sets existSubjective. The flag is only ever set to
					// true, so one such section anywhere in the paper is enough.
					if ("3".equals(trainingSectionObject
							.getString("sectionType"))) {
						epbn.setExistSubjective(true);
					}

					// 获取一道题内容列表
					JSONArray trainingQuestionsArray = trainingSectionObject
							.getJSONArray("questions");
					List<EvaluateQuestionsBean> eqbnl = new ArrayList<EvaluateQuestionsBean>();
					int qsize = trainingQuestionsArray.length();
					for (int q = 0; q < qsize; q++) {
						JSONObject trainingQuestionsObject = trainingQuestionsArray
								.getJSONObject(q);
						EvaluateQuestionsBean eqbn = new EvaluateQuestionsBean();
						// Each question keeps a copy of its section's title, read again from the
						// section object for every question.
						eqbn.setSectionTitle(trainingSectionObject
								.getString("title"));
						eqbn.setqId(trainingQuestionsObject.getString("qId"));
						eqbn.setqTitle(trainingQuestionsObject
								.getString("qTitle"));
						eqbn.setAnswer(trainingQuestionsObject
								.getString("answer"));
						eqbnl.add(eqbn);
					}
					esbn.setEvaluateQuestionsBeanList(eqbnl);
					esbnl.add(esbn);
					// The same section object goes into its part's list and into the flat list, so
					// a change made through either view is seen by both. For example, parts with 3
					// and 2 sections give part lists of 3 and 2 and a flat list of 5.
					sectionListInPager.add(esbn);
				}
				eptbn.setEvaluateSectionBeanList(esbnl);
				eptbl.add(eptbn);
			}
			epbn.setEvaPartBeanList(eptbl);
			epbn.setEvaluateSectionBeanList(sectionListInPager);
			return epbn;
		} catch (JSONException e) {
			throw new DataException(e);
		}
	}

	/**
	 * 提交评估试题信息
	 * 
	 * @param trainClassId
	 *            培训班ID
	 * @param trainCourseId
	 *            培训课程ID
	 * @param evaluatePagerBean
	 *            评估试卷
	 * @return 提交评估结果
	 * @throws BaseException
	 */
	public String submitEvalute(String trainClassId, String trainCourseId,
			EvaluatePagerBean evaluatePagerBean) throws BaseException {
		try {
			// 序列化评估试题集合为JSON字符串
			String paramStr = evaluatePagerBean.toJson().toString();
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("trainClassId", trainClassId);
			paramMap.put("trainCourseId", trainCourseId);
			paramMap.put("answer", paramStr);
			// The domainId is read from the application-wide environment config at call time, so
			// that config has to be populated before submitting.
			paramMap.put("domainId",
					OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO
							.getDomainId());
			// Unlike the other calls, this one posts a form map to a URL built by plain
			// concatenation instead of going through getParams.
			JSONObject odsb = httpClient.post(getHttpBaseUri()
					+ "/MobileTrainInfo/submitAssessment", paramMap);
			return odsb.getString("assessmentResult");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This line is reached only after a JSONException, either from serializing the pager or
		// from reading assessmentResult, so callers then get an empty string rather than an
		// exception.
		return "";
	}
}

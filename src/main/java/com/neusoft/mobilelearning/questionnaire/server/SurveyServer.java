/*
 * Calls the MobileSurvey HTTP endpoints through BaseServer's httpClient to fetch survey lists,
 * introductions, available years, survey content and survey results, and to post answers. Content
 * and result responses go through json2SurveyPagersBean, which builds the survey, its questions
 * and their options and writes them into SurveyDB as it parses: questions and the survey are saved
 * for both kinds, but options are saved only for content requests (type 1), while result requests
 * (type 2) also read each option's answer flag and typed text. Most JSON errors are printed and
 * swallowed, so callers can receive partly filled beans. submitSurveyAnswer turns options whose
 * answer flag is "Y" back into the JSON the server expects.
 */
package com.neusoft.mobilelearning.questionnaire.server;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyIntroduceBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyItemBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyListBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyPagerBean;
import com.neusoft.mobilelearning.questionnaire.bean.SurveyQuestionsBean;
import com.neusoft.mobilelearning.questionnaire.db.SurveyDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyServer extends BaseServer {

	/**
	 * Created once per server instance and used by the parse methods to store what they read.
	 */
	private SurveyDB surveysDB; // 本地数据库

	public SurveyServer() {
		surveysDB = new SurveyDB();
	}

	// /surveyList
	/**
	 * 方法描述：根据年份和状态isme从服务器获取问卷的列表信息
	 * 
	 * @param year
	 * @param isme
	 * @return surveyListBean
	 * 
	 */
	public SurveyListBean getSurveyList(String year, String isme)
			throws BaseException {
		// A null or empty year is sent as the literal path segment "none"; for example, year ""
		// and isme "1" give "/MobileSurvey/surveyList/1/1000000/none/1".
		String paramStr = "/MobileSurvey/surveyList/1/1000000/"
				+ (((year == null) || year.equals("")) ? "none" : year) + "/"
				+ isme;
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		SurveyListBean surveyListBean = new SurveyListBean();
		List<SurveyBean> surveyBeanList = new ArrayList<SurveyBean>();
		try {
			// A missing "surveyList" key throws JSONException, which is caught below, so the
			// caller gets a bean whose list was never set.
			JSONArray SurveyListBeanArray = json.getJSONArray("surveyList");
			int size = SurveyListBeanArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject surveyListBeanObject = SurveyListBeanArray
						.getJSONObject(i);
				SurveyBean surveryBean = new SurveyBean();
				// Every field is read with getString, so one missing key aborts the loop; because
				// the list is already attached to the bean inside the loop, surveys parsed before
				// the failure are still returned.
				surveryBean.setSurveyId(surveyListBeanObject.getString("surveyId"));
				surveryBean.setSurveyTitle(surveyListBeanObject.getString("surveyTitle"));
				surveryBean.setHavePerson(surveyListBeanObject.getString("havePerson"));
				surveryBean.setSurveyStartTime(surveyListBeanObject.getString("surveyStartTime"));
				surveryBean.setSurveyEndTime(surveyListBeanObject.getString("surveyEndTime"));
				surveryBean.setServerTime(surveyListBeanObject.getString("serverTime"));
				surveryBean.setSurplusTime(surveyListBeanObject.getString("surplusTime"));
				surveryBean.setSurveyStatus(surveyListBeanObject.getString("surveyStatus"));

				surveyBeanList.add(surveryBean);
				// The list is attached inside the loop, so an empty array leaves the bean's list
				// unset rather than empty.
				surveyListBean.setSurveryBeanList(surveyBeanList);
			}
			return surveyListBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return surveyListBean;
	}

	// /surveyIntroduce
	/**
	 * 方法描述：根据问卷id获取问卷的详细介绍信息
	 * 
	 * @param surveyId
	 * @return surveyIntroduceBean
	 * 
	 */
	public SurveyIntroduceBean getSurveyIntroduce(String surveyId)
			throws BaseException {
		String paramStr = "/MobileSurvey/surveyIntroduce/" + surveyId;
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));
		SurveyIntroduceBean surveyIntroduceBean = new SurveyIntroduceBean();

		try {
			// Missing keys leave the remaining fields of the returned bean unset instead of
			// raising an error.
			JSONObject jsonObject = json.getJSONObject("surveyIntroduce");
			surveyIntroduceBean.setC_SUMMARY(jsonObject.getString("C_SUMMARY"));
			surveyIntroduceBean.setC_RULES(jsonObject.getString("C_RULES"));
			surveyIntroduceBean.setC_GRAY(jsonObject.getString("C_GRAY"));

			return surveyIntroduceBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return surveyIntroduceBean;
	}

	/**
	 * 方法描述：获取问卷列表中的年份信息
	 * 
	 * @return String
	 * 
	 */
	public String getYear() {
		String paramStr = "/MobileSurvey/getSurveyYears/";
		JSONObject json;
		try {
			json = httpClient.get(getHttpBaseUri(),
					getParams(paramStr));
			// Returns the raw "years" string as sent; null if the request or the parse fails.
			return json.getString("years");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return null;

	}

	// /surveyContent
	/**
	 * 方法描述：获取该问卷下所有问题（问卷题目）信息
	 * 
	 * @param surveyId
	 * @return SurveyPagerBean
	 * 
	 */
	public SurveyPagerBean getSurveyContent(int surveyId) throws BaseException {
		String paramStr = "/MobileSurvey/surveyContent/"
				+ String.valueOf(surveyId);
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));

		// Type 1 selects option parsing without answers and saves the options locally.
		return json2SurveyPagersBean(json, 1);
	}

	// /surveyResult
	/**
	 * 方法描述：获取问卷下问题（问卷题目）及答案选项
	 * 
	 * @param surveyId
	 * @return SurveyPagerBean
	 * 
	 */
	public SurveyPagerBean getSurveyResult(int surveyId) throws BaseException {
		String paramStr = "/MobileSurvey/surveyResult/"
				+ String.valueOf(surveyId);
		JSONObject json = httpClient.get(getHttpBaseUri(),
				getParams(paramStr));

		// Type 2 makes the options carry the answer flag and typed text, and they are not saved
		// locally.
		return json2SurveyPagersBean(json, 2);
	}

	/**
	 * 方法描述：提交调查问卷问题的答案选项到服务器，由服务器保存
	 * 
	 * @param surveyPagerBean
	 * @return String
	 * 
	 */

	public String submitSurveyAnswer(SurveyPagerBean surveyPagerBean) {
		JSONObject iAnswerJsonObject;
		JSONArray questionJSONArray;
		JSONObject questionJsonObject;
		try {
			questionJSONArray = new JSONArray();
			// Builds one JSON entry per answered question; the branch taken depends on the
			// question type constant.
			for (SurveyQuestionsBean surveyQuestionsBean : surveyPagerBean
					.getSurveyQuestionsList()) {
				questionJsonObject = new JSONObject();
				// Only the first option flagged "Y" is sent; a single-choice question with no
				// selection adds no entry at all.
				if (SurveyQuestionsBean.SURVEY_SINGLE_SELECTION
						.equals(surveyQuestionsBean.getQtype())) {
					for (SurveyItemBean surveyItemBean : surveyQuestionsBean
							.getSurveyItemList()) {
						if ("Y".equals(surveyItemBean.getiAnswer())) {
							questionJsonObject.put("qId",
									String.valueOf(surveyItemBean.getqId()));
							questionJsonObject.put("iIds",
									String.valueOf(surveyItemBean.getiId()));
							questionJsonObject.put("answer",
									surveyItemBean.getiNum());
							questionJsonObject.put("iEnter", "");
							questionJSONArray.put(questionJsonObject);
							break;
						}
					}
				} else if (SurveyQuestionsBean.SURVEY_MULTIPLE_CHOICE
						.equals(surveyQuestionsBean.getQtype())) {
					// Selected option ids and numbers are joined with commas; for example, options
					// with ids 11 and 13 and numbers "A" and "C" give iIds "11,13" and answer
					// "A,C". An entry is always added, with empty strings when nothing is
					// selected.
					List<String> itemIdList = new ArrayList<String>();
					List<String> itemINumberList = new ArrayList<String>();
					for (SurveyItemBean surveyItemBean : surveyQuestionsBean
							.getSurveyItemList()) {
						if ("Y".equals(surveyItemBean.getiAnswer())) {
							itemIdList.add(String.valueOf(surveyItemBean.getiId()));
							itemINumberList.add((surveyItemBean.getiNum()));
						}
					}
					questionJsonObject.put("qId",
							String.valueOf(surveyQuestionsBean.getqId()));
					questionJsonObject.put("iIds", listToString(itemIdList));
					questionJsonObject.put("answer",
							listToString(itemINumberList));
					questionJsonObject.put("iEnter", "");
					questionJSONArray.put(questionJsonObject);
				} else if (SurveyQuestionsBean.SURVEY_SUBJECTIVE
						.equals(surveyQuestionsBean.getQtype())) {
					// A free-text answer is carried by the question's first option: its id and its
					// iEnter text are sent, so the question must have at least one option,
					// otherwise get(0) throws an unchecked exception that is not caught here.
					questionJsonObject.put("qId",
							String.valueOf(surveyQuestionsBean.getqId()));
					questionJsonObject
							.put("iIds",
									surveyQuestionsBean.getSurveyItemList()
											.get(0).getiId());
					questionJsonObject.put("answer", "");
					questionJsonObject
							.put("iEnter",
									surveyQuestionsBean.getSurveyItemList()
											.get(0).getiEnter());
					questionJSONArray.put(questionJsonObject);
				} else if (SurveyQuestionsBean.SURVEY_SINGLE_OHTER
						.equals(surveyQuestionsBean.getQtype())) {
					// Like single choice, but the chosen option's iEnter text is sent as well.
					for (SurveyItemBean surveyItemBean : surveyQuestionsBean
							.getSurveyItemList()) {
						if ("Y".equals(surveyItemBean.getiAnswer())) {
							questionJsonObject.put("qId",
									String.valueOf(surveyItemBean.getqId()));
							questionJsonObject.put("iIds",
									String.valueOf(surveyItemBean.getiId()));
							questionJsonObject.put("answer",
									surveyItemBean.getiNum());
							questionJsonObject.put("iEnter",
									surveyItemBean.getiEnter());
							questionJSONArray.put(questionJsonObject);
							break;
						}
					}
				}
			}

			// The envelope has the shape {"surveyId":"…","questions":[…]} and is posted as the
			// form field iAnswer together with type and the configured domain id.
			iAnswerJsonObject = new JSONObject();
			iAnswerJsonObject.put("surveyId",
					String.valueOf(surveyPagerBean.getSurveyId()));
			iAnswerJsonObject.put("questions", questionJSONArray);
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("iAnswer", iAnswerJsonObject.toString());
			paramMap.put("type", "1");
			paramMap.put("domainId",
					OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO
							.getDomainId());
			JSONObject submitAnswerJSONObject = httpClient.post(
					getHttpBaseUri() + "/MobileSurvey/submitSurveyAnswer/",
					paramMap);
			// Returns the server's "isSuccess" string; null on a JSON error or a failed request,
			// and a failed request is not logged.
			return submitAnswerJSONObject.getString("isSuccess");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (BaseException e) {
		}
		return null;
	}

	/***
	 * 集合转化成以逗号分隔的String
	 * 
	 * @param stringList
	 * @return 拼接后的字符串，集合为null时返回null
	 */
	public static String listToString(List<String> stringList) {
		// Null in gives null out; an empty list gives "", and ["3","5"] gives "3,5" because the
		// flag suppresses the comma before the first element.
		if (stringList == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		boolean flag = false;
		for (String string : stringList) {
			if (flag) {
				result.append(",");
			} else {
				flag = true;
			}
			result.append(string);
		}
		return result.toString();
	}

	/**
	 * 方法描述：解析问卷信息及其问题，并将问卷信息保存到本地
	 * 
	 * @param json
	 * @param type
	 * @return SurveyPagerBean
	 * 
	 */
	private SurveyPagerBean json2SurveyPagersBean(JSONObject json, int type) {
		// The survey row is saved only if every field and the question array parse; otherwise the
		// partly filled bean is returned without being saved.
		if (json == null) {
			return null;
		}
		SurveyPagerBean surveyPagersBean = new SurveyPagerBean();
		try {
			surveyPagersBean.setSurveyId(json.getInt("surveyId"));
			surveyPagersBean.setSurveyTitle(json.getString("surveyTitle"));
			surveyPagersBean.setJoinPeoples(json.getString("joinPeoples"));
			// Questions, and for type 1 their options, are parsed and saved before the survey row
			// itself is saved on the next line.
			surveyPagersBean.setSurveyQuestionsList(json2SurveyQuestionsBean(
					json.getJSONArray("questions"),
					surveyPagersBean.getSurveyId(), type));
			saveSurveyPagersBean2Db(surveyPagersBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return surveyPagersBean;
	}

	/**
	 * 方法描述：解析问卷下所有问题及其选项，并将问题信息保存到本地
	 * 
	 * @param jsonArray
	 * @param surveyId
	 * @param type
	 * @return List<SurveyQuestionsBean>
	 * 
	 */
	private List<SurveyQuestionsBean> json2SurveyQuestionsBean(
			JSONArray jsonArray, int surveyId, int type) {
		if (jsonArray == null) {
			return null;
		}
		List<SurveyQuestionsBean> surveyQuestionsList = new ArrayList<SurveyQuestionsBean>();
		SurveyQuestionsBean surveyQuestionsBean;
		int size = jsonArray.length();
		for (int index = 0; index < size; index++) {
			try {
				// A question that fails to parse is skipped silently; for type 1 its options may
				// already have been saved before the failure.
				JSONObject json = jsonArray.getJSONObject(index);
				surveyQuestionsBean = new SurveyQuestionsBean();
				surveyQuestionsBean.setSurveyId(surveyId);
				surveyQuestionsBean.setqId(json.getInt("qId"));
				surveyQuestionsBean.setqNum(json.getString("qNum"));
				surveyQuestionsBean.setqBody(json.getString("qBody"));
				surveyQuestionsBean.setQtype(json.getString("qtype"));
				// type是1的时候是问卷内容界面请求的数据，type是2的时候是查看问卷结果
				if (type == 1) {
					surveyQuestionsBean
							.setSurveyItemList(json2ItemQuestionsBean(
									json.getJSONArray("items"), surveyId,surveyQuestionsBean.getqId()));
				} else {
					surveyQuestionsBean
							.setSurveyItemList(json2AnwserItemQuestionsBean(
									json.getJSONArray("items"), surveyId, surveyQuestionsBean.getqId()));
				}

				surveyQuestionsList.add(surveyQuestionsBean);
			} catch (JSONException e) {
				continue;
			}
		}
		// All parsed questions are saved in one call after the loop.
		saveSurveyQuestionsBean2Db(surveyQuestionsList, surveyId);
		return surveyQuestionsList;
	}

	/**
	 * 方法描述：解析出问题下各选项，并保存到本地
	 * 
	 * @param jsonArray
	 * @param surveyId
	 * @param qId
	 * @return List<SurveyItemBean>
	 * 
	 */
	private List<SurveyItemBean> json2ItemQuestionsBean(JSONArray jsonArray,
			int surveyId, int qId) {
		// An option that fails to parse is logged and skipped; the others are still kept and
		// saved.
		List<SurveyItemBean> surveyItemBeanList = new ArrayList<SurveyItemBean>();
		SurveyItemBean surveyItemBean;
		int size = jsonArray.length();
		for (int index = 0; index < size; index++) {
			try {
				JSONObject json = jsonArray.getJSONObject(index);
				surveyItemBean = new SurveyItemBean();
				surveyItemBean.setSurveyId(surveyId);
				surveyItemBean.setqId(qId);
				surveyItemBean.setiId(json.getString("iId"));
				surveyItemBean.setiBody(json.getString("iBody"));
				surveyItemBean.setiNum(json.getString("iNum"));
				surveyItemBeanList.add(surveyItemBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Options are stored per question, so the survey id and question id passed in become part
		// of each stored option's lookup key.
		saveSurveyItemBean2Db(surveyItemBeanList, surveyId, qId);
		return surveyItemBeanList;
	}

	/**
	 * 方法描述：解析出问题下各选项及其作答结果
	 * 
	 * @param jsonArray
	 * @param surveyId
	 * @param qId
	 * @return List<SurveyItemBean>
	 * 
	 */
	private List<SurveyItemBean> json2AnwserItemQuestionsBean(
			JSONArray jsonArray, int surveyId, int qId) {
		// Unlike json2ItemQuestionsBean, this also reads iAnswer and iEnter and saves nothing, so
		// answer flags from a result response do not reach the local tables through this path.
		List<SurveyItemBean> surveyItemBeanList = new ArrayList<SurveyItemBean>();
		SurveyItemBean surveyItemBean;
		int size = jsonArray.length();
		for (int index = 0; index < size; index++) {
			try {
				JSONObject json = jsonArray.getJSONObject(index);
				surveyItemBean = new SurveyItemBean();
				surveyItemBean.setSurveyId(surveyId);
				surveyItemBean.setqId(qId);
				surveyItemBean.setiId(json.getString("iId"));
				surveyItemBean.setiBody(json.getString("iBody"));
				surveyItemBean.setiNum(json.getString("iNum"));
				surveyItemBean.setiAnswer(json.getString("iAnswer"));
				surveyItemBean.setiEnter(json.getString("iEnter"));
				surveyItemBeanList.add(surveyItemBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return surveyItemBeanList;
	}

	/**
	 * 方法描述：保存问卷信息到本地数据库
	 * 
	 * @param surveyPagersBean
	 * 
	 */
	private void saveSurveyPagersBean2Db(SurveyPagerBean surveyPagersBean) {
		// The null checks here and in the two methods below only skip the database write; they do
		// not report anything to the caller.
		if (surveyPagersBean != null) {
			surveysDB.saveSurveyPagersBean(surveyPagersBean);
		}
	}

	/**
	 * 方法描述：保存问卷问题信息到本地数据库
	 * 
	 * @param surveyQuestionsList
	 * @param surveyId
	 * 
	 */
	private void saveSurveyQuestionsBean2Db(
			List<SurveyQuestionsBean> surveyQuestionsList, int surveyId) {
		if (surveyQuestionsList != null) {
			surveysDB.saveSurveyQuestionsBean(surveyQuestionsList, surveyId);
		}
	}

	/**
	 * 方法描述：保存选择题目所有选项的信息到本地数据库
	 * 
	 * @param surveyItemBeanList
	 * @param surveyId
	 * @param qId
	 * 
	 */
	private void saveSurveyItemBean2Db(List<SurveyItemBean> surveyItemBeanList,
			int surveyId, int qId) {
		if (surveyItemBeanList != null) {
			surveysDB.saveSurveyItemList(surveyItemBeanList, surveyId, qId);
		}
	}
}

/*
 * Wraps the exam REST endpoints: each public method builds a path under "/MobileExamInfo" or
 * "/MobileBaseInfo", calls the inherited httpClient, and turns the JSON reply into exam beans.
 * Loading a paper walks nested JSON from instance to paper to sections to questions to items, and
 * each level passes its exam, instance, paper and section ids down so every child bean carries
 * them. submitAnswer goes the other way: it groups answer beans by section and serializes them
 * into one JSON string posted as a form parameter. Most failures are caught inside, so callers get
 * null or a partly filled bean rather than an exception.
 */
package com.neusoft.mobilelearning.exam.server;

import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.exam.bean.exam.ExamAnswerBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamListBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamPaperBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamQuestionItemBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamResultBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamSectionBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamSorceBean;
import com.neusoft.mobilelearning.exam.bean.exam.ExamStatusBean;
import com.neusoft.mobilelearning.exam.db.ExamDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamServer extends BaseServer {

	/**
	 * Local store used only by the save helpers below, which write parsed beans through it.
	 */
	private ExamDB examDB = new ExamDB();
	
	/**
	 * Fetches the exam list plus the user's names; a null HTTP reply gives null, while a failure
	 * after the request returns the bean filled so far.
	 */
	public ExamListBean getExamBeanList(int pageIndex, int pageSize, String statusStrs,String filterParamStrs) {
		ExamListBean exambBeanList = new ExamListBean();

		String restURL;
		try {
			restURL = "/MobileExamInfo/getExamList" + "/" + "1" + "/"
					+ "1000000" + "/" + "none" + "/" + "none" + "/" + "none";
			// An empty or null status becomes "none"; e.g. statusStrs null and filterParamStrs "x"
			// give "/MobileExamInfo/getExamList/1/1000000/none/none/none/none/x".
			restURL += "/"
					+ (statusStrs == null || "".equals(statusStrs) ? "none"
							: statusStrs) + "/" + filterParamStrs;
			
			JSONObject jsonObject = httpClient.get(getHttpBaseUri(),
					getParams(restURL));

			if (jsonObject != null) {
				OnLineLearningApplication.WriteStringToFile("获取考试列表json："+jsonObject.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("exam-list");
				exambBeanList.setUserName((jsonObject.getString("userName")));
				exambBeanList.setRealName((jsonObject.getString("realName")));
				// toBeanList throws on the first bad element, so the list is only set once every
				// entry has parsed.
				exambBeanList.setExamList(toBeanList(jsonArray));
			} else {
				exambBeanList = null;
			}

		} catch (Exception e) {
			OnLineLearningApplication.WriteStringToFile("获取考试列表异常日志："+e.toString());
		}
		return exambBeanList;
	}

	/**
	 * Returns null when the reply is null or any HTTP or JSON error occurs.
	 */
	public List<ExamStatusBean> getExamStatusList() {
		List<ExamStatusBean> list = null;
		String restURL;
		try {
			restURL = "/MobileExamInfo/getExamStautsList";
			JSONObject jsonObject = httpClient.get(getHttpBaseUri(),
					getParams(restURL));
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("exam-status-list");
				list = toStatustBeanList(jsonArray);
			}
		} catch (BaseException e) {
		} catch (JSONException e) {
		}
		return list;
	}
	

	/**
	 * Fails as a whole: one entry missing examStatusCode or examStatusName makes the result null,
	 * not a shorter list.
	 */
	private List<ExamStatusBean> toStatustBeanList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		try {
			List<ExamStatusBean> list = new ArrayList<ExamStatusBean>();

			JSONObject jsonObject;
			int size = jsonArray.length();
			
			for (int i = 0; i < size; i++) {
				jsonObject = jsonArray.getJSONObject(i);

				
				ExamStatusBean bean = new ExamStatusBean();
				bean.setExamStatusCode(jsonObject.getString("examStatusCode"));
				bean.setExamStatusName(jsonObject.getString("examStatusName"));
				list.add(bean);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	public List<ExamResultBean> getScoreList(String id) throws BaseException {
		List<ExamResultBean> list = null;
		String restURL;
		try {
			String servers = "none";
			// A null or empty id is sent as "none", giving
			// "/MobileExamInfo/getExamResultList/none/none/none".
			if(id!=null&&!id.equals("")){
				servers = id;
			}
			restURL = "/MobileExamInfo/getExamResultList" + "/"+"none" + "/"+"none"
					+ "/" + servers;
			JSONObject jsonObject = httpClient.get(getHttpBaseUri(),
					getParams(restURL));
			if (jsonObject != null) {
				JSONArray jsonArray = jsonObject.getJSONArray("exam-result-list");
				list = toReulstBeanList(jsonArray);
			}
		} catch (BaseException e) {
		} catch (JSONException e) {
		}
		return list;
	}
	

	private List<ExamResultBean> toReulstBeanList(JSONArray jsonArray) {
		// An empty array yields null rather than an empty list, so callers see "no results" and
		// "parse failed" the same way.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		try {
			List<ExamResultBean> list = new ArrayList<ExamResultBean>();

			JSONObject jsonObject;
			int size = jsonArray.length();
			
			for (int i = 0; i < size; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				ExamResultBean bean = new ExamResultBean();
				bean.setExamId(jsonObject.getString("examId"));
				bean.setExamName(jsonObject.getString("examName"));
				bean.setInstanceId(jsonObject.getString("instanceId"));
				bean.setScore(jsonObject.getString("score"));
				bean.setLineScore(jsonObject.getString("lineScore"));
				bean.setAllScore(jsonObject.getString("allScore"));
				bean.setFinishTime(jsonObject.getString("finishTime"));
				list.add(bean);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	

	
	/**
	 * Sends the answers for one paper; type goes as the "type" form field, and the reply becomes
	 * an ExamSorceBean, with null returned if anything throws, including a null answer map, a null
	 * answer string or a null reply.
	 */
	public ExamSorceBean submitAnswer(int type, Map<String, ExamAnswerBean> tempExamAnswerMap, String examId, String instanceId, String paperId, String paperType){
		ExamSorceBean bean = new ExamSorceBean();
		try{
			String restURL = "/MobileExamInfo/SubmitOrSaveExam/";
			Map<String, List<ExamAnswerBean>> examAnswerMap = new HashMap<String, List<ExamAnswerBean>>(); 
		// 根据试卷中的小节分解试卷中所有的答案，key是小节id，value是小节的全部试题
			Set<Entry<String, ExamAnswerBean>> set = tempExamAnswerMap.entrySet();
			Iterator<Entry<String, ExamAnswerBean>> it = set.iterator();
			while(it.hasNext()){
				Entry<String, ExamAnswerBean> enty = it.next();
				ExamAnswerBean value = enty.getValue();
				// Answers sharing a sectionId land in the same list; the put is needed for the
				// first answer of a section, whose list was just created.
				List<ExamAnswerBean> list = examAnswerMap.get(value.getSectionId());
				if(null == list){
					list = new ArrayList<ExamAnswerBean>();
				}
				list.add(value);
				examAnswerMap.put(value.getSectionId(), list);
			}
			
			JSONObject paperJsonObject = new JSONObject();
			paperJsonObject.put("examOid", examId);
			paperJsonObject.put("instanceId", instanceId);
			paperJsonObject.put("paperOid", paperId);
			paperJsonObject.put("paperType", paperType);
			
			Set<Entry<String, List<ExamAnswerBean>>> answerEntrySet = examAnswerMap.entrySet();
		   // 用于一份试卷中的所有大小节答案的json对象
			JSONObject sectionObject = new JSONObject();
			Iterator<Entry<String, List<ExamAnswerBean>>> answerEntryIt = answerEntrySet.iterator();
			while(answerEntryIt.hasNext()){
				Entry<String, List<ExamAnswerBean>> enty = answerEntryIt.next();
				// 一个小节的答案
				List<ExamAnswerBean> answerList = enty.getValue();
			  // 用于一个小节的所有答案
				JSONObject sectionJsonObject = new JSONObject();
				// 此for是一个小节中的所有的答案
				for(ExamAnswerBean eb : answerList){
					JSONObject questionJsonObject = new JSONObject();
					questionJsonObject.put("qId", eb.getQuestionId());
					questionJsonObject.put("order", eb.getOrder());
					questionJsonObject.put("qtype", eb.getQuestionType());
					questionJsonObject.put("sId", eb.getSectionId());
					// 依次放入questionId queOrder questionType sectionId score
					try{
						// A null score is sent as 0, and a non-numeric score such as "abc" throws
						// NumberFormatException, which the catch also turns into 0.
						questionJsonObject.put("score", null == eb.getScore() ? 0 : Integer.parseInt(eb.getScore()));
					}catch(Exception e){
						e.printStackTrace();
						questionJsonObject.put("score", 0);
					}
					JSONObject answerJsonObject = new JSONObject();
					// 此处对ANSWER进行 ，分割
					String[] examAnswer = eb.getAnswer().split("[,]");
					int length = examAnswer.length;
					for(int i = 0; i < length; i++){
						answerJsonObject.put(examAnswer[i], examAnswer[i]);
					}
					
					if(ExamQuestionBean.SUBJECTIVE_ITEM == eb.getQuestionTypeCode()){ // 对待问答题，只需要把答案的内容存入									
						JSONObject subjectiveObject = new JSONObject();
						subjectiveObject.put("SubjectiveItem", eb.getContent());
						questionJsonObject.put("answer", subjectiveObject);
					}else{ // 6代表问答题，非问答题的格式与问答题不同
						questionJsonObject.put("answer", answerJsonObject);
					}
					
					// Questions are keyed by question id, so two answers with the same id in one
					// section leave only the later one.
					sectionJsonObject.put(eb.getQuestionId(), questionJsonObject);
				}
				// Every list in the grouped map got at least one answer, and all share the section
				// id used as its key, so the first element is a safe source for that key.
				sectionObject.put(answerList.get(0).getSectionId(), sectionJsonObject);
			}
			
			// The posted shape is {examOid, instanceId, paperOid, paperType,
			// userAnswer:{sectionId:{questionId:{qId, order, qtype, sId, score, answer}}}}.
			paperJsonObject.put("userAnswer", sectionObject);
			
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("type", String.valueOf(type));
			paramMap.put("submitAnswer", paperJsonObject.toString());
			paramMap.put("domainId", OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO.getDomainId());
			OnLineLearningApplication.WriteStringToFile("提交答案试卷参数："+paramMap.toString());
			
			JSONObject jsonObject = httpClient.post(getHttpBaseUri()+restURL,
					paramMap);
			OnLineLearningApplication.WriteStringToFile("提交答案返回值："+jsonObject.toString());
			bean.setExamId(jsonObject.getInt("examOid"));
			bean.setInstanceId(jsonObject.getInt("instanceId"));
			bean.setPaperId(jsonObject.getInt("paperOid"));
			bean.setScore(jsonObject.getInt("sorce"));
			// Success only when isSuccess is the string "1".
			bean.setSuccess("1".equals(jsonObject.getString("isSuccess")));
			bean.setTotalSorce(jsonObject.getInt("totalSorce"));
			bean.setType(jsonObject.getInt("type"));
			// A pass value of -1 means not passed; any other number counts as passed.
			bean.setPass(jsonObject.getInt("pass")==-1?false:true);
			return bean;
		}catch(Exception e){	
			OnLineLearningApplication.WriteStringToFile("提交答案异常日志："+e.toString());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the server time string, or null when the reply is null or the request or parse
	 * fails.
	 */
	public String getExamServerTime(){
		    String serverTimestr = null;
			String restURL = "/MobileBaseInfo/getServerTime";
			try {
				
				JSONObject jsonObject = httpClient.get(getHttpBaseUri(),
						restURL);
				if (jsonObject != null) {
					serverTimestr =  ""+jsonObject.getString("serverTime");
				}
					
				
			} catch (BaseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return serverTimestr;
		
	}
	

	/**
	 * 通过考试id，实例id，查询该考试实例具体信息
	 */
	public ExamBean getExamBeanById(String id, String instanceId,
			String domainId,String type,boolean isexercise) {
		// Loads one exam instance with its full paper; null is returned on a null reply or any
		// exception.
		ExamBean bean = null;
		String restURL;
		// Empty or null exam and instance ids become "none", e.g. id "5" and no instance give
		// "/MobileExamInfo/getPaper/5/none/..." before domainId and type.
		restURL = "/MobileExamInfo/getPaper" + "/"
				+ (id == null || "".equals(id) ? "none" : id) + "/"
				+ (instanceId == null || "".equals(instanceId) ? "none" : instanceId);
		
		restURL+="/"+domainId + "/" + type;
		try {
			JSONObject jsonObject = httpClient.get(getHttpBaseUri(),
					getParams(restURL));

			if (jsonObject != null) {
				OnLineLearningApplication.WriteStringToFile("获取考试实例json："+jsonObject.toString());
			}
			if (jsonObject == null) {
				bean = null;
			} else {
				// The nested "instance" object is parsed; domainId and the exercise flag are
				// carried down to the question level.
				bean = json2ExamBean(jsonObject.getJSONObject("instance"),domainId,isexercise);
			}
		} catch (Exception e) {
			OnLineLearningApplication.WriteStringToFile("获取考试实例异常日志："+e.toString());
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * The save helpers all skip a null argument and otherwise hand the value straight to ExamDB.
	 */
	private void saveExamBean2Db(ExamBean examBean){
		if(null != examBean){
			examDB.saveExamBean(examBean);			
		}
	}
	
	private void saveExamPaperBean2Db(ExamPaperBean pb){
		if(null != pb){
			examDB.saveExamPaperBean(pb);			
		}
	}
	
	private ExamBean json2ExamBean(JSONObject jsonObject, String domainId,boolean isexercise){
		ExamBean bean = new ExamBean();
		try {
			
			// These reads run before any setter, so a missing or non-integer examOid or instanceId
			// leaves the returned bean empty.
			Log.i("examId",""+jsonObject.getInt("examOid"));
			Log.i("instanceId",""+jsonObject.getInt("instanceId"));
			// 不输出密码明文
			Log.i("examPassword",jsonObject.getString("examPassword").length() > 0 ? "***" : "");
			bean.setExamId(jsonObject.getString("examOid"));
			bean.setExamInstanceId(jsonObject.getString("instanceId"));
			bean.setUserId(jsonObject.getString("userId"));
			bean.setServerTime(jsonObject.getString("serverTime"));
			bean.setStartTime(jsonObject.getString("startTime"));
			bean.setFinshTime(jsonObject.getString("finishTime"));
			bean.setScore(jsonObject.getInt("score"));
			bean.setStatus(jsonObject.getString("state"));
			bean.setExamPassword(jsonObject.getString("examPassword"));
			// The ids just read are passed down so sections, questions and items all record the
			// same exam and instance.
			bean.setExamPaperBean(json2ExamPaperBean(jsonObject.getJSONObject("paper"), bean.getExamId(), bean.getExamInstanceId(),domainId,isexercise));			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	private ExamPaperBean json2ExamPaperBean(JSONObject jsonObject, String examId, String InstanceId, String domain,boolean isexercise){
		// A JSON error partway through returns the paper with only the fields set so far.
		if(null == jsonObject){
			return null;
		}
		ExamPaperBean bean = new ExamPaperBean();
		try {
			bean.setInstanceId(InstanceId);
			bean.setExamId(examId);
			bean.setType(jsonObject.getInt("paperType"));
			bean.setPaperId(jsonObject.getInt("paperId"));
			bean.setTitle(jsonObject.getString("title"));
			bean.setTotal(jsonObject.getString("pqTotal"));
			// The user id comes from the application's current user, not from the reply.
			bean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
			bean.setExamSectionList(json2ExamSectionBean(jsonObject.getJSONArray("sections"), bean.getPaperId(), InstanceId,examId,domain,isexercise));
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return bean;
	}
	
	private List<ExamSectionBean> json2ExamSectionBean(JSONArray jsonArray, int paperId, String InstanceId,String examId,String domain,boolean isexercise){
		if(null == jsonArray){
			return null;
		}
		List<ExamSectionBean> list = new ArrayList<ExamSectionBean>();
		int length = jsonArray.length();
		for(int i = 0; i < length; i++){
			// The try sits inside the loop, so one malformed section is skipped and the rest still
			// parse.
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ExamSectionBean bean = new ExamSectionBean();
				bean.setInstanceId(InstanceId);
				bean.setExamId(examId);
				bean.setPaperId(paperId);
				bean.setSectionId(jsonObject.getInt("sectionId"));
				bean.setTitle(jsonObject.getString("title"));
				bean.setSqTotal(jsonObject.getString("sqTotal"));
				bean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
				bean.setExamQuestionList(json2ExamQuestionBean(jsonObject.getJSONArray("questions"),bean.getSectionId(), InstanceId,examId,bean.getPaperId(),domain,isexercise));
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return list;
	}
	
	
	private void saveExamSectionBeanList2Db(List<ExamSectionBean> list){
		if(null != list){
			this.examDB.saveExamSectionBeanList(list);
		}
	}
	
	/**
	 * Builds question beans for one section; in exercise mode the list holds only wrongly answered
	 * questions, so it may be shorter than the JSON array.
	 */
	private List<ExamQuestionBean> json2ExamQuestionBean(JSONArray jsonArray, int sectionId, String InstanceId,String examId, int paperId,String domain,boolean isExercise){
		if(null == jsonArray){
			return null;
		}
		List<ExamQuestionBean> list = new ArrayList<ExamQuestionBean>();
		int length = jsonArray.length();
		for(int i = 0; i < length; i++){
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ExamQuestionBean bean = new ExamQuestionBean();
				bean.setInstanceId(InstanceId);
				bean.setExamId(examId);
				bean.setPaperId(paperId);
				bean.setSectionId(sectionId);
				bean.setQuestionId(jsonObject.getInt("questionId"));
				bean.setBody(jsonObject.getString("body"));
				bean.setcOrder(jsonObject.getInt("order"));
				bean.setqType(jsonObject.getInt("qtype"));
				bean.setScore(jsonObject.getInt("score"));
				// optString yields "" for a missing key and "null" for a JSON null; both end up as
				// an empty user answer.
				bean.setUseranswer(jsonObject.optString("useranswer").equals("null") ? "" : jsonObject.optString("useranswer"));
				bean.setIsranswer(jsonObject.getString("isranswer"));
				// yesOrNo is treated as correct only when it is the string "1".
				bean.setYesOrNo(jsonObject.getString("yesOrNo").equals("1"));
				bean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
				// The question's raw user answer is handed to the item parser to mark which items
				// were chosen.
				bean.setExamQuestionItemList(json2ExamQuestionItemBean(jsonObject.getJSONArray("items"), bean.getQuestionId(), bean.getqType(), InstanceId, examId, paperId, sectionId, bean.getUseranswer(),domain));
				// 练习模式只保留答错的题
				if(isExercise){
					if(!bean.isYesOrNo()){
						list.add(bean);
					}	
				}else{
					list.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return list;
	}
	
	private void saveExamQuestionBeanList(List<ExamQuestionBean> list){
		if(null != list){
			this.examDB.saveExamQuestionBeanList(list);
		}
	}
	
	/**
	 * Builds item beans for one question and marks those the user picked, using the question's
	 * stored answer JSON.
	 */
	private List<ExamQuestionItemBean> json2ExamQuestionItemBean(JSONArray jsonArray, int quesionId,int qtype,String InstanceId,String examId, int paperId, int sectionId, String userAnwser,String domainId){
		if(null == jsonArray){
			return null;
		}
		List<ExamQuestionItemBean> list = new ArrayList<ExamQuestionItemBean>();
		int length = jsonArray.length();
		for(int i = 0; i < length; i++){
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ExamQuestionItemBean bean = new ExamQuestionItemBean();
				bean.setInstanceId(InstanceId);
				bean.setExamId(examId);
				bean.setPaperId(paperId);
				bean.setSectionId(sectionId);
				bean.setQuestionId(quesionId);
				bean.setItemId(jsonObject.getInt("itemId"));
				bean.setcOrder(jsonObject.getInt("order"));
				bean.setContent(jsonObject.getString("content"));
				bean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
				// The answer string is parsed once per item; if it is not valid JSON the exception
				// drops that item from the list.
				if(null != userAnwser && !"".equals(userAnwser)){
					JSONObject userAnswerArray = new JSONObject(userAnwser);
					if(null != userAnswerArray){
						switch(qtype){
						case 1://单选
						case 2://多选
						case 3://评分
							// For single, multiple and rating questions an item counts as chosen
							// when the answer object has its id as a key with a non-empty value,
							// e.g. answer {"12":"12"} marks item 12 with state 1.
							String value = userAnswerArray.optString(String.valueOf(bean.getItemId()));
							if(null != value && !"".equals(value)){
								bean.setSelectStateCode(1);
							}
						break;
						case 6://问答题
							// For question-and-answer items a non-blank SubjectiveItem marks the
							// item and replaces its content with the user's text.
							String answerQuestion = userAnswerArray.optString("SubjectiveItem");
							if(null != answerQuestion && !"".equals(answerQuestion.trim())){
								bean.setSelectStateCode(1);
								bean.setContent(answerQuestion);
							}
						break;
						}
					}
				}			
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return list;
	}
	
	private void saveExamQuestionItemBeanList(String InstanceId,int quesionId,int qtype,List<ExamQuestionItemBean> list){
		if(null != list){
			this.examDB.saveExamQuestionItemBeanList(InstanceId,list,qtype);
		}

	}
	
	/**
	 * Unlike the paper parsers, a bad element is not skipped here; the JSONException reaches the
	 * caller.
	 */
	private List<ExamBean> toBeanList(JSONArray jsonArray) throws JSONException {
		List<ExamBean> list = new ArrayList<ExamBean>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			list.add(toBean(jsonArray.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * Every field is read with a get call, so any missing key fails the whole exam list.
	 */
	private ExamBean toBean(JSONObject jsonObject) throws JSONException {
		ExamBean bean = new ExamBean();
		bean.setExamId(jsonObject.getString("examId"));
		bean.setExamName(jsonObject.getString("examName"));
		bean.setPass(jsonObject.getString("pass"));
		bean.setStatus(jsonObject.getString("status"));
		bean.setExamStatus(jsonObject.getString("examStatus"));
		bean.setScore(jsonObject.getInt("score"));
		bean.setPassScore(jsonObject.getString("passScore"));
		bean.setExamTallScore(jsonObject.getString("examTallScore")); //试题总分
		bean.setContinueTime(jsonObject.getString("continueTime"));
		bean.setAnswerNumber(jsonObject.getInt("answerNumber"));
		bean.setUserAnswerNumber(jsonObject.getInt("userAnswerNumber"));
		bean.setStartTime(jsonObject.getString("startTime"));
		bean.setEndTime(jsonObject.getString("endTime"));		
		bean.setExamPassword(jsonObject.getString("examPassword"));
		bean.setIsExplan(jsonObject.getInt("isExplan"));
		bean.setDescription(jsonObject.getString("description"));
		bean.setQuestionType(jsonObject.getString("questionType"));
		bean.setChangeuserpapercnt(jsonObject.getInt("changeuserpapercnt"));
		bean.setTodayexamtimes(jsonObject.getInt("todayexamtimes"));
		return bean;
	}
	
	/**
	 * Asks whether an exam instance must be submitted; "0" means no and any other value means yes.
	 */
	public boolean getExamEnfor(String instId){
		boolean enfor=false;
		try {
			String restURL = "/MobileExamInfo/getExamEnfor" + "/" + instId;
			JSONObject jsonObject;
			try {
				jsonObject = httpClient.get(getHttpBaseUri(),getParams(restURL));
				// A null reply and any HTTP or JSON failure all give false.
				if (jsonObject == null) {
					return false;
				}
				String enforce=jsonObject.getString(
						"enforceSubmit");
				if("0".equals(enforce)){
					enfor=false;
				}else{
					enfor=true;
				}
			} catch (BaseException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return enfor;
	}
}

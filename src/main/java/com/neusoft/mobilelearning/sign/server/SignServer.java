/*
 * Talks to the sign-in endpoints. One GET lists users' sign-in records, one GET lists the caller's
 * classes, and one POST submits statuses. Each call relies on the httpClient, getHttpBaseUri and
 * getParams inherited from BaseServer. JSON replies are mapped field by field into SignBean or
 * SignClassBean lists.
 */
package com.neusoft.mobilelearning.sign.server;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.mobilelearning.sign.bean.SignBean;
import com.neusoft.mobilelearning.sign.bean.SignClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignServer extends BaseServer {

	/**
	 * getUserSign:(查询用户签到信息.
	 * 
	 * @return List<SignBean>
	 */
	public List<SignBean> getUserSign(String selectName, String selectUser, String classId)
			throws BaseException {
		// Stays null when there is no response or no resultMap array, so callers must tell null
		// (no data) from an empty list (an empty array).
		List<SignBean> signList = null;

		// Null or empty arguments become "none" so that no URL path segment is blank. For example,
		// all three empty gives /MobileRes/getuserSign/none/none/none.
		if (selectName == null || "".equals(selectName)) {
			selectName = "none";
		}

		if (selectUser == null || "".equals(selectUser)) {
			selectUser = "none";
		}

		if (classId == null || "".equals(classId)) {
			classId = "none";
		}
		// The path puts selectUser before selectName, the reverse of the parameter order.
		String paramStr = "/MobileRes/getuserSign/" + selectUser + "/"
				+ selectName + "/" + classId;
		JSONObject json = httpClient.get(getHttpBaseUri(), getParams(paramStr));
		if (json == null) {
			return signList;
		}
		JSONArray resultMap = json.optJSONArray("resultMap");
		if (resultMap == null) {
			return signList;
		}
		signList = new ArrayList<SignBean>();
		for (int i = 0; i < resultMap.length(); i++) {
			JSONObject item = resultMap.optJSONObject(i);
			SignBean bean = new SignBean();
			// optString fills missing keys with an empty string, so a partial record still yields
			// a bean.
			bean.setCreatdate(item.optString("creatdate"));
			bean.setSignStatu(item.optString("signStatu"));
			bean.setUserId(item.optString("userId"));
			bean.setUserName(item.optString("userName"));
			bean.setRealName(item.optString("realName"));
			signList.add(bean);
		}
		return signList;
	}
	/**
	 * getUserClass:(查询用户所在班级.
	 * @return List<SignClassBean>
	 */
	public List<SignClassBean> getUserClass() throws BaseException{
		// As in getUserSign, the method returns null when there is no reply or no orglist, and an
		// empty list when the array is empty.
		List<SignClassBean> signList = null;
		String paramStr = "/MobileRes/getUserClass";
		JSONObject json = httpClient.get(getHttpBaseUri(), getParams(paramStr));
		if (json == null) {
			return signList;
		}
		JSONArray orglist = json.optJSONArray("orglist");
		if (orglist == null) {
			return signList;
		}
		signList = new ArrayList<SignClassBean>();
		for (int i = 0; i < orglist.length(); i++) {
			JSONObject item = orglist.optJSONObject(i);
			SignClassBean bean = new SignClassBean();
			bean.setOrgid(item.optInt("orgid"));
			bean.setOrgname(item.optString("orgname"));
			// Missing or non-numeric flags read as 0 through optInt, so only an explicit 1 marks
			// the class as flagged.
			bean.setFlag(1==item.optInt("flag"));
			signList.add(bean);
		}
		return signList;
	}
	/**
	 * submituserSign:(.提交用户签到信息.
	 * @return boolean
	 */
	public boolean submituserSign(List<SignBean> list) throws BaseException{
		boolean submit=false;
		String paramStr = "/MobileRes/submituserSign";
		// Keyed by userId, so a duplicate userId in the list replaces the earlier entry. Each
		// value is the entry's JSON serialised as a string, not a nested object.
		JSONObject submitObject=new JSONObject();
		for(int i=0;i<list.size();i++){
			SignBean bean=list.get(i);
			JSONObject signObject=new JSONObject();
			try {
				signObject.put("signStatu", bean.getSignStatu());
				signObject.put("userId", bean.getUserId());
				submitObject.put(bean.getUserId(), signObject.toString());
			} catch (JSONException e) {
				// A JSON build error aborts the whole submission before any request is sent.
				throw new BaseException("数据错误");
			}
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		// An empty list still posts the string "{}".
		paramMap.put("submituserSign", submitObject.toString());		
		paramMap.put("domainId", OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO.getDomainId());
		JSONObject json = httpClient.post(getHttpBaseUri()
				+ paramStr, paramMap);
		// Success is reported only for resultCode "000000"; a null reply or any other code returns
		// false rather than throwing.
		if (json != null&&"000000".equals(json.optString("resultCode"))) {
			submit=true;
		}
		return submit;
	}

	
}

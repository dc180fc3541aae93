/*
 * Fetches update-package info, course-completion counts and avatar-upload results from the server
 * and turns each reply into a bean. Each method builds a request path, sends it with the inherited
 * httpClient or with UploadUtil against getHttpBaseUri(), and copies named JSON fields into a
 * bean. In the first two methods, a reply missing an expected field becomes a DataException.
 */
package com.neusoft.mobilelearning.mine.server;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.bean.AppFactory;
import com.neusoft.learning.bean.app.PackageBean;
import com.neusoft.learning.bean.user.UserBean;
import com.neusoft.learning.exception.DataException;
import com.neusoft.mobilelearning.home.ui.avatar.UploadUtil;
import com.neusoft.mobilelearning.mine.bean.status.CourseStatusBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MineServer extends BaseServer {

	/**
	 * 获取最新升级包信息
	 * @param currentVersion 当前版本号
	 * @return 升级包信息
	 * @throws BaseException 异常
	 */
	public PackageBean getUpdatePackage(int currentVersion) throws BaseException {
		// For example, currentVersion 12 gives "/MobileOnlineUpgrade/downloadUpdatePackage/12/0";
		// this path is sent as it is, not through getParams like the other two requests.
		String paramStr = "/MobileOnlineUpgrade/downloadUpdatePackage/" + currentVersion + "/0";
		JSONObject resJson = httpClient.get(getHttpBaseUri(), paramStr);
		PackageBean packageBean = null;

		// A null reply gives a null return instead of an exception, so callers must check the
		// result for null.
		if (null != resJson) {
			try {
				packageBean = AppFactory.getPackageBean();
				packageBean.setContent(resJson.getString("update_content"));
				// Only the exact string "1" marks an update; "0", "true" or any other value gives
				// false.
				packageBean.setUpdate("1".equals(resJson.getString("isUpdate")));
				packageBean.setUrl(resJson.getString("url"));
			} catch (JSONException e) {
				throw new DataException();
			}
		}

		return packageBean;
	}
	
	public CourseStatusBean getCourseStatus() throws BaseException {
		String paramStr = "/MobileCourseStatic/courseStaic" ;
		JSONObject resJson = httpClient.get(getHttpBaseUri(), getParams(paramStr));
		// Unlike getUpdatePackage, a null reply here is treated as an error.
		if (null == resJson) {
			throw new DataException();
		}
			try {
				CourseStatusBean courseStatusBean = new CourseStatusBean();
				courseStatusBean.setElectiveCourseNum(resJson.getInt("electiveCourseNum"));
				courseStatusBean.setElectiveCourseFinishNum(resJson.getInt("electiveCourseFinishNum"));
				courseStatusBean.setElectiveCourseNumMobile(resJson.getInt("electiveCourseNumMobile"));
				courseStatusBean.setElectiveCourseNumFinishMobile(resJson.getInt("electiveCourseNumFinishMobile"));
				// The user id comes from the application's current user, not from the reply.
				courseStatusBean.setUserId(OnLineLearningApplication.getUser_2().getUserId());
				return courseStatusBean;
			} catch (JSONException e) {
				throw new DataException();
			}

	}
	
	public UserBean uploadAvatar(File file) throws BaseException{
		String paramStr = "/MobileCourseStatic/myPictureEdit";
		final String URL_HTTP_POST = getHttpBaseUri()+getParams(paramStr);
		String result = UploadUtil.uploadFile(file, URL_HTTP_POST);
		// The returned bean is the one getUser_2() gives, updated in place; if the upload returns
		// null or the reply cannot be parsed, it comes back unchanged.
		UserBean userBean = OnLineLearningApplication.getUser_2();
		if(result!=null){
			try {
				JSONObject jo = new JSONObject(result);
				if(jo!=null){
					userBean.setResult(jo.getString("result"));
					userBean.setPhotoUrl(jo.getString("photoUrl"));
				}
			} catch (JSONException e) {
				// A reply lacking "result" or "photoUrl" is only logged; "result" may already be
				// set when reading "photoUrl" fails.
				e.printStackTrace();
			}
		}
		return userBean;
	}

}

/*
 * Carries one sign-in record for a training class together with the status codes a sign-in can end
 * with. sign sends only trainClassId to TrainingServer.sign and returns the bean the server gives
 * back rather than filling this one, so trainClassId must be set first. getSignList reads no field
 * and fetches the record list from the server. Each call creates its own TrainingServer and passes
 * on its BaseException.
 */
package com.neusoft.mobilelearning.train.bean;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.train.server.TrainingServer;

import java.util.List;

public class SignBean {
	/**
	 * 签到结果状态码
	 */
	//未到签到时间
	public static final int LOSE_NOT_TIME = 2;
//	未报名不能签到
	public static final int LOSE_NOT_APPLY = 5;
//	请扫描二维码
	public static final int LOSE_SCAN_QR_CODE =3;
//	已经签到
	public static final int LOSE_ALREADY_SING = 4;
//	签到成功
	public static final int WIN = 1;
	private String signId;
	private String trainClassId;
	private String trainClassName;
	/**
	 * Kept as a String while the status codes above are ints, so the value must be converted
	 * before it can match one of them.
	 */
	private String signResult;
	private String signTime;

	public String getSignId() {
		return signId;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}

	public String getTrainClassId() {
		return trainClassId;
	}

	public void setTrainClassId(String trainClassId) {
		this.trainClassId = trainClassId;
	}

	public String getTrainClassName() {
		return trainClassName;
	}

	public void setTrainClassName(String trainClassName) {
		this.trainClassName = trainClassName;
	}

	public String getSignResult() {
		return signResult;
	}

	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public SignBean sign() throws BaseException{
		TrainingServer trainingServer = new TrainingServer();
		SignBean signBean = trainingServer.sign(trainClassId);
		return signBean;
	}
	
	public List<SignBean> getSignList() throws BaseException{
		TrainingServer trainingServer = new TrainingServer();
		return trainingServer.getSignList();
		
	}

}

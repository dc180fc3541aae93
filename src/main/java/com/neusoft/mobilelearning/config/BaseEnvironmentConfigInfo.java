package com.neusoft.mobilelearning.config;

/**
 * 不同环境中的配置信息
 *
 */

public class BaseEnvironmentConfigInfo {
	// 域名
	protected String baseUri = "";
	// 移动应用
	protected String mobile = "";
	// https端口
	protected String httpsPort = "";
	// http端口
	protected String httpPort = "";
	// HONOR域ID
	protected String domainId = "";

	/**
	 * Values are stored exactly as given. The subclasses pass ports with their leading colon, such
	 * as ":443", or an empty string, and a path such as "/mobile".
	 */
	public BaseEnvironmentConfigInfo(String baseUri,String mobile,String httpsPort,String httpPort,String domainId){
		this.baseUri = baseUri;
		this.domainId = domainId;
		this.mobile = mobile;
		this.httpsPort = httpsPort;
		this.httpPort = httpPort;
	}
	
	/**
	 * 取得域名
	 * 
	 * @return 域名
	 */
	public String getBaseUri(){
		return baseUri;
	}
	
	/**
	 * 取得 HONOR域ID
	 * @return
	 */
	public String getDomainId(){
		return domainId;
	}
	
	/**
	 * 取得https端口
	 * @return https端口
	 */
	public String getHttpsPort(){
		return httpsPort;
	}
	
	/**
	 * 取得http端口
	 * @return
	 */
	public String getHttpPort(){
		return httpPort;
	}
	
	/**
	 * 取得移动地址<br>
	 * ex:/mobile
	 * 
	 * @return 移动地址
	 */
	public String getMobileAddr(){
		return mobile;
	}
}

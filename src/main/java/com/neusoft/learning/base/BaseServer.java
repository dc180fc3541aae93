/*
 * Base for service classes that call the server. Each instance takes the application's shared
 * HttpClient at construction and builds request URLs from the static environment config. The URL
 * and parameter builders read OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO, so they need
 * the application's onCreate to have run first.
 */
package com.neusoft.learning.base;

import com.neusoft.learning.http.HttpClient;
import com.neusoft.mobilelearning.config.BaseEnvironmentConfigInfo;

/**
 * <p>Description:Service层的基类</p>
 * @Title: BaseServer.java
 */
public class BaseServer {
	/**
	 * http请求client
	 */
	protected HttpClient httpClient;
	/**
	 * http请求URI前缀
	 */
	private String httpBaseUri = "http://";
	/**
	 * https请求URI前缀
	 */
	private String httpsBaseUri ="https://";
	
	protected BaseServer(){
		this.httpClient = OnLineLearningApplication.getHttpClient();
	}
	
	/**
	 * <p>Discription:[获取HTTP请求URL]</p>
	 * @return
	 * String
	 */
	public String getHttpBaseUri() {
		return getHttpBaseUrl(this.httpBaseUri);
	}
	
	/**
	 * <p>Discription:[获取HTTPS请求URL]</p>
	 * @return
	 * String
	 */
	public String getHttpsBaseUri() {
		return getHttpsBaseUrl(this.httpsBaseUri);
	}
	
	/**
	 * <p>Discription:[获取HTTP请求URL]</p>
	 * @return
	 * String
	 */
	public String getHttpBaseUrl(String schemer) {
		BaseEnvironmentConfigInfo configInfo  = OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO;
		// The parts are joined with no separators, so the result is scheme + base URI + HTTP port
		// + mobile address exactly as the config returns them; any ':' or '/' must come from those
		// values.
		StringBuilder baseUrlSB = new StringBuilder(String.valueOf(schemer));  
		baseUrlSB.append(configInfo.getBaseUri()) ;
		baseUrlSB.append(configInfo.getHttpPort()) ;
		baseUrlSB.append(configInfo.getMobileAddr());
		return baseUrlSB.toString();
	}
	
	/**
	 * <p>Discription:[获取HTTPS请求URL]</p>
	 * @return
	 * String
	 */
	public String getHttpsBaseUrl(String schemer) {
		BaseEnvironmentConfigInfo configInfo = OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO;
		StringBuilder baseUrlSB = new StringBuilder(String.valueOf(schemer));
		baseUrlSB.append(configInfo.getBaseUri()) ;
		baseUrlSB.append(configInfo.getHttpsPort()) ;
		baseUrlSB.append(configInfo.getMobileAddr()) ;
		return baseUrlSB.toString();
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}
	
	public String getParams(String paramStr){
		// Appends the domain id after a slash, so "list" becomes "list/" followed by the domain
		// id; a null paramStr gives "null/..." through String.valueOf.
		StringBuilder baseParamsSB = new StringBuilder(String.valueOf(paramStr));
		baseParamsSB.append("/");
		baseParamsSB.append(OnLineLearningApplication.BASE_ENVIRONMENT_CONFIG_INFO.getDomainId());
		return baseParamsSB.toString();
	}
	
	protected String getUserId(){
		return OnLineLearningApplication.getUser_2() != null ? OnLineLearningApplication.getUser_2().getUserId() : "";
	}
}

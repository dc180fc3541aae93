/*
 * Fixed settings for one test environment, with explicit https and http ports.
 */
package com.neusoft.mobilelearning.config;

/**
 * 测试环境
 *
 */

public class InsideTestEnvironmentInfo extends BaseEnvironmentConfigInfo{

	public InsideTestEnvironmentInfo() {
		super("10.201.192.65","/mobile",":443",":8080","33");
	}

}

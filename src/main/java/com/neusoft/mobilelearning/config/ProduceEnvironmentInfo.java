/*
 * Fixed production settings; both port strings are empty, unlike the test environments.
 */
package com.neusoft.mobilelearning.config;

/**
 * 正式环境
 *
 */

public class ProduceEnvironmentInfo extends BaseEnvironmentConfigInfo{

	public ProduceEnvironmentInfo() {
		super("app.customer.example","/mobile","","","33");
	}

}

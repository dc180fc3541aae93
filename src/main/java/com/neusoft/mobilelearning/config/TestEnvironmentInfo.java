/*
 * Fixed settings for the default test environment, chosen for key 3 and unmatched keys.
 */
package com.neusoft.mobilelearning.config;

/**
 * 测试环境
 *
 */

public class TestEnvironmentInfo extends BaseEnvironmentConfigInfo{

	public TestEnvironmentInfo() {
		super("10.10.83.105","/mobile",":443",":80","33");
	}

}

/*
 * Maps a numeric key to an environment configuration. An empty key counts as 0, any number other
 * than 1 to 3 falls back to the test environment, and a non-numeric key throws
 * NumberFormatException.
 */
package com.neusoft.mobilelearning.config;

/**
 * 不同环境配置类工厂类
 *
 */

public class EnvironmentConfigInfoFactory {

	/**
	 * 得到配置对象
	 * @param key	类型
	 * @return 配置对象
	 */
	public static BaseEnvironmentConfigInfo getInstance(String key){
		BaseEnvironmentConfigInfo env;
		int type = Integer.valueOf(key.isEmpty() ? "0" : key);
		switch (type){
			case 1:
				env = new ProduceEnvironmentInfo();
				break;
			case 2:
				env = new InsideTestEnvironmentInfo();
				break;
			case 3:
				env = new TestEnvironmentInfo();
				break;
			default:
				env = new TestEnvironmentInfo();
				break;
		}
		return env;
	}
}

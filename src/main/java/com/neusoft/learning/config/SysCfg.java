/*
 * Holds two private static directory paths used for downloaded files.
 */
package com.neusoft.learning.config;

public class SysCfg {
	
	private static String COURSERWAREPATH  = "/MobileStudy/download/cw/";// 存放课件包的目录
	
	private static String COURSEMATERIALPATH ="/MobileStudy/download/cm/";// 存放课件资料的目录
	
}

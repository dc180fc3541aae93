package com.neusoft.mobilelearning.auth.ui.verificationcode;

import android.graphics.Color;

/**
 * 验证码配置
 *
 *  $<br>!在这里修改验证码一些参数
 */

public class Config {

	// 字体颜色
	public static final int COLOR = Color.GRAY;
	// 字符长度
	public static int TEXT_LENGTH = 4;
	// 字体大小
	public static int TEXT_SIZE = 40;
	// 干扰线数量
	public static final int LINE_NUM = 2;
	// 干扰点数量
	public static final int POINT_NUM = 100;
	// 重画时延
	public static final int PTEDE_TIME = 1200;
}

/*
 * Static helpers for a numeric verification code. They make Config.TEXT_LENGTH random digits,
 * compare user input with them as a string, and give random line and point coordinates used as
 * noise when drawing. One shared Random backs every call.
 */
package com.neusoft.mobilelearning.auth.ui.verificationcode;

import java.util.Random;

/**
 * 验证码工具：生成验证码数字，校验用户输入
 */
public class CheckUtil {

	private static final Random RANDOM = new Random();

	/**
	 * 生成Config.TEXT_LENGTH位的随机数字（0-9）
	 */
	public static int[] getCheckNum() {
		int[] checkNum = new int[Config.TEXT_LENGTH];
		for (int i = 0; i < checkNum.length; i++) {
			checkNum[i] = RANDOM.nextInt(10);
		}
		return checkNum;
	}

	/**
	 * 用户输入与验证码是否一致
	 */
	public static boolean checkNum(String userCheck, int[] checkNum) {
		// Null input or a length mismatch fails early. Otherwise the digits are joined, so
		// {4,0,7,1} becomes "4071", and compared exactly; spaces or other characters make it fail.
		if (userCheck == null || checkNum == null || userCheck.length() != checkNum.length) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (int num : checkNum) {
			sb.append(num);
		}
		return sb.toString().equals(userCheck);
	}

	/**
	 * 干扰线的随机起止点：{startX, startY, stopX, stopY}
	 */
	public static int[] getLine(int height, int width) {
		// nextInt needs a positive bound, so width and height must both be above zero.
		return new int[] { RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width),
				RANDOM.nextInt(height) };
	}

	/**
	 * 干扰点的随机位置：{x, y}
	 */
	public static int[] getPoint(int height, int width) {
		return new int[] { RANDOM.nextInt(width), RANDOM.nextInt(height) };
	}
}

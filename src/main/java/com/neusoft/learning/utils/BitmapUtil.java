/*
 * Opens a file as a byte stream. The caller owns the returned stream and must close it, and a
 * missing file raises FileNotFoundException.
 */
package com.neusoft.learning.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 图片文件工具
 */
public class BitmapUtil {

	/**
	 * 打开文件的输入流
	 */
	public static InputStream File2InputStream(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}
}

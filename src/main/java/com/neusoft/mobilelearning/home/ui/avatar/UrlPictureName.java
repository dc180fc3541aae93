package com.neusoft.mobilelearning.home.ui.avatar;

import java.io.File;
import java.net.URL;

public class UrlPictureName {
	/**
	 * 返回URL 为图片名称的字符串
	 * @param url
	 * @return
	 */
	public String getName(URL url){
		String u = url.toString();
		String name = null;
		if (u != null) {
			name = u.substring(u.lastIndexOf("/") + 1);
		}
		return name;
	};
	
	/**
	 * 判断本地是否有这个文件
	 * @param dirPath
	 * @param fileName
	 * @return 返回是否存在的标示 bool
	 */
	public boolean IsLocalCache(String dirPath, String fileName){
		// The path is joined with no separator, so dirPath must end with "/".
		File f = new File(dirPath+fileName);
		return f.exists();
	};
}

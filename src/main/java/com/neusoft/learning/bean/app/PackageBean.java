/*
 * Holds the result of an update check. The int constructor fills itself from the MineServer reply
 * for the given version. The no-argument constructor and the setters build a bean field by field.
 */
package com.neusoft.learning.bean.app;

import android.util.Log;

import com.neusoft.learning.base.BaseException;
import com.neusoft.mobilelearning.mine.server.MineServer;

/**
 * 升级包信息：是否有更新、更新内容、下载地址
 */
public class PackageBean {

	/** 是否有新版本 */
	private boolean update = false;
	/** 更新内容 */
	private String content;
	/** 升级包下载地址 */
	private String url;

	/**
	 * 空的升级包信息，由MineServer填入
	 */
	public PackageBean() {
	}

	/**
	 * 用当前版本号向服务器检查更新；检查失败或服务器无返回时视为没有更新
	 * 
	 * @param currentVersion
	 *            当前版本号
	 */
	public PackageBean(int currentVersion) {
		// The server query runs during construction. If the reply is null or a BaseException is
		// thrown, update stays false and content and url stay null, so callers only need to test
		// isUpdate.
		try {
			PackageBean serverBean = new MineServer().getUpdatePackage(currentVersion);
			if (serverBean != null) {
				this.update = serverBean.isUpdate();
				this.content = serverBean.getContent();
				this.url = serverBean.getUrl();
			}
		} catch (BaseException e) {
			Log.e(PackageBean.class.getName(), "检查更新失败", e);
		}
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

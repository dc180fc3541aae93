/*
 * User record mapped to a table through annotations. The boolean constructor copies the persisted
 * user from UserDB into a new bean, and save writes the bean back through UserDB after clearing
 * the plain-text password field. result has no @Column and is transient, so it is never part of
 * the stored row.
 */
package com.neusoft.learning.bean.user;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.learning.bean.db.UserDB;

/**
 * 用户信息Bean，登录成功后保存到UserDB
 */
@Table
public class UserBean {

	/** 数据库ID */
	@Id
	private int id;
	/** 用户ID */
	@Column
	private String userId;
	/** 登录账号 */
	@Column
	private String userName;
	/** 登录密码（MD5） */
	@Column
	private String password;
	/** 登录密码（明文） */
	@Column
	private String savePassword;
	/** 最近一次登录的时间 */
	@Column
	private long loginTime;
	/** 姓名 */
	@Column
	private String name;
	/** 头像地址 */
	@Column
	private String photoUrl;
	/** 性别 */
	@Column
	private String sex;
	/** 是否为班长 */
	@Column
	private boolean monitor;
	/** 上传头像的结果（"1"为成功），不保存 */
	private transient String result;

	/**
	 * 数据库读出时使用
	 */
	public UserBean() {
	}

	/**
	 * @param isExist
	 *            true时取最近登录过的用户的信息，false时为一个没登录前的空用户
	 */
	public UserBean(boolean isExist) {
		// If isExist is false, or UserDB returns no user, every field keeps its default: id 0,
		// loginTime 0, monitor false and null strings.
		if (isExist) {
			// Fields are copied one by one because a constructor cannot replace the object being
			// built. A field added to the class must also be added to this list or it will not be
			// loaded.
			UserBean dbUser = new UserDB().getUser();
			if (dbUser != null) {
				this.id = dbUser.id;
				this.userId = dbUser.userId;
				this.userName = dbUser.userName;
				this.password = dbUser.password;
				this.savePassword = dbUser.savePassword;
				this.loginTime = dbUser.loginTime;
				this.name = dbUser.name;
				this.photoUrl = dbUser.photoUrl;
				this.sex = dbUser.sex;
				this.monitor = dbUser.monitor;
			}
		}
	}

	/**
	 * 保存到本地数据库（同一userId只保留一行）
	 */
	public void save() {
		// 明文密码不保存
		savePassword = null;
		// savePassword is cleared on this same object before the write, so after save the caller's
		// bean no longer holds the plain-text value either.
		new UserDB().saveUser(this);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * savePassword and loginTime have setters but no getters. They are read back only through the
	 * copying constructor.
	 */
	public void setSavePassword(String savePassword) {
		this.savePassword = savePassword;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isMonitor() {
		return monitor;
	}

	public void setMonitor(boolean monitor) {
		this.monitor = monitor;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

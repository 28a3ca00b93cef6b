/*
 * Process-wide holder for the logged-in user's profile fields and online state. It is created
 * lazily by a synchronized getter, so every caller gets the same instance. Its fields live only in
 * memory.
 */
package com.dralavel.bean;

/**
 * 当前登录用户
 */
public class User {
	private static User instance;
	private String userID;
	private String userName;
	private String realName;
	private String sexName;
	private String nickName;
	private String tel;
	/**
	 * Starts as USER_OFF_LINE until a caller sets another state.
	 */
	private UserState state = UserState.USER_OFF_LINE;

	public static synchronized User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setState(UserState state) {
		this.state = state;
	}
}

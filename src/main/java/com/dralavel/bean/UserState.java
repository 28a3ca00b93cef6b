/*
 * Maps an integer status to an enum value: 1 gives USER_ON_LINE, while 0 and every other number
 * give USER_OFF_LINE.
 */
package com.dralavel.bean;

/**
 * 用户状态类
 */
public enum UserState {
	USER_ON_LINE, USER_OFF_LINE;
	/**
	 * @param state
	 *            用户状态
	 * @return 获取用户状态
	 */
	public static UserState getState(int state) {
		UserState result = null;
		switch (state) {
		case 1:
			result = USER_ON_LINE;
			break;
		case 0:
			result = USER_OFF_LINE;
			break;
		default:
			result = USER_OFF_LINE;
			break;
		}
		return result;
	}
}

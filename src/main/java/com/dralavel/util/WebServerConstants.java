/*
 * Static phone number that RegisterActivity sends with the new password.
 */
package com.dralavel.util;

public class WebServerConstants {
	/** 已验证的注册手机号 */
	public static String phone;
}

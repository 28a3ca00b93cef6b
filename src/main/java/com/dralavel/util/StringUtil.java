/*
 * Builds service URLs; for example "Register" becomes SERVER + "/Service/Register".
 */
package com.dralavel.util;

public class StringUtil {
	/**
	 * @return 接口地址：服务地址加方法名
	 */
	public static String getUrlPath(String method) {
		return Config.SERVER + "/Service/" + method;
	}
}

/*
 * Web page URLs, each made of SERVER plus a /Web/ path. StringUtil builds the service URLs on the
 * same SERVER.
 */
package com.dralavel.util;

/**
 * 服务器地址与网页地址。SERVER is the one setting for the backend; it points at this machine,
 * where the stand-in in stubs/server listens.
 */
public class Config {
	public static final String SERVER = "http://127.0.0.1:8087";

	/**
	 * These are compile-time constants because they join constant strings, so classes that use
	 * them carry the inlined text and must be recompiled when SERVER changes.
	 */
	public static final String LoginNoJump = SERVER + "/Web/LoginNoJump";
	public static final String Login = SERVER + "/Web/Login";
	public static final String Order = SERVER + "/Web/Order";
	public static final String Book1 = SERVER + "/Web/Book1";
	public static final String Book2 = SERVER + "/Web/Book2";
	public static final String Ticket = SERVER + "/Web/Ticket";
	public static final String Recruit = SERVER + "/Web/Recruit";
	public static final String Person = SERVER + "/Web/Person";
	public static final String Group = SERVER + "/Web/Group";
	public static final String changePwd = SERVER + "/Web/changePwd";
	public static final String MyOrder = SERVER + "/Web/MyOrder";
	public static final String MyYuyue = SERVER + "/Web/MyYuyue";
	public static final String DataTotal = SERVER + "/Web/DataTotal";
	public static final String MyCollection = SERVER + "/Web/MyCollection";
	public static final String Download = SERVER + "/Web/Download";
}

/*
 * Blocking HTTP POST of a form body, used by the app's worker threads for every service call.
 */
package com.dralavel.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {
	/**
	 * 以 UTF-8 表单提交参数，返回响应内容
	 */
	public static String Post(String url, HashMap<String, String> params) throws Exception {
		// Keys and values are URL-encoded in UTF-8 and null values are sent as empty. For example,
		// {v=1, time="a b"} gives v=1&time=a+b, with pairs in HashMap order.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Any status other than 200 throws, and the message carries the code and the URL.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			result.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		// The bytes are decoded only after the whole body is read, so a UTF-8 character split
		// across two 4096-byte reads still decodes correctly.
		return result.toString("UTF-8");
	}
}

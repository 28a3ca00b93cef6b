/*
 * Holds the version string that SystemSetActivity reads from the GetConfig reply and compares with
 * the installed one.
 */
package com.dralavel.bean;

/**
 * 服务器上的程序版本
 */
public class AppVersion {
	private String version;
	private String downloadUrl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}

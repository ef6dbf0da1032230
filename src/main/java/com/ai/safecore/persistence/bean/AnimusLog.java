/*
 * Data bean for one suspicious-URL log entry, serialized to JSON through BaseBean when sent to the
 * safe server.
 */
package com.ai.safecore.persistence.bean;

import java.util.Date;

/**
 * 可疑URL日志
 */
public class AnimusLog extends BaseBean {

	private String ipAddress;
	private String sysType;
	private Date staticsDate;
	/**
	 * CacheTests store the suspicious URL with its query here, e.g. /main/report.jsp?id=x', and
	 * expect it back under urlParent.
	 */
	private String urlParent;
	private String userName;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public Date getStaticsDate() {
		return staticsDate;
	}

	public void setStaticsDate(Date staticsDate) {
		this.staticsDate = staticsDate;
	}

	public String getUrlParent() {
		return urlParent;
	}

	public void setUrlParent(String urlParent) {
		this.urlParent = urlParent;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}

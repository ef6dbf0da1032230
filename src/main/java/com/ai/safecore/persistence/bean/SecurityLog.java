/*
 * Bean for one unauthorized-access log entry: who, from which address, which URL and when, posted
 * to the safe server as JSON.
 */
package com.ai.safecore.persistence.bean;

import java.util.Date;

/**
 * 非法授权访问日志
 */
public class SecurityLog extends BaseBean {

	private String ipAddress;
	/**
	 * CacheTests show it posted as an object whose time field holds epoch milliseconds, e.g.
	 * 1234567890123.
	 */
	private Date staticsDate;
	private String sysType;
	/**
	 * CacheTests set the path alone here, e.g. /main/admin.jsp.
	 */
	private String url;
	private String fullurl;
	private String userName;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Date getStaticsDate() {
		return staticsDate;
	}

	public void setStaticsDate(Date staticsDate) {
		this.staticsDate = staticsDate;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFullurl() {
		return fullurl;
	}

	public void setFullurl(String fullurl) {
		this.fullurl = fullurl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}

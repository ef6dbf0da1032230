/*
 * Bean for counted URL-exception hits, kept per URL or per session and URL. The cache handler
 * posts an entry to the safe server once its count is reached.
 */
package com.ai.safecore.persistence.bean;

import java.util.Date;

/**
 * URL异常访问日志
 */
public class UrlExceptionLog extends BaseBean {

	private String url;
	private String systemId;
	/**
	 * Handler tests move this back to age a log: below their counts, a log one minute old is kept
	 * and one six minutes old is dropped.
	 */
	private Date accessTime;
	/**
	 * The hit count compared with SESSION_COUNT or GLOBAL_COUNT, e.g. three hits reach a session
	 * count of 3.
	 */
	private int accessNumber;
	private int type;
	private String address;
	private String username;
	private String city;
	private Date endTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public Date getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(Date accessTime) {
		this.accessTime = accessTime;
	}

	public int getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(int accessNumber) {
		this.accessNumber = accessNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}

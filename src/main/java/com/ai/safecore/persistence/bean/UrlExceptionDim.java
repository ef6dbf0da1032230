/*
 * Bean for one abnormal-user dimension: an address, a system id and a user name, with a start and
 * an end time, exchanged as JSON.
 */
package com.ai.safecore.persistence.bean;

import java.util.Date;

/**
 * 异常用户维度
 */
public class UrlExceptionDim extends BaseBean {

	private String address;
	private String systemId;
	private String username;
	/**
	 * Dates travel as json-lib objects whose time field is epoch milliseconds.
	 */
	private Date startTime;
	private Date endTime;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}

/*
 * Bean for one online session: session id, system type, user name, login time and IP address,
 * exchanged with the safe server as JSON.
 */
package com.ai.safecore.persistence.bean;

/**
 * 用户在线信息
 */
public class UserAccessLog extends BaseBean {

	private String sessionId;
	private String systype;
	private String userName;
	/**
	 * A String, not a Date, so it is written as the text it holds rather than as a json-lib date
	 * object.
	 */
	private String loginTime;
	private String ipAddress;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSystype() {
		return systype;
	}

	public void setSystype(String systype) {
		this.systype = systype;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}

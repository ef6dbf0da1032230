/*
 * Bean for one sensitive-data log entry, sent to the safe server as JSON. It holds the URL and the
 * original URL, the system, a status, a remark and the time.
 */
package com.ai.safecore.persistence.bean;

import java.util.Date;

/**
 * 敏感数据日志
 */
public class SensitiveLog extends BaseBean {

	private String url;
	private String originalUrl;
	private String system;
	private String status;
	private String remark;
	/**
	 * Like the other Date fields, it travels as a json-lib object whose time is epoch
	 * milliseconds.
	 */
	private Date staticsDate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getStaticsDate() {
		return staticsDate;
	}

	public void setStaticsDate(Date staticsDate) {
		this.staticsDate = staticsDate;
	}
}

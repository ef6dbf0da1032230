/*
 * URL parameter rule made of three regular expressions, for path, parameter name and value;
 * UrlParamUtil.paramProcess drops each parameter a rule matches.
 */
package com.ai.safecore.persistence.bean;

/**
 * URL点参规则：路径、参数名、参数值均为正则
 */
public class UrlParam extends BaseBean {

	private String url;
	private String method;
	private String format;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}

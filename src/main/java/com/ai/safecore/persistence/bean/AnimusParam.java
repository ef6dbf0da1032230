/*
 * Suspicious-URL rule made of three regular expressions, for the path, the parameter name and the
 * parameter value; UrlParamUtilTests show that a match makes animusUrlProcess drop that parameter.
 */
package com.ai.safecore.persistence.bean;

/**
 * 可疑URL规则：路径、参数名、参数值均为正则
 */
public class AnimusParam extends BaseBean {

	private String regUrl;
	private String regMethod;
	private String regFormat;

	public String getRegUrl() {
		return regUrl;
	}

	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}

	public String getRegMethod() {
		return regMethod;
	}

	public void setRegMethod(String regMethod) {
		this.regMethod = regMethod;
	}

	public String getRegFormat() {
		return regFormat;
	}

	public void setRegFormat(String regFormat) {
		this.regFormat = regFormat;
	}
}

/*
 * Bean for one sensitive-data type and the regular expression that marks its format in a page.
 */
package com.ai.safecore.persistence.bean;

/**
 * 敏感数据参数：类型及其在页面中的格式(正则)
 */
public class SensitiveParam extends BaseBean {

	private String type;
	private String format;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}

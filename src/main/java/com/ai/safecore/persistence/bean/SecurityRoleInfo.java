/*
 * Bean pairing a URL with the role assigned to it, exchanged with the safe server as JSON.
 */
package com.ai.safecore.persistence.bean;

/**
 * URL对应的角色
 */
public class SecurityRoleInfo extends BaseBean {

	private String url;
	private String role;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}

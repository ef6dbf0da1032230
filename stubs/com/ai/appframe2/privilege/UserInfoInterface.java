package com.ai.appframe2.privilege;

/**
 * Stand-in for AppFrame's logged-in user (the host framework, served by no registry).
 */
public interface UserInfoInterface {

	String getCode();

	/** an attribute of the user, e.g. COUNTY_ID */
	Object get(String name);
}

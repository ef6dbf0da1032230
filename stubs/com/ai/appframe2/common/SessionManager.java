package com.ai.appframe2.common;

import com.ai.appframe2.privilege.UserInfoInterface;

/**
 * Stand-in for AppFrame's SessionManager (the host framework, served by no registry): holds the
 * user of the request being served, set by the login stand-in LoginFilter.
 */
public class SessionManager {
	private static final ThreadLocal<UserInfoInterface> USER = new ThreadLocal<UserInfoInterface>();

	public static UserInfoInterface getUser() {
		return USER.get();
	}

	public static void setUser(UserInfoInterface user) {
		USER.set(user);
	}
}

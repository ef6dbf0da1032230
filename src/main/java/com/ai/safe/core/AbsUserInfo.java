/*
 * Default user lookup that identifies no one: getUserInfo ignores the session and always returns
 * null.
 */
package com.ai.safe.core;

import com.ai.safecore.persistence.bean.UserInfo;

import javax.servlet.http.HttpSession;

/**
 * 获取用户信息接口，全局参数userInterface指定其子类<br>
 * 未指定时使用本类：不识别用户，返回null
 */
public class AbsUserInfo {

	public UserInfo getUserInfo(HttpSession session) {
		return null;
	}
}

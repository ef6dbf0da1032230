/*
 * Builds one AbsUserInfo lazily and keeps it in a static field. On the first call, the
 * synchronized getter scans the global parameters and instantiates the class named by the first
 * entry with a non-empty user interface, or else keeps a plain AbsUserInfo. clear empties the
 * field so the next call rebuilds it.
 */
package com.ai.safe.core.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.core.AbsUserInfo;
import com.ai.safecore.persistence.bean.GlobalParam;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 获取用户信息接口
 * 
 */
public final class UserInfoHandler {
	private static Logger logger = Logger.getLogger(UserInfoHandler.class);
	/**
	 * Null means not yet built; after a build or a failed build it stays set until clear.
	 */
	public static AbsUserInfo userHandler = null;

	/**
	 * 
	 * @return AbsUserInfo
	 */
	public static synchronized AbsUserInfo getUserHandlerInstance() {
		GlobalParam global = null;
		if (userHandler == null) {
			try {
				userHandler = new AbsUserInfo();
				Map map = (Map) CacheFactory.getGlobalParamCache().getData();
				Iterator it = map.entrySet().iterator();
				// The first entry that names a class decides the class used; entries before it
				// leave the default.
				while (it.hasNext()) {
					Map.Entry entity = (Map.Entry) it.next();
					global = (GlobalParam) entity.getValue();
					if (global.getUserInterface() != null
							&& !global.getUserInterface().equalsIgnoreCase("")) {
						// The named class needs a no-argument constructor and must be an
						// AbsUserInfo, or reflection or the cast throws.
						userHandler = (AbsUserInfo) Class
								.forName(global.getUserInterface())
								.newInstance();
						break;
					} else {
						userHandler = new AbsUserInfo();
					}
				}
			} catch (Exception e) {
				logger.error("user interface instance error!");
				System.out.println("获取不到用户信息，开关全部关闭!");
				// On failure the default AbsUserInfo built above is returned and kept, so later
				// calls do not retry until clear.
				return userHandler;
			}
		}
		return userHandler;

	}

	/**
	 * Forces the next getUserHandlerInstance call to read the cache and reflect again.
	 */
	public static void clear() {
		userHandler = null;
	}

}

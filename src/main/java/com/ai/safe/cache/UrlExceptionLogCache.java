/*
 * Collects abnormal URL accesses into a map of UrlExceptionLog records, counting repeats instead
 * of adding new entries. The keyed putData is overridden because the region holds a HashMap.
 * Callers may prefix the URL with a session ID and PREFIX to count accesses per session.
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safecore.persistence.bean.UrlExceptionLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class UrlExceptionLogCache extends Cache {
	private static Logger logger = Logger.getLogger(UrlExceptionLogCache.class);

	/**
	 * Separates an optional session ID from the URL in putData's first argument.
	 */
	public static final String PREFIX = "|_|";
	@Override
	public synchronized void putData(String url, Object parent) {
		String sessionId = null;
		String key = null;
		// For example, "s1|_|/a" gives session "s1", URL "/a", key "s1/a" and type 0, while a
		// plain "/a" is keyed as "/a" with type 1.
		if (url.indexOf(PREFIX) >= 0) {
			sessionId = url.substring(0, url.indexOf(PREFIX));
			url = url.substring(url.indexOf(PREFIX) + PREFIX.length());
		}
		key = url;
		if (sessionId != null) {
			key = sessionId + url;
		}
		logger.info("key："+key);
		Object v=((Map)this.getData()).get(key);
		if (v==null) {
			if (((Map)this.getData()).size() >= Integer.parseInt(Constants.MAXCACHECOUNT)) {
				return;
			}
			UrlExceptionLog urlException=new UrlExceptionLog();
			urlException.setUrl(url);
			urlException.setSystemId(Constants.SAFE_SYSTEM_ID);
			urlException.setAccessTime(new Date());
			urlException.setAccessNumber(1);
			urlException.setType(0);
			if (sessionId == null) {
				urlException.setType(1);
			}
			// When parent is given it must be a UrlExceptionLog, and only its address, user name
			// and city are copied.
			if (parent != null) {
				UrlExceptionLog parentLog = (UrlExceptionLog) parent;
				urlException.setAddress(parentLog.getAddress());
				urlException.setUsername(parentLog.getUsername());
				urlException.setCity(parentLog.getCity());

			}
			((Map)this.getData()).put(key, urlException);
			logger.info("key new："+key);
		}else{
			// A repeat only increases the count; the access time stays at the first hit.
			UrlExceptionLog urlException = (UrlExceptionLog) v;
			urlException.setAccessNumber(urlException.getAccessNumber() + 1);
			logger.info("key sum："+key);
		}
		System.out.println(this.getClass().getSimpleName() + " Log:  "
				+ ((Map)this.getData()).size());
	}
	
	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.URL_EXCEPTION_LOG_CACHE);
		if (!cache.isKeyInCache("key")) {
			cache.put(new Element("key", new HashMap()));
			logger.debug("get exception url logs Success.");
		}
		return cache;
	}

}

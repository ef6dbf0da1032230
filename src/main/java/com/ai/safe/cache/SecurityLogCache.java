/*
 * Supplies the ehcache region for buffered security logs, seeding its "key" entry with an empty
 * list that Cache's list methods then fill and drain.
 */
package com.ai.safe.cache;

import java.util.ArrayList;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class SecurityLogCache extends Cache {
	private static Logger logger = Logger.getLogger(SecurityLogCache.class);
	
	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.SECURITYLOG_CACHE);
		if (!cache.isKeyInCache("key")) {
			cache.put(new Element("key", new ArrayList()));
			logger.debug("get security Log Success.");
		}
		return cache;
	}

}

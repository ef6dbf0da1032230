/*
 * Supplies the ehcache region behind the Animus log buffer, seeding its single "key" entry with an
 * empty list that Cache.putData, takeAll and putBack then fill and drain.
 */
package com.ai.safe.cache;

import java.util.ArrayList;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class AnimusLogCache extends Cache {
	private static Logger logger = Logger.getLogger(AnimusLogCache.class);
	
	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.ANIMUS_LOG_CACHE);
		if (!cache.isKeyInCache("key")) {
			cache.put(new Element("key", new ArrayList()));
			logger.debug("get Animus Log Success.");
		}
		return cache;
	}

}

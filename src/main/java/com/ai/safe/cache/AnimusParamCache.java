/*
 * Caches Animus parameters, loading them on demand from the safe service as JSON and storing the
 * parsed AnimusParam list under "key".
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.AnimusParam;

import java.util.List;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class AnimusParamCache extends Cache {
	private static Logger logger = Logger.getLogger(AnimusParamCache.class);
	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.ANIMUS_PARAM_CACHE);
		// The fetch happens only when the entry is absent, so a removeData call makes the next
		// access reload.
		if (!cache.isKeyInCache("key")) {
			// cache by json data
			String json = HttpClientUtil.getData(Constants.SAFE_ANIMUS_PARAM);
			List beans = AnimusParam.json2Beans(json, AnimusParam.class);
			cache.put(new Element("key", beans));
			logger.debug("get Animus Params Success.");
		}
		return cache;
	}
}
